/*
 * Backs the base list loader with PrefsStore: items are read from getStoredList and written back
 * with storeList on refresh.
 */
package app.radio;

import listing.BaseListLoader;

import java.util.List;

public class RadioListLoader extends BaseListLoader {
	PrefsStore host;
	public RadioListLoader(PrefsStore host){
		this.host=host;
		// host is assigned before load is called here, so the store is available if getItems is
		// called during loading.
		load();
	}
	@Override
	protected List getItems() {
		return host.getStoredList();
	}

	@Override
	protected void refresh() {
		host.storeList(items);
	}

}
