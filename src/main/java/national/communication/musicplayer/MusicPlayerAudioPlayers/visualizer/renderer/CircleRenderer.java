package national.communication.musicplayer.MusicPlayerAudioPlayers.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** The waveform drawn around a circle in the centre: each sample pushes the ring in or out. */
public class CircleRenderer extends Renderer {
    private final Paint mPaint;
    private final boolean mCycleColor;
    private float[] mPoints;

    public CircleRenderer(Paint paint, boolean cycleColor) {
        mPaint = paint;
        mCycleColor = cycleColor;
    }

    @Override
    protected void onRender(Canvas canvas, byte[] waveform, Rect rect) {
        if (mCycleColor) {
            cycleColor(mPaint);
        }
        int n = waveform.length;
        // The buffer is reused across frames and reallocated only when the capture size changes.
        if (mPoints == null || mPoints.length != n * 4) {
            mPoints = new float[n * 4];
        }
        float cx = rect.width() / 2f, cy = rect.height() / 2f;
        float radius = Math.min(cx, cy) / 2;
        // Segment i joins sample i to sample i + 1; the last one closes the ring.
        for (int i = 0; i <= n; i++) {
            double angle = 2 * Math.PI * i / n;
            // Halving keeps r between 0.5 and 1.5 radius, e.g. 50 to 150 px for a radius of 100.
            float r = radius * (1 + sample(waveform, i % n) / 2);
            float x = cx + r * (float) Math.cos(angle), y = cy + r * (float) Math.sin(angle);
            // Point i starts segment i and ends segment i - 1, 4 floats per segment.
            if (i < n) {
                mPoints[i * 4] = x;
                mPoints[i * 4 + 1] = y;
            }
            if (i > 0) {
                mPoints[i * 4 - 2] = x;
                mPoints[i * 4 - 1] = y;
            }
        }
        canvas.drawLines(mPoints, mPaint);
    }

    @Override
    protected void onRenderFFT(Canvas canvas, byte[] fft, Rect rect) {
    }
}
