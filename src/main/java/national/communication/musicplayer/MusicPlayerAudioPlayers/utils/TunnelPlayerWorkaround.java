package national.communication.musicplayer.MusicPlayerAudioPlayers.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.SystemProperties;

import national.communication.musicplayer.MusicPlayerAudioPlayers.R;

/**
 * Some devices decode audio in tunnel mode, where a Visualizer on the player's session sees only
 * silence. Playing a looping silent track through a normal player works around it.
 */
public class TunnelPlayerWorkaround {

    /** Reads the system property "tunnel.decode"; false when it is unset or cannot be read. */
    public static boolean isTunnelDecodeEnabled(Context context) {
        try {
            // Only the exact string "true" counts; an unset property reads as "false".
            return "true".equals(SystemProperties.get("tunnel.decode", "false"));
        } catch (LinkageError e) {
            // The hidden API can be blocked on newer releases.
            return false;
        }
    }

    /** Returns a started player looping R.raw.silent, or null if it could not be created. */
    public static MediaPlayer createSilentMediaPlayer(Context context) {
        // create also prepares the player, and returns null on failure. The caller owns the player
        // and must stop and release it, since it loops until then.
        MediaPlayer player = MediaPlayer.create(context, R.raw.silent);
        if (player == null) {
            return null;
        }
        player.setLooping(true);
        player.start();
        return player;
    }
}
