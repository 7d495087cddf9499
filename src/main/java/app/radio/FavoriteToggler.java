/*
 * Sends an add-favorite or remove-favorite call for one radio to apiClient on a background thread,
 * chosen by the liked flag. toggleFavorite stores the radio and the flag in the outer fields, then
 * starts a ToggleTask that reads them when doInBackground runs.
 */
package app.radio;

import android.os.AsyncTask;

import com.brivano.canada.MainActivity;
import com.radios.radiolib.objet.UneRadio;

public class FavoriteToggler {
	MainActivity activity;
	UneRadio radio;
	boolean liked;

	public FavoriteToggler(MainActivity act){
		this.activity=act;
	}
	public void toggleFavorite(UneRadio radio, boolean liked){
		this.liked=liked;
		this.radio=radio;
		new ToggleTask().execute(new String[0]);
	}
	private class ToggleTask extends AsyncTask<String, Void, String> {
		boolean failed=false;
		String errorMessage = "";

		@Override
		protected void onPreExecute() {
		}
		protected void onResult(String res){
		}
		private String toggleInBackground(String... params) {
			try{
				// When liked is true the radio id is added as a string; when it is false the id is
				// removed. An exception is printed and recorded in failed and errorMessage.
				if(liked)
					activity.apiClient.addFavorite(String.valueOf(radio.getId()));
				else activity.apiClient.removeFavorite(String.valueOf(radio.getId()));
			} catch(Exception e){
				e.printStackTrace();
				errorMessage=e.getMessage();
				failed=true;
			}
			return "";
		}
		@Override
		protected void onPostExecute(String res) {
			onResult(res);
		}
		@Override
		protected String doInBackground(String... params) {
			return toggleInBackground(params);
		}
	}
}
