package national.communication.musicplayer.MusicPlayerAudioPlayers.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import national.communication.musicplayer.MusicPlayerAudioPlayers.AppTest;
import national.communication.musicplayer.MusicPlayerAudioPlayers.R;
import national.communication.musicplayer.MusicPlayerAudioPlayers.activities.PlayerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the notification posted when the app leaves while music plays, and its buttons. */
public class NotificationTest extends AppTest {

    /** Plays Alpha One (All songs row 0) for a while, then leaves the app with Back. */
    private void playThenLeave() throws Exception {
        PlayerActivity player = launch();
        // Row 0 of the title-sorted list is Alpha One.
        tapRow(player.findViewById(R.id.allMusicRecycler_view), 0);
        // 500 ms of playback, so the position read at the pause is at least 400.
        advance(500);
        // Leaving the app with Back while music plays is what posts the notification.
        player.onBackPressed();
        idle();
    }

    /** A tap on a notification button: sends the PendingIntent StreamService gave it. */
    private static void tap(String action) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // With FLAG_NO_CREATE, getService gives null unless StreamService made a PendingIntent
        // with this action, component and request code 0. Sending on null then fails the test, so
        // a button the service never set up cannot pass.
        PendingIntent.getService(ctx, 0, new Intent(action, null, ctx, NotificationService.class),
                PendingIntent.FLAG_NO_CREATE).send();
        // A second passes, as between a user's taps: the service's Picasso loads of the album art
        // fail on their threads and re-post the notification they were asked for ~0.7 s later.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            advance(100);
        }
    }

    private static String notifiedSong() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's title is the name of the song playing.
        Notification n = shadowOf(nm).getNotification(13);
        return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void buttonsPauseResumeSkipAndExit() throws Exception {
        playThenLeave();
        assertEquals("Alpha One", notifiedSong());

        tap(NotificationService.ACTION_PLAYPAUSE);
        assertFalse(StreamService.stream.isPlaying());
        int pausedAt = StreamService.stream.getCurrentPosition();
        assertTrue(pausedAt >= 400);
        tap(NotificationService.ACTION_PLAYPAUSE);
        assertTrue(StreamService.stream.isPlaying());
        // Resumed where it paused, and a second on.
        assertTrue(StreamService.stream.getCurrentPosition() >= pausedAt + 900);

        tap(NotificationService.ACTION_NEXT);
        // Next follows the All songs order, from Alpha One to Alpha Three.
        assertEquals("Alpha Three", notifiedSong());
        assertTrue(StreamService.stream.isPlaying());
        tap(NotificationService.ACTION_PREVIOUS);
        assertEquals("Alpha One", notifiedSong());

        tap(NotificationService.ACTION_STOP);
        // Stop both removes the notification and releases the player, leaving stream null.
        assertNull(notifiedSong());
        assertNull(StreamService.stream);
    }

    @Test
    public void playPauseStartsTheSelectedSongWhenTheServiceHoldsAnother() throws Exception {
        playThenLeave();
        tap(NotificationService.ACTION_PLAYPAUSE);
        // The play list's song at play_position is no longer the one the service holds.
        PlayerActivity.play_position = 2;
        tap(NotificationService.ACTION_PLAYPAUSE);
        assertTrue(StreamService.stream.isPlaying());
        // Row 2 is Alpha Two. The data source is compared in the form MediaScanner registered it
        // with ShadowMediaPlayer.
        assertEquals(DataSource.toDataSource(new File(music, "Alpha/First/Alpha Two.wav").getPath()),
                shadowOf(StreamService.stream).getDataSource());
    }
}
