/*
 * Shows a searchable list of songs loaded through PlayerUtils.getAllSongList and starts playback
 * of the tapped song. With an "albumid" argument it loads that album's songs, and otherwise it
 * loads all songs. onCreateView looks up the views, then clickEvent loads the list, wraps the
 * adapter in scale and alpha animation adapters, and attaches a tap handler and a search watcher.
 * A tap hands a position and a copy of the list to static fields on PlayerActivity and Constant,
 * which other screens also read and write.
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

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import national.communication.musicplayer.MusicPlayerAudioPlayers.R;
import national.communication.musicplayer.MusicPlayerAudioPlayers.activities.PlayerActivity;
import national.communication.musicplayer.MusicPlayerAudioPlayers.extra.Constant;
import national.communication.musicplayer.MusicPlayerAudioPlayers.extra.PlayerUtils;
import national.communication.musicplayer.MusicPlayerAudioPlayers.extra.RecyclerItemClickListener;
import national.communication.musicplayer.MusicPlayerAudioPlayers.model.SongModel;

public class AllMusicFragment extends Fragment {

    RecyclerView allMusicRecycler_view;
    ArrayList<SongModel> listSongs;
    AllMusicAdapter adpter;
    EditText edtSearch;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // The container argument is not used, and the layout is inflated without a parent.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_allmusic, null);

        // initializeView must run first, because clickEvent sets the adapter and listeners on the
        // views it looks up.
        initializeView(v);
        clickEvent();

        return v;
    }

    private void clickEvent() {
        Bundle bundle = this.getArguments();
        PlayerActivity.mToolbar.setTitle(getResources().getString(R.string.allSong));
        // The id stays -1 when there are no arguments or no "albumid" key, and the title then
        // stays at the all-songs string.
        int id = -1;
        if (bundle != null) {
            id = bundle.getInt("albumid", -1);
            if (id != -1)
                PlayerActivity.mToolbar.setTitle("Album Songs");
        }
        // If loading throws, the stack trace is printed and listSongs keeps its earlier value,
        // which is null on a first load, so no adapter is built below.
        try {
            listSongs = PlayerUtils.getAllSongList(getActivity(), id);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Seeds the shared play list with this screen's list only when PLAY_LIST exists and is
        // empty; a null or non-empty PLAY_LIST is left alone.
        if (Constant.PLAY_LIST != null && Constant.PLAY_LIST.size() == 0) {
            Constant.PLAY_LIST = listSongs;
        }

        // The adapter is built once per fragment instance and is reused if this method runs again
        // on the same instance.
        if (adpter == null && listSongs != null) {
            adpter = new AllMusicAdapter(getActivity(), listSongs);
        }

        ScaleInAnimationAdapter alphaScaleAdapter =
                new ScaleInAnimationAdapter(new AlphaInAnimationAdapter(adpter));

        allMusicRecycler_view.setAdapter(alphaScaleAdapter);

        allMusicRecycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), allMusicRecycler_view, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                callMethod(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }


            private void callMethod(int play_position) {
                PlayerActivity.play_position = play_position;
                // Replaces the shared play list with a copy of this screen's list before the player
                // is told to start, so a later search does not change the queue.
                Constant.PLAY_LIST = new ArrayList<>(listSongs);
                PlayerActivity.status="specific";
                PlayerActivity.context.setSongToPlayer();
            }

        }));

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter runs on every keystroke with trimmed text, so leading or trailing
                // spaces do not change the match. It is skipped when no adapter could be built.
                if (adpter != null) {
                    adpter.filter(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * The vertical LinearLayoutManager must be set before the RecyclerView can lay out any rows.
     */
    private void initializeView(View v) {
        allMusicRecycler_view = v.findViewById(R.id.allMusicRecycler_view);
        allMusicRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        edtSearch = v.findViewById(R.id.edtAllMusicSearch);
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only writes the given text into the search box. This fires the text watcher and so filters
     * the list. It must not be called before onCreateView has found the view.
     */
    public void setEditTextVisibility(String match) {

        edtSearch.setText(match);

    }
}
