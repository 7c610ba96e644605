/*
 * Holds the views of one playlist row, looked up by the artist row layout's ids because
 * PlaylistAdapter inflates that layout.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import national.communication.musicplayer.MusicPlayerAudioPlayers.R;

public class PlaylistViewHolder extends RecyclerView.ViewHolder {
    protected ImageView img;
    protected TextView txtPlaylistName,txtNoofSongs;

    public PlaylistViewHolder(View view) {
        super(view);
        img = view.findViewById(R.id.img_artist);
        txtPlaylistName = view.findViewById(R.id.txtArtistName);
        // The album-count view serves as the song-count slot, which PlaylistAdapter leaves empty.
        txtNoofSongs = view.findViewById(R.id.txtNoofAlbums);
    }

}
