/*
 * Plays one song at a time from a URL inside a started service, and mirrors its state in an
 * ongoing notification. Callers store the song with setSongItem, which also records the
 * PlayerActivity. They then send a command string as the "cmd" extra, which setCommand dispatches.
 * Play and next build a new MediaPlayer and prepare it asynchronously, and onPrepared starts
 * playback and refreshes the activity and notification. The player, wake lock, song, state and
 * activity are static, so NotificationService and the activity read them directly.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers.services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.IOException;

import national.communication.musicplayer.MusicPlayerAudioPlayers.R;
import national.communication.musicplayer.MusicPlayerAudioPlayers.activities.PlayerActivity;
import national.communication.musicplayer.MusicPlayerAudioPlayers.extra.Constant;
import national.communication.musicplayer.MusicPlayerAudioPlayers.model.SongModel;

/**
 * Lint's API-level warnings are suppressed for the whole class; the Jelly Bean layouts and
 * bigContentView are still guarded by SDK_INT checks in updateNotification.
 */
@SuppressLint("NewApi")
public class StreamService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {
    /**
     * Set in onCreate; onPrepared reaches system services and resources through it.
     */
    public static StreamService mInstance = null;
    /**
     * Shared player. It is null before the first play and after onDestroy, onError or
     * streamErrorHandler. Each play or next replaces it, after releasing the old one.
     */
    public static MediaPlayer stream = null;
    /**
     * Partial wake lock, created on each prepare, released on pause, stop and destroy, and
     * reacquired on resume.
     */
    public static PowerManager.WakeLock wl;
    /**
     * Set by setSongItem; prepare, pause, resume, stop and notification code all dereference it,
     * so setSongItem must come before the first command.
     */
    public static PlayerActivity playerMainActivity;
    public String cmdStr;
    /**
     * setSongItem copies values into this one instance rather than keeping the caller's object, so
     * later edits to that object don't reach the player.
     */
    public static SongModel sItem = new SongModel();
    public static int serviceAvailable;

    /**
     * When false, updateNotification and updateNotificationPlayState do nothing, and the update,
     * pause and resume commands cancel the notification instead. NotificationService's exit button
     * clears it.
     */
    public static boolean mShowingNotification;
    /**
     * Starts as Retrieving. initMediaPlayer sets Preparing, onPrepared and startMusic set Playing,
     * pauseMusic sets Paused and stop sets Stopped.
     */
    public static State mState = State.Retrieving;
    private int mBufferPosition;
    /**
     * One id for notify, cancel and every Picasso load, so they all act on the same notification.
     */
    private static final int PLAYBACKSERVICE_NOTIFICATION_ID = 13;

    /**
     * Kept from the last updateNotification so updateNotificationPlayState can swap just the
     * play/pause icon without rebuilding.
     */
    private RemoteViews mSmallNotificationView;
    private RemoteViews mLargeNotificationView;
    private Notification mNotification;
    private static String songTitle = "";
    /**
     * Matched in setCommand against the "cmd" extra, not against the intent's action.
     */
    public static String ACTION_PLAY = "national.communication.musicplayer.MusicPlayerAudioPlayers.action.PLAY";
    public static String ACTION_STOP = "national.communication.musicplayer.MusicPlayerAudioPlayers.action.STOP";
    public static String ACTION_PAUSE = "national.communication.musicplayer.MusicPlayerAudioPlayers.action.PAUSE";
    public static String ACTION_PREVIOUS = "national.communication.musicplayer.MusicPlayerAudioPlayers.action.PREVIOUS";
    public static String ACTION_NEXT = "national.communication.musicplayer.MusicPlayerAudioPlayers.action.NEXT";
    public static String ACTION_UPDATE_NOTIFICATION = "national.communication.musicplayer.MusicPlayerAudioPlayers.action.UPDATE";
    /**
     * Status strings for the activity's toggleButtons: PLAY after a pause, stop or network error,
     * STOP once playback starts or resumes.
     */
    public static String PLAY = "play";
    public static String PAUSE = "pause";
    public static String STOP = "stop";



    private String TAG = "Notification Player";
    Handler mNotificationHandelr = new Handler();


    @Override
    public void onCreate() {
        mInstance = this;
    }

