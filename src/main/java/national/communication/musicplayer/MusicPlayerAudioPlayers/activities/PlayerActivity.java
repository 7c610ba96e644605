/*
 * Drives the main music screen: a list area switched by the drawer, a mini player bar along the
 * bottom and a full-screen player that slides over both. All of them control playback by sending
 * command intents to StreamService while reading its static stream and state. The static
 * play_position and status pick which song in Constant.PLAY_LIST is shown and which command
 * setSongToPlayer and playPuaseAudio send; buttons, swipes, shakes, the song popup and the
 * end-of-track logic all feed that path. A handler loop that reposts itself keeps the seek bar and
 * times current. It also copies a default skin image, offers visualizer renderers, sends a picked
 * gallery image to cropping and shows ads.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import lal.adhish.gifprogressbar.GifView;

import national.communication.musicplayer.MusicPlayerAudioPlayers.R;
import national.communication.musicplayer.MusicPlayerAudioPlayers.extra.Constant;
import national.communication.musicplayer.MusicPlayerAudioPlayers.extra.OnSwipeTouchListener;
import national.communication.musicplayer.MusicPlayerAudioPlayers.fragment.AddSongToPlaylistFragment;
import national.communication.musicplayer.MusicPlayerAudioPlayers.fragment.AlbumFragment;
import national.communication.musicplayer.MusicPlayerAudioPlayers.fragment.AllMusicFragment;
import national.communication.musicplayer.MusicPlayerAudioPlayers.fragment.ArtistFragment;
import national.communication.musicplayer.MusicPlayerAudioPlayers.fragment.FolderFragment;
import national.communication.musicplayer.MusicPlayerAudioPlayers.fragment.FolderMusicFragment;
import national.communication.musicplayer.MusicPlayerAudioPlayers.fragment.PlaylistFragment;
import national.communication.musicplayer.MusicPlayerAudioPlayers.fragment.PlaylistMusicFragment;
import national.communication.musicplayer.MusicPlayerAudioPlayers.fragment.SettingFragment;
import national.communication.musicplayer.MusicPlayerAudioPlayers.model.SongModel;
import national.communication.musicplayer.MusicPlayerAudioPlayers.navigation.NavigationDrawerCallbacks;
import national.communication.musicplayer.MusicPlayerAudioPlayers.navigation.NavigationDrawerFragment;
import national.communication.musicplayer.MusicPlayerAudioPlayers.services.CircularSeekBar;
import national.communication.musicplayer.MusicPlayerAudioPlayers.services.StreamService;
import national.communication.musicplayer.MusicPlayerAudioPlayers.utils.RateShare;
import national.communication.musicplayer.MusicPlayerAudioPlayers.utils.TunnelPlayerWorkaround;
import national.communication.musicplayer.MusicPlayerAudioPlayers.visualizer.VisualizerView;
import national.communication.musicplayer.MusicPlayerAudioPlayers.visualizer.renderer.BarGraphRenderer;
import national.communication.musicplayer.MusicPlayerAudioPlayers.visualizer.renderer.CircleBarRenderer;
import national.communication.musicplayer.MusicPlayerAudioPlayers.visualizer.renderer.CircleRenderer;
import national.communication.musicplayer.MusicPlayerAudioPlayers.visualizer.renderer.LineRenderer;

/**
 * Implements the drawer callbacks, one click listener shared by the player buttons, the
 * accelerometer listener for shake-to-skip, and the toolbar search listener.
 */
public class PlayerActivity extends AppCompatActivity implements NavigationDrawerCallbacks, View.OnClickListener, SensorEventListener, SearchView.OnQueryTextListener {
    /**
     * Points at the most recently created instance. The progress loop stops when this no longer
     * equals its own activity, and setSongDataToPlayer and playPuaseAudio go through it.
     */
    public static PlayerActivity context;
    /**
     * Static command tag read by playPuaseAudio; it holds the text of NEXT, PLAY_PAUSE, PREVIOUS,
     * PLAY_STOP or SPECIFIC. It starts empty, which falls to the plain play branch. It is compared
     * with equals, so the same text set by any instance matches.
     */
    public static String status = "";
    /**
     * Static index into Constant.PLAY_LIST of the song shown in both players, shared by every
     * instance. Readers check it against the list size first, and setSongToPlayer resets an
     * out-of-range value to 0 except in single cycle mode.
     */
    public static int play_position;
    NavigationDrawerFragment mNavigationDrawerFragment;
    DrawerLayout drawerLayout;
    //Initialising views ...
    ImageView playerSkinBg, rippleSkinSetting;
    RelativeLayout relBottomPlayerBar, reltiveFullPlayer;
    TextView txtSongTitleBottom, txtSongArtistBottom, txtSongTitlePlayer, txtSongArtistPlayer, txtStartTime, txtEndTime, txtSwipText;
    public ImageView imgSongAlbumArtBottom, imgpreviousBottom, imgPlayBottom, imgNextBottom;
    ImageView ripple_hidePlayer;
    public ImageView imgpreviousFullplayer, imgPlayFullplayer, imgNextFullplayer, imgPlayOrder, imgPlaylist;
    CircularSeekBar seekbarProgress;
    /**
     * Length of the current track in milliseconds. primarySeekBarProgressUpdater fills it from the
     * stream only while it is zero or less and the stream is playing, and the seek bar listener
     * splits it into 100 steps.
     */
    public int mediaFileLengthInMilliseconds;
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    /**
     * Song popup last built from the playlist button, kept so item clicks and hideFullPlayer can
     * dismiss it.
     */
    PopupWindow popupWindowSongs;
    /**
     * Most recently posted progress-update runnable.
     */
    Runnable notification;
    /**
     * Created on the main thread, so runnables posted here run on the UI thread and may update
     * views.
     */
    Handler handler = new Handler();
    /**
     * Picked gallery image, scaled in onActivityResult and left in this static field for
     * CropActivity to read after this activity finishes.
     */
    public static Bitmap SelectedBitmapForBackground;
    /**
     * Static so setTitle can reach it; hidden while the full player is showing.
     */
    public static Toolbar mToolbar;
    /**
     * Set to 1 once the gallery picker is launched; from then on onBackPressed uses the default
     * handling instead of backpress.
     */
    public int gallery_opened = 0;
    /**
     * Command tags stored in status and compared with equals in playPuaseAudio.
     */
    public String NEXT = "next";
    public String PLAY_PAUSE = "play_pause";
    public String PREVIOUS = "previous";
    public String PLAY_STOP = "play_stop";
    public String SPECIFIC = "specific";
    //Initializing Visualizer View ....
    VisualizerView mVisualizerView;
    /**
     * Filled by initTunnelPlayerWorkaround only when TunnelPlayerWorkaround reports tunnel
     * decoding as enabled.
     */
    MediaPlayer mSilentPlayer;

    /**
     * Index of the last entry opened through setFrag or changeFragment; backpress checks it to
     * decide where back goes from the list fragments.
     */
    int drawerposition;

