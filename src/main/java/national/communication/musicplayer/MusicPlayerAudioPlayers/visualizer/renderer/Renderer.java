package national.communication.musicplayer.MusicPlayerAudioPlayers.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Base of the visualizer renderers. The view hands over the latest waveform (unsigned 8-bit
 * samples, 128 is silence) and FFT (from Visualizer.getFft) bytes; a frame with no data yet is
 * skipped.
 */
public abstract class Renderer {

    public final void render(Canvas canvas, byte[] waveform, Rect rect) {
        // Both arrays are null until the Visualizer's first capture.
        if (waveform != null) {
            onRender(canvas, waveform, rect);
        }
    }

    public final void renderFFT(Canvas canvas, byte[] fft, Rect rect) {
        if (fft != null) {
            onRenderFFT(canvas, fft, rect);
        }
    }

    protected abstract void onRender(Canvas canvas, byte[] waveform, Rect rect);

    protected abstract void onRenderFFT(Canvas canvas, byte[] fft, Rect rect);

    /** Sample i of the waveform as -1 to 1. */
    protected static float sample(byte[] waveform, int i) {
        // & 0xFF reads the byte as unsigned: 0x80 is 0.0, 0x00 is -1.0 and 0xFF is 127/128.
        return ((waveform[i] & 0xFF) - 128) / 128f;
    }

    /**
     * Loudness of band k (1 to fft.length / 2 - 1) as 0 to 1. Bytes 0 and 1 hold the real DC and
     * Nyquist values, then each band is a real/imaginary pair; the magnitude is taken in decibels,
     * whose top for 8-bit parts is about 45.
     */
    protected static float level(byte[] fft, int k) {
        float re = fft[2 * k], im = fft[2 * k + 1];
        // The + 1 keeps a zero magnitude at 0 dB. Examples: re 10, im 0 gives about 20 dB, about
        // 0.45. re = im = 127 gives about 45.1 dB, clamped to 1.
        return Math.min(1f, (float) (10 * Math.log10(re * re + im * im + 1)) / 45f);
    }

    /** Moves the paint's hue one degree on, keeping its alpha. */
    protected static void cycleColor(Paint paint) {
        float[] hsv = new float[3];
        Color.colorToHSV(paint.getColor(), hsv);
        // The hue wraps from 359 back to 0.
        hsv[0] = (hsv[0] + 1) % 360;
        paint.setColor(Color.HSVToColor(Color.alpha(paint.getColor()), hsv));
    }
}
