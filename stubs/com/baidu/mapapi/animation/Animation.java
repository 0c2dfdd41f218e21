// Stand-in for the Baidu map SDK (renderer and map server): a marker animation; playing it reports start, each repeat and end to the listener.
package com.baidu.mapapi.animation;

public abstract class Animation {
    private RepeatMode repeatMode = RepeatMode.RESTART;
    private int repeatCount;
    private AnimationListener listener;

    /**
     * The duration is ignored in this stub, unlike the Baidu map SDK, where it sets how long the
     * animation runs.
     */
    public void setDuration(long duration) {
    }

    public RepeatMode getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void play() {
        if (listener == null) {
            return;
        }
        listener.onAnimationStart();
        for (int i = 0; i < repeatCount; i++) {
            listener.onAnimationRepeat();
        }
        listener.onAnimationEnd();
    }

    public enum RepeatMode {
        RESTART, REVERSE
    }

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();

        void onAnimationRepeat();
    }
}
