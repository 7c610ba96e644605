/*
 * Lets the user pick songs from the device's audio library and add them to a playlist whose id,
 * along with the ids of songs it already holds, arrives in the fragment arguments. GetSongsList
 * reads music rows from external storage (when available) and from internal storage into listSongs
 * on a background thread, then installs SetSongListAdapter. Tapping a row toggles its selection in
 * the adapter, mirrors it into that SongModel's in-list flag, and shows the done button while
 * anything is selected. The done button starts AddSongToPlayList, which adds the new songs in the
 * background and then swaps in PlaylistMusicFragment for the same playlist.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers.fragment;

import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import national.communication.musicplayer.MusicPlayerAudioPlayers.R;
import national.communication.musicplayer.MusicPlayerAudioPlayers.extra.Constant;
import national.communication.musicplayer.MusicPlayerAudioPlayers.extra.PlayerUtils;
import national.communication.musicplayer.MusicPlayerAudioPlayers.model.SongModel;

public class AddSongToPlaylistFragment extends Fragment {

    RecyclerView allAudioSongRecycler_view;
    /**
     * Filled by initLayout on the background thread and read by the adapter. Nothing in this class
     * removes or reorders rows, so adapter positions equal indexes here.
     */
    ArrayList<SongModel> listSongs = new ArrayList<>();
    String selection = null;
    String[] selectionArgs = null;
    SetSongListAdapter songlistAdapte;
    /**
     * Ids of songs already in the playlist, from the "songids" argument. It stays null when there
     * are no arguments, and then every selected song counts as new.
     */
    int[] songIDs;
    ImageView rippleDone;
    /**
     * Target playlist id; -1 when the argument is missing.
     */
    int playlistid;

    /**
     * Scratch values overwritten for each cursor row in initLayout; only the last row's values
     * remain afterwards.
     */
    private long songId, albumeId;
    private String songUri, artistName;
    private Uri albumArtUri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_add_song_to_play_list, null);
        initializeView(view);
        // Must run after initializeView, because it attaches a listener to rippleDone.
        clickEvent();
        return view;
    }

    private void clickEvent() {
        setOnListenerToView();
        Bundle bundle = getArguments();
        if (bundle != null) {
            songIDs = bundle.getIntArray("songids");
            playlistid = bundle.getInt("playlistid", -1);
        }
        // Loading starts before the done listener is attached. The adapter only exists once the
        // load finishes in onPostExecute.
        new GetSongsList().execute();
        rippleDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless at least one row is selected.
                if (songlistAdapte.getSelectedItemCount() > 0) {
                    for (int i = 0; i < listSongs.size(); i++) {
                        // Every flag is rewritten from the adapter's selection, so rows that are
                        // not selected end up false even if they were set earlier.
                        listSongs.get(i).setInList(songlistAdapte.isSelected(i));
                    }
                    new AddSongToPlayList().execute();
                }
            }
        });
    }

    private void initializeView(View view) {
        allAudioSongRecycler_view = view
                .findViewById(R.id.allAudioSongRecycler_view);
        allAudioSongRecycler_view.setLayoutManager(new LinearLayoutManager(
                getActivity()));
        rippleDone = view.findViewById(R.id.rippleDone);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Needed so the host calls onPrepareOptionsMenu, where the search item is hidden while
        // songs are being picked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        menuItem.setVisible(false);
    }

    private class GetSongsList extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog pDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Wait...");
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Runs the MediaStore queries off the main thread. An exception leaves listSongs
                // holding whatever rows were added before it.
                initLayout();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean isLoaded) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // The adapter is built whether or not loading succeeded, so a failed load shows the
            // rows that were read. Click handlers and the done button rely on this field.
            songlistAdapte = new SetSongListAdapter();
            allAudioSongRecycler_view
                    .setAdapter(new ScaleInAnimationAdapter(
                            (new AlphaInAnimationAdapter(songlistAdapte))));
        }
    }

    class SetSongListAdapter extends RecyclerView.Adapter<AllAudioSongViewHolder> {

        /**
         * Keys are adapter positions; a key is present only while its row is selected.
         */
        private SparseBooleanArray selectedItems;

        SetSongListAdapter() {
            selectedItems = new SparseBooleanArray();
        }

        public boolean isSelected(int pos) {
            // Builds the full key list on every call, so the cost grows with the number of
            // selected rows.
            return getSelectedItems().contains(pos);
        }

        public void toggleSelection(int pos) {
            // Each toggle updates the sparse array and the song's in-list flag together, then
            // redraws only that row.
            if (selectedItems.get(pos, false)) {
                selectedItems.delete(pos);
                listSongs.get(pos).setInList(false);
            } else {
                selectedItems.put(pos, true);
                listSongs.get(pos).setInList(true);
            }
            notifyItemChanged(pos);
        }

        public void clearSelection() {
            // Positions are captured before clearing so that each previously selected row can be
            // redrawn.
            List<Integer> selection = getSelectedItems();
            selectedItems.clear();
            for (Integer i : selection) {
                notifyItemChanged(i);
            }
        }

        public List<Integer> getSelectedItems() {
            List<Integer> items =
                    new ArrayList<>(selectedItems.size());
            // SparseBooleanArray keeps its keys sorted, so positions come back in ascending order.
            // For example, toggling 5 and then 2 yields [2, 5].
            for (int i = 0; i < selectedItems.size(); i++) {
                items.add(selectedItems.keyAt(i));
            }
            return items;
        }

        public int getSelectedItemCount() {
            return selectedItems.size();
        }

        @Override
        public int getItemCount() {
            return listSongs != null ? listSongs.size() : 0;
        }

        @Override
        public void onBindViewHolder(final AllAudioSongViewHolder viewHolder,
                                     final int position) {
            if (listSongs.get(position).getIsInList()) {
                viewHolder.imgAddToList.setChecked(true);
            } else {
                viewHolder.imgAddToList.setChecked(false);
            }
            if (listSongs.get(position).getImageUrl().equals("")) {
                viewHolder.img.setImageResource(R.drawable.blankart_songs);
            } else {
                Picasso.with(getActivity())
                        .load(listSongs.get(position).getImageUrl())
                        .placeholder(R.drawable.blankart_songs)
                        .error(R.drawable.blankart_songs)
                        .into(viewHolder.img);
            }
            viewHolder.txtTitle.setText(listSongs.get(position).getSongName());
            viewHolder.txtArtist.setText(listSongs.get(position)
                    .getSongArtistName());
            viewHolder.imgAddToList.setChecked(listSongs.get(position)
                    .getIsInList());
            // The overlay follows the adapter's selection and the checkbox follows the model flag;
            // toggleSelection changes both at once.
            viewHolder.selectedOverlay
                    .setVisibility(isSelected(position) ? View.VISIBLE
                            : View.INVISIBLE);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time, which matches the list index
                    // because rows are not reordered here.
                    callMethod(position);
                }

                private void callMethod(int position) {
                    toggleSelection(position);
                    // The done button stays visible only while at least one row is selected.
                    if (songlistAdapte.getSelectedItemCount() > 0) {
                        rippleDone.setVisibility(View.VISIBLE);
                    } else {
                        rippleDone.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public AllAudioSongViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.layout_select_song, null);
            return new AllAudioSongViewHolder(layoutView);
        }
    }

    private void initLayout() {
        String[] projection = {MediaStore.Audio.Media._ID,
                MediaStore.Audio.Albums.ALBUM_ID,
                MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA};
        // Keeps only rows marked as music. selectionArgs stays null because the selection has no
        // placeholders.
        selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        if (Constant.isSDAvailable()) {
            System.out
                    .println("Sd Card is available");
            // External rows are sorted by display name in ascending order.
            Cursor cursor = getActivity().getContentResolver()
                    .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            projection, selection, selectionArgs,
                            MediaStore.MediaColumns.DISPLAY_NAME + " ASC");
            System.out.println("Songs List " + cursor.getCount() + "External Storage");
            while (cursor.moveToNext()) {
                String songName = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                songId = cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                System.out.println(songId);
                albumeId = cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                artistName = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                songUri = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                albumArtUri = ContentUris.withAppendedId(
                        Uri.parse("content://media/external/audio/albumart"),
                        albumeId);
                // Strips the extension, so "Song.mp3" becomes "Song". A name whose only dot is its
                // first character, such as ".mp3", is kept whole because the index must be above
                // 0.
                int songNameEnd = songName.lastIndexOf('.');
                if (songNameEnd > 0) {
                    songName = songName.substring(0, songNameEnd);
                }
                // The long id is narrowed to int for SongModel. It is later compared against the
                // int values in songIDs.
                listSongs.add(
                        new SongModel((int) songId, songName, artistName, songUri, albumArtUri
                        .toString(), false));
            }
            cursor.close();
        } else {
            System.out
                    .println("Sd card is not available");
        }
        // Internal storage is queried on every load after the external rows, so internal songs
        // follow external ones in the list.
        Cursor c = getActivity().getContentResolver().query(
                MediaStore.Audio.Media.INTERNAL_CONTENT_URI, projection,
                selection, selectionArgs, MediaStore.MediaColumns.DISPLAY_NAME + " ASC");
        System.out.println("Songs List " + c.getCount() + "External Storage");
        while (c.moveToNext()) {
            String songName = c.getString(c
                    .getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
            songId = c.getLong(c
                    .getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
            System.out.println(songId);
            albumeId = c.getLong(c
                    .getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
            artistName = c.getString(c
                    .getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
            songUri = c.getString(c
                    .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
            albumArtUri = ContentUris.withAppendedId(
                    Uri.parse("content://media/internal/audio/albumart"),
                    albumeId);
            int songNameEnd = songName.lastIndexOf('.');
            if (songNameEnd > 0) {
                songName = songName.substring(0, songNameEnd);
            }
            listSongs.add(
                    new SongModel((int) songId, songName, artistName, songUri, albumArtUri
                    .toString(), false));
        }
        c.close();
    }

    private void setOnListenerToView() {

    }

    /***
     * ADD SONG TO PLAY LIST
     ***/
    class AddSongToPlayList extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Exceptions are only logged, so onPostExecute still navigates after a partial
                // add.
                addSongToPlayList();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Bundle bundle = new Bundle();
            // Passes the same playlist id so PlaylistMusicFragment shows the playlist that was
            // just changed.
            bundle.putInt("playlistid", playlistid);
            PlaylistMusicFragment playlistMusicFragment = new PlaylistMusicFragment();
            playlistMusicFragment.setArguments(bundle);
            // Replaces this fragment in the container with the slide animations, tagged
            // "PlaylistMusicFragment".
            getFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                    .replace(R.id.container, playlistMusicFragment,
                            "PlaylistMusicFragment").commit();
        }
    }

    private boolean isCheckedItem() {
        // Returns true at the first song whose in-list flag is set, logging each flag it checks
        // along the way. It returns false for an empty list.
        for (int i = 0; i < listSongs.size(); i++) {
            System.out.println("listSong is Checked [" + i + "]"
                    + listSongs.get(i).getIsInList());
            if (listSongs.get(i).getIsInList()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on a background thread. Each checked song not yet in the playlist is added one at a
     * time, and a failure on one song does not stop the rest.
     */
    private void addSongToPlayList() {
        for (int i = 0; i < listSongs.size(); i++) {
            if (listSongs.get(i).getIsInList()) {
                // A checked song that is already in the playlist is not added again.
                if (songIDs != null) {
                    int j = 0;
                    // Linear search: it stops at the first id equal to this song's, leaving j
                    // below the length, or runs to the length when the id is absent.
                    for (; j < songIDs.length
                            && listSongs.get(i).getSongId() != songIDs[j]; j++) {
                    }
                    if (j < songIDs.length) {
                        continue;
                    }
                }
                try {
                    // The song id is passed as a string, and each song is added with its own call.
                    PlayerUtils.addToPlaylist(getActivity(), playlistid,
                            String.valueOf(listSongs.get(i).getSongId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
