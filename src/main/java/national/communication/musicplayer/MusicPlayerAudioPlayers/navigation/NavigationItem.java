/*
 * Pairs a drawer label with an int drawable resource id; NavigationDrawerAdapter shows the label
 * as row text and passes the id to setImageResource, and both values stay changeable through
 * setters.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers.navigation;

/**
 * Class for basic navigation elements holding a text and a drawable
 */
public class NavigationItem {

    private String mText;
    private int mDrawable;

    public NavigationItem(String text, int drawable) {
        mText = text;
        mDrawable = drawable;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public int getDrawable() {
        return mDrawable;
    }

    public void setDrawable(int drawable) {
        mDrawable = drawable;
    }
}
