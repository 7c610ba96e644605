/*
 * Lists the saved playlists and lets the user open, search, add, rename and delete them.
 * onCreateView inflates the layout and initializeView binds the views. clickEvent then loads the
 * playlists from PlayerUtils and wires every listener, so the views must exist before clickEvent
 * runs. The fragment's listPlaylist is the list the adapter draws from, while the adapter keeps
 * its own full copy so a search can narrow the list and later restore it. Each add, rename or
 * delete goes through PlayerUtils and then replaces this fragment with a new PlaylistFragment in
 * R.id.container, which reloads the list from scratch.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import national.communication.musicplayer.MusicPlayerAudioPlayers.R;
import national.communication.musicplayer.MusicPlayerAudioPlayers.activities.PlayerActivity;
import national.communication.musicplayer.MusicPlayerAudioPlayers.extra.Constant;
import national.communication.musicplayer.MusicPlayerAudioPlayers.extra.PlayerUtils;
import national.communication.musicplayer.MusicPlayerAudioPlayers.extra.RecyclerItemClickListener;
import national.communication.musicplayer.MusicPlayerAudioPlayers.model.PlaylistModel;

public class PlaylistFragment extends Fragment {
    PlaylistAdapter playlistAdapter;
    RecyclerView playlistcRecycler_view;
    ImageView addPlaylist;
    EditText edtPlaylistSearch;
    /**
     * Shared with PlaylistAdapter: the adapter binds rows from this list and its filter clears and
     * refills it, so at any moment it holds only the rows being shown.
     */
    ArrayList<PlaylistModel> listPlaylist;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initializeView has to run before clickEvent, because clickEvent reads the views it
        // binds.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_play_list, null);
        initializeView(view);
        clickEvent();
        return view;
    }

    private void clickEvent() {
        PlayerActivity.mToolbar.setTitle(getResources().getString(R.string.playlist));
        //Set Playlist list in Adapter
        try {
            // If loading throws, the error is only printed and listPlaylist stays null, so no
            // adapter is created below.
            listPlaylist = PlayerUtils.getPlaylist(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is built only once per fragment instance, and it copies the loaded list as
        // the unfiltered source for searches.
        if (playlistAdapter == null && listPlaylist != null) {
            playlistAdapter = new PlaylistAdapter(listPlaylist);
        }
        // The adapter is wrapped twice so that rows fade and scale in; clicks are handled by the
        // touch listener added below, not by the adapter.
        playlistcRecycler_view.setAdapter(new ScaleInAnimationAdapter(new AlphaInAnimationAdapter(playlistAdapter)));

        addPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPlaylist();
            }
        });
        //recycleview onItemClick and Longclick
        playlistcRecycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), playlistcRecycler_view, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                // The position indexes listPlaylist, which is the possibly filtered list on
                // screen; the stored id string is parsed to an int, and parseInt throws if it is
                // not numeric.
                openDialog(listPlaylist.get(position).getPlaylistName(), Integer.parseInt(listPlaylist.get(position).getPlaylistId()));
            }

            @Override
            public void onItemClick(View view, int position) {
                // The id is stored in the shared Constant field and also passed under the key
                // "playlistid", which PlaylistMusicFragment reads back with a default of -1.
                Constant.playlistID = Integer.parseInt(listPlaylist.get(position).getPlaylistId());
                Bundle bundle = new Bundle();
                bundle.putInt("playlistid", Integer.parseInt(listPlaylist.get(position).getPlaylistId()));
                System.out.println("Play list Id " + listPlaylist.get(position).getPlaylistId());
                Fragment fragment = new PlaylistMusicFragment();

                fragment.setArguments(bundle);
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out).replace(R.id.container, fragment, "PlaylistMusicFragment")
                        .commit();

            }
        }));


        edtPlaylistSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (playlistAdapter != null) {
                    // Each change refilters with the trimmed text, so " rock " and "rock" match
                    // alike; the null check skips filtering when loading failed and no adapter
                    // exists.
                    playlistAdapter.filter(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Long-press menu for one playlist. Its name is shown as the dialog title and used as the
     * starting text for a rename.
     */
    void openDialog(final String playlistName, final int playlistId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(playlistName);
        // The tapped item's text is compared with these labels to pick the action, and the adapter
        // is filled from the same array, so the menu and the dispatch stay in step.
        final String[] arr = {"Add Playlist", "Rename list", "Remove list"};
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.select_dialog_singlechoice);
        adapter.add(arr[0]);
        adapter.add(arr[1]);
        adapter.add(arr[2]);
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // which is the tapped row index, and the adapter holds the three labels in the
                // order of arr.
                String strName = adapter.getItem(which);

                // Add Playlist opens the create dialog and does not use this playlist; rename and
                // delete both act on the id passed in.
                if (strName.equals(arr[0])) {
                    addPlaylist();
                } else if (strName.equals(arr[1])) {
                    //Rename PlayList
                    renamePlaylistDialoig(playlistId,playlistName);

                } else if (strName.equals(arr[2])) {
                    //Delete PlayList
                    AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(getActivity());
                    // In this dialog the playlist name is the message and the question is the
                    // title.
                    deleteBuilder.setMessage(playlistName);
                    deleteBuilder.setTitle("Are you sure to delete playlist?");
                    deleteBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    deleteBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            try {
                                // A failed delete is only printed, and the list is rebuilt below
                                // either way, so the screen shows what PlayerUtils still holds.
                                PlayerUtils.deletePlaylist(getActivity(), playlistId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A new PlaylistFragment reruns onCreateView, which reloads the
                            // playlists from PlayerUtils; the old adapter and its copy are
                            // dropped.
                            FragmentManager fragmentManager = getFragmentManager();
                            Fragment playlistFragment = new PlaylistFragment();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.container, playlistFragment, "PlaylistFragment");
                            fragmentTransaction.commit();

                        }
                    });
                    deleteBuilder.show();

                }
            }
        });
        builder.show();
    }

    private void initializeView(View view) {
        playlistcRecycler_view = view.findViewById(R.id.playlistcRecycler_view);
        playlistcRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));

        addPlaylist = view.findViewById(R.id.addPlaylist);
        edtPlaylistSearch = view.findViewById(R.id.edtPlaylistSearch);
    }

    /**
     * Single entry point for the create dialog, used by both the add button and the long-press
     * menu.
     */
    @SuppressLint("RestrictedApi")
    void addPlaylist() {
        callAdd();
    }

    @SuppressLint("RestrictedApi")
    private void callAdd() {
        // Screen density in pixels per dp, used to turn the dp padding below into pixels.
        final float scale = getResources().getDisplayMetrics().density;
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Add Playlist");
        builder.setMessage("Enter Playlist Name");
        final EditText input = new EditText(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        input.setHint("Playlist name");
        // Padding is given in dp and turned into pixels with the screen density. For example, at a
        // density of 2.0, 19 dp becomes 38 px.
        builder.setView(input, (int) (19 * scale), (int) (5 * scale), (int) (14 * scale), (int) (5 * scale));

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Only a completely empty name is refused; a name made only of spaces passes and
                // is written exactly as typed.
                String txtNameFromUser = input.getText().toString();
                if (txtNameFromUser.equals("")) {
                    Toast.makeText(getActivity(), "Enter Playlist Name", Toast.LENGTH_SHORT).show();
                    // Nothing is written on this path; the toast tells the user why.
                    return;
                } else {
                    try {
                        // writePlaylist gets the typed name and null as its third argument; any
                        // exception is printed and swallowed.
                        PlayerUtils.writePlaylist(getActivity(), txtNameFromUser, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Because it sits in finally, the reload runs whether or not the write
                        // succeeded.
                        FragmentManager fragmentManager = getFragmentManager();
                        Fragment playlistFragment = new PlaylistFragment();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.container, playlistFragment, "PlaylistFragment");
                        fragmentTransaction.commit();
                    }

                }


            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.cancel();
            }
        });

        builder.show();

    }

    /**
     * Entry point called from the long-press menu; it passes the id and the current name straight
     * to callRename.
     */
    @SuppressLint("RestrictedApi")
    void renamePlaylistDialoig(final int playlistId, final String playListName) {
        callRename(playlistId,playListName);
    }

    @SuppressLint("RestrictedApi")
    private void callRename(final int playlistId, final String playListName) {
        final float scale = getResources().getDisplayMetrics().density;
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Rename Playlist");
        builder.setMessage("Enter New Playlist Name");
        final EditText input = new EditText(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        // The current name is filled in and the cursor is placed at its end, so the user can edit
        // the name instead of retyping it.
        input.setText(playListName);
        input.setSelection(playListName.length());
        input.setHint("Playlist name");
        builder.setView(input, (int) (19 * scale), (int) (5 * scale), (int) (14 * scale), (int) (5 * scale));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String txtNameFromUser = input.getText().toString();
                // As with adding, only an empty string is refused.
                if (txtNameFromUser.equals("")) {
                    Toast.makeText(getActivity(), "Enter Playlist Name", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    // An exception is printed and swallowed, so the reload below still runs after
                    // a failed rename.
                    PlayerUtils.renamePlaylist(getActivity(), playlistId, txtNameFromUser);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FragmentManager fragmentManager = getFragmentManager();
                Fragment playlistFragment = new PlaylistFragment();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container, playlistFragment, "PlaylistFragment");
                fragmentTransaction.commit();

            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    //Set search text
    public void setEditTextVisibility(String match) {
        // Setting the text fires the TextWatcher set up in clickEvent, so this also filters the
        // list to the given match.
        edtPlaylistSearch.setText(match);
    }

    /**
     * Adapter over the fragment's listPlaylist; listAdapter keeps the full set loaded at
     * construction, so filter can rebuild the shown list from it.
     */
    class PlaylistAdapter extends RecyclerView.Adapter<PlaylistViewHolder> {

        ArrayList<PlaylistModel> listAdapter = new ArrayList<>();	// Use to restore original data after change

        /**
         * Copies the loaded playlists once; searches never change this copy.
         */
        public PlaylistAdapter(ArrayList<PlaylistModel> listPlaylist) {
            listAdapter.addAll(listPlaylist);
        }

        @Override
        public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Reuses the artist row layout, which is why PlaylistViewHolder looks up artist view
            // ids.
            return new PlaylistViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_artist_list, null));
        }

        @Override
        public void onBindViewHolder(PlaylistViewHolder holder, int position) {
            holder.img.setImageResource(R.drawable.blankart_playlist);
            // Rows read from the fragment's listPlaylist, not from listAdapter, so they follow the
            // current filter; the song count view is left blank.
            holder.txtPlaylistName.setText(listPlaylist.get(position).getPlaylistName());
            holder.txtNoofSongs.setText("");
        }

        @Override
        public int getItemCount() {
            // Zero when loading failed and listPlaylist is null.
            return listPlaylist != null ? listPlaylist.size() : 0;
        }

        /**
         * Rebuilds listPlaylist from the full copy. Example: with Rock, Road Trip and Jazz saved,
         * the text "RO" becomes "ro" and keeps Rock and Road Trip; an empty text restores all
         * three in their original order.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            listPlaylist.clear();
            if (charText.length() == 0) {
                listPlaylist.addAll(listAdapter);
            } else {
                for (PlaylistModel playlist : listAdapter) {
                    if (playlist.getPlaylistName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        listPlaylist.add(playlist);
                    }
                }
            }
            // The whole list is redrawn, because rows may have been removed or restored at any
            // position.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
