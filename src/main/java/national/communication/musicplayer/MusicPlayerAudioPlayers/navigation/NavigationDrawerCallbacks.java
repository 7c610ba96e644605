package national.communication.musicplayer.MusicPlayerAudioPlayers.navigation;

/**
 * Callbacks for navigation drawer item events.
 */
public interface NavigationDrawerCallbacks {
    /**
     * Called when an item in the navigation drawer is selected.
     */
    void onNavigationDrawerItemSelected(int position);

    /**
     * Fired when a row's rippleDrawerCustom view is clicked.
     */
    void rippleComplete(int position);
}
