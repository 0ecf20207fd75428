// Stand-in for ViewAnimator, which no registry here serves: its named animations done with
// property animators.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {

    public static AnimationBuilder animate(View view) {
        return new AnimationBuilder(view);
    }

    public static class AnimationBuilder {
        private final View view;
        private final List<Animator> animators = new ArrayList<>();
        private long duration = 1000;

        AnimationBuilder(View view) {
            this.view = view;
        }

        public AnimationBuilder pulse() {
            animators.add(ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.1f, 1f));
            animators.add(ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.1f, 1f));
            return this;
        }

        public AnimationBuilder wobble() {
            float width = view.getWidth();
            animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0, -0.25f * width, 0.2f * width, -0.15f * width, 0.1f * width, 0));
            animators.add(ObjectAnimator.ofFloat(view, View.ROTATION, 0, -5, 3, -3, 2, 0));
            return this;
        }

        public AnimationBuilder slideBottomIn() {
            animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getHeight(), 0));
            animators.add(ObjectAnimator.ofFloat(view, View.ALPHA, 0, 1));
            return this;
        }

        public AnimationBuilder duration(long milliseconds) {
            duration = milliseconds;
            return this;
        }

        public void start() {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animators);
            set.setDuration(duration);
            set.start();
        }
    }
}
