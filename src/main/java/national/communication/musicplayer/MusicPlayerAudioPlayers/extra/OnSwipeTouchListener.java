/*
 * Turns flings on a view into four swipe callbacks that subclasses override. onTouch passes every
 * event to a GestureDetector whose inner listener picks the fling's dominant axis and checks
 * distance and speed thresholds. The callback's return value becomes the result of onFling and so
 * of onTouch; each default returns false.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers.extra;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {
    private final GestureDetector gestureDetector = new GestureDetector(new GestureListener());

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Distance is compared in pixels and velocity in pixels per second.
         */
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        private GestureListener() {
        }

        // The down event is taken, or the view's parent sends it none of the moves that follow.
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The larger displacement picks the axis; a tie is treated as vertical. Example:
                // diffX 150, diffY 40, velocityX 500 passes both thresholds of 100, so
                // onSwipeRight is called.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) <= SWIPE_THRESHOLD || Math.abs(velocityX) <= SWIPE_VELOCITY_THRESHOLD) {
                        return false;
                    } else if (diffX > 0.0f) {
                        return OnSwipeTouchListener.this.onSwipeRight();
                    } else {
                        return OnSwipeTouchListener.this.onSwipeLeft();
                    }
                } else if (Math.abs(diffY) <= SWIPE_THRESHOLD || Math.abs(velocityY) <= SWIPE_VELOCITY_THRESHOLD) {
                    return false;
                } else {
                    if (diffY > 0.0f) {
                        return OnSwipeTouchListener.this.onSwipeBottom();
                    }
                    return OnSwipeTouchListener.this.onSwipeTop();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return this.gestureDetector.onTouchEvent(event);
    }

    /**
     * Default callbacks do nothing and report the event as unhandled; subclasses override the ones
     * they need.
     */
    public boolean onSwipeRight() {
        return false;
    }

    public boolean onSwipeLeft() {
        return false;
    }

    public boolean onSwipeTop() {
        return false;
    }

    public boolean onSwipeBottom() {
        return false;
    }
}
