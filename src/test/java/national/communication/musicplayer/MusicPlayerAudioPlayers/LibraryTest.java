/*
 * Robolectric tests that drive the player's library screens through its UI: drawer rows switch the
 * screen in the container, the toolbar SearchView filters whichever list is showing, row taps open
 * deeper screens or start playback, and dialogs create, rename and remove playlists. Each UI test
 * launches a PlayerActivity, and the helpers at the bottom find the current fragment, type
 * queries, tap drawer rows and poll for background loading while running the main looper. Playback
 * is checked through StreamService's static stream and the data source its shadow records. The
 * last storage test calls PlayerUtils directly to check play-order numbering and same-name
 * playlist writes.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.Host;
import national.communication.musicplayer.MusicPlayerAudioPlayers.activities.PlayerActivity;
import national.communication.musicplayer.MusicPlayerAudioPlayers.extra.PlayerUtils;
import national.communication.musicplayer.MusicPlayerAudioPlayers.fragment.AlbumFragment;
import national.communication.musicplayer.MusicPlayerAudioPlayers.fragment.AllMusicFragment;
import national.communication.musicplayer.MusicPlayerAudioPlayers.fragment.ArtistFragment;
import national.communication.musicplayer.MusicPlayerAudioPlayers.fragment.FolderFragment;
import national.communication.musicplayer.MusicPlayerAudioPlayers.fragment.PlaylistMusicFragment;
import national.communication.musicplayer.MusicPlayerAudioPlayers.model.SongModel;
import national.communication.musicplayer.MusicPlayerAudioPlayers.services.StreamService;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library screens and the drawer (jobs 2-6, 13), then the rules they rest on. */
public class LibraryTest extends AppTest {

    @Test
    public void allSongsSearchAndATapPlaysThatSong() throws Exception {
        PlayerActivity player = launch();
        RecyclerView songs = list(player, R.id.allMusicRecycler_view);
        // The query is matched against titles ignoring case, so "alpha t" keeps only the two
        // titles containing it.
        search("alpha t");
        // Rows come out in title order ("Three" sorts before "Two"), so row 1 of this filtered
        // list is Alpha Two.
        assertEquals(asList("Alpha Three", "Alpha Two"), rows(songs, R.id.txtSongTitle));
        // The tap uses the filtered row index, so it plays Alpha Two and not the second song of
        // the full list.
        tapRow(songs, 1);
        assertPlays(player, "Alpha/First/Alpha Two.wav", "Alpha Two");
        // The queue is the list the tap was on, whatever is searched after it.
        search("beta");
        player.findViewById(R.id.imgpreviousBottom).performClick();
        assertPlays(player, "Alpha/Second/Alpha Three.wav", "Alpha Three");
    }

    @Test
    public void artistsOpenTheirAlbumsThenSongsAndBackWalksUp() throws Exception {
        PlayerActivity player = launch();
        // Drawer row 1 shows the artists screen.
        drawer(player, 1);
        search("alp");
        assertEquals(asList("Alpha"), rows(list(player, R.id.allArtistRecycler_view), R.id.txtArtistName));
        // Tapping an artist replaces the screen with its albums, and the search is cleared,
        // because both albums show.
        tapRow(list(player, R.id.allArtistRecycler_view), 0);
        RecyclerView albums = list(player, R.id.allAlbumeRecycler_view);
        assertEquals(asList("First", "Second"), rows(albums, R.id.txtAlbumName));
        // A search typed after navigating filters the list of the new screen.
        search("fir");
        assertEquals(asList("First"), rows(albums, R.id.txtAlbumName));
        tapRow(albums, 0);
        RecyclerView songs = list(player, R.id.allMusicRecycler_view);
        assertEquals(asList("Alpha One", "Alpha Two"), rows(songs, R.id.txtSongTitle));
        search("two");
        assertEquals(asList("Alpha Two"), rows(songs, R.id.txtSongTitle));
        // Back pops one level at a time: songs to albums, then albums to artists.
        player.onBackPressed();
        assertTrue(screen(player) instanceof AlbumFragment);
        player.onBackPressed();
        assertTrue(screen(player) instanceof ArtistFragment);
    }

    @Test
    public void albumsOpenTheirSongs() throws Exception {
        PlayerActivity player = launch();
        // Drawer row 2 lists every album alphabetically, so row 2 is "Second", which holds only
        // Alpha Three.
        drawer(player, 2);
        RecyclerView albums = list(player, R.id.allAlbumeRecycler_view);
        assertEquals(asList("Beta Hits", "First", "Second"), rows(albums, R.id.txtAlbumName));
        tapRow(albums, 2);
        assertEquals(asList("Alpha Three"), rows(list(player, R.id.allMusicRecycler_view), R.id.txtSongTitle));
    }

