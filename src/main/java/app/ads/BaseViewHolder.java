package app.ads;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

/**
 * Launch screen that waits for the app parameters, then asks for the launch interstitial
 * (cb.onRequestDisplayInter) and closes (cb.onClosed) once it is shown, skipped, or times out.
 * The buttons bar lets the user continue once an interstitial is loaded.
 */
public abstract class BaseViewHolder {
    /**
     * The launch screen closes after 8 s even if no interstitial is shown.
     */
    static final long TIMEOUT_MS = 8000;

    public interface ViewHolderCallback {
        void onRequestDisplayInter();

        void onClosed();
    }

    protected View rootView;
    protected ProgressBar progressBar;
    protected LinearLayout buttonsBar;
    protected ParamGestionApp params;
    protected boolean paidMode;
    protected ViewHolderCallback cb;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started = false, paramsLoaded = false, interLoaded = false, closed = false;

    public BaseViewHolder(View root, Typeface light, Typeface regular, ParamGestionApp params, boolean paidMode, ViewHolderCallback cb) {
        this.rootView = root;
        this.params = params;
        this.paidMode = paidMode;
        this.cb = cb;
        bindViews();
        View header = getHeaderView();
        if (header instanceof TextView) ((TextView) header).setTypeface(light);
        // Every button in the bar closes the screen.
        for (int i = 0; i < buttonsBar.getChildCount(); i++) {
            View button = buttonsBar.getChildAt(i);
            if (button instanceof TextView) ((TextView) button).setTypeface(regular);
            button.setOnClickListener(v -> proceed());
        }
    }

    public abstract View getHeaderView();

    public abstract void bindViews();

    public void start() {
        started = true;
        // Paid mode skips the screen entirely and closes it at once.
        if (paidMode) {
            proceed();
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        buttonsBar.setVisibility(View.GONE);
        // The timeout counts from start, not from when the params arrive.
        handler.postDelayed(this::proceed, TIMEOUT_MS);
        // The params came before start. The request is posted, so it runs after start returns.
        if (paramsLoaded) handler.post(this::requestDisplay);
    }

    private void requestDisplay() {
        // A request still queued when the screen closes is dropped.
        if (!closed) cb.onRequestDisplayInter();
    }

    /** Ends the launch screen; later calls do nothing. */
    public void proceed() {
        if (closed) return;
        closed = true;
        // Cancels the timeout and any pending display request.
        handler.removeCallbacksAndMessages(null);
        rootView.setVisibility(View.GONE);
        cb.onClosed();
    }

    /** The ad controller is built right after this call, so the request is posted. */
    public void onParamsLoaded() {
        paramsLoaded = true;
        // Before start, the request waits for start to send it.
        if (started && !closed) handler.post(this::requestDisplay);
    }

    public boolean isActive() {
        return !paidMode && !closed;
    }

    public void onInterDisplayed() {
        // The shown interstitial is used up.
        interLoaded = false;
        proceed();
    }

    public void onInterLoaded() {
        interLoaded = true;
        // The progress bar gives way to the buttons, so the user can continue at once.
        progressBar.setVisibility(View.GONE);
        buttonsBar.setVisibility(View.VISIBLE);
    }

    /** Shows an interstitial still loaded from launch (called once a stream is ready). */
    public void showAd() {
        if (interLoaded && !paidMode) {
            interLoaded = false;
            cb.onRequestDisplayInter();
        }
    }
}
