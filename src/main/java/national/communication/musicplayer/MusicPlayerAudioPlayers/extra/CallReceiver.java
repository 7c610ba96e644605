/*
 * Pauses StreamService playback when the phone starts ringing, driven by phone-state broadcasts.
 * On RINGING, if StreamService.stream is playing, it sets callRinging, sets PlayerActivity.status
 * to "play_pause" and sends ACTION_PAUSE with startService. On IDLE after such a ring, it sends
 * ACTION_PAUSE again if stream is non-null and status is still "play_pause", then clears the flag.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers.extra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import national.communication.musicplayer.MusicPlayerAudioPlayers.activities.PlayerActivity;
import national.communication.musicplayer.MusicPlayerAudioPlayers.services.StreamService;

public class CallReceiver extends BroadcastReceiver {
    /**
     * Static so the flag set on RINGING is still there when a later IDLE broadcast arrives, even
     * if a new receiver instance handles it.
     */
    static boolean callRinging = false;
    Context context;
    TelephonyManager telManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        this.telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        System.out.println("Call state " + stateStr);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            System.out.println("Incomming Number :...." + extras.getString(TelephonyManager.EXTRA_INCOMING_NUMBER));
        }
        if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            System.out.println("Ringing statte");
            if (StreamService.stream != null && StreamService.stream.isPlaying()) {
                callRinging = true;
                PlayerActivity.status = "play_pause";
                Intent in = new Intent(context, StreamService.class);
                in.putExtra("cmd", StreamService.ACTION_PAUSE);
                context.startService(in);
            }
        } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            // Nothing to do while the call is active
        } else {
            // IDLE acts only when this receiver paused playback on the ring, so a call that rang
            // while nothing was playing sends no command.
            if (stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE) && callRinging) {
                System.out.println("call idel state");
                if (StreamService.stream != null && PlayerActivity.status == "play_pause") {
                    PlayerActivity.status = "play_pause";
                    Intent in = new Intent(context, StreamService.class);
                    in.putExtra("cmd", StreamService.ACTION_PAUSE);
                    context.startService(in);
                }
                callRinging = false;
            }
        }
    }
}
