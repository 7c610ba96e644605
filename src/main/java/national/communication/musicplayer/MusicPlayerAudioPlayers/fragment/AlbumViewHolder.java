/*
 * Holds the views of one album row. They are looked up once when the row is created, so
 * AlbumFragment's adapter can fill them on each bind.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import national.communication.musicplayer.MusicPlayerAudioPlayers.R;

public class AlbumViewHolder extends RecyclerView.ViewHolder {

    /**
     * Fields are protected so that adapters in the same package can set them directly.
     */
    protected ImageView img;
    protected TextView txtAlbumsName;
    protected TextView txtAlbumsArtist;
    protected TextView txtNoofSongs;
    protected RelativeLayout rippleAlbumList;

    public AlbumViewHolder(View view) {
        super(view);
        img = view.findViewById(R.id.img_albums);
        txtAlbumsName = view.findViewById(R.id.txtAlbumName);
        txtAlbumsArtist = view.findViewById(R.id.txtAlbumArtist);
        txtNoofSongs = view.findViewById(R.id.txtNoofSongs);
        rippleAlbumList = view.findViewById(R.id.rippleAlbumList);
    }

}
