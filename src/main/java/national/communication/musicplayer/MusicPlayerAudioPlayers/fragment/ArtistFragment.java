/*
 * Shows a searchable list of artists from PlayerUtils.getArtistList and opens an album screen for
 * the tapped artist. clickEvent loads listArtist, builds the inner ArtistAdapter, wraps it in
 * animation adapters, and attaches a tap handler and a search watcher. The adapter keeps a full
 * snapshot of the artists and filters by rewriting the fragment's listArtist in place. It also
 * reads that same list for row counts and binding. This makes listArtist the visible list, and the
 * tap handler indexes it by the position on screen.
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
import national.communication.musicplayer.MusicPlayerAudioPlayers.model.ArtistsModel;

public class ArtistFragment extends Fragment {
    RecyclerView allArtistRecycler_view;
    ArrayList<ArtistsModel> listArtist;
    ArtistAdapter artistAdapter;
    EditText edtArtistSearch;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_artist, null);

        initializeView(v);
        clickEvent();

        return v;
    }

    private void clickEvent() {
        PlayerActivity.mToolbar.setTitle(getResources().getString(R.string.artist));
        try {
            // On failure the stack trace is printed and listArtist stays null. No adapter is then
            // built, and getItemCount guards the null.
            listArtist = PlayerUtils.getArtistList(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter is created only once per fragment instance.
        if (artistAdapter == null && listArtist != null) {
            artistAdapter = new ArtistAdapter(listArtist);
        }

        ScaleInAnimationAdapter alphaScaleAdapter =
                new ScaleInAnimationAdapter(new AlphaInAnimationAdapter(artistAdapter));

        allArtistRecycler_view.setAdapter(alphaScaleAdapter);

        allArtistRecycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), allArtistRecycler_view, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                callMethod(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }


            private void callMethod(int position) {

                Bundle bundle=new Bundle();
                // The position indexes listArtist, which after a search holds only the matching
                // artists, so the id belongs to the row the user tapped.
                bundle.putInt("artistid", listArtist.get(position).getArtistID());
                AlbumFragment albumFragment=new AlbumFragment();
                albumFragment.setArguments(bundle);
                // Replaces whatever fragment is in R.id.container with a slide animation. The
                // transaction is not added to the back stack, so popBackStack cannot undo it.
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out).replace(R.id.container, albumFragment, "AlbumFragment").commit();

            }

        }));

        edtArtistSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (artistAdapter != null) {
                    artistAdapter.filter(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    private void initializeView(View v) {
        allArtistRecycler_view = v.findViewById(R.id.allArtistRecycler_view);
        allArtistRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        edtArtistSearch = v.findViewById(R.id.edtArtistSearch);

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
        edtArtistSearch.setText(match);
    }

    /**
     * Keeps listAdapter as the unfiltered master copy, while the rows shown come from the
     * fragment's listArtist.
     */
    class ArtistAdapter extends RecyclerView.Adapter<ArtistViewHolder> {
        ArrayList<ArtistsModel> listAdapter = new ArrayList<>();

        public ArtistAdapter(ArrayList<ArtistsModel> artists) {
            // Copies the fragment field rather than the parameter; the two are the same list when
            // the adapter is built from clickEvent. The copy is taken once, so later searches
            // always start from the full set.
            this.listAdapter.addAll(listArtist);
        }

        /**
         * Lowercases the query with the default locale, empties listArtist, and refills it from
         * the snapshot in the same order, keeping names that contain the query anywhere. An empty
         * query restores every artist. For example, "the" keeps both "The Band" and "Other".
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            listArtist.clear();
            if (charText.length() == 0) {
                listArtist.addAll(listAdapter);
            } else {
                for (ArtistsModel listItem : listAdapter) {
                    if (listItem.getArtistName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        listArtist.add(listItem);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows instead of throwing.
            return listArtist != null ? listArtist.size() : 0;
        }

        @Override
        public void onBindViewHolder(ArtistViewHolder viewHolder, int position) {

            viewHolder.txtArtistName.setText(listArtist.get(position).getArtistName());
            // The count is turned into text with a suffix, so 3 becomes "3 Albums".
            viewHolder.txtNoofAlbums.setText(listArtist.get(position).getNoOFAlbums() + " Albums");

        }

        @Override
        public ArtistViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            // The row is inflated without a parent, like the fragment layouts.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_artist_list, null);
            return new ArtistViewHolder(v);
        }
    }


}
