/*
 * Holds the image, title and artist views of one song row, each looked up once when the row is
 * created, so binding does not search the view tree again.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import national.communication.musicplayer.MusicPlayerAudioPlayers.R;

public class AllMusicViewHolder extends RecyclerView.ViewHolder {
    protected ImageView img;
    protected TextView txtTitle,txtArtist;

    public AllMusicViewHolder(View itemView) {
        super(itemView);
        img = itemView.findViewById(R.id.img_list_all);
        txtTitle =  itemView.findViewById(R.id.txtSongTitle);
        txtArtist = itemView.findViewById(R.id.txtArtistTitle);

    }
}
