/*
 * Shows the songs of one playlist and lets the user play them, search them and add to the
 * playlist. The playlist id comes from the "playlistid" argument, with a default of -1, and
 * PlayerUtils loads the songs for that id into listSongs. Tapping a song hands a copy of listSongs
 * and the tapped position to PlayerActivity for playback. The add button opens
 * AddSongToPlaylistFragment with the playlist id and the ids of the songs currently listed.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import national.communication.musicplayer.MusicPlayerAudioPlayers.R;
import national.communication.musicplayer.MusicPlayerAudioPlayers.activities.PlayerActivity;
import national.communication.musicplayer.MusicPlayerAudioPlayers.extra.Constant;
import national.communication.musicplayer.MusicPlayerAudioPlayers.extra.PlayerUtils;
import national.communication.musicplayer.MusicPlayerAudioPlayers.extra.RecyclerItemClickListener;
import national.communication.musicplayer.MusicPlayerAudioPlayers.model.SongModel;

public class PlaylistMusicFragment extends Fragment {

    RecyclerView allMusicRecycler_view;
    ImageView addSongToPlaylist;
    ArrayList<SongModel> listSongs;
    /**
     * Stays -1 when no playlist id was passed in the arguments.
     */
    int playlistID;
    EditText edtAllMusicSearch;
    AllMusicAdapter adpter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_allmusic, null);
        initializeView(view);
        clickEvent();
        return view;
    }

    private void clickEvent() {
        // Reset first so that a missing bundle or key leaves -1; the toolbar keeps the all-songs
        // title unless an id other than -1 arrives.
        playlistID = -1;
        Bundle bundle = this.getArguments();
        PlayerActivity.mToolbar.setTitle(getResources().getString(R.string.allSong));
        if (bundle != null) {
            playlistID = bundle.getInt("playlistid", -1);
            if (playlistID != -1) {
                PlayerActivity.mToolbar.setTitle("Playlist Songs");
            }
        }
        System.out.println("Play list Id +" + playlistID);
        try {
            // Also called with -1 when no id was given; on failure listSongs stays null and no
            // adapter is created.
            listSongs = PlayerUtils.getPlaylistSongs(getActivity(), playlistID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built only once per fragment instance, from the loaded songs.
        if (adpter == null && listSongs != null) {
            adpter = new AllMusicAdapter(getActivity(), listSongs);
        }
        allMusicRecycler_view.setAdapter(new ScaleInAnimationAdapter(new AlphaInAnimationAdapter(adpter)));
        addSongToPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callMethod();
            }

            private void callMethod() {
                // Collects the id of every song in listSongs, in list order; for three songs with
                // ids 4, 9 and 12 the array is {4, 9, 12}.
                int[] songIds = new int[listSongs.size()];
                for (int i = 0; i < listSongs.size(); i++) {
                    songIds[i] = listSongs.get(i).getSongId();
                }

                Bundle bundle = new Bundle();
                // Passed on under the same "playlistid" key, together with the song ids under
                // "songids".
                bundle.putInt("playlistid", playlistID);
                bundle.putIntArray("songids", songIds);

                Fragment fragment = new AddSongToPlaylistFragment();

                fragment.setArguments(bundle);
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out).replace(R.id.container, fragment, "AddSongToPlaylistFragment")
                        .commit();
            }
        });

        allMusicRecycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), allMusicRecycler_view, new RecyclerItemClickListener.OnItemClickListener() {


            @Override
            public void onItemClick(View view, int position) {
                callMethod(position);

            }

            private void callMethod(int play_position) {
                // These shared PlayerActivity and Constant fields are filled in before
                // setSongToPlayer runs.
                PlayerActivity.play_position = play_position;
                // A new ArrayList is made, so later changes to the listSongs list do not change
                // this queue list; the song objects themselves are shared.
                Constant.PLAY_LIST = new ArrayList<>(listSongs);
                PlayerActivity.status = "specific";
                PlayerActivity.context.setSongToPlayer();
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        edtAllMusicSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refilters with the trimmed text on each change; skipped when no adapter was
                // created.
                if (adpter != null) {
                    adpter.filter(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initializeView(View view) {
        addSongToPlaylist = view.findViewById(R.id.addSongToPlaylist);
        // The add button is made visible explicitly in this layout.
        addSongToPlaylist.setVisibility(View.VISIBLE);
        allMusicRecycler_view = view.findViewById(R.id.allMusicRecycler_view);
        allMusicRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        edtAllMusicSearch = view.findViewById(R.id.edtAllMusicSearch);
    }

    //Set search text
    public void setEditTextVisibility(String match) {
        // Setting the text fires the TextWatcher, so this also filters the songs.
        edtAllMusicSearch.setText(match);
    }
}
