/*
 * Carries one track's data: a numeric id, title, artist, the location of the audio file and of its
 * thumbnail, and a membership flag. The fields are public, and the song-named getters and setters
 * read and write those same audio-named fields, so either route changes the same state. Strings
 * default to empty rather than null unless a caller passes null.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers.model;

public class SongModel {

    public int audioID;
    public String audioName = "";
    public String artistName = "";
    public String audioUURL = "";         // Music file url
    public String audioArt = "";         // Thumbnail image url

    /**
     * Read back through getIsInList; this class only stores the flag.
     */
    public boolean isInList;

    /**
     * The fields keep their declared defaults: 0, "" and false.
     */
    public SongModel() {
    }

    /**
     * Assigns every field as passed, so null strings are kept rather than replaced by the empty
     * defaults.
     */
    public SongModel(int audioID, String audioName, String artistName, String audioUURL,
                     String audioArt, boolean isInList) {
        this.audioID = audioID;
        this.audioName = audioName;
        this.artistName = artistName;
        this.audioUURL = audioUURL;
        this.audioArt = audioArt;
        this.isInList = isInList;
    }

    public void setSongId(int songId) {
        this.audioID = songId;
    }

    public void setSongName(String songName) {
        this.audioName = songName;
    }



    public void setSongArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setSongUrl(String songUrl) {
        this.audioUURL = songUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.audioArt = imageUrl;
    }

    public void setInList(boolean  isInList) {
        this.isInList = isInList;
    }

    public int getSongId() {
        return this.audioID;
    }

    public String getSongName() {
        return this.audioName;
    }

    public String getSongArtistName() {
        return this.artistName;
    }

    public String getSongUrl() {
        return this.audioUURL;
    }

    public String getImageUrl() {
        return this.audioArt;
    }

    public boolean getIsInList() {
        return this.isInList;
    }

}
