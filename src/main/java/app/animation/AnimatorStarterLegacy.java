package app.animation;

import android.animation.AnimatorSet;
import android.view.View;

import com.google.android.tv.ads.controls.SideDrawerFragment;

public final class AnimatorStarterLegacy implements View.OnClickListener {
    public final AnimatorSet animator;

    public AnimatorStarterLegacy(AnimatorSet animator) {
        this.animator = animator;
    }

    @Override
    public final void onClick(View v) {
        // The read value is discarded; only the start call matters.
        int ignored = SideDrawerFragment.j;
        // Starting an AnimatorSet that is already running restarts it from the beginning.
        animator.start();
    }
}
