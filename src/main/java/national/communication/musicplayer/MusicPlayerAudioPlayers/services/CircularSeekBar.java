/*
 * Draws a ring whose arc and thumb show the progress, and lets the user drag around the ring to
 * set it. Both setProgress paths clamp the value and notify the listener, with fromUser telling a
 * drag apart from a call by code. A drag sends onStartTrackingTouch, then onProgressChanged for
 * each whole-percent change, then onStopTrackingTouch. Sizes scale with screen density, and the
 * radius leaves room for the thumb inside the view.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers.services;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round seek bar: a ring with the progress arc drawn clockwise from the top and a thumb at its
 * end. Progress is a percentage (0 to 100).
 */
public class CircularSeekBar extends View {

    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(CircularSeekBar seekBar);

        void onStopTrackingTouch(CircularSeekBar seekBar);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Thumb size in pixels, 8 dp. It is also the margin radius() keeps from the view's edge, and
     * half the distance a touch may miss the ring by.
     */
    private final float thumbRadius;
    private int progress;
    /**
     * True from a down on the ring until the up or cancel; moves change the progress only while it
     * is set.
     */
    private boolean tracking;
    private OnCircularSeekBarChangeListener listener;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 8 * density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(4 * density);
        trackPaint.setColor(Color.argb(80, 255, 255, 255));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setColor(Color.argb(255, 222, 92, 143));
        thumbPaint.setColor(Color.WHITE);
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener l) {
        listener = l;
    }

    public int getProgress() {
        return progress;
    }

    /** Values outside 0 to 100 (the caller's percentage before the length is known) are clamped. */
    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int p, boolean fromUser) {
        // Example: -5 becomes 0 and 130 becomes 100. The listener is called even when the value is
        // unchanged; a drag instead skips equal values.
        progress = Math.max(0, Math.min(100, p));
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
        invalidate();
    }

    private float radius() {
        // Example: a 200 x 160 px view at density 2 gives 80 - 16 = 64 px, so the thumb centred on
        // the ring still ends inside the view.
        return Math.min(getWidth(), getHeight()) / 2f - thumbRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawCircle(cx, cy, r, trackPaint);
        // 3.6 degrees per percent, so 25 sweeps 90 degrees and ends at the right-hand side.
        float sweep = progress * 3.6f;
        canvas.drawArc(oval, -90, sweep, false, progressPaint);
        // The arc starts at -90 degrees, so the thumb's angle is the sweep shifted by the same
        // amount. At 50 the angle is 90 degrees, straight below the centre, since canvas y grows
        // downwards.
        double end = Math.toRadians(sweep - 90);
        canvas.drawCircle(cx + r * (float) Math.cos(end), cy + r * (float) Math.sin(end), thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the ring (within two thumb radii of it) starts a drag.
                if (Math.abs(Math.hypot(dx, dy) - radius()) > 2 * thumbRadius) {
                    // Example: with radius 64 and thumb radius 16, a touch 100 px from the centre
                    // is 36 px off the ring and is refused. Returning false leaves the gesture to
                    // the parent.
                    return false;
                }
                tracking = true;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking the gesture over in the middle of a
                    // drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // fall through: the touch point also sets the progress
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    // Angle from the top, clockwise, in degrees 0 to 360.
                    double angle = (Math.toDegrees(Math.atan2(dx, -dy)) + 360) % 360;
                    // Example: a touch straight right of the centre gives atan2(dx, 0) = 90
                    // degrees, so 25; straight below gives 180 degrees, so 50. Just left of the
                    // top, 358.5 degrees rounds to 100, so 0 and 100 meet at the top.
                    int p = (int) Math.round(angle / 3.6);
                    // Equal values are skipped, so moving within one percent step sends no
                    // repeated callbacks.
                    if (p != progress) {
                        setProgress(p, true);
                    }
                }
                // Returning true on an accepted down keeps the later moves and the up coming to
                // this view.
                return tracking;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    tracking = false;
                    if (listener != null) {
                        listener.onStopTrackingTouch(this);
                    }
                    return true;
                }
                return false;
            default:
                // Other actions, such as a second finger going down, are consumed only during a
                // drag.
                return tracking;
        }
    }
}
