/*
 * Supplies the app-specific pieces the shared AdManager needs: the ad unit id, the ad style
 * controller, the splash logo and view, the interstitial holder and the campaign view. Each
 * override reads a string, id or view from this app's resources through the activity and builds
 * the matching app.radio class.
 */
package app.radio;

import android.app.Activity;
import android.app.Application;

import ads.billing.AdConfig;
import ads.billing.AppInfo;
import adstyle.AdController;
import app.ads.AdManager;
import app.ads.BaseViewHolder;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import promo.CampaignView;

public class MainScreen extends AdManager {
	public MainScreen(Application app,
			Activity act,
			String placementId,
			boolean lightMode,
			String nativeUnitId,
			AdConfig adConfig,
			AppInfo appInfo,
			AdEventListener adEventListener,
			AdController.StyleOption styleOption,
			AdController.StyleListener adCallback){
		// Forwards every argument to AdManager, adding two fixed strings and a null in the
		// positions the base constructor takes.
		super(app,act,placementId,lightMode,nativeUnitId,adConfig,appInfo,adEventListener,styleOption,"https://appmaker.example/privacy_policy.html","pub-0000000000000000",null,adCallback);
	}
	@Override
	public String getAdUnitId() {
		return activity.getString(R.string.ad_unit);
	}
	@Override
	public AdController createAdController(){
		// The StyleConfig gets the android_cid string and the adCallback held by AdManager.
		return new StyleConfig(activity.getString(R.string.android_cid),adCallback);
	}
	@Override
	public int getSplashLogoId() {
		return R.drawable.splash_logo;
	}
	@Override
	public int getSplashViewId() {
		return R.id.splash_view;
	}
	@Override
	public BaseViewHolder createInterstitial(ParamGestionApp params, boolean paidmode, BaseViewHolder.ViewHolderCallback cb) {
		// The holder wraps the interstitial_root view, so that view must be in the activity's
		// current layout when this runs. The two typefaces come from appInfo.
		return new MainViewHolder(activity.findViewById(R.id.interstitial_root), appInfo.getLightTypeface(), appInfo.getRegularTypeface(), params, paidmode, cb);
	}
	@Override
	public CampaignView createCampaignView(Campagne campagne) {
		return new RadioCampaignView(campagne, activity, appInfo);
	}
}
