/*
 * Builds a list of distinct folders that hold songs, based on the path of each song from
 * getAllSongList, and opens the song list of the tapped folder. clickEvent splits each song path
 * on "/" into a folder name and the path above it, and adds a FolderModel for each new pair. It
 * then wraps the inner FolderAdapter in animation adapters and attaches tap and search handlers.
 * The adapter keeps a full snapshot and filters by rewriting folderlist in place, so taps index
 * the visible list. The tapped folder's full path goes to FolderMusicFragment as "folderpath".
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
import national.communication.musicplayer.MusicPlayerAudioPlayers.extra.PlayerUtils;
import national.communication.musicplayer.MusicPlayerAudioPlayers.extra.RecyclerItemClickListener;
import national.communication.musicplayer.MusicPlayerAudioPlayers.model.FolderModel;
import national.communication.musicplayer.MusicPlayerAudioPlayers.model.SongModel;

public class FolderFragment extends Fragment {
    RecyclerView allFolderRecycler_view;
    ArrayList<SongModel> songList;
    /**
     * Starts out as an empty list, so it is never null. Because of the duplicate check below, a
     * repeated scan on the same instance adds no folder twice.
     */
    ArrayList<FolderModel> folderlist = new ArrayList<>();
    FolderAdapter adpter;
    EditText edtFolderSearch;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_folder, null);

        initializeView(v);
        clickEvent();

        return v;
    }

    private void clickEvent() {
        PlayerActivity.mToolbar.setTitle(getResources().getString(R.string.folder));
        try {
            // Passes -1, as AllMusicFragment does when there is no album id. On failure songList
            // stays null and the folder list stays empty.
            songList = PlayerUtils.getAllSongList(getActivity(), -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isFound = false;
        String rootFolder = "";
        String rootPath = "";
        if (songList != null && songList.size() > 0) {
            // collect each song's parent folder once, keyed by folder name
            for (int i = 0; i < songList.size(); i++) {
                // isFound is reset for each song, so one match does not carry over to the next
                // song.
                isFound = false;
                // j is the number of parts, with trailing empty parts dropped by split. For
                // "/storage/music/rock/a.mp3" the parts are "", "storage", "music", "rock" and
                // "a.mp3", so j is 5. The folder is part 3, "rock", and the loop joins parts 0 to
                // 2 into "/storage/music/".
                int j = songList.get(i).getSongUrl().split("/").length;
                int k = 0;
                // With no slash in the path, j is 1, so the folder is the whole string and the
                // else branch makes the path that string plus "/". For example, "a.mp3" gives the
                // folder "a.mp3" and the path "a.mp3/".
                rootFolder = songList.get(i).getSongUrl().split("/")[j > 1 ? j - 2 : 0];
                rootPath = "";
                if (j > 1)
                    for (k = 0; k < j - 2; k++)
                        rootPath = rootPath + songList.get(i).getSongUrl().split("/")[k] + "/";
                else
                    rootPath = songList.get(i).getSongUrl().split("/")[k] + "/";

                System.out.println(rootPath);

                // A folder is matched by its name and the path above it, so folders with the same
                // name under different paths stay apart.
                for (int l = 0; l < folderlist.size(); l++) {
                    if (folderlist.get(l).getRootFolderName().equals(rootFolder) && folderlist.get(l).getRootFolderPath().equals(rootPath)) {
                        isFound = true;
                        break;
                    }
                }
                // New folders are added in the order their first song appears, and that order is
                // kept for display.
                if (!isFound)
                    folderlist.add(new FolderModel(rootFolder, rootPath));
            }
        }

        // folderlist is never null here, so an adapter is built whenever none exists, even when no
        // folders were found.
        if (adpter == null && folderlist != null) {
            adpter = new FolderAdapter(folderlist);
        }

        ScaleInAnimationAdapter alphaScaleAdapter =
                new ScaleInAnimationAdapter(new AlphaInAnimationAdapter(adpter));

        allFolderRecycler_view.setAdapter(alphaScaleAdapter);

        allFolderRecycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), allFolderRecycler_view, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                callMethod(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

            private void callMethod(int position) {
                Bundle bundle=new Bundle();
                // The full folder path is the parent path, the name and a trailing slash. With the
                // example above, this gives "/storage/music/rock/".
                bundle.putString("folderpath", folderlist.get(position).getRootFolderPath() + folderlist.get(position).getRootFolderName() + "/");
                System .out.println( folderlist.get(position).getRootFolderPath() + folderlist.get(position).getRootFolderName() + "/");
                FolderMusicFragment folderMusicFragment=new FolderMusicFragment();
                folderMusicFragment.setArguments(bundle);
                // Like the artist screen, this replaces the container's fragment without adding it
                // to the back stack.
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out).replace(R.id.container, folderMusicFragment, "FolderMusicFragment").commit();
            }

        }));
        edtFolderSearch.addTextChangedListener(new TextWatcher() {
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
        allFolderRecycler_view = v.findViewById(R.id.allFolderRecycler_view);
        allFolderRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        edtFolderSearch = v.findViewById(R.id.edtFolderSearch);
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
        edtFolderSearch.setText(match);
    }

    class FolderAdapter extends RecyclerView.Adapter<FolderViewHolder> {
        ArrayList<FolderModel> listAdapter = new ArrayList<>();

        public FolderAdapter(ArrayList<FolderModel> folders) {
            // Copies the fragment's folderlist rather than the parameter, and this snapshot is the
            // source every filter rebuilds from.
            this.listAdapter.addAll(folderlist);
        }

        /**
         * Matches only on the folder name and never on the path. For example, "mus" does not keep
         * "rock" even though its path is "/storage/music/". An empty query restores all folders.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            folderlist.clear();
            if (charText.length() == 0) {
                folderlist.addAll(listAdapter);
            } else {
                for (FolderModel listItem : listAdapter) {
                    if (listItem.getRootFolderName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        folderlist.add(listItem);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows instead of throwing.
            return folderlist != null ? folderlist.size() : 0;
        }

        @Override
        public void onBindViewHolder(FolderViewHolder viewHolder, int position) {

            // Every folder row gets the same fixed image.
            viewHolder.img.setImageResource(R.drawable.blankart_folder);
            viewHolder.txtFolderName.setText(folderlist.get(position).getRootFolderName());
            System.out.println( folderlist.get(position).getRootFolderName());
                // The parent path is shown in the second text slot of the reused artist row.
                viewHolder.txtFolderPath.setText(folderlist.get(position).getRootFolderPath());

        }

        @Override
        public FolderViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            // Folder rows reuse the artist row layout.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_artist_list, null);
            return new FolderViewHolder(v);
        }
    }


}
