/*
 * A click listener that starts the AnimatorSet it holds on every click, just as AnimatorStarter
 * does.
 */
package app.animation;

import android.animation.AnimatorSet;
import android.view.View;

public final class AnimatorStarterLegacy implements View.OnClickListener {
    public final AnimatorSet animator;

    public AnimatorStarterLegacy(AnimatorSet animator) {
        this.animator = animator;
    }

    @Override
    public final void onClick(View v) {
        animator.start();
    }
}
