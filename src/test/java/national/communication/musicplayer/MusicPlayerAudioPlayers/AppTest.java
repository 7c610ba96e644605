package national.communication.musicplayer.MusicPlayerAudioPlayers;

import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import host.Host;
import national.communication.musicplayer.MusicPlayerAudioPlayers.activities.HomeActivity;
import national.communication.musicplayer.MusicPlayerAudioPlayers.activities.PlayerActivity;
import national.communication.musicplayer.MusicPlayerAudioPlayers.extra.Constant;
import national.communication.musicplayer.MusicPlayerAudioPlayers.model.SongModel;
import national.communication.musicplayer.MusicPlayerAudioPlayers.services.StreamService;

/**
 * Runs the app from its launcher on a generated music folder, and drives it as a user would:
 * taps, rows, the clock.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** Artist/Album/Title of the library most tests use; All songs sorts them by file name. */
    public static final String[] SONGS = {"Alpha/First/Alpha One", "Alpha/First/Alpha Two",
            "Alpha/Second/Alpha Three", "Beta/Beta Hits/Beta One"};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected File music;

    /** Robolectric keeps the app's statics between tests; a phone starts each run afresh. */
    @Before
    public void freshProcess() {
        Constant.PLAY_LIST = new ArrayList<>();
        Constant.repeateActiveState = Constant.LISTCYCLE;
        Constant.visulaizerPosition = 3;
        Constant.playlistID = -1;
        // CropActivity writes the skin's bg.png under this folder.
        Constant.SKIN_BG_PATH = Environment.getExternalStorageDirectory() + File.separator + Constant.app_name + File.separator;
        PlayerActivity.play_position = 0;
        PlayerActivity.status = "";
        PlayerActivity.SelectedBitmapForBackground = null;
        StreamService.stream = null;
        StreamService.mState = StreamService.State.Retrieving;
        StreamService.sItem = new SongModel();
        StreamService.mShowingNotification = false;
        HomeActivity.fragPosition = 0;
    }

    /** Writes SONGS as 2-second tones and starts the app from its launcher on them. */
    protected PlayerActivity launch() throws Exception {
        return launch(SONGS);
    }

    protected PlayerActivity launch(String... songs) throws Exception {
        // The folder is inside the rule's temporary folder and removed after the test. newFolder
        // throws if "Music" exists, so launch runs once per test.
        music = tmp.newFolder("Music");
        for (String song : songs) {
            // "Alpha/First/Alpha One" becomes Music/Alpha/First/Alpha One.wav; writeWav creates
            // the subfolders.
            writeWav(new File(music, song + ".wav"), 2000);
        }
        PlayerActivity player = (PlayerActivity) Host.launch(music);
        idle();
        return player;
    }

    /** A 16-bit mono 8 kHz WAV file of a 440 Hz tone. */
    public static void writeWav(File file, int millis) throws IOException {
        file.getParentFile().mkdirs();
        // 8 samples per ms at 8 kHz: 2000 ms gives 16000 samples and 32000 data bytes.
        int samples = 8 * millis;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            // WAV fields are little-endian and DataOutputStream writes big-endian, hence
            // reverseBytes. 36 + 32000 = 32036 for a 2-second file.
            out.writeInt(Integer.reverseBytes(36 + 2 * samples));
            out.writeBytes("WAVEfmt ");
            // Format block per the WAV standard: 16-byte fmt chunk, PCM, 1 channel, 8000 Hz. Byte
            // rate is 8000 × 2 = 16000, block align 2, 16 bits.
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeInt(Integer.reverseBytes(16000));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(2 * samples));
            for (int i = 0; i < samples; i++) {
                // Amplitude 12000 of 32767 stays clear of clipping.
                out.writeShort(Short.reverseBytes((short) (12000 * Math.sin(2 * Math.PI * 440 * i / 8000))));
            }
        }
    }

    /** Runs what is due on the main looper, and a few frames: layout and drawing. */
    protected static void idle() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** Lets the main looper's clock run on, as time passes on the phone. */
    protected static void advance(long millis) {
        // Steps of 100 ms, so timers due in between run in time order. The total rounds up: 150
        // runs 200 ms, and 0 runs nothing.
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** A finger's tap on the row at position, through the RecyclerView's touch handling. */
    protected static void tapRow(RecyclerView list, int position) {
        // A hold of 0 puts down and up at the same moment, a tap.
        touchRow(list, position, 0);
    }

    protected static void longPressRow(RecyclerView list, int position) {
        // 800 ms is held past the system long-press timeout.
        touchRow(list, position, 800);
    }

    private static void touchRow(RecyclerView list, int position, long hold) {
        // Idling first lays the list out. findViewByPosition is null for a row not on screen, and
        // getLeft then throws.
        idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        advance(hold);
        // The same downTime ties the up to the down as one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The texts of the rows a list shows, from the TextView with id in each row. */
    protected static List<String> rows(RecyclerView list, int id) {
        idle();
        List<String> texts = new ArrayList<>();
        // Only rows on screen are children, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
