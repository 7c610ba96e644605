/*
 * Attaches an audio Visualizer to a player's session. Its callbacks store the newest waveform and
 * FFT arrays and invalidate the view, and onDraw hands both arrays to every renderer in turn over
 * the full view bounds. Until link has been called, and for whichever kind of data has not arrived
 * yet, the renderers receive null and skip that layer.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import national.communication.musicplayer.MusicPlayerAudioPlayers.visualizer.renderer.Renderer;

/**
 * Captures the waveform and FFT of a MediaPlayer's audio session and lets each added renderer
 * draw them, in the order they were added.
 */
public class VisualizerView extends View {
    private final List<Renderer> mRenderers = new ArrayList<>();
    private final Rect mRect = new Rect();
    private Visualizer mVisualizer;
    /**
     * The arrays are stored as they are delivered, and each draw uses the newest one of each kind.
     */
    private byte[] mBytes;
    private byte[] mFFTBytes;

    public VisualizerView(Context context) {
        super(context);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts capturing the player's output; a Visualizer from an earlier link is released. */
    public void link(MediaPlayer player) {
        if (mVisualizer != null) {
            mVisualizer.release();
        }
        mVisualizer = new Visualizer(player.getAudioSessionId());
        // Index 1 of getCaptureSizeRange is the largest capture size allowed, which gives the most
        // samples and FFT bands per capture.
        mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        // Both kinds of data arrive through the same listener. Each callback invalidates, so the
        // view can be asked to redraw twice per capture.
        mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                mBytes = bytes;
                invalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                mFFTBytes = bytes;
                invalidate();
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, true);
        // Capture begins only once the Visualizer is enabled, after its listener is in place.
        mVisualizer.setEnabled(true);
    }

    public void addRenderer(Renderer renderer) {
        // Null renderers are dropped, so onDraw needs no check.
        if (renderer != null) {
            mRenderers.add(renderer);
        }
    }

    public void clearRenderers() {
        mRenderers.clear();
        // Invalidates so that the next draw shows none of the removed renderers.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mRect.set(0, 0, getWidth(), getHeight());
        for (Renderer renderer : mRenderers) {
            // Each renderer draws its waveform layer and then its FFT layer before the next
            // renderer starts, so later renderers paint over earlier ones.
            renderer.render(canvas, mBytes, mRect);
            renderer.renderFFT(canvas, mFFTBytes, mRect);
        }
    }
}
