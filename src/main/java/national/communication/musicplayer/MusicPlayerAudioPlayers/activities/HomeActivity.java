/*
 * Asks for the permissions in Constant.permissions as soon as the launcher is created, and opens
 * PlayerActivity once the answer to that request arrives, whatever the answer is. The launcher
 * then finishes, so Back from the player does not return to it.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import national.communication.musicplayer.MusicPlayerAudioPlayers.extra.Constant;

/**
 * The launcher: asks for the permissions the player needs, then opens PlayerActivity on the
 * drawer screen in fragPosition.
 */
public class HomeActivity extends AppCompatActivity {
    public static int fragPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCompat.requestPermissions(this, Constant.permissions, Constant.MY_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The player opens whether or not the permissions were granted, because grantResults is
        // never read.
        if (requestCode == Constant.MY_REQUEST_CODE) {
            startActivity(new Intent(this, PlayerActivity.class));
            finish();
        }
    }
}
