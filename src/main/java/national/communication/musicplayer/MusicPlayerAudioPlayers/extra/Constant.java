/*
 * Holds app-wide mutable statics and small helpers. These cover the playback-mode codes, five
 * ten-entry drawable id arrays, the permissions list, the shared PLAY_LIST and visualizer labels.
 * Skin path and shake settings are read and written through the private SharedPreferences file
 * "music_pref". Durations in milliseconds are formatted as clock strings.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers.extra;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

import national.communication.musicplayer.MusicPlayerAudioPlayers.R;
import national.communication.musicplayer.MusicPlayerAudioPlayers.model.SongModel;

public class Constant {
    public static final int MY_REQUEST_CODE = 5;
    public static int ORDER = 1;
    public static int SHUFFLE = 2;
    public static int LISTCYCLE = 3;
    /**
     * Never assigned, so it is 0, which differs from ORDER 1, SHUFFLE 2 and LISTCYCLE 3.
     */
    public static int SINGLECYCLE;
    public static int toolbarTitle = 0;
    public static int visulaizerPosition = 3;
    /**
     * Each drawable array here holds ten resource ids, so valid indexes run from 0 to 9.
     */
    public static Integer[] bgimages = new Integer[]{R.drawable.img_bbg1, R.drawable.img_bbg2, R.drawable.img_bbg3, R.drawable.img_bbg4, R.drawable.img_bbg5, R.drawable.img_bbg6, R.drawable.img_bbg7, R.drawable.img_bbg8, R.drawable.img_bbg9, R.drawable.img_bbg10};
    public static Integer[] mThumbId = new Integer[]{R.drawable.img_f1, R.drawable.img_f2, R.drawable.img_f3, R.drawable.img_f4, R.drawable.img_f5, R.drawable.img_f6, R.drawable.img_f7, R.drawable.img_f8, R.drawable.img_f9, R.drawable.img_f10};
    public static Integer[] mThumbIds1 = new Integer[]{R.drawable.img_pip1, R.drawable.img_pip2, R.drawable.img_pip3, R.drawable.img_pip4, R.drawable.img_pip5, R.drawable.img_pip6, R.drawable.img_pip7, R.drawable.img_pip8, R.drawable.img_pip9, R.drawable.img_pip10};
    public static Integer[] shape = new Integer[]{R.drawable.img_shape1, R.drawable.img_shape2, R.drawable.img_shape3, R.drawable.img_shape4, R.drawable.img_shape5, R.drawable.img_shape6, R.drawable.img_shape7, R.drawable.img_shape8, R.drawable.img_shape9, R.drawable.img_shape10};
    public static Integer[] bg_images = new Integer[]{R.drawable.img_sbg1, R.drawable.img_sbg2, R.drawable.img_sbg3, R.drawable.img_sbg4, R.drawable.img_sbg5, R.drawable.img_sbg6, R.drawable.img_sbg7, R.drawable.img_sbg8, R.drawable.img_sbg9, R.drawable.img_sbg10};
    public static String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    public static ArrayList<SongModel> PLAY_LIST = new ArrayList<>();
    public static String app_name = "Bass Booster & Music Player";
    /**
     * Built once when the class loads, from the external storage root plus app_name as a folder.
     */
    public static String SKIN_BG_PATH = (Environment.getExternalStorageDirectory().toString() + File.separator + app_name + File.separator);
    public static int playlistID = -1;
    /**
     * Repeat mode starts as LISTCYCLE until some code assigns another mode value.
     */
    public static int repeateActiveState = LISTCYCLE;
    public static String[] visualizeList = new String[]{"Bar", "Circle", "Circle and Bar", "Line", "All", "Clear All"};

    public static boolean isSDAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static void setSkinPathToPref(Context context, String skinPath) {
        // commit() writes synchronously and blocks the caller until the file is written.
        SharedPreferences.Editor editor = context.getSharedPreferences("music_pref", Context.MODE_PRIVATE).edit();
        editor.putString("skinPath", skinPath);
        editor.commit();
    }

    public static String getSkinPathToPref(Context context) {
        // Returns null when no skin path has been saved yet.
        return context.getSharedPreferences("music_pref", Context.MODE_PRIVATE).getString("skinPath", null);
    }

    public static void setShakeOnOff(Context context, Boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("music_pref", Context.MODE_PRIVATE).edit();
        editor.putBoolean("shake", value);
        editor.commit();
    }

    public static boolean getShakeOnOff(Context context) {
        // Shake is off (false) until setShakeOnOff has stored a value.
        return context.getSharedPreferences("music_pref", Context.MODE_PRIVATE).getBoolean("shake", false);
    }

    /**
     * Integer division drops leftover milliseconds. For 3725000 ms it gets 3725 s, so sec 5, min
     * 2, hour 1, and returns "1:02:05". For 125000 ms it returns "02:05". Hours wrap at 24, so
     * 90000000 ms (25 h) shows as "1:00:00".
     */
    public static String getTotleDuration(int totleDuration) {
        long totalSeconds = totleDuration / 1000;
        long sec = totalSeconds % 60L;
        long min = totalSeconds / 60L % 60L;
        long hour = totalSeconds / 3600L % 24L;
        if (hour > 0L) {
            return String.format("%d:%02d:%02d", hour, min, sec);
        }
        return String.format("%02d:%02d", min, sec);
    }
}
