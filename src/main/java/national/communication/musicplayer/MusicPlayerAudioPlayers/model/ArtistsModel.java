package national.communication.musicplayer.MusicPlayerAudioPlayers.model;

/**
 * One artist row: its MediaStore id, name and number of albums; the album-art uri it is built
 * with is not read.
 */
public class ArtistsModel {

    /**
     * Package-private fields and no setters. Outside this package an artist is fixed once built.
     */
    int artistID;
    String artistName;
    int noOfAlbums;

    public ArtistsModel(int artistID, String artistName, int noOfAlbums, String albumArt) {
        this.artistID = artistID;
        this.artistName = artistName;
        this.noOfAlbums = noOfAlbums;
    }

    public int getArtistID() {
        return artistID;
    }

    public String getArtistName() {
        return artistName;
    }

    public int getNoOFAlbums() {
        return noOfAlbums;
    }
}