    public void toggleButtons(ImageView imgCtrl, String status) {
        playerMainActivity.toggleButtons(imgCtrl, status);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {
                // Commands come in as the "cmd" extra.
                cmdStr = intent.getStringExtra("cmd");
                if (cmdStr != null)
                    setCommand(cmdStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure here only cancels the notification; the player is left as it is.
            gotoIdleState();
        }
        return START_STICKY;
    }

    /**
     * Every exception is printed and dropped, so a command that fails partway, for example on a
     * null player, is not retried.
     */
    public void setCommand(String cmd) {
        try {
            if (cmd.equals(ACTION_UPDATE_NOTIFICATION)) {
                if (mShowingNotification)
                    updateNotification();
                else
                    gotoIdleState();
            } else if (cmd.equals(ACTION_PLAY)) {
                System.out.println("ACTION_ PLAY Service");
                // Playback does not start here: prepareAsync returns at once and onPrepared starts
                // the song.
                createMediaPlayer();
                initMediaPlayer();
            } else if (cmd.equals(ACTION_STOP)) {
                System.out.println("ACTION_STOP Service");
                if (stream != null) {
                    // Only a playing or paused player is stopped; in any other state, including
                    // Preparing, the command does nothing.
                    if (stream.isPlaying() || mState.equals(State.Paused))
                        stop(true);
                }

            } else if (cmd.equals(ACTION_PAUSE)) {
                // Acts as a toggle: Paused resumes, Playing pauses, and any other state
                // (Retrieving, Stopped, Preparing) rebuilds the player and prepares sItem from the
                // start. Example: after the stop command mState is Stopped, so the next pause
                // command plays the song again.
                if (mState.equals(State.Paused)) {
                    System.out.println("Music start");
                    startMusic();
                    if (mShowingNotification)
                        updateNotification();
                    else gotoIdleState();
                } else if (mState.equals(State.Playing)) {
                    System.out.println("Music Pause");
                    pauseMusic();
                    if (mShowingNotification)
                        updateNotification();
                    else gotoIdleState();
                } else {
                    System.out.println("music is restarted");
                    createMediaPlayer();
                    initMediaPlayer();
                }

            } else if (cmd.equals(ACTION_NEXT)) {
                // Same path as play: whatever song sItem holds is loaded, so the caller must store
                // the next song with setSongItem first.
                createMediaPlayer();
                initMediaPlayer();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A context that is not a PlayerActivity throws ClassCastException on the cast below.
     */
    public static void setSongItem(SongModel item, Activity context) {
        sItem.setSongId(item.getSongId());
        sItem.setSongName(item.getSongName());
        sItem.setSongArtistName(item.getSongArtistName());
        sItem.setImageUrl(item.getImageUrl());
        sItem.setSongUrl(item.getSongUrl());
        sItem.setInList(item.getIsInList());
        playerMainActivity = (PlayerActivity) context;
    }

    void createMediaPlayer() {
        // The old player is released before the static is reassigned, after which it could no
        // longer be reached.
        if (stream != null)
            stream.release();

        stream = new MediaPlayer();
        stream.setOnPreparedListener(this);
        stream.setOnErrorListener(this);
        stream.setOnBufferingUpdateListener(this);
        stream.setAudioStreamType(AudioManager.STREAM_MUSIC);

    }

    private void initMediaPlayer() {
        try {
            stream.reset();
            // With an empty URL, or when setDataSource fails, the player has no source.
            // prepareAsync then throws IllegalStateException, which is caught. mState still
            // becomes Preparing, but onPrepared does not run. A null URL throws
            // NullPointerException past these catches, up to setCommand.
            if (!sItem.getSongUrl().equals("")) {
                System.out.println(sItem.getSongUrl());
                stream.setDataSource(sItem.getSongUrl());
            }
        } catch (IllegalArgumentException e) {

        } catch (IllegalStateException e) {

        } catch (IOException e) {

        }
        try {
            stream.prepareAsync();
        } catch (IllegalStateException e) {

        }
        mState = State.Preparing;

    }

    @Override
    public void onDestroy() {
        System.out.println("service is destroy");
        // Nulled so the activity and NotificationService see that no player exists.
        if (stream != null) {
            stream.release();
            stream = null;
        }
        if (wl != null) {
            if (wl.isHeld()) {
                wl.release();
                wl = null;
            }
        }
        gotoIdleState();
    }

    /**
     * Precondition: stream is non-null and not yet released, since stop and release are called on
     * it after the toast and the button resets.
     */
    public void streamErrorHandler() {


        Toast toast = Toast.makeText(StreamService.this, "Network error", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 100);
        toast.show();
        toggleButtons(playerMainActivity .imgPlayBottom, PLAY);
        toggleButtons(playerMainActivity .imgPlayFullplayer, PLAY);

        serviceAvailable = 0;
        stream.stop();
        stream.release();
        stream = null;
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Each prepare creates and acquires a new lock in wl, which keeps the CPU, not the screen,
        // awake; the lock of the song before is released first.
        PowerManager pm = (PowerManager) mInstance.getSystemService(Context.POWER_SERVICE);
        if (wl != null && wl.isHeld())
            wl.release();
        wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, mInstance.getResources().getString(R.string.app_name));
        wl.acquire();
        // Starting here rather than in the command is what makes play asynchronous: a MediaPlayer
        // may only start once prepared.
        stream.start();
        playerMainActivity.initTunnelPlayerWorkaround();
        playerMainActivity.init();
        // Set before updateNotification so the notification draws the pause icon.
        mState = State.Playing;
        updateNotification();
        // getDuration is only meaningful after prepare, so the length is read here.
        playerMainActivity.mediaFileLengthInMilliseconds = StreamService.stream.getDuration(); // gets the song length in milliseconds
        System.out.println("Song Duration ="+playerMainActivity.mediaFileLengthInMilliseconds);
        toggleButtons(playerMainActivity.imgPlayBottom, STOP);
        toggleButtons(playerMainActivity.imgPlayFullplayer, STOP);

        // Updating progress bar
        try {
            // A failure in the activity's seek-bar updater is only printed, so it does not
            // propagate out of the prepared callback.
            playerMainActivity.primarySeekBarProgressUpdater();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        // Releases and drops the failed player; the next play builds a new one. The command is not
        // re-run, as the same source would fail again. Returning false means no separate
        // completion handling is requested.
        stream.release();
        stream = null;
        return false;
    }




    public void pauseMusic() {

        // Only a playing player pauses; in any other state the call does nothing.
        if (mState.equals(State.Playing)) {
            stream.pause();
            // Releasing the lock while paused lets the CPU sleep; startMusic reacquires it.
            if (wl != null && wl.isHeld())
                wl.release();
            mState = State.Paused;
            updateNotificationPlayState();
            toggleButtons(playerMainActivity.imgPlayBottom, PLAY);
            toggleButtons(playerMainActivity.imgPlayFullplayer, PLAY);
        }

    }

    public void startMusic() {

        // Refuses while Preparing or Retrieving, when nothing is ready to start; setCommand calls
        // it only from Paused.
        if (!mState.equals(State.Preparing) && !mState.equals(State.Retrieving)) {
            stream.start();
            // Reacquires the lock from the last prepare, if there is one and pause released it.
            if (wl != null && !wl.isHeld())
                wl.acquire();
            mState = State.Playing;
            updateNotificationPlayState();
            toggleButtons(playerMainActivity.imgPlayBottom, STOP);
            toggleButtons(playerMainActivity.imgPlayFullplayer, STOP);

            try {
                playerMainActivity.primarySeekBarProgressUpdater();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Releases the player and lock, sets Stopped and cancels the notification; Stopped makes a
     * later pause command rebuild the player instead of resuming.
     */
    private void stop(boolean goToIdle) {

        if (stream != null) {
            stream.stop();
            stream.release();
            if (wl != null && wl.isHeld())
                wl.release();
            mState = State.Stopped;
            toggleButtons(playerMainActivity.imgPlayBottom, PLAY);
            toggleButtons(playerMainActivity.imgPlayFullplayer, PLAY);
            gotoIdleState();
        }

    }


    /**
     * Requires a prepared, non-null stream.
     */
    public int getMusicDuration() {
        return stream.getDuration();
    }


    public int getBufferPercentage() {
        return mBufferPosition;
    }


    protected void setBufferPosition(int progress) {
        mBufferPosition = progress;
    }

    /**
     * Rebuilds the whole notification on every call: four PendingIntents to NotificationService,
     * the small view, the builder and, on Jelly Bean and later, the large view. It then posts them
     * under PLAYBACKSERVICE_NOTIFICATION_ID. Album art arrives later through Picasso, which
     * re-posts the same notification once the image loads.
     */
    public void updateNotification() {
        if (mShowingNotification) {

            Log.d(TAG, "updateNotification");
            String songArtistName = "Untitle";
            String songName = "Untitle";
            if (sItem != null) {
                songArtistName = sItem.getSongArtistName();
                songName = sItem.getSongName();
            }

            // Gives NotificationService the activity its button handlers call into; this must
            // precede any tap.
            NotificationService.setContext(playerMainActivity);
            // All four PendingIntents use request code 0. They stay distinct because their intents
            // differ in action, and FLAG_UPDATE_CURRENT refreshes an existing match instead of
            // creating another.
            PendingIntent icBackPendingIntent = PendingIntent.getService(
                    this, 0, new Intent(NotificationService.ACTION_PREVIOUS, null,
                            this, NotificationService.class), PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent icPlayPausePendingIntent = PendingIntent.getService(
                    this, 0, new Intent(NotificationService.ACTION_PLAYPAUSE, null,
                            this, NotificationService.class), PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent icNextPendingIntent = PendingIntent.getService(
                    this, 0, new Intent(NotificationService.ACTION_NEXT, null,
                            this, NotificationService.class), PendingIntent.FLAG_UPDATE_CURRENT);
            Intent intent = new Intent(NotificationService.ACTION_STOP, null, this,
                    NotificationService.class);
            PendingIntent icExitPendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                mSmallNotificationView = new RemoteViews(getPackageName(),
                        R.layout.notification_small);
            else
                mSmallNotificationView = new RemoteViews(getPackageName(),
                        R.layout.notification_small_compat);

            mSmallNotificationView.setTextViewText(R.id.notification_small_textview, songName);
            if (TextUtils.isEmpty(songName))
                mSmallNotificationView.setTextViewText(R.id.notification_small_textview2, songArtistName);
            else
                mSmallNotificationView.setTextViewText(R.id.notification_small_textview2, songArtistName);

            // Change the small current play state icon here
            if (mState == State.Playing)
                mSmallNotificationView.setImageViewResource(R.id.notification_small_imageview_playpause,
                        R.drawable.xml_btn_pause_selector);
            else
                mSmallNotificationView.setImageViewResource(R.id.notification_small_imageview_playpause,
                        R.drawable.xml_btn_play_selector);

            // The small view wires play/pause, next and exit; only the large view has a previous
            // button.
            mSmallNotificationView.setOnClickPendingIntent(
                    R.id.notification_small_imageview_playpause, icPlayPausePendingIntent);
            mSmallNotificationView.setOnClickPendingIntent(R.id.notification_small_imageview_next,
                    icNextPendingIntent);
            mSmallNotificationView.setOnClickPendingIntent(R.id.notification_small_imageview_exit,
                    icExitPendingIntent);

            // Ongoing, so the user cannot swipe it away; the exit button is the way to clear it.
            // setContent makes the small view the collapsed layout.
            NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(
                    this).setSmallIcon(R.drawable.placeholder).setContentTitle(
                    songName).setContentText("Content Name").setOngoing(true)
                    .setPriority(Notification.PRIORITY_MAX).setContent(mSmallNotificationView);

            Intent notifIntent = new Intent(StreamService.this, PlayerActivity.class);
            // SINGLE_TOP reuses PlayerActivity if it is already on top instead of stacking a new
            // one.
            notifIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent contentIntent = PendingIntent.getActivity(StreamService.this, 0, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mNotifyBuilder.setContentIntent(contentIntent);
            mNotification = mNotifyBuilder.build();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mLargeNotificationView = new RemoteViews(getPackageName(),
                        R.layout.notification_large);
                mLargeNotificationView.setTextViewText(
                        R.id.notification_large_textview, songName);
                mLargeNotificationView.setTextViewText(
                        R.id.notification_large_textview2, songArtistName);
                mLargeNotificationView.setTextViewText(
                        R.id.notification_large_textview3,
                        Constant.getTotleDuration(playerMainActivity.mediaFileLengthInMilliseconds));
                // Change the play state here
                if (mState == State.Playing)
                    mLargeNotificationView.setImageViewResource(
                            R.id.notification_large_imageview_playpause,
                            R.drawable.xml_btn_pause_selector);
                else
                    mLargeNotificationView.setImageViewResource(
                            R.id.notification_large_imageview_playpause,
                            R.drawable.xml_btn_play_selector);

                mLargeNotificationView.setOnClickPendingIntent(
                        R.id.notification_large_imageview_previous,
                        icBackPendingIntent);
                mLargeNotificationView
                        .setOnClickPendingIntent(
                                R.id.notification_large_imageview_playpause,
                                icPlayPausePendingIntent);
                mLargeNotificationView
                        .setOnClickPendingIntent(
                                R.id.notification_large_imageview_next,
                                icNextPendingIntent);
                mLargeNotificationView
                        .setOnClickPendingIntent(
                                R.id.notification_large_imageview_exit,
                                icExitPendingIntent);

                // The expanded layout is set on the built Notification directly, after build.
                mNotification.bigContentView = mLargeNotificationView;

                // The art loads are posted to the main looper; each completed load updates its
                // view and re-notifies with the same id.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        loadImageIntoNotification(getApplicationContext(), sItem.getImageUrl(),
                                mSmallNotificationView, R.id.notification_small_imageview_albumart,
                                PLAYBACKSERVICE_NOTIFICATION_ID, mNotification, 50, true);
                        loadImageIntoNotification(getApplicationContext(), sItem.getImageUrl(),
                                mLargeNotificationView, R.id.notification_large_imageview_albumart,
                                PLAYBACKSERVICE_NOTIFICATION_ID, mNotification, 50, true);
                    }

                });


            }

            NotificationManager mNotificationManager = (NotificationManager) this
                    .getSystemService(NOTIFICATION_SERVICE);
            // Posts or replaces the notification with this id right away, before any album art has
            // loaded.
            mNotificationManager.notify(PLAYBACKSERVICE_NOTIFICATION_ID,
                    mNotification);
        }
    }


    /**
     * Needs an earlier updateNotification: it reuses the cached views and mNotification, and skips
     * whichever view has not been built.
     */
    public void updateNotificationPlayState() {
        if (mShowingNotification) {
            Log.d(TAG, "updateNotificationPlayState()");

            // Playing shows the pause icon; every other state shows the play icon.
            int resource = mState == State.Playing ? R.drawable.xml_btn_pause_selector
                    : R.drawable.xml_btn_play_selector;

            if (mLargeNotificationView != null) {
                loadDrawableIntoNotification(getApplicationContext(),
                        resource,
                        mLargeNotificationView,
                        R.id.notification_large_imageview_playpause,
                        PLAYBACKSERVICE_NOTIFICATION_ID, mNotification);
            }
            if (mSmallNotificationView != null) {
                loadDrawableIntoNotification(
                        getApplicationContext(),
                        resource,
                        mSmallNotificationView,
                        R.id.notification_small_imageview_playpause,
                        PLAYBACKSERVICE_NOTIFICATION_ID, mNotification);
            }
        }
    }

    public static void loadDrawableIntoNotification(final Context context,
                                                    int id, RemoteViews remoteViews, int viewId, int notificationId,
                                                    Notification notification) {

        // Picasso sets the drawable into the view and re-posts the notification under
        // notificationId.
        Picasso.with(context).load(id).into(remoteViews, viewId, notificationId,
                notification);
    }

    public static void loadImageIntoNotification(final Context context,
                                                 String imageUrl, RemoteViews remoteViews, int viewId, int notificationId,
                                                 Notification notification, int size, boolean centerCrop) {

        // A null or empty URL loads the placeholder, and a failed download falls back to it too.
        if (imageUrl == null || TextUtils.isEmpty(imageUrl))
            Picasso.with(context).load(R.drawable.placeholder)
                    .error(R.drawable.placeholder).into(remoteViews, viewId, notificationId,
                    notification);
        else
            Picasso.with(context).load(imageUrl)
                    .error(R.drawable.placeholder).into(remoteViews, viewId, notificationId,
                    notification);

    }


    /**
     * Retrieving, Stopped and Preparing all make the pause command rebuild the player; Retrieving
     * and Preparing also block startMusic.
     */
    public enum State {
        Retrieving,
        Stopped,
        Preparing,
        Playing,
        Paused
    }

    /**
     * Only removes the notification; the player, wake lock and mState are left as they are.
     */
    private void gotoIdleState() {
        System.out.println("Notification go to idle state");
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.cancel(PLAYBACKSERVICE_NOTIFICATION_ID);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        gotoIdleState();

    }

}
