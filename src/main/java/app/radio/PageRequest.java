package app.radio;

import com.brivano.objet.JsonData;

import java.util.Objects;

import ads.billing.BaseRequest;

/**
 * Paged station search; requests go through the base class, which compares params to decide
 * whether a new one differs.
 */
public class PageRequest extends BaseRequest {
String countryCode;
LogoUploader repository;
String category;
public class PageParams extends RequestParams{
	public int categoryId;
	public String search=null;
	String listType = null;
	String city = null;
	String sort = null;
	String order = null;
	// Returns false only for a request with another code but the same search, listType, sort and order.
	@Override
	public boolean isDifferentFrom(RequestParams other){
		// Only params with a different request code can count as equal; then search, listType and sort
		// must match and the order may be null on both. Search, listType and sort must not be null here.
		if(requestCode != other.requestCode){
			if(search.equals(((PageParams)other).search) && listType.equals(((PageParams)other).listType) && sort.equals(((PageParams)other).sort) && Objects.equals(order, ((PageParams)other).order))return false;
		}
		return true;
	}
}
public interface Callback {
	void onSuccess(JsonData page, boolean firstPage);
	void onError(String errorMessage);
}
public PageRequest(LogoUploader api, String category, String countryCode, RequestCallback requestCallback, Callback cb){
	super(requestCallback,new RequestListener(){
		@Override
		public void onError(String err, int requestCode) {
			cb.onError(err);
		}

		@Override
		public void onSuccess(int requestCode, Object page, boolean firstPage) {
			// The base class hands back an untyped page, which is cast to JsonData before reaching
			// the caller.
			cb.onSuccess((JsonData)page, firstPage);
		}
	});
	this.repository=api;
	this.countryCode=countryCode;
	this.category=category;
}

public void setCountryCode(String countryCode){
	this.countryCode=countryCode;
}

@Override
public Object runRequest(RequestParams params) {
	// The final false is passed on every page load; city takes part in the request but not in
	// isDifferentFrom.
	return repository.loadPage(countryCode, params.getRequestKey(), ((PageParams)params).search, ((PageParams)params).categoryId, false, ((PageParams)params).listType, ((PageParams)params).city, ((PageParams)params).sort, ((PageParams)params).order);
}

public void requestPage(int requestCode, String search, int categoryId, String listType, String city, String sort, String order) {
	// An empty country code sends nothing and calls no callback; a null one throws.
	if(!countryCode.isEmpty()){
		PageParams p=new PageParams();
		p.requestCode=requestCode;
		p.search=search;
		p.categoryId=categoryId;
		p.listType=listType;
		p.city=city;
		p.sort=sort;
		p.order=order;
		submit(p);
	}
}
}
