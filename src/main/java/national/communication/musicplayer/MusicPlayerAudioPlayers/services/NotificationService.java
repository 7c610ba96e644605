/*
 * Turns taps on the playback notification's buttons into calls on the player screen or on
 * StreamService. StreamService hands over the PlayerActivity through setContext just before it
 * builds PendingIntents carrying the ACTION_* strings below. onStartCommand then matches each
 * intent's action: play/pause, previous and next go to the activity, while stop clears
 * StreamService's notification flag and stops that service. Nothing happens while no activity has
 * been set.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers.services;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import national.communication.musicplayer.MusicPlayerAudioPlayers.activities.PlayerActivity;
import national.communication.musicplayer.MusicPlayerAudioPlayers.extra.Constant;

public class NotificationService extends Service {
    /**
     * Static and null until setContext runs; while null, every command is ignored.
     */
    static PlayerActivity playerMainActivity;

    static String ACTION_PLAYPAUSE = "national.communication.musicplayer.MusicPlayerAudioPlayers.action.play_pause";
    static String ACTION_STOP = "national.communication.musicplayer.MusicPlayerAudioPlayers.action.stop";
    static String ACTION_NEXT = "national.communication.musicplayer.MusicPlayerAudioPlayers.action.next";
    static String ACTION_PREVIOUS = "national.communication.musicplayer.MusicPlayerAudioPlayers.action.previous";


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null && playerMainActivity != null) {
                String action = intent.getAction();
                // An intent with no action throws NullPointerException here, which the catch below
                // only prints.
                if (action.equals(ACTION_PLAYPAUSE)) {
                    // One tap sends one command, chosen as the player's own play button chooses
                    // it: PLAY_PAUSE when the service holds the song at play_position, else
                    // PLAY_STOP. play_position is checked against the playlist bounds before the
                    // get below, so a stale position cannot index past the end.
                    PlayerActivity.status = playerMainActivity.PLAY_STOP;
                    if (Constant.PLAY_LIST != null && PlayerActivity.play_position >= 0 && PlayerActivity.play_position <= Constant.PLAY_LIST.size() - 1) {
                        if (StreamService.stream != null && StreamService.sItem != null)
                            if (StreamService.sItem.getSongId() == Constant.PLAY_LIST.get(PlayerActivity.play_position).getSongId()) {
                                PlayerActivity.status = playerMainActivity.PLAY_PAUSE;
                            }
                    }
                    playerMainActivity.setSongToPlayer();
                } else if (action.equals(ACTION_STOP)) {
                    // Cleared first so that later updateNotification calls post nothing and the
                    // update command cancels instead of re-showing.
                    StreamService.mShowingNotification = false;
                    // StreamService.onDestroy then releases the player and wake lock and cancels
                    // the notification.
                    stopService(new Intent(this, StreamService.class));

                } else if (action.equals(ACTION_PREVIOUS)) {
                    playerMainActivity.playPrevious();

                } else if (action.equals(ACTION_NEXT)) {
                    playerMainActivity.playNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A sticky restart can deliver a null intent, which the check at the top turns into a
        // no-op.
        return START_STICKY;
    }

    public static void setContext(Activity context) {
        playerMainActivity = (PlayerActivity) context;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
