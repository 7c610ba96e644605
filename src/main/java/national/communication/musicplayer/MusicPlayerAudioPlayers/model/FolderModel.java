/*
 * Holds a folder's display name and its path as two mutable strings; the constructor sets both,
 * and each getter returns the value last set, with no checks on null or format.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers.model;

public class FolderModel {

    String rootFolderName;
    String rootFolderPath;

    public FolderModel(String rootFolderName, String rootFolderPath) {
        this.rootFolderName = rootFolderName;
        this.rootFolderPath = rootFolderPath;
    }

    public String getRootFolderName() {
        return rootFolderName;
    }

    public void setRootFolderName(String rootFolderName) {
        this.rootFolderName = rootFolderName;
    }

    public String getRootFolderPath() {
        return rootFolderPath;
    }

    public void setRootFolderPath(String rootFolderPath) {
        this.rootFolderPath = rootFolderPath;
    }
}