    @Test
    public void foldersListTheirFilesAndATapPlaysOne() throws Exception {
        PlayerActivity player = launch();
        // Drawer row 3 lists folders by their last path segment, in the order asserted here rather
        // than alphabetically.
        drawer(player, 3);
        RecyclerView folders = list(player, R.id.allFolderRecycler_view);
        assertEquals(asList("First", "Second", "Beta Hits"), rows(folders, R.id.txtArtistName));
        tapRow(folders, 0);
        RecyclerView files = list(player, R.id.allMusicRecycler_view);
        List<String> names = rows(files, R.id.txtSongTitle);
        // File rows show file names with their extension, and their order is not fixed, so they
        // are compared as sets.
        assertEquals(new HashSet<>(asList("Alpha One.wav", "Alpha Two.wav")), new HashSet<>(names));
        tapRow(files, 1);
        // The expected path is built from the name actually in row 1, whichever of the two files
        // that is.
        assertPlays(player, "Alpha/First/" + names.get(1), names.get(1));
        player.onBackPressed();
        assertTrue(screen(player) instanceof FolderFragment);
    }

    @Test
    public void playlistsAreCreatedRenamedFilledAndRemoved() throws Exception {
        PlayerActivity player = launch();
        drawer(player, 4);
        // Clearing recorded toasts makes the count at the later check cover only this test's
        // toasts.
        ShadowToast.reset();
        // An empty name shows a toast and stores nothing.
        addPlaylist(player, "");
        assertEquals("Enter Playlist Name", ShadowToast.getTextOfLatestToast());
        assertEquals(0, PlayerUtils.getPlaylist(player).size());
        addPlaylist(player, "Mix");
        assertEquals(asList("Mix"), rows(list(player, R.id.playlistcRecycler_view), R.id.txtArtistName));
        // Menu item 1 of the long-press dialog renames the playlist.
        menu(player, 1);
        answer("");
        // Two toasts: the empty create above and this empty rename, which also leaves the name
        // "Mix".
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Mix", PlayerUtils.getPlaylist(player).get(0).getPlaylistName());
        menu(player, 1);
        answer("Chill");
        assertEquals(asList("Chill"), rows(list(player, R.id.playlistcRecycler_view), R.id.txtArtistName));

        tapRow(list(player, R.id.playlistcRecycler_view), 0);
        assertTrue(screen(player) instanceof PlaylistMusicFragment);
        // Rows 1 and 3 of the all-songs list are Alpha Three and Beta One, which the rows below
        // confirm.
        addSongs(player, 1, 3);
        RecyclerView songs = list(player, R.id.allMusicRecycler_view);
        assertEquals(asList("Alpha Three", "Beta One"), rows(songs, R.id.txtSongTitle));
        tapRow(songs, 1);
        assertPlays(player, "Beta/Beta Hits/Beta One.wav", "Beta One");
        // Beta One is in the playlist already; Alpha One is not.
        addSongs(player, 0, 3);
        // Alpha One is appended at the end, and Beta One is not added a second time.
        assertEquals(asList("Alpha Three", "Beta One", "Alpha One"),
                rows(list(player, R.id.allMusicRecycler_view), R.id.txtSongTitle));

        player.onBackPressed();
        // Menu item 2 asks for confirmation, and its positive button deletes the playlist.
        menu(player, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(0, rows(list(player, R.id.playlistcRecycler_view), R.id.txtArtistName).size());
    }

    @Test
    public void drawerLinksStartTheirIntentsAndExitFinishes() throws Exception {
        PlayerActivity player = launch();
        // Drawer rows 7, 8 and 9 start a store link, a store page for this package and a share
        // chooser. Only the scheme of the first is checked.
        drawer(player, 7);
        Intent more = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("market", more.getData().getScheme());
        drawer(player, 8);
        Intent rate = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=" + player.getPackageName()), rate.getData());
        drawer(player, 9);
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(player.getPackageName()));
        DrawerLayout layout = player.findViewById(R.id.drawer_layout);
        // After a link tap the drawer is closing. Ten 100 ms steps give its slide a full second to
        // finish.
        for (int i = 0; i < 10; i++) {
            advance(100);
            layout.computeScroll(); // Robolectric draws no frames, which would run the drawer's slide
        }
        assertFalse(layout.isDrawerOpen(GravityCompat.START));

        // Exit calls System.exit(0), which would end the test JVM: a security manager refuses it.
        int[] exit = {-1};
        System.setSecurityManager(new SecurityManager() {
            // The permission checks are empty so that installing this manager, and everything else
            // the test does, stays allowed. Only exit is refused.
            @Override
            public void checkPermission(Permission perm) { }

            @Override
            public void checkPermission(Permission perm, Object context) { }

            @Override
            public void checkExit(int status) {
                // The status is recorded before throwing, so it can be checked even though the JVM
                // never exits.
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        // The finally block removes the manager even if the tap fails, so later tests and JVM
        // shutdown can exit normally.
        try {
            drawer(player, 10);
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(0, exit[0]);
        assertTrue(player.isFinishing());
    }

    @Test
    public void filtersIgnoreCaseAndAnEmptyQueryRestoresTheList() throws Exception {
        PlayerActivity player = launch();
        // Two playlists are stored first so the playlist screen has rows to filter.
        PlayerUtils.writePlaylist(player, "Chill", null);
        PlayerUtils.writePlaylist(player, "Rock", null);
        // Columns: drawer row, list id, row text id, an upper-case query and the rows it must
        // leave.
        Object[][] screens = {
                {0, R.id.allMusicRecycler_view, R.id.txtSongTitle, "ALPHA T", asList("Alpha Three", "Alpha Two")},
                {1, R.id.allArtistRecycler_view, R.id.txtArtistName, "BET", asList("Beta")},
                {2, R.id.allAlbumeRecycler_view, R.id.txtAlbumName, "HIT", asList("Beta Hits")},
                {3, R.id.allFolderRecycler_view, R.id.txtArtistName, "SEC", asList("Second")},
                {4, R.id.playlistcRecycler_view, R.id.txtArtistName, "ROC", asList("Rock")}};
        for (Object[] s : screens) {
            drawer(player, (Integer) s[0]);
            RecyclerView list = list(player, (Integer) s[1]);
            // The unfiltered rows are captured first, so the empty query must restore them
            // exactly, including their order.
            List<String> all = rows(list, (Integer) s[2]);
            search((String) s[3]);
            assertEquals(s[4], rows(list, (Integer) s[2]));
            search("");
            assertEquals(all, rows(list, (Integer) s[2]));
        }
    }

    @Test
    public void foldersAreOneRowPerFolderAndTheSameNameUnderAnotherPathIsAnother() throws Exception {
        // Launched with its own four files: two different folders named Live and one named Studio.
        PlayerActivity player = launch("Alpha/Live/A1", "Alpha/Live/A2", "Beta/Live/B1", "Beta/Studio/B2");
        drawer(player, 3);
        RecyclerView folders = list(player, R.id.allFolderRecycler_view);
        // There is one row per distinct parent directory, so Alpha/Live and Beta/Live stay two
        // rows, and A1 and A2 share one.
        assertEquals(asList("Live", "Live", "Studio"), rows(folders, R.id.txtArtistName));
        String root = music.getAbsolutePath() + "/";
        // The second text of each row is the folder's parent path, with a trailing slash.
        assertEquals(asList(root + "Alpha/", root + "Beta/", root + "Beta/"), rows(folders, R.id.txtNoofAlbums));
    }

    @Test
    public void playlistWritesAppendAfterTheHighestPlayOrder() throws Exception {
        // No activity is launched here. Flat files are created in a fresh Music folder, and the
        // library is read straight from the context.
        music = tmp.newFolder("Music");
        for (String song : SONGS) {
            writeWav(new File(music, song + ".wav"), 2000);
        }
        Host.setup(music);
        Context c = RuntimeEnvironment.getApplication();
        List<SongModel> songs = PlayerUtils.getAllSongList(c, -1);
        // Songs 2 and 0 are written first. Together with the later appends, Mix ends with play
        // orders 1 to 4, each new song one above the current highest.
        PlayerUtils.writePlaylist(c, "Mix", ids(songs, 2, 0));
        PlayerUtils.writePlaylist(c, "Mix", ids(songs, 1));
        int mix = PlayerUtils.getPlaylistId(c, "Mix");
        PlayerUtils.addToPlaylist(c, mix, ids(songs, 3).get(0));
        // Writing the same name twice still gives one playlist (two in total with Mix). The
        // apostrophe checks that quoted names still match in the id lookup.
        PlayerUtils.writePlaylist(c, "Rock 'n' Roll", null);
        PlayerUtils.writePlaylist(c, "Rock 'n' Roll", null);
        int rock = PlayerUtils.getPlaylistId(c, "Rock 'n' Roll");
        PlayerUtils.addToPlaylist(c, rock, ids(songs, 0).get(0));

        assertEquals(2, PlayerUtils.getPlaylist(c).size());
        assertEquals(asList(1, 2, 3, 4), orders(c, mix));
        // A playlist created empty numbers its first added song 0.
        assertEquals(asList(0), orders(c, rock));
    }

    @Test
    public void backClosesTheFullPlayerFirstAndLeavesAddingSongsForThePlaylist() throws Exception {
        PlayerActivity player = launch();
        // Mix holds only song 3, Beta One.
        PlayerUtils.writePlaylist(player, "Mix", ids(PlayerUtils.getAllSongList(player, -1), 3));
        player.findViewById(R.id.relBottomPlayerBar).performClick();
        idle();
        // With the full player open, back only hides it. It neither changes the screen nor
        // finishes the activity.
        player.onBackPressed();
        idle();
        assertEquals(View.GONE, player.findViewById(R.id.reltiveFullPlayer).getVisibility());
        assertTrue(screen(player) instanceof AllMusicFragment);
        assertFalse(player.isFinishing());

        drawer(player, 4);
        tapRow(list(player, R.id.playlistcRecycler_view), 0);
        screen(player).getView().findViewById(R.id.addSongToPlaylist).performClick();
        RecyclerView all = list(player, R.id.allAudioSongRecycler_view);
        await(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 4);
        // Back from the add-songs list adds nothing, so the playlist still holds only Beta One.
        player.onBackPressed();
        assertEquals(asList("Beta One"), rows(list(player, R.id.allMusicRecycler_view), R.id.txtSongTitle));
    }

    private static Fragment screen(PlayerActivity player) {
        // Idling first lets pending fragment transactions commit before the container is looked
        // up.
        idle();
        return player.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static RecyclerView list(PlayerActivity player, int id) {
        return screen(player).getView().findViewById(id);
    }

    /** Types the query into the toolbar's SearchView. */
    private static void search(String query) {
        ((SearchView) PlayerActivity.mToolbar.getMenu().findItem(R.id.action_search).getActionView())
                .setQuery(query, false);
        // Idling lets the filter reach the list before rows are read.
        idle();
    }

    /** Opens the drawer and taps its row. */
    private static void drawer(PlayerActivity player, int row) {
        ((DrawerLayout) player.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The drawer lives in the framework FragmentManager, not the support one, and its root
        // view is the row list.
        RecyclerView rows = (RecyclerView) player.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        // Scrolling first gives later rows, such as 7 to 10, a bound view to tap.
        rows.scrollToPosition(row);
        tapRow(rows, row);
    }

    private void assertPlays(PlayerActivity player, String file, String title) {
        // Half a second lets the service prepare and start the file before the checks.
        advance(500);
        assertTrue(StreamService.stream.isPlaying());
        assertEquals(DataSource.toDataSource(new File(music, file).getAbsolutePath()),
                shadowOf(StreamService.stream).getDataSource());
        assertEquals(title, ((TextView) player.findViewById(R.id.txtSongTitleBottom)).getText().toString());
    }

    private static void addPlaylist(PlayerActivity player, String name) {
        screen(player).getView().findViewById(R.id.addPlaylist).performClick();
        answer(name);
    }

    /** On a playlist's songs: "+", ticks the rows of all songs, then Done. */
    private static void addSongs(PlayerActivity player, int... ticked) throws InterruptedException {
        screen(player).getView().findViewById(R.id.addSongToPlaylist).performClick();
        RecyclerView all = list(player, R.id.allAudioSongRecycler_view);
        // The four songs load in the background, so rows are ticked only once all four are bound.
        await(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 4);
        for (int row : ticked) tapRow(all, row);
        // Done is looked up from the window root because it sits outside the list.
        all.getRootView().findViewById(R.id.rippleDone).performClick();
        // Done returns to the playlist's songs, which may take a background step.
        await(() -> screen(player) instanceof PlaylistMusicFragment);
    }

    /** Long-presses the first playlist and picks the menu item. */
    private static void menu(PlayerActivity player, int item) {
        // Only the first playlist row is ever long-pressed. Item 1 renames it and item 2 deletes
        // it.
        longPressRow(list(player, R.id.playlistcRecycler_view), 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    /** Types the name into the latest name dialog and presses its OK. */
    private static void answer(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The name dialog's field is found by searching the dialog's whole view tree.
        field(dialog.getWindow().getDecorView()).setText(name);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static EditText field(View view) {
        // Depth-first search: it returns the first EditText found, or null when the tree has none.
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Background work (AsyncTask) runs on a real thread: waits for it, running the main looper. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // It polls up to 250 times, 20 ms apart (about 5 s), idling the main looper each round.
        // The final assert fails the test on a timeout.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static ArrayList<String> ids(List<SongModel> songs, int... positions) {
        ArrayList<String> ids = new ArrayList<>();
        // Song ids are returned as strings, in the order of the positions given.
        for (int p : positions) ids.add(String.valueOf(songs.get(p).getSongId()));
        return ids;
    }

    private static List<Integer> orders(Context c, int playlist) {
        List<Integer> orders = new ArrayList<>();
        // Reads the members of one playlist on the external volume, sorted by play_order, so the
        // list comes back ascending.
        try (Cursor cur = c.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlist),
                new String[]{MediaStore.Audio.Playlists.Members.PLAY_ORDER}, null, null, "play_order")) {
            while (cur.moveToNext()) orders.add(cur.getInt(0));
        }
        return orders;
    }
}
