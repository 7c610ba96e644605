/*
 * Spreads the bars evenly around a full turn, starting at the right-hand side and going clockwise
 * on screen. Each bar runs outwards from the circle's edge by up to one more radius.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** FFT bars, one for every divisions-th band, pointing outwards from a circle in the centre. */
public class CircleBarRenderer extends Renderer {
    private final Paint mPaint;
    private final int mDivisions;
    private final boolean mCycleColor;

    public CircleBarRenderer(Paint paint, int divisions, boolean cycleColor) {
        mPaint = paint;
        mDivisions = divisions;
        mCycleColor = cycleColor;
    }

    @Override
    protected void onRender(Canvas canvas, byte[] waveform, Rect rect) {
    }

    @Override
    protected void onRenderFFT(Canvas canvas, byte[] fft, Rect rect) {
        if (mCycleColor) {
            // cycleColor changes the paint object it was given, so the new hue carries over to the
            // next frame and to anything else using that paint.
            cycleColor(mPaint);
        }
        float cx = rect.width() / 2f, cy = rect.height() / 2f;
        // The radius is a quarter of the view's shorter side, so a bar at full level, ending at
        // twice the radius, just reaches that edge.
        float radius = Math.min(cx, cy) / 2;
        int bars = (fft.length / 2 - 1) / mDivisions;
        for (int i = 0; i < bars; i++) {
            double angle = 2 * Math.PI * i / bars;
            float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
            // Example: level 0.5 with a radius of 100 ends the bar at 150, so the bar is 50 px
            // long.
            float end = radius * (1 + level(fft, 1 + i * mDivisions));
            canvas.drawLine(cx + radius * cos, cy + radius * sin, cx + end * cos, cy + end * sin, mPaint);
        }
    }
}
