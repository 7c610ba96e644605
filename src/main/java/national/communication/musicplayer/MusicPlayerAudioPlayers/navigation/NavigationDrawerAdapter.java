/*
 * Binds a list of label-and-icon items into drawer rows and reports taps to a registered callback.
 * Each row's background is gray when it is the selected row or the row currently under a finger,
 * and transparent otherwise. Touch events move the touched position and selectPosition moves the
 * selected one. Both refresh only the old and new rows, so onBindViewHolder repaints just those.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers.navigation;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import national.communication.musicplayer.MusicPlayerAudioPlayers.R;

/**
 * A custom RecyclerViewAdapter that takes a list of NavItems to display as a navigation list.
 */
public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.ViewHolder> {

    private NavigationDrawerCallbacks mNavigationDrawerCallbacks;
    /**
     * Defaults to 0, so the first row shows as selected until selectPosition changes it.
     */
    private int mSelectedPosition;
    /**
     * -1 means no row is pressed; it equals RecyclerView.NO_POSITION, which the touch handler
     * stores on release or cancel.
     */
    private int mTouchedPosition = -1;
    private List<NavigationItem> mData;


    public NavigationDrawerAdapter(List<NavigationItem> navItems) {
        mData = navItems;
    }

    public NavigationDrawerCallbacks getNavigationDrawerCallbacks() {
        return mNavigationDrawerCallbacks;
    }

    public void setNavigationDrawerCallbacks(NavigationDrawerCallbacks navigationDrawerCallbacks) {
        mNavigationDrawerCallbacks = navigationDrawerCallbacks;
    }

    @Override
    public NavigationDrawerAdapter.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        final NavigationDrawerAdapter.ViewHolder holder = new NavigationDrawerAdapter.ViewHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_drawer, viewGroup, false));
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false for down, up, move and cancel leaves the event unconsumed, so
                // the click listener still fires. Any other action returns true and is consumed
                // here.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchPosition(holder.getAdapterPosition());
                        return false;
                    case MotionEvent.ACTION_CANCEL:
                        touchPosition(RecyclerView.NO_POSITION);
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        return false;
                    case MotionEvent.ACTION_UP:
                        touchPosition(RecyclerView.NO_POSITION);
                        return false;
                }
                return true;

            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a registered callback, taps on the row do nothing.
                if (mNavigationDrawerCallbacks != null) {
                    mNavigationDrawerCallbacks.onNavigationDrawerItemSelected(holder.getAdapterPosition());
                }
            }
        });

        // The inner ripple layout has its own listener, so taps on it report rippleComplete rather
        // than item selection.
        holder.rippleDrawerCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNavigationDrawerCallbacks != null) {
                    mNavigationDrawerCallbacks.rippleComplete(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(NavigationDrawerAdapter.ViewHolder viewHolder, int position) {
        viewHolder.textView.setText(mData.get(position).getText());
        viewHolder.image_drawer.setImageResource(mData.get(position).getDrawable());
        // A row is gray if either position matches, so a pressed row and the selected row can both
        // be gray at once.
        if (mSelectedPosition == position || mTouchedPosition == position) {
            viewHolder.itemView.setBackgroundColor(viewHolder.itemView.getContext().getResources().getColor(R.color.selected_gray));
        } else {
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Refreshes the previously touched row and the new one, skipping negatives; e.g. pressing row
     * 2 then lifting stores 2 and then -1, and row 2 is notified both times.
     */
    private void touchPosition(int position) {
        int lastPosition = mTouchedPosition;
        mTouchedPosition = position;
        if (lastPosition >= 0)
            notifyItemChanged(lastPosition);
        if (position >= 0)
            notifyItemChanged(position);
    }

    public void selectPosition(int position) {
        // Only positions 0–4 and 6 move the highlight; any other value, such as 5, leaves the
        // current selection unchanged. Old and new rows are both notified, even when they are the
        // same row.
        if (position == 0 || position == 1 || position == 2 || position == 3 || position == 4 || position == 6) {
            int lastPosition = mSelectedPosition;
            mSelectedPosition = position;
            notifyItemChanged(lastPosition);
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mData != null ? mData.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        public RelativeLayout rippleDrawerCustom;
        public ImageView image_drawer;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.drawer_text);
            rippleDrawerCustom = itemView.findViewById(R.id.rippleDrawerCustom);
            image_drawer = itemView.findViewById(R.id.image_drawer);
        }

    }

}
