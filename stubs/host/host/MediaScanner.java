// Stands in for the device's media scanner: puts each Artist/Album/Title.wav under a music folder
// into the external audio media and tells Robolectric's MediaPlayer each file's duration, read
// from its WAV header.
package host;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

public class MediaScanner {

    public static void scan(Context context, File musicFolder) throws IOException {
        for (File artist : list(musicFolder)) {
            for (File album : list(artist)) {
                // Only .wav files exactly two folders below musicFolder are found, and title,
                // artist and album come from the file name and its two parent folders; Android's
                // media scanner walks any depth and reads these from the file's tags.
                for (File song : list(album)) {
                    String name = song.getName();
                    if (!name.toLowerCase().endsWith(".wav")) continue;
                    int duration = Wav.read(song).durationMs();
                    ContentValues v = new ContentValues();
                    v.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
                    v.put(MediaStore.Audio.Media.DATA, song.getAbsolutePath());
                    v.put(MediaStore.Audio.Media.TITLE, name.substring(0, name.length() - 4));
                    v.put(MediaStore.Audio.Media.ARTIST, artist.getName());
                    v.put(MediaStore.Audio.Media.ALBUM, album.getName());
                    v.put(MediaStore.Audio.Media.IS_MUSIC, 1);
                    v.put(MediaStore.Audio.Media.DURATION, duration);
                    context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
                    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()),
                            new ShadowMediaPlayer.MediaInfo(duration, 10));
                }
            }
        }
    }

    private static File[] list(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return new File[0];
        Arrays.sort(files);
        return files;
    }

    /** A PCM WAV file: its bytes, sample rate, bits per sample, frame size and data bounds. */
    static class Wav {
        byte[] bytes;
        int rate, bits, frame, data, end;

        static Wav read(File file) throws IOException {
            Wav w = new Wav();
            w.bytes = Files.readAllBytes(file.toPath());
            ByteBuffer b = ByteBuffer.wrap(w.bytes).order(ByteOrder.LITTLE_ENDIAN);
            // Chunks follow the 12-byte RIFF header, each padded to an even size.
            for (int at = 12; at + 8 <= w.bytes.length; at += 8 + ((b.getInt(at + 4) + 1) & ~1)) {
                String id = new String(w.bytes, at, 4, "US-ASCII");
                if (id.equals("fmt ")) {
                    w.rate = b.getInt(at + 12);
                    w.frame = b.getShort(at + 20);
                    w.bits = b.getShort(at + 22);
                } else if (id.equals("data")) {
                    w.data = at + 8;
                    w.end = (int) Math.min(w.bytes.length, (long) w.data + b.getInt(at + 4));
                    break;
                }
            }
            if (w.rate == 0 || w.frame == 0) throw new IOException("Not a PCM WAV file: " + file);
            return w;
        }

        int durationMs() {
            return (int) ((long) (end - data) / frame * 1000 / rate);
        }
    }
}
