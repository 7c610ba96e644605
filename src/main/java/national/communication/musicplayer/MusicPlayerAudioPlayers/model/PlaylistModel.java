package national.communication.musicplayer.MusicPlayerAudioPlayers.model;

/**
 * A playlist's ID and name, plus the song count set by whoever builds it.
 */
public class PlaylistModel {

    String playlistID;
    String playlistName;

    int noOfSongs;

    public int getNoOfSongs() {
        return noOfSongs;
    }

    public void setNoOfSongs(int noOfSongs) {
        this.noOfSongs = noOfSongs;
    }
    public PlaylistModel(String playlistID,
                         String playlistName, int noOfSongs) {
        this.playlistID = playlistID;
        this.playlistName = playlistName;
        this.noOfSongs = noOfSongs;
    }

    public void setPlaylistId(String name) {
        this.playlistID = name;
    }

    /**
     * The parameter name does not matter; the value becomes the playlist name.
     */
    public void setPlaylistName(String thumbnailUrl) {
        this.playlistName = thumbnailUrl;
    }

    public String getPlaylistId() {
        return this.playlistID;
    }

    public String getPlaylistName() {
        return this.playlistName;
    }

}
