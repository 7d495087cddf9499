/*
 * Fetches the add-radio page data off the main thread and hands it to a listener. load starts a
 * LoadTask only when none is running. The task calls apiClient in doInBackground, and
 * onPostExecute passes the page or the error message to the listener, then clears the loading
 * flag.
 */
package app.radio;

import android.os.AsyncTask;

import com.brivano.canada.MainActivity;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;

public class AddRadioPageLoader {
	MainActivity activity;
	/**
	 * Set by load and cleared only in deliverResult, so repeated load calls while a fetch is
	 * running start nothing.
	 */
	boolean loading=false;
	public AddRadioPageLoader(MainActivity act){
		this.activity=act;
	}
	public interface PageListener{
		public void onSuccess(JsonDataNeedsPageAjoutRadio page);
		public void onError(String errorMessage);
	}
	public void load(){
		if(!loading){
			loading=true;
		new LoadTask().execute(new String[0]);
		}
	}
	protected PageListener listener = null; 
	public void setListener(PageListener l){
		listener=l;
	}
	private class LoadTask extends AsyncTask<String, Void, String> {
		JsonDataNeedsPageAjoutRadio page=new JsonDataNeedsPageAjoutRadio();
		boolean failed=false;
		String errorMessage = "";

		@Override
		protected void onPreExecute() {
		}
		protected void deliverResult(String res){
			try{
				// A null exception message becomes an empty string before it reaches onError.
				if(errorMessage==null)errorMessage="";
				if(failed)listener.onError(errorMessage);
				else {if(listener!=null)listener.onSuccess(page);}
			} catch(Exception e){
				e.printStackTrace();
			}
			// Runs after the callback even if the callback threw, so a later load can start again.
			loading=false;
		}
		private String fetchPage(String... params) {
			try{
				page=activity.apiClient.getAddRadioPageData();
			} catch(Exception e){
				e.printStackTrace();
				errorMessage=e.getMessage();
				failed=true;
			}

			return "";
		}
		@Override
		protected void onPostExecute(String res) {
			deliverResult(res);
		}
		@Override
		protected String doInBackground(String... params) {
			return fetchPage(params);
		}
	}
}
