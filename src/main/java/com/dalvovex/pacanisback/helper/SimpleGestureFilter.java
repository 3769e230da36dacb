package com.dalvovex.pacanisback.helper;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns flings into swipe directions: a swipe to the right that starts at the left edge of the
 * screen, a swipe to the left, up or down.
 */
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {
    public static final int SWIPE_UP = 1;
    public static final int SWIPE_DOWN = 2;
    public static final int SWIPE_LEFT = 3;
    public static final int SWIPE_RIGHT = 4;
    /**
     * More money than anyone can earn in the game; Player treats a sum above it as a hack.
     */
    public static final int cap = 99999999;
    private static final int SWIPE_MIN_DISTANCE = 80;

    private final GestureDetector detector;
    private final SimpleGestureListener listener;
    private final int edge;

    public SimpleGestureFilter(Context ctx, SimpleGestureListener listener) {
        this.listener = listener;
        detector = new GestureDetector(ctx, this);
        edge = ctx.getResources().getDisplayMetrics().widthPixels / 4;
    }

    public void onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null) return false;
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        if (Math.abs(dx) > Math.abs(dy)) {
            if (dx > SWIPE_MIN_DISTANCE && e1.getX() < edge) {
                listener.onSwipe(SWIPE_RIGHT);
            } else if (dx < -SWIPE_MIN_DISTANCE) {
                listener.onSwipe(SWIPE_LEFT);
            } else return false;
        } else if (Math.abs(dy) > SWIPE_MIN_DISTANCE) {
            listener.onSwipe(dy < 0 ? SWIPE_UP : SWIPE_DOWN);
        } else return false;
        return true;
    }

    public interface SimpleGestureListener {
        void onSwipe(int direction);
    }
}
