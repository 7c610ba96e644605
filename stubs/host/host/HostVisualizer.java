// Stands in for the phone's Visualizer: a capture size range and rate (Robolectric gives none),
// and, while it is enabled and StreamService's player plays, captures of the waveform and FFT of
// the WAV file playing at the player's position, triggered on the main looper as playback time
// passes, as the phone's audio output would.
package host;

import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import national.communication.musicplayer.MusicPlayerAudioPlayers.services.StreamService;

@Implements(Visualizer.class)
public class HostVisualizer extends ShadowVisualizer {
    private static final int MAX_RATE = 20000;
    private static String path;
    private static MediaScanner.Wav wav;
    private int rate = MAX_RATE;
    private boolean enabled, running;

    public HostVisualizer() {
        setSource(new VisualizerSource() {
            @Override
            public int getSamplingRate() {
                MediaScanner.Wav w = playing();
                // The rate is in milliHertz, as Visualizer gives it. With no readable file this
                // reports 44.1 kHz rather than the rate of the audio output.
                return w == null ? 44100000 : w.rate * 1000;
            }

            @Override
            public int getWaveForm(byte[] waveform) {
                wave(waveform);
                return Visualizer.SUCCESS;
            }

            @Override
            public int getFft(byte[] fft) {
                fft(fft);
                return Visualizer.SUCCESS;
            }
        });
    }

    @Implementation
    protected static int[] getCaptureSizeRange() {
        // A fixed range here, where the phone's Visualizer asks its audio effect engine.
        return new int[]{128, 1024};
    }

    @Implementation
    protected static int getMaxCaptureRate() {
        return MAX_RATE;
    }

    @Implementation
    @Override
    protected int setDataCaptureListener(Visualizer.OnDataCaptureListener listener, int rate, boolean waveform,
                                         boolean fft) {
        this.rate = rate > 0 && rate <= MAX_RATE ? rate : MAX_RATE;
        return super.setDataCaptureListener(listener, rate, waveform, fft);
    }

    @Implementation
    @Override
    protected int native_setEnabled(boolean enabled) {
        int status = super.native_setEnabled(enabled);
        this.enabled = enabled;
        if (enabled && !running) {
            running = true;
            // Unlike the phone, captures come only as the test runs the main looper. rate is in
            // milliHertz, so 1000000 / rate is the period in ms: 20000 gives 50 ms.
            new Handler(Looper.getMainLooper()).postDelayed(capture, 1000000 / rate);
        }
        return status;
    }

    @Implementation
    @Override
    protected void native_release() {
        enabled = false;
        super.native_release();
    }

    /** One capture per period of the capture rate while the player plays. */
    private final Runnable capture = new Runnable() {
        @Override
        public void run() {
            running = enabled;
            if (!enabled) return;
            try {
                if (StreamService.stream != null && StreamService.stream.isPlaying()) triggerDataCapture();
            } catch (IllegalStateException e) {
                // A released player plays nothing.
            }
            new Handler(Looper.getMainLooper()).postDelayed(this, 1000000 / rate);
        }
    };

    /** The WAV file StreamService plays, read once per file; null when none can be read. */
    private static MediaScanner.Wav playing() {
        String url = StreamService.sItem.getSongUrl();
        if (url == null || url.isEmpty()) return null;
        if (!url.equals(path)) {
            path = url;
            try {
                wav = MediaScanner.Wav.read(new File(url));
            } catch (IOException e) {
                wav = null;
            }
        }
        return wav;
    }

    /** The first channel's samples from the player's position on, 8-bit unsigned; silence (128) past the end. */
    private static void wave(byte[] out) {
        Arrays.fill(out, (byte) 128);
        MediaPlayer player = StreamService.stream;
        MediaScanner.Wav w = playing();
        if (player == null || w == null) return;
        long first = (long) player.getCurrentPosition() * w.rate / 1000;
        for (int i = 0; i < out.length; i++) {
            long at = w.data + (first + i) * w.frame;
            if (at + w.bits / 8 > w.end) break;
            // 8-bit WAV samples are unsigned already; of 16-bit ones the high byte is taken.
            out[i] = w.bits == 8 ? w.bytes[(int) at] : (byte) (w.bytes[(int) at + 1] + 128);
        }
    }

    /**
     * The waveform's FFT in Visualizer's layout: the real parts of bins 0 and n/2, then the real
     * and imaginary part of each bin 1..n/2-1, scaled as Visualizer does (8 * X / n, halved until
     * it fits a signed byte).
     */
    private static void fft(byte[] out) {
        int n = out.length;
        byte[] w = new byte[n];
        wave(w);
        double[] cos = new double[n], sin = new double[n];
        for (int j = 0; j < n; j++) {
            cos[j] = Math.cos(2 * Math.PI * j / n);
            sin[j] = -Math.sin(2 * Math.PI * j / n);
        }
        for (int k = 0; k <= n / 2; k++) {
            double re = 0, im = 0;
            for (int j = 0; j < n; j++) {
                int s = (w[j] & 0xff) - 128, m = (int) ((long) j * k % n);
                re += s * cos[m];
                im += s * sin[m];
            }
            if (k == 0 || k == n / 2) {
                out[k == 0 ? 0 : 1] = toByte(re * 8 / n);
            } else {
                out[2 * k] = toByte(re * 8 / n);
                out[2 * k + 1] = toByte(im * 8 / n);
            }
        }
    }

    private static byte toByte(double v) {
        int b = (int) v;
        while (b > 127 || b < -128) b >>= 1;
        return (byte) b;
    }
}
