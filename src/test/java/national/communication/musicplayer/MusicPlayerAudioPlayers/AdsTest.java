/*
 * Launches the app twice, first with the test's default connected network and then with no active
 * network, and checks the banner container's visibility each time. The first launch must also have
 * logged something under the tag "Banner Error:: ".
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: the banner area through the ad stand-in (the gallery path is in SkinTest). */
public class AdsTest extends AppTest {

    @Test
    public void bannerShownAndItsErrorLoggedOnlineHiddenOffline() throws Exception {
        Activity online = launch();
        assertEquals(View.VISIBLE, online.findViewById(R.id.bannerLayout).getVisibility());
        assertFalse(ShadowLog.getLogsForTag("Banner Error:: ").isEmpty());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, RateShare.isOnline reports false for the second launch.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The second launch reuses the Music folder the first one wrote, so only connectivity
        // differs between the two.
        Activity offline = Host.launch(music);
        assertEquals(View.GONE, offline.findViewById(R.id.bannerLayout).getVisibility());
    }
}
