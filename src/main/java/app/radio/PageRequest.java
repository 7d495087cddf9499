package app.radio;

import com.brivano.objet.JsonData;

import java.util.Objects;

import ads.billing.BaseRequest;

/**
 * Paged station search; requests go through the base class, which compares params to decide
 * whether a new one differs.
 */
public class PageRequest extends BaseRequest {
String query;
LogoUploader repository;
String category;
public class PageParams extends RequestParams{
	public int pageNumber;
	public String key=null;
	String genre = null;
	String region = null;
	String sort = null;
	String tag = null;
	// Returns false only for a request with another code but the same key, genre, sort and tag.
	@Override
	public boolean isDifferentFrom(RequestParams other){
		// Only params with a different request code can count as equal; then key, genre and sort
		// must match and the tag may be null on both. Key, genre and sort must not be null here.
		if(requestCode != other.requestCode){
			if(key.equals(((PageParams)other).key) && genre.equals(((PageParams)other).genre) && sort.equals(((PageParams)other).sort) && Objects.equals(tag, ((PageParams)other).tag))return false;
		}
		return true;
	}
}
public interface Callback {
	void onSuccess(JsonData v, boolean end);
	void onError(String errorMessage);
}
public PageRequest(LogoUploader uploader, String category, String query, RequestCallback cb2, Callback cb){
	super(cb2,new RequestListener(){
		@Override
		public void onError(String err, int requestCode) {
			cb.onError(err);
		}

		@Override
		public void onSuccess(int requestCode, Object page, boolean hasMore) {
			// The base class hands back an untyped page, which is cast to JsonData before reaching
			// the caller.
			cb.onSuccess((JsonData)page, hasMore);
		}
	});
	this.repository=uploader;
	this.query=query;
	this.category=category;
}

public void setQuery(String query){
	this.query=query;
}

@Override
public Object runRequest(RequestParams p1) {
	// The final false is passed on every page load; region takes part in the request but not in
	// isDifferentFrom.
	return repository.loadPage(query, p1.getRequestKey(), ((PageParams)p1).key, ((PageParams)p1).pageNumber, false, ((PageParams)p1).genre, ((PageParams)p1).region, ((PageParams)p1).sort, ((PageParams)p1).tag);
}

public void requestPage(int requestCode, String key, int pageNumber, String genre, String region, String sort, String tag) {
	// An empty query sends nothing and calls no callback; a null query throws.
	if(!query.isEmpty()){
		PageParams p=new PageParams();
		p.requestCode=requestCode;
		p.key=key;
		p.pageNumber=pageNumber;
		p.genre=genre;
		p.region=region;
		p.sort=sort;
		p.tag=tag;
		submit(p);
	}
}
}
