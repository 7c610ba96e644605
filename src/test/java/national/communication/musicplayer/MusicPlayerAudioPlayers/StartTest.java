/*
 * Checks the app's start from the launcher. A folder of short WAV songs is put into the host's
 * media library, and the launcher activity is built and must ask for Constant.permissions. Once
 * Host grants them, that activity finishes and starts PlayerActivity. That activity is built from
 * the started intent and, after queued work runs, must show All Songs with the drawer, the bottom
 * bar and the song list in place.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import host.Host;
import national.communication.musicplayer.MusicPlayerAudioPlayers.activities.HomeActivity;
import national.communication.musicplayer.MusicPlayerAudioPlayers.activities.PlayerActivity;
import national.communication.musicplayer.MusicPlayerAudioPlayers.extra.Constant;
import national.communication.musicplayer.MusicPlayerAudioPlayers.fragment.AllMusicFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void launcherAsksThePermissionsThenOpensThePlayerOnAllSongs() throws Exception {
        music = tmp.newFolder("Music");
        for (String song : SONGS) {
            writeWav(new java.io.File(music, song + ".wav"), 2000);
        }
        // Host.setup registers the media provider and scans the folder, so it has to come before
        // any activity is built.
        Host.setup(music);
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();

        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(Constant.permissions, asked.requestedPermissions);
        assertEquals(Constant.MY_REQUEST_CODE, asked.requestCode);
        // Grants the permissions last asked and delivers the granted result to the activity. Only
        // after this does the home activity finish and start the player, so the next asserts
        // depend on this order.
        Host.allowPermissions(home);
        assertTrue(home.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, next).setup().get();
        idle();
        // mToolbar is a static field of PlayerActivity, so it is read from the class, not from the
        // instance.
        assertEquals("All Songs", PlayerActivity.mToolbar.getTitle().toString());
        assertNotNull(player.getFragmentManager().findFragmentById(R.id.navigation_drawer));
        assertEquals(View.VISIBLE, player.findViewById(R.id.relBottomPlayerBar).getVisibility());
        assertTrue(player.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AllMusicFragment);
        RecyclerView list = player.findViewById(R.id.allMusicRecycler_view);
        // The expected order is alphabetical by title (Three before Two), not the order of the
        // numbers in the names.
        assertEquals(Arrays.asList("Alpha One", "Alpha Three", "Alpha Two", "Beta One"), rows(list, R.id.txtSongTitle));
    }
}
