package national.communication.musicplayer.MusicPlayerAudioPlayers.model;

/**
 * One album row: its MediaStore id, name, artist and number of songs; the album-art uri
 * it is built with is not read.
 */
public class AlbumsModel {

    /**
     * Package-private fields and no setters. Outside this package an album is fixed once built.
     */
    int albumID;
    String albumName;
    String albumArtist;
    int noOfSongs;

    public AlbumsModel(int albumID, String albumName, String albumArtist, String albumArt, int noOfSongs) {
        this.albumID = albumID;
        this.albumName = albumName;
        this.albumArtist = albumArtist;
        this.noOfSongs = noOfSongs;
    }

    public int getAlbumID() {
        return albumID;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAlbumArtist() {
        return albumArtist;
    }

    public int getNoOfSongs() {
        return noOfSongs;
    }
}
