/*
 * Builds the drawer's list of fixed labels, all with the same placeholder icon, and links the
 * drawer to the toolbar's toggle. The adapter reports to this fragment through two callbacks:
 * onNavigationDrawerItemSelected is passed straight to the activity, while rippleComplete first
 * acts on the drawer. The host activity must implement NavigationDrawerCallbacks. setup must run
 * before any rippleComplete, because it supplies the drawer and its container view.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers.navigation;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import national.communication.musicplayer.MusicPlayerAudioPlayers.R;

/**
 * The drawer's list. Rows 0 to 10 are the positions PlayerActivity.changeFragment handles; a tap
 * closes the drawer, marks the row and hands the position on to the activity.
 */
public class NavigationDrawerFragment extends Fragment implements NavigationDrawerCallbacks {
    /**
     * The array order fixes the position each label is reported with, so moving an entry changes
     * which screen the activity opens for it.
     */
    private static final String[] ITEMS = {"All Songs", "Artists", "Albums", "Folders", "Playlists", "Skin",
            "Settings", "More Apps", "Rate", "Share", "Exit"};

    private NavigationDrawerCallbacks mCallbacks;
    private NavigationDrawerAdapter mAdapter;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host activity does not implement NavigationDrawerCallbacks, this cast throws
        // ClassCastException.
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the RecyclerView itself, so the inflated view is cast and returned
        // directly.
        RecyclerView drawerList = (RecyclerView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        drawerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        List<NavigationItem> items = new ArrayList<>();
        for (String item : ITEMS) {
            items.add(new NavigationItem(item, R.drawable.placeholder));
        }
        mAdapter = new NavigationDrawerAdapter(items);
        // The adapter reports to this fragment rather than to the activity, so the drawer can be
        // closed before positions are passed on.
        mAdapter.setNavigationDrawerCallbacks(this);
        drawerList.setAdapter(mAdapter);
        return drawerList;
    }

    public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // closeDrawer is later given this view, and DrawerLayout accepts only one of its own
        // drawer views there.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar,
                R.string.app_name, R.string.app_name);
        mDrawerLayout.addDrawerListener(drawerToggle);
        // syncState makes the toolbar's drawer indicator match whether the drawer is open or
        // closed right now.
        drawerToggle.syncState();
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        mCallbacks.onNavigationDrawerItemSelected(position);
    }

    @Override
    public void rippleComplete(int position) {
        // The drawer is closed and the row highlighted here, before the activity hears the
        // position.
        mDrawerLayout.closeDrawer(mFragmentContainerView);
        mAdapter.selectPosition(position);
        mCallbacks.rippleComplete(position);
    }
}
