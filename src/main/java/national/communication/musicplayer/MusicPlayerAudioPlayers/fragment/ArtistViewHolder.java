/*
 * Holds one artist row's image, name text, album-count text and RelativeLayout, each looked up
 * once per inflated row. In the shown code, only the two text views are filled, by
 * ArtistFragment's adapter.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import national.communication.musicplayer.MusicPlayerAudioPlayers.R;

public class ArtistViewHolder extends RecyclerView.ViewHolder{
        protected ImageView img;
        protected TextView txtArtistName,txtNoofAlbums;
        protected RelativeLayout rippleArtistListItem;

        /**
         * findViewById returns null for an id that is absent from the row layout, so each id here
         * must exist in layout_artist_list.
         */
        public ArtistViewHolder(View itemView) {
                super(itemView);
                img = itemView.findViewById(R.id.img_artist);
                txtArtistName = itemView.findViewById(R.id.txtArtistName);
                txtNoofAlbums = itemView.findViewById(R.id.txtNoofAlbums);
                rippleArtistListItem=itemView.findViewById(R.id.rippleArtistListItem);
        }
}
