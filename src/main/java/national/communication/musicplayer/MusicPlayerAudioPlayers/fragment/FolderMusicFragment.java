/*
 * Lists the entries of one folder, named by the "folderpath" argument, using the all-songs layout
 * and AllMusicAdapter. clickEvent reads the argument, builds song models straight from the
 * directory listing instead of the media library, and then sets up the adapter, tap handler and
 * search watcher as AllMusicFragment does. A tap copies the list into Constant.PLAY_LIST, sets the
 * position, and asks PlayerActivity to play.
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

import java.io.File;
import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import national.communication.musicplayer.MusicPlayerAudioPlayers.R;
import national.communication.musicplayer.MusicPlayerAudioPlayers.activities.PlayerActivity;
import national.communication.musicplayer.MusicPlayerAudioPlayers.extra.Constant;
import national.communication.musicplayer.MusicPlayerAudioPlayers.extra.PlayerUtils;
import national.communication.musicplayer.MusicPlayerAudioPlayers.extra.RecyclerItemClickListener;
import national.communication.musicplayer.MusicPlayerAudioPlayers.model.SongModel;

public class FolderMusicFragment extends Fragment {

    RecyclerView allMusicRecycler_view;
    ArrayList<SongModel> listSongs;
    AllMusicAdapter adpter;
    EditText edtMusicSearch;
    String folderPath;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_allmusic, null);

        initializeView(v);
        clickEvent();

        return v;
    }

    private void clickEvent() {

        PlayerActivity.mToolbar.setTitle("Folder Songs");
        Bundle bundle = this.getArguments();

        if (bundle != null) {
            // getString returns null when the key is missing, and getSongListFromFolder then
            // returns an empty list.
            folderPath = bundle.getString("folderpath");
        }
        PlayerActivity.mToolbar.setTitle("Folder Songs");

        // The folder is read only once its path is known, which is why the argument is read first.
        listSongs = getSongListFromFolder();

        try {
            // Nothing from this call is stored here; any exception is printed and loading
            // continues.
            PlayerUtils.getPlaylist(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }



        // getSongListFromFolder always returns a list, so the adapter is built whenever none
        // exists, even for an empty folder.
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
                // Unlike AllMusicFragment, this screen does not seed PLAY_LIST on load; it writes
                // PLAY_LIST only on a tap.
                PlayerActivity.play_position = play_position;
                Constant.PLAY_LIST = new ArrayList<>(listSongs);
                PlayerActivity.status="specific";
                PlayerActivity.context.setSongToPlayer();

            }

        }));
        edtMusicSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adpter != null) {
                    adpter.filter(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    private void initializeView(View v) {
        allMusicRecycler_view = v.findViewById(R.id.allMusicRecycler_view);
        allMusicRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        edtMusicSearch = v.findViewById(R.id.edtAllMusicSearch);

    }

    /**
     * Returns a new list, which is empty when the path is null or empty, does not exist, is not a
     * directory, or cannot be listed. Every direct entry becomes a model, including subfolders and
     * non-audio files, and entries come in whatever order listFiles gives. For
     * "/storage/music/rock/" holding a.mp3, the name is "a.mp3", and both the URL and the artist
     * field are "/storage/music/rock/a.mp3".
     */
    ArrayList<SongModel> getSongListFromFolder() {
        ArrayList<SongModel> mylist = new ArrayList<>();
        if (folderPath != null && !folderPath.equals("")) {

            File f = new File(folderPath);

            if (f.exists() && f.isDirectory()) {

                File[] files=f.listFiles();
                // listFiles() returns null when the directory cannot be read
                if (files != null) {
                    for(int i=0;i<files.length;i++){
                        SongModel model = new SongModel();
                        model.setSongName(files[i].getName());
                        model.setSongArtistName(files[i].getAbsolutePath());
                        model.setSongUrl(files[i].getAbsolutePath());
                        mylist.add(model);
                    }
                }
            }
        }
        return mylist;
    }





    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    public void setEditTextVisibility(String match) {

        // Writing the text fires the search watcher, which filters the list; the view must already
        // have been found by initializeView.
        edtMusicSearch.setText(match);

    }

}
