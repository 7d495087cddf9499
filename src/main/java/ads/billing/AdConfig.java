/*
 * Contract for the ad and launch settings: ad removal and its reward timing, the stored
 * parameters, a launch counter, and popup and rating flags.
 */
package ads.billing;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

public interface AdConfig {
    boolean isAdsRemoved();

    long getTimeLeftRemoveAdsReward();

    long getRemoveAdsRewardTimestampMax();

    ParamGestionApp getParams();

    void setParams(ParamGestionApp params);

    int getNbLaunch();

    void registerLaunch();

    boolean isPodcastPopupDisabled();

    boolean isRemoveAdsPopupDisabled();

    boolean isRatingDone();
}
