/*
 * Joins consecutive waveform samples with line segments spanning the view's width. Silence lies
 * along the middle and full scale at the top or bottom edge. The same pass sums the absolute
 * sample values, and their mean picks the paint for the whole frame.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The waveform as a line across the middle. On a beat, taken as a mean amplitude above a quarter
 * of full scale, it is drawn with the flash paint instead.
 */
public class LineRenderer extends Renderer {
    private static final float BEAT_AMPLITUDE = 0.25f;
    private final Paint mPaint;
    private final Paint mFlashPaint;
    private final boolean mCycleColor;
    private float[] mPoints;

    public LineRenderer(Paint paint, Paint flashPaint, boolean cycleColor) {
        mPaint = paint;
        mFlashPaint = flashPaint;
        mCycleColor = cycleColor;
    }

    @Override
    protected void onRender(Canvas canvas, byte[] waveform, Rect rect) {
        if (mCycleColor) {
            cycleColor(mPaint);
        }
        int n = waveform.length;
        // n samples give n - 1 segments of four floats each, and the array is reused while the
        // capture size stays the same.
        if (mPoints == null || mPoints.length != (n - 1) * 4) {
            mPoints = new float[(n - 1) * 4];
        }
        float mid = rect.height() / 2f, amplitude = 0;
        // Sample 0 sets where the first segment starts, at x = 0, and is not added to the
        // amplitude sum.
        float lastX = 0, lastY = mid + sample(waveform, 0) * mid;
        for (int i = 1; i < n; i++) {
            float v = sample(waveform, i);
            amplitude += Math.abs(v);
            // Example: 1024 samples on a 1023 px wide view put sample i at x = i. A sample of 0.5
            // lies halfway between the middle and the bottom edge, since y grows downwards.
            float x = rect.width() * i / (float) (n - 1), y = mid + v * mid;
            mPoints[(i - 1) * 4] = lastX;
            mPoints[(i - 1) * 4 + 1] = lastY;
            mPoints[(i - 1) * 4 + 2] = x;
            mPoints[(i - 1) * 4 + 3] = y;
            lastX = x;
            lastY = y;
        }
        // The sum covers samples 1 to n - 1 and is divided by n. Example: a steady half-scale
        // signal gives a mean near 0.5 and draws with the flash paint, while silence gives 0.
        canvas.drawLines(mPoints, amplitude / n > BEAT_AMPLITUDE ? mFlashPaint : mPaint);
    }

    @Override
    protected void onRenderFFT(Canvas canvas, byte[] fft, Rect rect) {
    }
}