    //this is use for sensor
    boolean mInitialized;
    /**
     * Previous accelerometer reading on each axis, compared with the next event to spot a sideways
     * shake. mInitialized stays false until the first reading is stored as this baseline, and
     * bindView resets it.
     */
    float mLastX, mLastY, mLastZ;
    SensorManager mSensorManager;
    Sensor mAccelerometer;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Waiting dialog shown by showAdDialog and dismissed by the delayed runnable in openGallery.
     */
    AlertDialog adAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, so the window is made title-less
        // and full screen first. Ads start loading, then bindView finds the views and restores the
        // current song, and function wires listeners, the drawer and the first fragment using the
        // fields bindView set.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_player);
        loadFbBannerAd();
        loadFbInterstitialAd();
        bindView();
        function();
    }

    /**
     * Wires the rest once bindView has found the views: button listeners, the navigation drawer,
     * the seek bar, swipe gestures on the full player, the default skin file, and finally the list
     * fragment given by HomeActivity.fragPosition.
     */
    private void function() {

        setListenerToView();

        // The drawer fragment comes from the framework fragment manager, not the support manager
        // that holds the list fragments.
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getFragmentManager().findFragmentById(R.id.navigation_drawer);
        // Set up the drawer.
        mNavigationDrawerFragment.setup(
                R.id.navigation_drawer,
                drawerLayout,
                mToolbar);
        // Opens the 'JsonData' preferences and keeps an editor in edit.
        pref = getSharedPreferences("JsonData", MODE_PRIVATE);
        edit = pref.edit();

        seekbarProgress.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
                System.out.println("onStopTrackingTouch:" + seekBar.getProgress());
                // The bar is treated as 0 to 100 percent: the length is cut into hundredths with
                // integer division first, then multiplied. Example: a 245,678 ms track at progress
                // 50 gives 2,456 × 50 = 122,800 ms.
                int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100) * seekBar.getProgress();
                // With no stream nothing is loaded yet, so the drag is ignored; only releasing the
                // thumb seeks.
                if (StreamService.stream != null) {
                    StreamService.stream.seekTo(playPositionInMillisecconds);
                }
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {

            }
        });

        // Horizontal swipes on the full player change tracks: right goes back and left goes
        // forward. Each swipe flashes the song name in txtSwipText.
        reltiveFullPlayer.setOnTouchListener(new OnSwipeTouchListener() {

            @Override
            public boolean onSwipeRight() {
                // playPrevious updates the labels, including txtSwipText, before the label is
                // faded in, so the new name is what shows.
                playPrevious();
                final Animation animation = AnimationUtils.loadAnimation(PlayerActivity.this, R.anim.fadein);
                final Animation animationFadeOut = AnimationUtils.loadAnimation(PlayerActivity.this, R.anim.fadeout);
                txtSwipText.setAnimation(animation);
                txtSwipText.setVisibility(View.VISIBLE);

                // When the fade-in ends, the label gets the fade-out animation and is set to GONE.
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation anm) {

                        txtSwipText.setAnimation(animationFadeOut);
                        txtSwipText.setVisibility(View.GONE);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                });
                return true;
            }

            @Override
            public boolean onSwipeLeft() {
                // At the last song outside shuffle, playNext returns without a change, but the
                // label still flashes the current name.
                playNext();

                final Animation animation = AnimationUtils.loadAnimation(PlayerActivity.this, R.anim.fadein);
                final Animation animationFadeOut = AnimationUtils.loadAnimation(PlayerActivity.this, R.anim.fadeout);
                txtSwipText.setAnimation(animation);
                txtSwipText.setVisibility(View.VISIBLE);

                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation anm) {
                        txtSwipText.setAnimation(animationFadeOut);
                        txtSwipText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
                return true;
            }

            // Vertical swipes are consumed but do nothing.
            @Override
            public boolean onSwipeBottom() {
                return true;
            }

            @Override
            public boolean onSwipeTop() {
                return true;
            }
        });
        try {
            pref = getSharedPreferences("JsonData", MODE_PRIVATE);
            edit = pref.edit();
            String adsDialog = pref.getString("ads1", "");
            if (adsDialog.equals("ads1")) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Copies the default skin before the fragment is set, so a stored skin path can point to a
        // file that exists.
        storeSkinBackgroundToSD();
        // Only values 0 to 5 of HomeActivity.fragPosition show anything in setFrag.
        setFrag(HomeActivity.fragPosition);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the search action and sends its text changes to onQueryTextChange, which passes
        // them to the visible list fragment.
        getMenuInflater().inflate(R.menu.menu_search, menu);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(this);

        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Every player button uses this activity as its listener, and callMethod dispatches on the
     * view id; only the hide arrow has its own listener.
     */
    private void setListenerToView() {
        relBottomPlayerBar.setOnClickListener(this);
        imgpreviousBottom.setOnClickListener(this);
        imgpreviousFullplayer.setOnClickListener(this);
        imgPlayBottom.setOnClickListener(this);
        imgPlayFullplayer.setOnClickListener(this);
        imgNextBottom.setOnClickListener(this);
        imgNextFullplayer.setOnClickListener(this);
        imgPlayOrder.setOnClickListener(this);
        imgPlaylist.setOnClickListener(this);
        ripple_hidePlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFullPlayer();
            }
        });
    }

    /**
     * Finds the toolbar and views, starts the accelerometer and restores the player from static
     * state, so a recreated activity shows the song that is already playing. function relies on
     * the fields set here, so this must run first.
     */
    void bindView() {
        mToolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Constant.toolbarTitle is used as a list index from 0 to 4; any other value leaves the
        // title unchanged.
        setToolbarTitle(Constant.toolbarTitle);

        drawerLayout = findViewById(R.id.drawer_layout);
        // Publishing this instance ends the progress loop of any older instance and makes this one
        // the target for later play commands.
        context = this;

        // Cleared so the first sensor event only records a baseline.
        mInitialized = false;
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);

        playerSkinBg = findViewById(R.id.playerSkinBg);
        rippleSkinSetting = findViewById(R.id.rippleSkinSetting);
        rippleSkinSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVisualizerAlert();
            }
        });
        initializeBottomBar();
        initializeFullPlayerView();
        //setting up image according to repeat button states
        if (Constant.repeateActiveState == Constant.SHUFFLE) {
            imgPlayOrder.setImageResource(R.drawable.list_shuffle);
        } else if (Constant.repeateActiveState == Constant.ORDER) {
            imgPlayOrder.setImageResource(R.drawable.list_order);
        } else if (Constant.repeateActiveState == Constant.SINGLECYCLE) {
            imgPlayOrder.setImageResource(R.drawable.list_singlecycle);
        } else if (Constant.repeateActiveState == Constant.LISTCYCLE) {
            imgPlayOrder.setImageResource(R.drawable.list_cycle);
        }
        // The current song is restored only when play_position is a valid index. The buttons
        // switch and the progress loop starts only if the service's stream is actually playing.
        if (play_position != -1 && Constant.PLAY_LIST != null && play_position < Constant.PLAY_LIST.size()) {
            setSongDataToPlayer(Constant.PLAY_LIST.get(play_position));
            // While playing, the buttons show the pause image; toggleButtons maps STOP to the
            // pause selector.
            if (StreamService.stream != null && StreamService.stream.isPlaying()) {
                toggleButtons(imgPlayBottom, StreamService.STOP);
                toggleButtons(imgPlayFullplayer, StreamService.STOP);
                try {
                    primarySeekBarProgressUpdater();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps a list index to its title through the support action bar; other values are ignored.
     */
    private void setToolbarTitle(int position) {
        switch (position) {
            case 0:
                getSupportActionBar().setTitle(getString(R.string.allSong));
                break;
            case 1:
                getSupportActionBar().setTitle(getString(R.string.artist));
                break;
            case 2:
                getSupportActionBar().setTitle(getString(R.string.albums));
                break;
            case 3:
                getSupportActionBar().setTitle(getString(R.string.folder));
                break;
            case 4:
                getSupportActionBar().setTitle(getString(R.string.playlist));
                break;
        }
    }

    /**
     * Looks up the mini player views along the bottom.
     */
    void initializeBottomBar() {
        relBottomPlayerBar = findViewById(R.id.relBottomPlayerBar);
        imgSongAlbumArtBottom = findViewById(R.id.imgSongAlbumArtBottom);
        txtSongTitleBottom = findViewById(R.id.txtSongTitleBottom);
        txtSongArtistBottom = findViewById(R.id.txtSongArtistBottom);
        imgpreviousBottom = findViewById(R.id.imgpreviousBottom);
        imgPlayBottom = findViewById(R.id.imgPlayBottom);
        imgNextBottom = findViewById(R.id.imgNextBottom);
    }

    /**
     * Looks up the views of the full player.
     */
    void initializeFullPlayerView() {
        reltiveFullPlayer = findViewById(R.id.reltiveFullPlayer);
        txtSongTitlePlayer = findViewById(R.id.txtSongTitlePlayer);
        txtSongArtistPlayer = findViewById(R.id.txtSongArtistPlayer);
        ripple_hidePlayer = findViewById(R.id.ripple_hidePlayer);
        seekbarProgress = findViewById(R.id.seekbarProgress);
        txtStartTime = findViewById(R.id.txtStartTime);
        txtEndTime = findViewById(R.id.txtEndTime);
        imgPlayOrder = findViewById(R.id.imgPlayOrder);
        imgpreviousFullplayer = findViewById(R.id.imgpreviousFullplayer);
        imgPlayFullplayer = findViewById(R.id.imgPlayFullplayer);
        imgNextFullplayer = findViewById(R.id.imgNextFullplayer);
        imgPlaylist = findViewById(R.id.imgPlaylist);
        txtSwipText = findViewById(R.id.txtSwipText);
        // setSelected(true) is what lets a TextView with marquee ellipsizing scroll a long title.
        txtSongTitlePlayer.setSelected(true);
        txtSongArtistPlayer.setSelected(true);
        txtSongTitleBottom.setSelected(true);
        txtSongArtistBottom.setSelected(true);
    }

    /**
     * Shows the list for drawer indexes 0 to 4, or opens the gallery for 5. The back stack is
     * cleared and drawerposition recorded first, so any other index only does those two things.
     */
    public void setFrag(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        clearBackstate();
        drawerposition = position;
        switch (position) {
            case 0:
                setTitle(R.string.allSong);
                // replace removes whichever list was shown, and no back stack entry is added, so
                // back for these lists goes through backpress rather than a pop.
                fragmentManager.beginTransaction().replace(R.id.container, new AllMusicFragment(), "AllMusicFragment").commit();
                break;
            case 1:
                setTitle(R.string.artist);
                fragmentManager.beginTransaction().replace(R.id.container, new ArtistFragment(), "ArtistFragment").commit();
                break;
            case 2:
                setTitle(R.string.albums);
                fragmentManager.beginTransaction().replace(R.id.container, new AlbumFragment(), "AlbumFragment").commit();
                break;
            case 3:
                setTitle(R.string.folder);
                fragmentManager.beginTransaction().replace(R.id.container, new FolderFragment(), "FolderFragment").commit();
                break;
            case 4:
                setTitle(R.string.playlist);
                fragmentManager.beginTransaction().replace(R.id.container, new PlaylistFragment(), "PlaylistFragment").commit();
                break;
            case 5:
                openGallery();
                break;
        }
    }

    /**
     * Same as setFrag for indexes 0 to 5. It also handles the drawer's other entries: settings,
     * the more-apps, rate and share actions, and exit.
     */
    public void changeFragment(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        clearBackstate();
        drawerposition = position;
        switch (position) {
            case 0:
                setTitle(R.string.allSong);
                fragmentManager.beginTransaction().replace(R.id.container, new AllMusicFragment(), "AllMusicFragment").commit();
                break;
            case 1:
                setTitle(R.string.artist);
                fragmentManager.beginTransaction().replace(R.id.container, new ArtistFragment(), "ArtistFragment").commit();
                break;
            case 2:
                setTitle(R.string.albums);
                fragmentManager.beginTransaction().replace(R.id.container, new AlbumFragment(), "AlbumFragment").commit();
                break;
            case 3:
                setTitle(R.string.folder);
                fragmentManager.beginTransaction().replace(R.id.container, new FolderFragment(), "FolderFragment").commit();
                break;
            case 4:
                setTitle(R.string.playlist);
                fragmentManager.beginTransaction().replace(R.id.container, new PlaylistFragment(), "PlaylistFragment").commit();
                break;
            case 5:
                openGallery();
                break;
            case 6:
                setTitle(R.string.setting);
                fragmentManager.beginTransaction().replace(R.id.container, new SettingFragment(), "SettingFragment").commit();
                break;
            case 7:
                // These actions still leave drawerposition at their index, though the shown
                // fragment stays the same.
                RateShare.moreApp(this);
                break;
            case 8:
                RateShare.rateApp(this);
                break;
            case 9:
                RateShare.shareApp(this);
                break;
            case 10:
                // finishAffinity exists from API 16; on older devices only this activity finishes
                // before System.exit ends the process.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity();
                }
                finish();
                System.exit(0);
                break;
        }
    }

    /**
     * Sends titles to the toolbar instead of the activity title, since super is not called.
     * Nothing happens while mToolbar is still null.
     */
    @Override
    public void setTitle(int titleId) {
        String title = getResources().getString(titleId);
        if (mToolbar != null) {
            mToolbar.setTitle(title);
        }
    }

    /**
     * popBackStack is asynchronous, so the count does not drop during the loop and one pop is
     * queued per entry. Any exception is only logged.
     */
    public void clearBackstate() {
        try {
            FragmentManager manager = getSupportFragmentManager();
            for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
                manager.popBackStack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // if gallery_opened == 1 then perform super.onBackPressed() else excute own backpress
        if (gallery_opened == 1) {
            super.onBackPressed();
        } else {
            backpress();
        }
    }

    /**
     * Back handling while no picker has been opened. With an empty back stack, an open full player
     * closes first. Otherwise detail lists go to their parent: folder songs to folders, playlist
     * songs to playlists, add-to-playlist back to that playlist's songs. The all-songs and album
     * lists step to albums and artists when they were not the drawer's own page. Only then does
     * the activity leave.
     */
    public void backpress() {

        System.out.println("Back stack Entry count "+getSupportFragmentManager().getBackStackEntryCount());
        // With back stack entries, an open full player is closed before any entry is popped.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (reltiveFullPlayer.getVisibility() == View.VISIBLE) {
                hideFullPlayer();
            } else {
                Fragment currentFrag = getSupportFragmentManager().findFragmentById(R.id.container);
                // drawerposition 0 means all-songs was opened from the drawer, so back falls
                // through and leaves. Any other value means it was reached from another list, so
                // back shows albums.
                if (currentFrag instanceof AllMusicFragment && drawerposition != 0) {
                    getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out).replace(R.id.container, new AlbumFragment(), "AlbumFragment").commit();
                } else if (currentFrag instanceof AlbumFragment && drawerposition != 2) {
                    // Albums reached from elsewhere likewise step to artists; albums opened from
                    // the drawer (index 2) fall through.
                    getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out).replace(R.id.container, new ArtistFragment(), "ArtistFragment").commit();

                } else if (currentFrag instanceof FolderMusicFragment) {
                    getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out).replace(R.id.container, new FolderFragment(), "FolderFragment").commit();

                } else if (currentFrag instanceof PlaylistMusicFragment) {
                    getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out).replace(R.id.container, new PlaylistFragment(), "PlaylistFragment").commit();

                } else if (currentFrag instanceof AddSongToPlaylistFragment) {
                    PlaylistMusicFragment playlistMusicFragment = new PlaylistMusicFragment();
                    Bundle bundle = new Bundle();
                    // Constant.playlistID is the playlist the add screen was opened for, passed
                    // back as the 'playlistid' argument.
                    bundle.putInt("playlistid", Constant.playlistID);
                    playlistMusicFragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out).replace(R.id.container, playlistMusicFragment, "PlaylistMusicFragment").commit();
                } else if (StreamService.stream != null && StreamService.stream.isPlaying()) {
                    //If songs is still playing then start the notification...
                    try {
                        // Before leaving while music plays, the shared flag is raised and the
                        // service is asked to update its notification, as onStop also does.
                        StreamService.mShowingNotification = true;
                        Intent i = new Intent(PlayerActivity.this, StreamService.class);
                        i.putExtra("cmd", StreamService.ACTION_UPDATE_NOTIFICATION);
                        startService(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    super.onBackPressed();
                } else {
                    super.onBackPressed();
                }
            }
        } else if (reltiveFullPlayer.getVisibility() == View.VISIBLE) {
            hideFullPlayer();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * When the activity stops during playback, the flag is raised and the service is asked to
     * refresh its notification; onResume lowers the flag again. A failure to start the service is
     * only logged.
     */
    @Override
    protected void onStop() {
        if (StreamService.stream != null && StreamService.stream.isPlaying()) {
            try {
                StreamService.mShowingNotification = true;
                Intent i = new Intent(this, StreamService.class);
                i.putExtra("cmd", StreamService.ACTION_UPDATE_NOTIFICATION);
                startService(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onStop();
    }

    /**
     * Drawer choices arrive through rippleComplete instead, so this callback does nothing.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
    }

    /**
     * Decodes an image from the app assets. It returns null when the asset cannot be opened or
     * read, and also when BitmapFactory cannot decode the data.
     */
    public Bitmap getBitmapFromAsset(String strName) {
        AssetManager assetManager = getAssets();
        InputStream istr = null;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            return null;
        }
        return bitmap;
    }

    //this interface is to get the completion event of ripples of navigation drawer
    @Override
    public void rippleComplete(int position) {
        // Runs once the drawer item's ripple has finished. An exception while switching is only
        // logged, so the drawer keeps working.
        try {
            changeFragment(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        callMethod(v);
    }

    /**
     * Dispatches each player button by view id; the mini bar and the full player buttons map to
     * the same actions.
     */
    private void callMethod(View buttonClick) {
        switch (buttonClick.getId()) {
            case R.id.relBottomPlayerBar:
                showFullPlayer();
                break;
            case R.id.imgpreviousBottom:
            case R.id.imgpreviousFullplayer:
                playPrevious();
                break;
            case R.id.imgPlayFullplayer:
            case R.id.imgPlayBottom:
                // Decides whether the play button acts on the track the service already holds. If
                // the selected song matches StreamService.sItem, the press pauses. Otherwise
                // PLAY_STOP starts playback when nothing plays, or stops the current stream.
                if (Constant.PLAY_LIST != null && play_position >= 0 && play_position <= Constant.PLAY_LIST.size() - 1) {
                    // Song ids are compared, so the same song at another list position still
                    // counts as loaded.
                    if (StreamService.stream != null && StreamService.sItem != null && StreamService.sItem.getSongId() == Constant.PLAY_LIST.get(play_position).getSongId()) {
                        status = PLAY_PAUSE;
                    } else {
                        status = PLAY_STOP;
                    }
                } else {
                    status = PLAY_STOP;
                }
                setSongToPlayer();
                break;
            case R.id.imgNextFullplayer:
            case R.id.imgNextBottom:
                playNext();
                break;
            case R.id.imgPlayOrder:
                // Cycles the repeat mode using the raw state values 0 to 3; each moves to the next
                // mode and shows its name. Any other value leaves the mode unchanged.
                switch (Constant.repeateActiveState) {
                    case 0:
                        Constant.repeateActiveState = Constant.ORDER;
                        imgPlayOrder.setImageResource(R.drawable.list_order);
                        showToast("Order");
                        break;
                    case 1:
                        Constant.repeateActiveState = Constant.SHUFFLE;
                        imgPlayOrder.setImageResource(R.drawable.list_shuffle);
                        showToast("Shuffle");
                        break;
                    case 2:
                        Constant.repeateActiveState = Constant.LISTCYCLE;
                        imgPlayOrder.setImageResource(R.drawable.list_cycle);
                        showToast("List cycle");
                        break;
                    case 3:
                        Constant.repeateActiveState = Constant.SINGLECYCLE;
                        imgPlayOrder.setImageResource(R.drawable.list_singlecycle);
                        showToast("Single cycle");
                        break;
                }
                break;
            case R.id.imgPlaylist:
                // A new popup is built on each press, so it lists the current play list and
                // highlights play_position.
                popupWindowSongs = popupWindowSongs();
                // Drops down under the button, shifted 5 pixels to the left.
                popupWindowSongs.showAsDropDown(buttonClick, -5, 0);
                break;
        }
    }

    void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the toolbar and slides the full player up. The drawer is locked closed so side swipes
     * reach the swipe listener. If the player is already visible, only the toolbar is hidden.
     */
    void showFullPlayer() {
        mToolbar.setVisibility(View.GONE);
        if (reltiveFullPlayer.getVisibility() != View.VISIBLE) {
            Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
            reltiveFullPlayer.setVisibility(View.VISIBLE);
            reltiveFullPlayer.setAnimation(slideUp);
            setDrawerState(false);
        }
    }

    /**
     * Undoes showFullPlayer and also closes the song popup, which hangs from a button inside the
     * full player.
     */
    void hideFullPlayer() {
        mToolbar.setVisibility(View.VISIBLE);
        Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
        reltiveFullPlayer.setVisibility(View.GONE);
        reltiveFullPlayer.setAnimation(slideDown);
        setDrawerState(true);
        if (popupWindowSongs != null && popupWindowSongs.isShowing()) {
            popupWindowSongs.dismiss();
        }
    }

    /**
     * LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and ignores edge swipes; unlocking restores
     * normal opening.
     */
    public void setDrawerState(boolean isEnabled) {
        if (isEnabled) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Refreshes the times and seek bar from StreamService.stream and, while it plays, posts itself
     * again 900 ms later. Near the end of a track it picks the next song by repeat mode. When the
     * stream neither plays nor is paused, it resets the bar and shows play icons. Callers must
     * handle the declared Exception.
     */
    public void primarySeekBarProgressUpdater() throws Exception {
        if (StreamService.stream != null) {
            // The length is read once per track while playing; a zero or negative value is read
            // again on a later pass.
            if (mediaFileLengthInMilliseconds <= 0 && StreamService.stream.isPlaying()) {
                mediaFileLengthInMilliseconds = StreamService.stream.getDuration();
            }

            // Position as a percentage of the length. Example: 30,000 ms into a 120,000 ms track
            // gives 0.25 × 100 = 25.
            int progress = StreamService.stream != null ? (int) (((float) StreamService.stream.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100) : 0;
            txtEndTime.setText(Constant.getTotleDuration(mediaFileLengthInMilliseconds));
            txtStartTime.setText(Constant.getTotleDuration(StreamService.stream.getCurrentPosition()));

            // Within 5 ms of the end counts as finished; the buttons switch to play before the
            // next song is chosen.
            if (StreamService.stream.getCurrentPosition() > mediaFileLengthInMilliseconds - 5) {
                toggleButtons(imgPlayBottom, StreamService.PLAY);
                toggleButtons(imgPlayFullplayer, StreamService.PLAY);

                // Shuffle picks a random position and starts it through playSpecific.
                if (Constant.repeateActiveState == Constant.SHUFFLE) {
                    Random r = new Random();
                    int max = Constant.PLAY_LIST.size();
                    playSpecific(r.nextInt((max > 0 ? max : 1)) + 1);
                } else if (Constant.repeateActiveState == Constant.LISTCYCLE) {
                    // In list-cycle mode the last song wraps to index 0. The finished stream no
                    // longer plays, so playNext would only show the next song: playSpecific
                    // starts it.
                    playSpecific(play_position == Constant.PLAY_LIST.size() - 1 ? 0 : play_position + 1);
                } else if (Constant.repeateActiveState == Constant.SINGLECYCLE) {
                    // Single cycle plays the same song again.
                    playSpecific(play_position);
                } else if (play_position < Constant.PLAY_LIST.size() - 1) {
                    // Order plays the next song and stops after the last one.
                    playSpecific(play_position + 1);
                }
            }

            // Set after the end-of-track step, so it shows the value computed before any new song
            // started.
            seekbarProgress.setProgress(progress);


            // Only a playing stream keeps the loop going. Once it stops or pauses, nothing more is
            // posted until this method is called again.
            if (StreamService.stream.isPlaying()) {
                toggleButtons(imgPlayBottom, StreamService.STOP);
                toggleButtons(imgPlayFullplayer, StreamService.STOP);
                notification = new Runnable() {
                    public void run() {
                        try {
                            // Once another PlayerActivity has taken over, this one's chain ends.
                            if (context == PlayerActivity.this)
                                primarySeekBarProgressUpdater();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // Posts the next pass 900 ms later on the UI thread.
                handler.postDelayed(notification, 900);
            } else if (StreamService.mState != StreamService.State.Paused) {
                // A paused stream keeps its bar position and icons; every other state that is not
                // playing resets the bar to zero.
                seekbarProgress.setProgress(0);
                //for toggle button
                toggleButtons(imgPlayBottom, StreamService.PLAY);
                toggleButtons(imgPlayFullplayer, StreamService.PLAY);
            }
        }
    }

    /**
     * Sets the button background from a state: PLAY shows the play selector, while STOP and PAUSE
     * both show the pause selector. Strings are compared by reference, so callers must pass the
     * StreamService constants themselves. A null button is ignored.
     */
    public void toggleButtons(ImageView imgButton, String status) {
        if (imgButton == null)
            return;

        if (status == StreamService.PLAY) {
            imgButton.setBackgroundResource(R.drawable.xml_btn_play_selector);
        } else if (status == StreamService.STOP) {
            imgButton.setBackgroundResource(R.drawable.xml_btn_pause_selector);
        } else if (status == StreamService.PAUSE) {
            imgButton.setBackgroundResource(R.drawable.xml_btn_pause_selector);
        }
    }

    /**
     * Jumps to a given index and starts it. SPECIFIC makes playPuaseAudio send ACTION_NEXT even
     * when nothing is playing.
     */
    public void playSpecific(final int position) {
        StreamService.mState = StreamService.State.Retrieving;
        status = SPECIFIC;
        play_position = position;
        setSongToPlayer();
    }

    /**
     * Moves to the next song and loads it. At the last index outside shuffle it does nothing. NEXT
     * reaches the service only while a stream plays, so when playback is stopped the labels change
     * but no song starts.
     */
    public void playNext() {
        if (Constant.PLAY_LIST != null && play_position < Constant.PLAY_LIST.size()) {
            if (Constant.repeateActiveState == Constant.SHUFFLE) {
                Random r = new Random();
                int max = Constant.PLAY_LIST.size();
                play_position = r.nextInt((max > 0 ? max : 1)) + 1;
            } else if (play_position == (Constant.PLAY_LIST.size() - 1)) {
                return;
            } else {
                play_position++;
            }
            StreamService.mState = StreamService.State.Retrieving;
            status = NEXT;
            setSongToPlayer();
        }
    }

    /**
     * Shows a song's title and artist in both players and the swipe label, loads its art into the
     * mini bar and hands the song to StreamService. A null item is logged and ignored.
     */
    public void setSongDataToPlayer(SongModel item) {
        if (item == null) {
            System.out.println("Song Item is Null setSongDataToPlayer");
            return;
        }
        System.out.println("Song Item" + item.getSongUrl());
        txtSongTitleBottom.setText(item.getSongName());
        txtSongArtistBottom.setText(item.getSongArtistName());
        txtSongTitlePlayer.setText(item.getSongName());
        txtSongArtistPlayer.setText(item.getSongArtistName());
        txtSwipText.setText(item.getSongName());

        // An empty image URL loads the placeholder directly, and a failed load also falls back to
        // it.
        if (item.getImageUrl().equals("")) {
            Picasso.with(context).load(R.drawable.placeholder).error(R.drawable.placeholder).into(imgSongAlbumArtBottom);
        } else {
            Picasso.with(context).load(item.getImageUrl()).error(R.drawable.placeholder).into(imgSongAlbumArtBottom);
        }
        // The service receives the item before playPuaseAudio sends any command.
        StreamService.setSongItem(item, context);
    }

    /**
     * Loads the stored skin file into the player background, skipping Picasso's memory cache so a
     * new file at the same path is read again. A null or empty path leaves the background
     * unchanged.
     */
    public void loadPlayerSkin() {
        if (Constant.getSkinPathToPref(PlayerActivity.this) != null && !Constant.getSkinPathToPref(PlayerActivity.this).equals("")) {
            Log.d("loadplayer", Constant.getSkinPathToPref(PlayerActivity.this));
            Picasso.with(PlayerActivity.this).load(new File(Constant.getSkinPathToPref(PlayerActivity.this))).skipMemoryCache().into(playerSkinBg);
        }
    }

    /**
     * Common path for every track change: it checks the list, clamps play_position, shows the song
     * and sends the command chosen by status. Example: index 7 in a 5-song list becomes 0, unless
     * the mode is single cycle, where the call returns with nothing changed.
     */
    public void setSongToPlayer() {
        if (Constant.PLAY_LIST == null || Constant.PLAY_LIST.size() <= 0) {
            return;
        }
        if (play_position < 0 || play_position >= Constant.PLAY_LIST.size()) {
            if (Constant.repeateActiveState == Constant.SINGLECYCLE) {
                return;
            } else {
                play_position = 0;
            }
        }
        System.out.println("SIZE OF PLAY LIST :" + Constant.PLAY_LIST.size());
        SongModel model = Constant.PLAY_LIST.get(play_position);
        setSongDataToPlayer(model);
        playPuaseAudio();

    }


    /**
     * Steps back one song. At index 0 nothing happens, since there is no wrap-around.
     */
    public void playPrevious() {
        if (play_position > 0) {
            play_position--;
            status = PREVIOUS;
            StreamService.mState = StreamService.State.Retrieving;
            setSongToPlayer();
        }
    }

    /**
     * Turns the current status into a StreamService command intent, started through context, the
     * latest instance. NEXT and PREVIOUS send ACTION_NEXT only while a stream plays, whereas
     * SPECIFIC always sends it.
     */
    void playPuaseAudio() {
        // Whenever a stream exists, the combined visualizer (position 4) is cut down to the line
        // renderer as a command is sent.
        if (StreamService.stream != null && mVisualizerView != null && Constant.visulaizerPosition == 4) {
            Constant.visulaizerPosition = 3;
            mVisualizerView.clearRenderers();
            addLineRenderer();
        }
        System.out.println("Play Status " + status);

        // PLAY_STOP starts playback when nothing plays and stops it when something does.
        if (status.equals(PLAY_STOP)) {
            if (StreamService.stream == null || !StreamService.stream.isPlaying()) {
                Intent i = new Intent(this, StreamService.class);
                i.putExtra("cmd", StreamService.ACTION_PLAY);
                context.startService(i);

            } else {
                Intent i = new Intent(this, StreamService.class);
                i.putExtra("cmd", StreamService.ACTION_STOP);
                context.startService(i);
            }
        } else if (status.equals(PLAY_PAUSE)) {
            Intent i = new Intent(this, StreamService.class);
            i.putExtra("cmd", StreamService.ACTION_PAUSE);
            context.startService(i);

        } else if ((status.equals(NEXT)) || (status.equals(PREVIOUS))) {
            // When nothing is playing, the new song is only shown and no command is sent.
            if (StreamService.stream != null && StreamService.stream.isPlaying()) {
                Intent i = new Intent(this, StreamService.class);
                i.putExtra("cmd", StreamService.ACTION_NEXT);
                context.startService(i);
                System.out.println("Next Previous Specific");
            }
        } else if (status.equals(SPECIFIC)) {
            Intent i = new Intent(this, StreamService.class);
            i.putExtra("cmd", StreamService.ACTION_NEXT);
            context.startService(i);
            System.out.println("Play Specific");
        } else {
            // An empty or unknown status, as on first launch, sends a plain play command.
            Intent i = new Intent(this, StreamService.class);
            i.putExtra("cmd", StreamService.ACTION_PLAY);
            context.startService(i);
        }
    }

    /**
     * Builds the song chooser, with one row per play list entry, scrolled to play_position.
     * Choosing a row dismisses the popup and starts that index through SPECIFIC.
     */
    public PopupWindow popupWindowSongs() {
        View vPopup = LayoutInflater.from(this).inflate(R.layout.layout_popup_window, null);

        final PopupWindow popupWindow = new PopupWindow(this);

        ListView listView = vPopup.findViewById(R.id.listView1);

        // Names are copied when the popup is built; later changes to the play list show only after
        // it is rebuilt.
        String[] songNames = new String[Constant.PLAY_LIST.size()];
        for (int i = 0; i < Constant.PLAY_LIST.size(); i++) {
            songNames[i] = Constant.PLAY_LIST.get(i).getSongName();
        }

        listView.setAdapter(songsAdapter(songNames));

        if (play_position >= 0 && play_position < Constant.PLAY_LIST.size()) {
            listView.setSelection(play_position);
            listView.setSelected(true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (popupWindowSongs != null && popupWindowSongs.isShowing()) {
                    popupWindowSongs.dismiss();
                }
                play_position = position;
                status = SPECIFIC;
                setSongToPlayer();
            }
        });

        // A focusable popup receives key input such as back while it is open.
        popupWindow.setFocusable(true);

        // Width and height come from the dimension resources twozerozero and threetwozero.
        popupWindow.setWidth(getResources().getDimensionPixelOffset(R.dimen.twozerozero));

        popupWindow.setHeight(getResources().getDimensionPixelOffset(R.dimen.threetwozero));


        popupWindow.setContentView(vPopup);

        return popupWindow;
    }

    /**
     * Makes a new TextView for every row instead of reusing convertView, so each row reflects
     * play_position when it is drawn. Rows are white text, and the current song is black on white.
     */
    private ArrayAdapter<String> songsAdapter(String[] songNames) {
        return new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, songNames) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                String songName = super.getItem(position);

                TextView tv = new TextView(PlayerActivity.this);
                tv.setText(songName);
                tv.setTag(position);
                tv.setTextSize(12);
                tv.setSingleLine();
                tv.setPadding(10, 10, 10, 10);
                tv.setTextColor(Color.WHITE);

                if (play_position >= 0 && play_position < Constant.PLAY_LIST.size()) {
                    if (play_position == position) {
                        tv.setBackgroundColor(Color.WHITE);
                        tv.setTextColor(Color.BLACK);
                    }
                }
                return tv;
            }
        };
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Treats a quick sideways tilt as a skip. With shake turned on, changes under 2 on x or y
     * count as zero. If x changed more than y, an x drop of over 10 plays the next song and a rise
     * of over 10 the previous one. Example: x going from 3 to -8 drops by 11, so the next song
     * plays.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (!mInitialized) {
            mLastX = x;
            mLastY = y;
            mLastZ = z;
            mInitialized = true;
        } else {
            // With shake turned off the baseline is not updated, so the first event after it is
            // turned on compares against an old reading.
            if (Constant.getShakeOnOff(PlayerActivity.this)) {
                float deltaX = Math.abs(mLastX - x);
                float deltaY = Math.abs(mLastY - y);
                float deltaZ = Math.abs(mLastZ - z);
                if (deltaX < 2) deltaX = 0;
                if (deltaY < 2) deltaY = 0;
                if (deltaX > deltaY) {
                    if (mLastX - x > 10) {
                        playNext();
                        final Animation animation = AnimationUtils.loadAnimation(PlayerActivity.this, R.anim.fadein);
                        final Animation animationFadeOut = AnimationUtils.loadAnimation(PlayerActivity.this, R.anim.fadeout);
                        txtSwipText.setAnimation(animation);
                        txtSwipText.setVisibility(View.VISIBLE);

                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation anm) {
                                txtSwipText.setAnimation(animationFadeOut);
                                txtSwipText.setVisibility(View.GONE);
                            }
                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }
                        });
                    } else if (mLastX - x < -10) {
                        playPrevious();
                        final Animation animation = AnimationUtils.loadAnimation(PlayerActivity.this, R.anim.fadein);
                        final Animation animationFadeOut = AnimationUtils.loadAnimation(PlayerActivity.this, R.anim.fadeout);
                        txtSwipText.setAnimation(animation);
                        txtSwipText.setVisibility(View.VISIBLE);

                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation anm) {
                                txtSwipText.setAnimation(animationFadeOut);
                                txtSwipText.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }
                        });
                    }
                }
                // The reading becomes the new baseline only on the shake-enabled path.
                mLastX = x;
                mLastY = y;
                mLastZ = z;
            }
        }
    }

    /**
     * Returning false lets the SearchView handle submission itself.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Passes each text change to whichever list fragment is in the container; other fragments
     * ignore the search. Returns false so the SearchView keeps its default handling.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        Fragment currentFrag = getSupportFragmentManager().findFragmentById(R.id.container);
        if (currentFrag instanceof AllMusicFragment) {
            ((AllMusicFragment) currentFrag).setEditTextVisibility(query);
        } else if (currentFrag instanceof AlbumFragment) {
            ((AlbumFragment) currentFrag).setEditTextVisibility(query);
        } else if (currentFrag instanceof ArtistFragment) {
            ((ArtistFragment) currentFrag).setEditTextVisibility(query);
        } else if (currentFrag instanceof FolderMusicFragment) {
            ((FolderMusicFragment) currentFrag).setEditTextVisibility(query);

        } else if (currentFrag instanceof FolderFragment) {
            ((FolderFragment) currentFrag).setEditTextVisibility(query);

        } else if (currentFrag instanceof PlaylistFragment) {
            ((PlaylistFragment) currentFrag).setEditTextVisibility(query);

        } else if (currentFrag instanceof PlaylistMusicFragment) {
            ((PlaylistMusicFragment) currentFrag).setEditTextVisibility(query);
        }
        return false;
    }

    /**
     * Copies the bundled skin/bg.png asset into Constant.SKIN_BG_PATH once, creating the folder if
     * needed. If no skin path is stored yet, the copy's path is saved but not shown this time;
     * otherwise the stored skin is loaded.
     */
    void storeSkinBackgroundToSD() {
        String[] skin = {"bg.png"};
        for (int i = 0; i < skin.length; i++) {
            File f = new File(Constant.SKIN_BG_PATH);
            if (!f.exists()) {
                f.mkdirs();
            }
            File file = new File(f, skin[i]);
            if (!file.exists()) {
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    Bitmap bmp = getBitmapFromAsset("skin/" + skin[i]);
                    // Written back out as PNG; PNG is lossless, so the quality value 85 has no
                    // effect.
                    bmp.compress(Bitmap.CompressFormat.PNG, 85, out);
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Only a null stored path counts as unset here; loadPlayerSkin itself also skips an empty
        // one.
        if (Constant.getSkinPathToPref(PlayerActivity.this) == null) {
            Constant.setSkinPathToPref(PlayerActivity.this, Constant.SKIN_BG_PATH + "bg.png");
        } else {
            loadPlayerSkin();
        }
    }

    //lets the user pick which visualizer to show
    public void showVisualizerAlert() {
        // Offers the six entries of Constant.visualizeList with the stored choice preselected.
        // Entries 0 to 3 show one renderer each, 4 shows all four and 5 clears them. Renderers
        // change only when both a stream and the view exist, but the choice is saved either way.
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);
        alertDialog.setTitle("Select Visualizer");
        // select_dialog_singlechoice gives each row a radio button.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add(Constant.visualizeList[0]);
        arrayAdapter.add(Constant.visualizeList[1]);
        arrayAdapter.add(Constant.visualizeList[2]);
        arrayAdapter.add(Constant.visualizeList[3]);
        arrayAdapter.add(Constant.visualizeList[4]);
        arrayAdapter.add(Constant.visualizeList[5]);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String strName = arrayAdapter.getItem(which);
                if (strName.equals(Constant.visualizeList[0])) {
                    Constant.visulaizerPosition = 0;
                    if (StreamService.stream != null && mVisualizerView != null) {
                        mVisualizerView.clearRenderers();
                        addBarGraphRenderers();
                    }
                } else if (strName.equals(Constant.visualizeList[1])) {
                    Constant.visulaizerPosition = 1;
                    if (StreamService.stream != null && mVisualizerView != null) {
                        mVisualizerView.clearRenderers();
                        addCircleRenderer();
                    }
                } else if (strName.equals(Constant.visualizeList[2])) {
                    Constant.visulaizerPosition = 2;
                    if (StreamService.stream != null && mVisualizerView != null) {
                        mVisualizerView.clearRenderers();
                        addCircleBarRenderer();
                    }
                } else if (strName.equals(Constant.visualizeList[3])) {
                    Constant.visulaizerPosition = 3;
                    if (StreamService.stream != null && mVisualizerView != null) {
                        mVisualizerView.clearRenderers();
                        addLineRenderer();
                    }
                } else if (strName.equals(Constant.visualizeList[4])) {
                    Constant.visulaizerPosition = 4;
                    if (StreamService.stream != null && mVisualizerView != null) {
                        mVisualizerView.clearRenderers();
                        addBarGraphRenderers();
                        addLineRenderer();
                        addCircleRenderer();
                        addCircleBarRenderer();
                    }
                } else if (strName.equals(Constant.visualizeList[5])) {
                    Constant.visulaizerPosition = 5;
                    if (StreamService.stream != null && mVisualizerView != null) {
                        mVisualizerView.clearRenderers();
                    }
                }
                setshareprefren("pipmusicplayer", "visulaizerPosition", Constant.visulaizerPosition);
            }
        };
        // The stored position, default 0, also replaces the in-memory choice before the dialog
        // opens.
        Constant.visulaizerPosition = getshareprefren("pipmusicplayer", "visulaizerPosition");
        // Preselects the stored index; a stored value outside 0 to 5 leaves no row checked.
        if (Constant.visulaizerPosition == 0) {
            alertDialog.setSingleChoiceItems(arrayAdapter, 0, listener);
        } else if (Constant.visulaizerPosition == 1) {
            alertDialog.setSingleChoiceItems(arrayAdapter, 1, listener);
        } else if (Constant.visulaizerPosition == 2) {
            alertDialog.setSingleChoiceItems(arrayAdapter, 2, listener);
        } else if (Constant.visulaizerPosition == 3) {
            alertDialog.setSingleChoiceItems(arrayAdapter, 3, listener);
        } else if (Constant.visulaizerPosition == 4) {
            alertDialog.setSingleChoiceItems(arrayAdapter, 4, listener);
        } else if (Constant.visulaizerPosition == 5) {
            alertDialog.setSingleChoiceItems(arrayAdapter, 5, listener);
        }
        alertDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Registers the same selection handling through setAdapter as well.
        alertDialog.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String strName = arrayAdapter.getItem(which);
                if (strName.equals(Constant.visualizeList[0])) {
                    Constant.visulaizerPosition = 0;
                    if (StreamService.stream != null && mVisualizerView != null) {
                        mVisualizerView.clearRenderers();
                        addBarGraphRenderers();
                    }
                } else if (strName.equals(Constant.visualizeList[1])) {
                    Constant.visulaizerPosition = 1;
                    if (StreamService.stream != null && mVisualizerView != null) {
                        mVisualizerView.clearRenderers();
                        addCircleRenderer();
                    }
                } else if (strName.equals(Constant.visualizeList[2])) {
                    Constant.visulaizerPosition = 2;
                    if (StreamService.stream != null && mVisualizerView != null) {
                        mVisualizerView.clearRenderers();
                        addCircleBarRenderer();
                    }
                } else if (strName.equals(Constant.visualizeList[3])) {
                    Constant.visulaizerPosition = 3;
                    if (StreamService.stream != null && mVisualizerView != null) {
                        mVisualizerView.clearRenderers();
                        addLineRenderer();
                    }
                } else if (strName.equals(Constant.visualizeList[4])) {
                    Constant.visulaizerPosition = 4;
                    if (StreamService.stream != null && mVisualizerView != null) {
                        mVisualizerView.clearRenderers();
                        addBarGraphRenderers();
                        addLineRenderer();
                        addCircleRenderer();
                        addCircleBarRenderer();
                    }
                } else if (strName.equals(Constant.visualizeList[5])) {
                    Constant.visulaizerPosition = 5;
                    if (StreamService.stream != null && mVisualizerView != null) {
                        mVisualizerView.clearRenderers();
                    }
                }
                setshareprefren("pipmusicplayer", "visulaizerPosition", Constant.visulaizerPosition);
            }
        });
        alertDialog.show();
    }

    /**
     * Adds two bar graph layers: a wide, mostly opaque blue one built with 16, and a thin purple
     * one built with 4 and its flag set to true.
     */
    private void addBarGraphRenderers() {
        Paint paint = new Paint();
        paint.setStrokeWidth(50f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(200, 56, 138, 252));
        mVisualizerView.addRenderer(new BarGraphRenderer(16, paint, false));

        Paint paint2 = new Paint();
        paint2.setStrokeWidth(12f);
        paint2.setAntiAlias(true);
        paint2.setColor(Color.argb(200, 181, 111, 233));
        mVisualizerView.addRenderer(new BarGraphRenderer(4, paint2, true));
    }

    /**
     * Writes one int to the application-wide preference file; commit blocks until it is stored.
     */
    private void setshareprefren(String fileName, String key, int value) {
        SharedPreferences mySharedPreferences = context.getApplicationContext().getSharedPreferences(fileName,
                android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Reads one int, returning 0 when the key is missing.
     */
    private int getshareprefren(String fileName, String key) {
        SharedPreferences mySharedPreferences = context.getApplicationContext().getSharedPreferences(fileName,
                android.content.Context.MODE_PRIVATE);
        return mySharedPreferences.getInt(key, 0);
    }

    /**
     * Pink circular bars drawn with the LIGHTEN transfer mode, so wherever drawing overlaps the
     * lighter color stays.
     */
    private void addCircleBarRenderer() {
        Paint paint = new Paint();
        paint.setStrokeWidth(8f);
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        paint.setColor(Color.argb(255, 222, 92, 143));
        mVisualizerView.addRenderer(new CircleBarRenderer(paint, 32, true));
    }


    private void addCircleRenderer() {
        Paint paint = new Paint();
        paint.setStrokeWidth(3f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(255, 222, 92, 143));
        mVisualizerView.addRenderer(new CircleRenderer(paint, true));
    }

    /**
     * A thin, translucent blue line paint, plus a thicker white paint passed as the flash paint.
     */
    private void addLineRenderer() {

        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(1f);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.argb(88, 0, 128, 255));

        Paint lineFlashPaint = new Paint();
        lineFlashPaint.setStrokeWidth(5f);
        lineFlashPaint.setAntiAlias(true);
        lineFlashPaint.setColor(Color.argb(188, 255, 255, 255));
        mVisualizerView.addRenderer(new LineRenderer(linePaint, lineFlashPaint, true));
    }

    /**
     * Creates the silent player only when TunnelPlayerWorkaround reports tunnel decoding as
     * enabled.
     */
    public void initTunnelPlayerWorkaround() {
        if (TunnelPlayerWorkaround.isTunnelDecodeEnabled(context)) {
            mSilentPlayer = TunnelPlayerWorkaround.createSilentMediaPlayer(context);
        }
    }

    /**
     * Links the visualizer view to the service's stream and adds renderers for the saved
     * Constant.visulaizerPosition, using the same mapping as the dialog. Without a stream the view
     * is found but left unlinked.
     */
    public void init() {
        mVisualizerView = findViewById(R.id.visualizerView);
        if (StreamService.stream != null) {
            mVisualizerView.link(StreamService.stream);
            switch (Constant.visulaizerPosition) {
                case 0:
                    addBarGraphRenderers();
                    break;
                case 1:
                    addCircleRenderer();
                    break;
                case 2:
                    addCircleBarRenderer();
                    break;
                case 3:
                    addLineRenderer();
                    break;
                case 4:
                    addBarGraphRenderers();
                    addLineRenderer();
                    addCircleRenderer();
                    addCircleBarRenderer();
                    break;
                default:
                    mVisualizerView.clearRenderers();
                    break;
            }
        }
    }

    /**
     * Opens the system image picker with request code 1. When an interstitial is loaded, a waiting
     * dialog shows first; 3 seconds later the picker opens and the ad is shown over it.
     */
    private void openGallery() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            showAdDialog();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread 3000 ms later, and closes the dialog showAdDialog
                    // just opened.
                    adAlertDialog.dismiss();
                    // Set before launching, so back presses after returning use the default
                    // handling.
                    gallery_opened = 1;
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 1);
                    interstitialAd.show();
                }
            }, 3000);
        } else {
            gallery_opened = 1;
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
        }
    }

    //get the image from gallery after choosing to crop the image
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores cancelled results and other request codes. The chosen image is decoded, scaled
        // and passed to CropActivity through the static field, and then this activity finishes.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {

                // The result data is read only after RESULT_OK.
                Uri selectedImage = data.getData();
                try {
                    SelectedBitmapForBackground = MediaStore.Images.Media.getBitmap(PlayerActivity.this.getContentResolver(), selectedImage);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // A picture that could not be decoded leaves nothing to crop.
                if (SelectedBitmapForBackground == null) {
                    return;
                }
                // The picked image is scaled to 1000 by 1000 pixels before cropping, so its aspect
                // ratio is not kept.
                SelectedBitmapForBackground = Bitmap.createScaledBitmap(SelectedBitmapForBackground, 1000, 1000, false);
                // Finishing here leaves CropActivity as the screen in front.
                startActivity(new Intent(PlayerActivity.this, CropActivity.class));
                finish();

            }
        }
    }

    /**
     * Stops accelerometer events while the activity is in the background; onResume registers the
     * listener again.
     */
    @Override
    public void onPause() {
        mSensorManager.unregisterListener(this);
        super.onPause();
    }

    /**
     * Restarts shake detection, lowers the notification flag raised by onStop or backpress, and
     * asks the service to refresh its notification.
     */
    @Override
    public void onResume() {
        super.onResume();
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        try {
            StreamService.mShowingNotification = false;
            Intent i = new Intent(this, StreamService.class);
            i.putExtra("cmd", StreamService.ACTION_UPDATE_NOTIFICATION);
            startService(i);
        } catch (Exception e) {
            e.printStackTrace();
            super.onResume();
        }
    }

    /**
     * Shows a banner in banner_container only when RateShare reports the device online; otherwise
     * the whole banner area is hidden. Load errors are only logged.
     */
    private void loadFbBannerAd() {
        LinearLayout bannerLayout = findViewById(R.id.bannerLayout);
        if (RateShare.isOnline(this)) {
            bannerLayout.setVisibility(View.VISIBLE);
            // Instantiate an AdView view
            adView = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_90);

            // Find the Ad Container
            LinearLayout adContainer = findViewById(R.id.banner_container);

            // Add the ad view to your activity layout
            adContainer.addView(adView);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("Banner Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            // Request an ad
            adView.loadAd();
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a dialog that cannot be cancelled, showing an animated GIF on a transparent window.
     * It is kept in adAlertDialog for openGallery to dismiss.
     */
    public void showAdDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_ad, null);
        builder.setView(v);
        builder.setCancelable(false);
        GifView gifView = v.findViewById(R.id.gifView);
        gifView.setImageResource(R.mipmap.ad);
        adAlertDialog = builder.create();
        adAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        adAlertDialog.show();
    }

    /**
     * Creates the interstitial and starts loading it. After each dismissal it loads again, so a
     * later gallery open can show a fresh ad. Errors are only logged.
     */
    private void loadFbInterstitialAd() {
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));

        // Set listener
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Interstitial Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }

    @Override
    protected void onDestroy() {
        // Releases both ad objects before the activity is destroyed.
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
