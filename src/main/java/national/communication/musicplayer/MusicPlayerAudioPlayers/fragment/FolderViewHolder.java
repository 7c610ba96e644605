package national.communication.musicplayer.MusicPlayerAudioPlayers.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import national.communication.musicplayer.MusicPlayerAudioPlayers.R;

/**
 * Holds the views of one folder row. It reuses the artist row layout ids, so the folder name and
 * path go into the artist name and album count views.
 */
public class FolderViewHolder extends RecyclerView.ViewHolder {
    protected ImageView img;
    protected TextView txtFolderName, txtFolderPath;
    protected RelativeLayout rippleArtistListItem;

    public FolderViewHolder(View view) {
        super(view);
        img = view.findViewById(R.id.img_artist);
        txtFolderName = view.findViewById(R.id.txtArtistName);
        txtFolderPath = view.findViewById(R.id.txtNoofAlbums);
        rippleArtistListItem = view.findViewById(R.id.rippleArtistListItem);
    }

}
