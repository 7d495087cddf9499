/*
 * Wraps a View so setVisible first runs the overridable onVisibilityChanged hook and then switches
 * between VISIBLE and GONE.
 */
package ads.billing;

import android.view.View;

public abstract class ToggleableView {

    protected View view;

    public void onVisibilityChanged(boolean visible) {

    }

    public void setVisible(boolean visible)
    {
        onVisibilityChanged(visible);
        this.view.setVisibility(visible ? View.VISIBLE: View.GONE);
    }

    public ToggleableView(View view)
    {
        // Touch blocking is on by default.
        this(view, true);
    }

    public ToggleableView(View view, boolean blockTouch)
    {
        this.view = view;
        if(blockTouch) {
            // an empty listener consumes clicks so they do not reach views underneath
            this.view.setOnClickListener(v -> {
            });
        }
    }

}
