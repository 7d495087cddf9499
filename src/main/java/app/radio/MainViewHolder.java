/*
 * Points the base interstitial holder at this app's layout ids: getHeaderView and bindViews look
 * up the header text, the progress bar and the buttons bar under rootView.
 */
package app.radio;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.ads.BaseViewHolder;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

public class MainViewHolder extends BaseViewHolder {
	
	public MainViewHolder(View v, Typeface latoLight,
			Typeface latoTypeface, ParamGestionApp params, boolean paidmode,
			ViewHolderCallback cb) {
		super(v, latoLight, latoTypeface, params, paidmode, cb);
	}

	@Override
	public View getHeaderView(){
		return rootView.findViewById(R.id.maintext);
	}
	@Override
	public void bindViews(){
		// The casts assume these ids are a ProgressBar and a LinearLayout in the layout; any other
		// widget type throws ClassCastException.
		progressBar=(ProgressBar)rootView.findViewById(R.id.interstitial_progress);
		buttonsBar=(LinearLayout)rootView.findViewById(R.id.interstitial_buttonsbar);
	}
}
