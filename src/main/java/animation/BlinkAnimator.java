package animation;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Alternates on/off frames every half second on the UI thread. Built with a listener it starts
 * at once; built over a view it dims and restores that view (buffering indicator) when started.
 */
public class BlinkAnimator implements Runnable {

    public interface BlinkListener {
        void onBlink(boolean onFrame);
    }

    final Handler handler = new Handler(Looper.getMainLooper());
    BlinkListener listener;
    View view;
    boolean running = false;
    boolean active = true;
    boolean onFrame = false;

    public BlinkAnimator(BlinkListener listener) {
        this.listener = listener;
        // This form starts blinking at once. The view form waits for start().
        start();
    }

    public BlinkAnimator(final View view) {
        this.view = view;
        this.listener = new BlinkListener() {
            @Override
            public void onBlink(boolean on) {
                // Off frames dim the view to 30% opacity.
                view.setAlpha(on ? 1f : 0.3f);
            }
        };
    }

    public void start() {
        // Prevents a second chain of posts. An inactive animator ignores start.
        if (running || !active) return;
        running = true;
        run();
    }

    @Override
    public void run() {
        onFrame = !onFrame;
        listener.onBlink(onFrame);
        // Reposts itself every 500 ms, one on/off cycle per second, until stop removes it.
        handler.postDelayed(this, 500);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(this);
    }

    public void reset() {
        stop();
        onFrame = false;
        // Leaves the view fully opaque.
        if (view != null) view.setAlpha(1f);
    }

    public boolean isRunning() {
        return running;
    }

    public void setActive(boolean active) {
        this.active = active;
        // Deactivating stops the blink and resets the view. Reactivating does not restart it.
        if (!active) reset();
    }
}
