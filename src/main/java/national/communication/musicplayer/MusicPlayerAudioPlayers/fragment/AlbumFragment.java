/*
 * Shows the device's albums in a searchable list, or only one artist's albums when an "artistid"
 * argument is given. The albums come from PlayerUtils.getAlbumsList into listAlbums. AlbumsAdapter
 * both displays that list and rewrites it in place when filtering, working from a full copy taken
 * at construction. Unless the stored skin path is empty, tapping an album opens AllMusicFragment
 * for its album id, and typing in the search box filters the list by album name.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Locale;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import national.communication.musicplayer.MusicPlayerAudioPlayers.R;
import national.communication.musicplayer.MusicPlayerAudioPlayers.activities.PlayerActivity;
import national.communication.musicplayer.MusicPlayerAudioPlayers.extra.Constant;
import national.communication.musicplayer.MusicPlayerAudioPlayers.extra.PlayerUtils;
import national.communication.musicplayer.MusicPlayerAudioPlayers.extra.RecyclerItemClickListener;
import national.communication.musicplayer.MusicPlayerAudioPlayers.model.AlbumsModel;

public class AlbumFragment extends Fragment {


    RecyclerView allAlbumeRecycler_view;
    EditText edtAlbumSearch;
    AlbumsAdapter albumsAdapter;
    /**
     * The albums currently shown. The adapter's filter replaces its contents, so positions refer
     * to what is on screen.
     */
    ArrayList<AlbumsModel> listAlbums;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_album, null);
        initializeView(view);
        clickEvent();
        return view;
    }

    private void clickEvent() {
        Bundle bundle = getArguments();
        // -1 means no artist filter; it is also the value used when the bundle lacks the key.
        int artistid = -1;
        PlayerActivity.mToolbar.setTitle(getResources().getString(R.string.albums));
        if (bundle != null) {
            artistid = bundle.getInt("artistid", -1);
            if (artistid != -1) {
                PlayerActivity.mToolbar.setTitle("Artist Albums");
            }
        }
        try {
            // On failure, listAlbums keeps its previous value (null on a first load), and no
            // adapter is created.
            listAlbums = PlayerUtils.getAlbumsList(getActivity(), artistid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is kept in a field, so a reused fragment instance does not rebuild it.
        if (albumsAdapter == null && listAlbums != null) {
            albumsAdapter = new AlbumsAdapter(listAlbums);
        }
        // Two animation wrappers: the alpha fade-in sits inside the scale-in animation.
        allAlbumeRecycler_view.setAdapter(new ScaleInAnimationAdapter(
                (new AlphaInAnimationAdapter(albumsAdapter))));
        // When the stored skin path is empty, rows get a touch listener with no callback and
        // search input is ignored. Any other value, including null, enables album taps and
        // filtering.
        if (Constant.getSkinPathToPref(getActivity()) != null && Constant.getSkinPathToPref(getActivity()).equals("")) {
            allAlbumeRecycler_view.addOnItemTouchListener(new RecyclerItemClickListener(
                    getActivity(), allAlbumeRecycler_view,
                    null));

            edtAlbumSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else {
            allAlbumeRecycler_view.addOnItemTouchListener(new RecyclerItemClickListener(
                    getActivity(), allAlbumeRecycler_view,
                    new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            callMethod(position);
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }

                        private void callMethod(int position) {
                            Bundle bundle = new Bundle();
                            // position indexes the filtered listAlbums, so after a search the
                            // tapped row still maps to its own album.
                            bundle.putInt("albumid", listAlbums.get(position)
                                    .getAlbumID());
                            AllMusicFragment allMusicFragment = new AllMusicFragment();
                            allMusicFragment.setArguments(bundle);
                            getFragmentManager()
                                    .beginTransaction()
                                    .setCustomAnimations(R.anim.slide_in,
                                            R.anim.slide_out)
                                    .replace(R.id.container, allMusicFragment,
                                            "AllMusicFragment").commit();
                        }
                    }));

            edtAlbumSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // Filters on every keystroke using the trimmed text, so "  rock " behaves like
                    // "rock".
                    if (albumsAdapter != null)
                        albumsAdapter.filter(s.toString().trim());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

    }

    private void initializeView(View view) {
        allAlbumeRecycler_view = view
                .findViewById(R.id.allAlbumeRecycler_view);
        allAlbumeRecycler_view.setLayoutManager(new LinearLayoutManager(
                getActivity()));
        edtAlbumSearch = view.findViewById(R.id.edtAlbumSearch);
    }

    /**
     * Setting the text fires the search watcher, so in the filtering branch this also filters the
     * list.
     */
    public void setEditTextVisibility(String text) {
        edtAlbumSearch.setText(text);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    class AlbumsAdapter extends
            RecyclerView.Adapter<AlbumViewHolder> {

        /**
         * Unfiltered copy taken once. Filtering always starts from it, so clearing the query
         * brings back every album.
         */
        ArrayList<AlbumsModel> listAdapter = new ArrayList<>();

        public AlbumsAdapter(ArrayList<AlbumsModel> albums) {
            // Copies the fragment's listAlbums rather than the albums argument; clickEvent passes
            // that same list.
            this.listAdapter.addAll(listAlbums);
        }

        /**
         * Case-insensitive substring match in the default locale. For example, "best" keeps "The
         * Best Of" and drops "Live", while an empty query restores the full copy. The whole list
         * is redrawn afterwards.
         */
        public void filter(String text) {
            text = text.toLowerCase(Locale.getDefault());
            listAlbums.clear();
            if (text.length() == 0) {
                listAlbums.addAll(listAdapter);
            } else {
                for (AlbumsModel listItem : listAdapter) {
                    if (listItem.getAlbumName()
                            .toLowerCase(Locale.getDefault())
                            .contains(text)) {
                        listAlbums.add(listItem);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return listAlbums != null ? listAlbums.size() : 0;
        }

        @Override
        public void onBindViewHolder(AlbumViewHolder viewholder, int position) {
            viewholder.txtAlbumsName.setText(listAlbums.get(position)
                    .getAlbumName());
            viewholder.txtAlbumsArtist.setText(listAlbums.get(position)
                    .getAlbumArtist());
            // Shows the count with a fixed suffix, for example "12 Songs".
            viewholder.txtNoofSongs.setText(listAlbums.get(position)
                    .getNoOfSongs() + " Songs");
        }

        @Override
        public AlbumViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType) {
            View view = LayoutInflater.from(viewgroup.getContext()).inflate(
                    R.layout.layout_album_list, null);
            return new AlbumViewHolder(
                    view);
        }

    }

}
