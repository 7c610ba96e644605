/*
 * Displays songs as title-and-artist rows and filters them by song name in place.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Locale;

import national.communication.musicplayer.MusicPlayerAudioPlayers.R;
import national.communication.musicplayer.MusicPlayerAudioPlayers.model.SongModel;

public class AllMusicAdapter extends RecyclerView.Adapter<AllMusicViewHolder> {

    ArrayList<SongModel> listSongs;
    Context context;
    ArrayList<SongModel> listAdapter = new ArrayList<>();

    public AllMusicAdapter(Context context, ArrayList<SongModel> listSongs) {
        this.context = context;
        // Keeps the caller's list by reference. filter clears and refills it, so the caller sees
        // the filtered contents too.
        this.listSongs = listSongs;
        // Snapshot taken once at construction. Songs added to listSongs later are missing from it
        // and disappear on the next filter.
        this.listAdapter.addAll(this.listSongs);
    }

    public void filter(String text) {
        // Case-insensitive substring match in the default locale. For example, "love" keeps
        // "Lovely Day", and empty text restores every snapshot song.
        text = text.toLowerCase(Locale.getDefault());
        listSongs.clear();
        if (text.length() == 0) {
            listSongs.addAll(listAdapter);
        } else {
            for (SongModel listItem : listAdapter) {
                if (listItem.getSongName()
                        .toLowerCase(Locale.getDefault())
                        .contains(text)) {
                    listSongs.add(listItem);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return listSongs != null ? listSongs.size() : 0;
    }

    @Override
    public void onBindViewHolder(AllMusicViewHolder vieholder, int position) {
        vieholder.txtTitle.setText(listSongs.get(position)
                .getSongName());
        vieholder.txtArtist.setText(listSongs.get(position)
                .getSongArtistName());
    }

    @Override
    public AllMusicViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType) {
        View view = LayoutInflater.from(viewgroup.getContext()).inflate(
                R.layout.layout_song_list, null);
        return new AllMusicViewHolder(
                view);
    }

}
