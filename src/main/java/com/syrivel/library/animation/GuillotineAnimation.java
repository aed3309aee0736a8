/*
 * Rotates a menu view about its top left corner between -90 degrees, where it is hidden, and 0,
 * where it is shown, driven by clicks on two views. GuillotineBuilder gathers the views and
 * options, and build() runs the constructor, which sets the pivot, may start the menu closed and
 * attaches the click listeners, so nothing responds until build() is called. Opening shows the
 * view before turning it in; closing turns it out, hides it only at the end, and nudges an
 * optional action bar view.
 */
package com.syrivel.library.animation;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Swings a menu down over the screen like a guillotine blade, pivoting on its top left corner,
 * and back up again.
 */
public class GuillotineAnimation {

    private static final long DURATION = 600;
    /**
     * Degrees about the top left pivot; 0 is the open position.
     */
    private static final float CLOSED_ROTATION = -90f;

    private final View guillotineView;
    private final View actionBarView;
    private final long startDelay;

    private GuillotineAnimation(GuillotineBuilder builder) {
        guillotineView = builder.guillotineView;
        actionBarView = builder.actionBarView;
        startDelay = builder.startDelay;

        // Must be set before any rotation, or the menu would turn about its centre, which is
        // Android's default pivot.
        guillotineView.setPivotX(0);
        guillotineView.setPivotY(0);
        // When not closed on start, the view keeps its layout rotation and visibility until the
        // first click.
        if (builder.isClosedOnStart) {
            guillotineView.setRotation(CLOSED_ROTATION);
            guillotineView.setVisibility(View.GONE);
        }

        builder.openingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open();
            }
        });
        builder.closingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    private void open() {
        guillotineView.setVisibility(View.VISIBLE);
        // Made visible first so the swing from -90 to 0 can be seen; only opening uses the start
        // delay.
        guillotineView.animate().rotation(0).setStartDelay(startDelay).setDuration(DURATION);
    }

    private void close() {
        // The delay is reset to 0 because view.animate() returns the same animator, which would
        // otherwise keep the opening delay; the view goes GONE only in the end action, after the
        // swing.
        guillotineView.animate().rotation(CLOSED_ROTATION).setStartDelay(0).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                guillotineView.setVisibility(View.GONE);
            }
        });
        if (actionBarView != null) {
            // The action bar takes the blade's knock: a short swing down and back.
            actionBarView.setPivotX(0);
            actionBarView.setPivotY(0);
            // Swings 0 to 5 and back to 0 degrees in 300 ms, half the menu's 600.
            ObjectAnimator.ofFloat(actionBarView, View.ROTATION, 0, 5, 0).setDuration(DURATION / 2).start();
        }
    }

    public static class GuillotineBuilder {
        private final View guillotineView;
        private final View closingView;
        private final View openingView;
        private View actionBarView;
        private long startDelay;
        private boolean isClosedOnStart;

        public GuillotineBuilder(View guillotineView, View closingView, View openingView) {
            this.guillotineView = guillotineView;
            this.closingView = closingView;
            this.openingView = openingView;
        }

        public GuillotineBuilder setStartDelay(long startDelay) {
            this.startDelay = startDelay;
            return this;
        }

        public GuillotineBuilder setActionBarViewForAnimation(View actionBarView) {
            this.actionBarView = actionBarView;
            return this;
        }

        public GuillotineBuilder setClosedOnStart(boolean isClosedOnStart) {
            this.isClosedOnStart = isClosedOnStart;
            return this;
        }

        public GuillotineAnimation build() {
            return new GuillotineAnimation(this);
        }
    }
}
