/*
 * Every animation runs through view.animate() for 300 ms, and those ending hidden restore alpha,
 * scale and translation in goneAction. Actions given to withEndAction run only if the animation
 * ends normally, so an animation cancelled or replaced by another on the same view skips them,
 * GONE included.
 */
package com.norvofen.shearchimagereverse.util;

import android.view.View;

/**
 * Short show and hide animations. Views that end hidden are set to GONE.
 */
public class ViewAnimator {
    private static final long DURATION = 300;

    /**
     * Grows the view in from nothing, then runs onEnd when it is not null.
     */
    public static void show(View view, final Runnable onEnd) {
        // Scale goes to zero before the view turns visible, so its first frame does not appear at
        // full size.
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (onEnd != null) onEnd.run();
            }
        });
    }

    public static void hide(final View view) {
        // No callback here, so only the visibility and the reset of the properties follow.
        view.animate().scaleX(0f).scaleY(0f).setDuration(DURATION).withEndAction(goneAction(view, null));
    }

    public static void fadeIn(View view) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(DURATION);
    }

    public static void fadeOut(View view) {
        view.animate().alpha(0f).setDuration(DURATION).withEndAction(goneAction(view, null));
    }

    /**
     * Slides the view up out of sight while it fades, then runs onEnd when it is not null.
     */
    public static void animateOut(View view, Runnable onEnd) {
        // Moves the view up by its full height; a view not yet laid out has height 0 and only
        // fades.
        view.animate().translationY(-view.getHeight()).alpha(0f).setDuration(DURATION)
                .withEndAction(goneAction(view, onEnd));
    }

    private static Runnable goneAction(final View view, final Runnable onEnd) {
        return new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
                // Restored, so that a later setVisibility(VISIBLE) shows the view as it was.
                view.setAlpha(1f);
                view.setScaleX(1f);
                view.setScaleY(1f);
                view.setTranslationY(0f);
                if (onEnd != null) onEnd.run();
            }
        };
    }
}
