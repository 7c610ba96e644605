/*
 * Caches the views of one selectable song row: artwork, title, artist, an add-to-list checkbox and
 * a selection overlay, looked up once per created row.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import national.communication.musicplayer.MusicPlayerAudioPlayers.R;

public class AllAudioSongViewHolder extends RecyclerView.ViewHolder {

    protected TextView txtTitle;

    protected ImageView img;

    protected TextView txtArtist;

    protected CheckBox imgAddToList;

    /**
     * Field initializers run after super(view), so itemView is already set when the overlay is
     * looked up.
     */
    protected View selectedOverlay = itemView.findViewById(R.id.selected_overlay);

    public AllAudioSongViewHolder(View view) {
        super(view);
        img = view.findViewById(R.id.img_list_all);
        txtTitle = view.findViewById(R.id.txtSongTitle);
        txtArtist = view.findViewById(R.id.txtArtistTitle);
        imgAddToList = view.findViewById(R.id.imgAddSongToList);
    }

}
