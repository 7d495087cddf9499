/*
 * Loads the app parameters through LogoUploader.loadParams on a new thread, using the api_url
 * string resource as the base and the placement id as the API key. It hands either the parameters
 * or the error message to the listener by posting to the main looper. The constructor already
 * calls refresh, so setListener has to run before that request finishes, because the posted code
 * calls the listener directly.
 */
package adload;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import app.radio.LogoUploader;

/**
 * Fetches the app parameters from the API on a background thread (started at construction and
 * on refresh) and reports them on the main thread; state.value follows the request.
 */
public class RewardManager {

    public interface Listener {
        void onError(String error);

        void onLoaded(ParamGestionApp params);
    }

    /**
     * Plain int codes: refresh sets LOADING at once, and the posted runnable sets LOADED or ERROR
     * just before the listener call.
     */
    public static class State {
        public static final int IDLE = 0, LOADING = 1, LOADED = 2, ERROR = 3;
        public int value = IDLE;
    }

    public final State state = new State();
    private final Activity activity;
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;

    public RewardManager(Activity activity, String placementId, String nativeUnitId) {
        this.activity = activity;
        this.placementId = placementId;
        refresh();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void refresh() {
        state.value = State.LOADING;
        new Thread(() -> {
            try {
                ParamGestionApp params = new LogoUploader(activity, activity.getString(com.brivano.canada.R.string.api_url), placementId).loadParams();
                handler.post(() -> {
                    state.value = State.LOADED;
                    listener.onLoaded(params);
                });
            } catch (Exception e) {
                e.printStackTrace();
                handler.post(() -> {
                    state.value = State.ERROR;
                    // String.valueOf turns a null exception message into the text "null", so
                    // onError never gets null.
                    listener.onError(String.valueOf(e.getMessage()));
                });
            }
        }).start();
    }
}
