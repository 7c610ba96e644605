/*
 * Describes a playlist by its id, display name and song count, all set at construction and
 * changeable through setters. The id is kept as a string, and the count is stored as given rather
 * than worked out from any songs.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers.model;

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

    public void setPlaylistId(String playlistID) {
        this.playlistID = playlistID;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public String getPlaylistId() {
        return this.playlistID;
    }

    public String getPlaylistName() {
        return this.playlistName;
    }

}
