/*
 * Holds one process-wide player helper that names MyPlayerService as the playback service and the
 * app name as the notification title.
 */
package app.radio;

import android.content.Context;

import com.brivano.utils.MyPlayerService;
import com.radios.radiolib.utils.BasePlayerHelper;

public class PlayerHelper extends BasePlayerHelper {
	static PlayerHelper instance;
	private PlayerHelper(Context appctx) {
		super(appctx);
	}
	public static PlayerHelper getInstance(Context cx){
		// Only the first caller's context is kept; contexts passed in later calls are ignored.
		if(instance == null){
			instance=new PlayerHelper(cx);
		}
		return instance;
	}
	@Override
	public Class getServiceClass() {
		return MyPlayerService.class;
	}

	@Override
	public String getNotificationTitle() {
		return 	context.getString(R.string.app_name);
	}
}
