/*
 * Draws vertical lines across the width, spaced at the centres of equal slots. Each line's length
 * is its band's level times the view height.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** FFT bars, one for every divisions-th band, rising from the bottom edge or hanging from the top. */
public class BarGraphRenderer extends Renderer {
    private final int mDivisions;
    private final Paint mPaint;
    private final boolean mTop;

    public BarGraphRenderer(int divisions, Paint paint, boolean top) {
        mDivisions = divisions;
        mPaint = paint;
        mTop = top;
    }

    @Override
    protected void onRender(Canvas canvas, byte[] waveform, Rect rect) {
    }

    @Override
    protected void onRenderFFT(Canvas canvas, byte[] fft, Rect rect) {
        // Example: a 1024-byte FFT holds bands 1 to 511. With 4 divisions that makes 127 bars,
        // reading bands 1, 5, 9 and so on up to 505.
        int bars = (fft.length / 2 - 1) / mDivisions;
        for (int i = 0; i < bars; i++) {
            // Example: 4 bars on a 400 px wide view stand at x = 50, 150, 250 and 350.
            float x = rect.width() * (i + 0.5f) / bars;
            float height = rect.height() * level(fft, 1 + i * mDivisions);
            if (mTop) {
                canvas.drawLine(x, 0, x, height, mPaint);
            } else {
                canvas.drawLine(x, rect.height(), x, rect.height() - height, mPaint);
            }
        }
    }
}
