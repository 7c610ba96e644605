/*
 * Static helpers the drawer calls with the current activity. Two open store pages through market:
 * intents, one offers a text share through the system chooser, and isOnline reports whether an
 * active network is connected.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import national.communication.musicplayer.MusicPlayerAudioPlayers.R;

/**
 * The drawer's store links: more apps, rate and share, and the online check the ad banner uses.
 */
public class RateShare {

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no network, and that counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void moreApp(Activity activity) {
        // The search query is the app's own display name. If no installed app handles market:
        // links, startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + activity.getString(R.string.app_name))));
    }

    public static void rateApp(Activity activity) {
        // The package name selects this app's own details page.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    public static void shareApp(Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // The chooser lets the user pick which app sends the text, under the given title.
        activity.startActivity(Intent.createChooser(share, "Share via"));
    }
}
