/*
 * Robolectric tests of playback through PlayerActivity's views and StreamService's static fields:
 * the bottom bar and full-player controls, the wake lock, failed files, swipes, the circular seek
 * bar, repeat modes, time formatting, visualizer and shake settings, accelerometer shakes and
 * phone-state broadcasts. play launches the activity on first use and taps a row of All songs. The
 * other helpers click by id, read texts, synthesize touches and sensor readings, and pick from the
 * visualizer dialog. Time moves only through advance, and each song's end time reads 00:02, so a
 * 2800 ms advance carries a track past its end. Legacy graphics mode lets the canvas shadow record
 * drawn lines.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import national.communication.musicplayer.MusicPlayerAudioPlayers.activities.PlayerActivity;
import national.communication.musicplayer.MusicPlayerAudioPlayers.extra.Constant;
import national.communication.musicplayer.MusicPlayerAudioPlayers.services.CircularSeekBar;
import national.communication.musicplayer.MusicPlayerAudioPlayers.services.StreamService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadow.api.Shadow.extract;

/** The player (job 7), visualizer (9), settings (10), shake (11), calls (14). Rows: Alpha One, Three, Two, Beta One. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PlayerTest extends AppTest {
    /**
     * Null until play launches it or a test sets it, so repeated play calls reuse one activity.
     */
    private PlayerActivity player;

    /** Taps the row of All songs (launching the app first). */
    private void play(int row) throws Exception {
        if (player == null) player = launch();
        tapRow(player.findViewById(R.id.allMusicRecycler_view), row);
        // 100 ms lets the service start the tapped song.
        advance(100);
    }

    private void click(int id) {
        player.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private boolean playing(String song) {
        // True only when the stream plays and both the bottom-bar title and the service's current
        // item name are the given song.
        return StreamService.stream.isPlaying() && song.equals(text(R.id.txtSongTitleBottom)) && song.equals(StreamService.sItem.getSongName());
    }

    private static int position() {
        return StreamService.stream.getCurrentPosition();
    }

    private boolean fullPlayerShown() {
        return player.findViewById(R.id.reltiveFullPlayer).getVisibility() == View.VISIBLE;
    }

    private void touch(View v, int action, long down, float x, float y) {
        // Each event carries the gesture's own down time, so a sequence of calls forms one
        // gesture.
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** A finger moving across the full player from x by dx in ms, a move every 20 ms, through the window. */
    private void swipe(float x, float dx, long ms) {
        View panel = player.findViewById(R.id.reltiveFullPlayer);
        int[] at = new int[2];
        panel.getLocationInWindow(at);
        View window = panel.getRootView();
        long down = SystemClock.uptimeMillis();
        // The finger is placed 40 px below the panel's top, offset x from its left edge, and
        // events go to the window root so they reach the panel as a real touch would.
        touch(window, MotionEvent.ACTION_DOWN, down, at[0] + x, at[1] + 40);
        for (long t = 20; t <= ms; t += 20) {
            // Each move comes 20 ms later on the clock. For example, dx -100 over 100 ms gives
            // moves at -20, -40 ... -100 px, which is 1000 px per second.
            SystemClock.sleep(20);
            touch(window, MotionEvent.ACTION_MOVE, down, at[0] + x + dx * t / ms, at[1] + 40);
        }
        touch(window, MotionEvent.ACTION_UP, down, at[0] + x + dx, at[1] + 40);
        idle();
    }

    private void shake(float x) {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // Sends one accelerometer reading with x sideways and gravity on z. Shake decisions below
        // follow the change in x between readings.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{x, 0, 9.8f}).build());
        advance(100);
    }

    private static void pick(int item) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Checking the title makes a wrong dialog fail here rather than at a later mismatch.
        assertEquals("Select Visualizer", shadowOf(dialog).getTitle().toString());
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        idle();
    }

    private static int savedVisualizer() {
        // -1 is the default, meaning no visualizer has been saved.
        return RuntimeEnvironment.getApplication().getSharedPreferences("pipmusicplayer", 0).getInt("visulaizerPosition", -1);
    }

    @Test
    public void playPauseNextPreviousFromBottomBarAndFullPlayer() throws Exception {
        play(0);
        assertTrue(playing("Alpha One"));
        advance(500);
        click(R.id.imgPlayBottom);
        // The position is recorded right after pausing, and it must stay the same through 500 ms.
        int at = position();
        advance(500);
        assertFalse(StreamService.stream.isPlaying());
        assertEquals(at, position());
        click(R.id.relBottomPlayerBar);
        assertTrue(fullPlayerShown());
        click(R.id.imgPlayFullplayer);
        advance(300);
        assertTrue(playing("Alpha One"));
        // Play resumes from the paused position rather than from the start.
        assertTrue(position() > at);
        // Next from Alpha One is Alpha Three, following the list order.
        click(R.id.imgNextFullplayer);
        advance(100);
        assertTrue(playing("Alpha Three"));
        click(R.id.imgpreviousFullplayer);
        advance(100);
        assertTrue(playing("Alpha One"));
        click(R.id.ripple_hidePlayer);
        assertFalse(fullPlayerShown());
        click(R.id.imgNextBottom);
        advance(100);
        assertTrue(playing("Alpha Three"));
        click(R.id.imgpreviousBottom);
        advance(100);
        assertTrue(playing("Alpha One"));
        click(R.id.relBottomPlayerBar);
        // Back closes the full player first and leaves the activity running.
        player.onBackPressed();
        idle();
        assertFalse(fullPlayerShown());
        assertFalse(player.isFinishing());
    }

    @Test
    public void oneCpuWakeLockIsHeldOnlyWhileASongPlaysAndStopEndsAPausedSong() throws Exception {
        play(0);
        PowerManager.WakeLock first = StreamService.wl;
        assertTrue(first.isHeld());
        // The low 16 bits of the flags hold the lock level, and the upper bits carry other
        // options, so only the level is compared.
        assertEquals(PowerManager.PARTIAL_WAKE_LOCK, (int) ReflectionHelpers.getField(first, "mFlags") & 0xffff);
        click(R.id.imgNextBottom);
        advance(100);
        assertTrue(playing("Alpha Three"));
        // Moving to the next song releases the old lock and holds a new one.
        assertFalse(first.isHeld());
        assertTrue(StreamService.wl.isHeld());
        // Pause releases the lock and play takes it again. The final pause leaves a paused song
        // for the stop command.
        click(R.id.imgPlayBottom);
        assertFalse(StreamService.wl.isHeld());
        click(R.id.imgPlayBottom);
        assertTrue(StreamService.wl.isHeld());
        click(R.id.imgPlayBottom);
        // The stop command reaches the service as the "cmd" extra of a start intent.
        RuntimeEnvironment.getApplication().startService(new Intent(player, StreamService.class)
                .putExtra("cmd", StreamService.ACTION_STOP));
        idle();
        assertEquals(StreamService.State.Stopped, StreamService.mState);
    }

    @Test
    public void aSongThePlayerFailsOnIsDroppedNotRetriedUntilPlayIsTapped() throws Exception {
        player = launch();
        DataSource one = DataSource.toDataSource(new File(music, "Alpha/First/Alpha One.wav").getAbsolutePath());
        // A 2000 ms file with a 10 ms prepare delay that raises an IO error 100 ms into playback.
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(2000, 10);
        failing.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ShadowMediaPlayer.addMediaInfo(one, failing);
        play(0);
        advance(1000);
        // After the error the service drops its player instead of retrying.
        assertNull(StreamService.stream);
        // With a working file in place, only the play tap starts the song again.
        ShadowMediaPlayer.addMediaInfo(one, new ShadowMediaPlayer.MediaInfo(2000, 10));
        click(R.id.imgPlayBottom);
        advance(100);
        assertTrue(playing("Alpha One"));
    }

    @Test
    public void aPlayerAnotherHasTakenOverFromStopsFollowingTheSong() throws Exception {
        play(0);
        PlayerActivity old = player;
        // As the crop screen starts the player again, and the old one has finished.
        player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        old.finish();
        TextView oldTime = old.findViewById(R.id.txtStartTime), time = player.findViewById(R.id.txtStartTime);
        // Both times are blanked so any text that appears later comes from progress updates after
        // this point.
        oldTime.setText("");
        time.setText("");
        // Each player's progress runs every 900 ms.
        advance(1000);
        assertEquals("", oldTime.getText().toString());
        assertFalse(time.getText().toString().isEmpty());
    }

    @Test
    public void swipeOnTheFullPlayerOverAHundredPixelsAtOverAHundredPerSecond() throws Exception {
        play(1);
        click(R.id.relBottomPlayerBar);
        // Play here pauses the song, so the title is checked rather than playback.
        click(R.id.imgPlayFullplayer);
        // Exactly 100 px in 100 ms is not over the limit, and 150 px over 2000 ms is only 75 px
        // per second, so neither changes the song.
        swipe(250, -100, 100);
        swipe(250, -150, 2000);
        assertEquals("Alpha Three", text(R.id.txtSongTitleBottom));
        click(R.id.imgPlayFullplayer);
        // 101 px in 100 ms passes both limits. A left swipe plays the next song, Alpha Two.
        swipe(250, -101, 100);
        advance(100);
        assertTrue(playing("Alpha Two"));
        // A right swipe of 150 px in 100 ms goes back to the previous song, Alpha Three.
        swipe(60, 150, 100);
        advance(100);
        assertTrue(playing("Alpha Three"));
    }

    @Test
    public void seekBarShowsProgressAndTimesAndADragSeeks() throws Exception {
        play(0);
        click(R.id.relBottomPlayerBar);
        advance(1000);
        CircularSeekBar bar = player.findViewById(R.id.seekbarProgress);
        // After 1000 ms of a two-second song the progress is near 50. The wide bounds allow for
        // startup time.
        assertTrue(bar.getProgress() > 30 && bar.getProgress() < 60);
        assertEquals("00:02", text(R.id.txtEndTime));
        // Pausing keeps the position still while the drag is checked.
        click(R.id.imgPlayFullplayer);
        long down = SystemClock.uptimeMillis();
        // A touch at the bottom center of the ring is halfway round it, so it seeks to 1000 ms of
        // the 2000.
        touch(bar, MotionEvent.ACTION_DOWN, down, bar.getWidth() / 2f, bar.getHeight() - 10);
        touch(bar, MotionEvent.ACTION_UP, down, bar.getWidth() / 2f, bar.getHeight() - 10);
        idle();
        assertEquals(1000, position());
        // Play resumes, and the next update shows progress 50 and a start time of 00:01.
        click(R.id.imgPlayFullplayer);
        assertEquals(50, bar.getProgress());
        assertEquals("00:01", text(R.id.txtStartTime));
    }

    @Test
    public void repeatButtonCyclesTheModesAndThePlayListPopupPicksASong() throws Exception {
        play(0);
        click(R.id.relBottomPlayerBar);
        String[] names = {"Single cycle", "Order", "Shuffle", "List cycle"};
        int[] modes = {Constant.SINGLECYCLE, Constant.ORDER, Constant.SHUFFLE, Constant.LISTCYCLE};
        for (int i = 0; i < 4; i++) {
            // Each tap moves to the next mode in the order listed, and toasts its name.
            click(R.id.imgPlayOrder);
            assertEquals(modes[i], Constant.repeateActiveState);
            assertEquals(names[i], ShadowToast.getTextOfLatestToast());
        }
        click(R.id.imgPlaylist);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.listView1);
        assertEquals(4, list.getAdapter().getCount());
        // Item 3 of the popup is Beta One. Picking it plays that song and closes the popup.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        advance(100);
        assertFalse(popup.isShowing());
        assertTrue(playing("Beta One"));
    }

    @Test
    public void atATracksEndTheRepeatModeDecidesWhatPlays() throws Exception {
        // Row 3 is Beta One, the last song, so its end shows what each mode does after the last
        // track.
        play(3);
        advance(2800);
        assertTrue("List cycle wraps", playing("Alpha One"));
        Constant.repeateActiveState = Constant.SINGLECYCLE;
        advance(2800);
        assertTrue("Single cycle repeats", playing("Alpha One"));
        Constant.repeateActiveState = Constant.ORDER;
        advance(2800);
        assertTrue("Order goes on", playing("Alpha Three"));
        // Restarting the last song in Order mode checks that playback stops at the end of the
        // list.
        play(3);
        advance(2800);
        assertFalse("Order stops after the last", StreamService.stream.isPlaying());
        Constant.repeateActiveState = Constant.SHUFFLE;
        play(3);
        advance(2800);
        // Any of the four positions may be chosen, so only the range is checked.
        assertTrue("Shuffle plays one", StreamService.stream.isPlaying() && PlayerActivity.play_position < 4);
    }

    @Test
    public void anOutOfRangeSongRestartsTheListExceptInSingleCycle() throws Exception {
        play(2);
        for (int outside : new int[]{4, -1}) {
            // Positions 4 and -1 lie outside 0 to 3, and both restart at position 0.
            player.playSpecific(outside);
            advance(100);
            assertEquals(0, PlayerActivity.play_position);
            assertTrue(playing("Alpha One"));
        }
        Constant.repeateActiveState = Constant.SINGLECYCLE;
        // In Single cycle the position stays at 4, while Alpha One is what plays.
        player.playSpecific(4);
        advance(100);
        assertEquals(4, PlayerActivity.play_position);
        assertTrue(playing("Alpha One"));
    }

    @Test
    public void timesShowMinutesAndSecondsAndHoursWhenThereAreAny() {
        // Milliseconds are cut down to whole seconds, so 999 ms shows 00:00. 125000 ms is 2 min 5
        // s.
        assertEquals("00:00", Constant.getTotleDuration(999));
        assertEquals("02:05", Constant.getTotleDuration(125000));
        assertEquals("59:59", Constant.getTotleDuration(3599999));
        // 3725000 ms is 1 h 2 min 5 s. The hour appears only when it is nonzero, and it is not
        // padded.
        assertEquals("1:02:05", Constant.getTotleDuration(3725000));
    }

    @Test
    public void visualizerChoiceIsSavedAndItsRenderersDrawThePlayingSong() throws Exception {
        play(0);
        click(R.id.relBottomPlayerBar);
        // The skin setting opens the "Select Visualizer" dialog, and item 0 is saved as the
        // choice.
        click(R.id.rippleSkinSetting);
        pick(0);
        assertEquals(0, savedVisualizer());
        advance(300);
        View view = player.findViewById(R.id.visualizerView);
        // The view is drawn into a bitmap canvas whose shadow records every line drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowLegacyCanvas drawn = extract(canvas);
        assertTrue(drawn.getLinePaintHistoryCount() > 0);
        boolean loud = false;
        for (int i = 0; i < drawn.getLinePaintHistoryCount(); i++) {
            // At least one line must have different end heights, so the renderer drew a nonzero
            // signal rather than a flat row.
            loud |= drawn.getDrawnLine(i).startY != drawn.getDrawnLine(i).stopY;
        }
        assertTrue(loud);
    }

    @Test
    public void settingsSaveTheVisualizerAndTheShakeSwitch() throws Exception {
        player = launch();
        RecyclerView drawer = (RecyclerView) player.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        // Drawer row 6 opens the settings screen.
        tapRow(drawer, 6);
        click(R.id.relChangePlayerVisualizer);
        pick(2);
        assertEquals(2, savedVisualizer());
        // Each tap of the toggle flips the saved shake setting.
        click(R.id.toggleButton);
        assertTrue(Constant.getShakeOnOff(player));
        click(R.id.toggleButton);
        assertFalse(Constant.getShakeOnOff(player));
    }

    @Test
    public void aSidewaysShakeOfOverTenPlaysNextOrPreviousWhenShakeIsOn() throws Exception {
        play(1);
        // The reading of 0 sets the baseline. With shake off, the jump of -11 changes nothing.
        shake(0);
        shake(-11);
        assertTrue("shake off", playing("Alpha Three"));
        Constant.setShakeOnOff(player, true);
        // A change of exactly 10 is not over ten, in either direction.
        shake(-10);
        shake(0);
        assertTrue(playing("Alpha Three"));
        // The change from 0 to -10.5 plays the next song, Alpha Two.
        shake(-10.5f);
        assertTrue(playing("Alpha Two"));
        // The change from -10.5 to 0.5 is +11, which plays the previous song, Alpha Three.
        shake(0.5f);
        assertTrue(playing("Alpha Three"));
    }

    @Test
    public void aRingingCallPausesTheSongAndItsEndResumesIt() throws Exception {
        play(0);
        advance(300);
        // A ringing call pauses the song, and the off-hook state keeps it paused, so the position
        // stays still.
        call(TelephonyManager.EXTRA_STATE_RINGING);
        int at = position();
        assertFalse(StreamService.stream.isPlaying());
        call(TelephonyManager.EXTRA_STATE_OFFHOOK);
        advance(500);
        assertEquals(at, position());
        // The idle state resumes the song from where it paused.
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(playing("Alpha One"));
        assertTrue(position() > at);
    }

    private static void call(String state) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        // 100 ms lets the broadcast reach its receiver before the state is checked.
        advance(100);
    }
}
