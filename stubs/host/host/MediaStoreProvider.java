// Stands in for the device's MediaStore provider (authority "media"): the audio media, artists,
// albums, playlists and playlist members of the external and internal volumes, on an in-memory
// SQLite database.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

public class MediaStoreProvider extends ContentProvider {
    private static final int MEDIA = 0, ARTISTS = 1, ALBUMS = 2, PLAYLISTS = 3, MEMBERS = 4;
    private static final String[] TABLES = {"audio", "artists", "albums", "playlists", "members"};
    private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URIS.addURI("media", "*/audio/media", MEDIA);
        URIS.addURI("media", "*/audio/artists", ARTISTS);
        URIS.addURI("media", "*/audio/albums", ALBUMS);
        URIS.addURI("media", "*/audio/playlists", PLAYLISTS);
        URIS.addURI("media", "*/audio/playlists/#/members", MEMBERS);
        // As on the phone, an insert into one playlist's uri (what inserting a playlist returns) adds a member.
        URIS.addURI("media", "*/audio/playlists/#", MEMBERS);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                d.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT, _display_name TEXT,"
                        + " _data TEXT, title TEXT, artist TEXT, artist_id INTEGER, album TEXT, album_id INTEGER,"
                        + " is_music INTEGER, duration INTEGER)");
                // Artists and albums are views over the audio rows, as in MediaStore.
                d.execSQL("CREATE VIEW artists AS SELECT volume, artist_id AS _id, artist,"
                        + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks"
                        + " FROM audio GROUP BY volume, artist_id");
                // album_art is always NULL in this stub, while MediaStore gives an album's art
                // path when it has one.
                d.execSQL("CREATE VIEW albums AS SELECT volume, album_id AS _id, album, artist, artist_id,"
                        + " NULL AS album_art, COUNT(*) AS numsongs FROM audio GROUP BY volume, album_id");
                d.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT, name TEXT)");
                d.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER,"
                        + " audio_id INTEGER, play_order INTEGER)");
                // A member row read with its song's columns.
                d.execSQL("CREATE VIEW members_audio AS SELECT m._id, m.playlist_id, m.audio_id, m.play_order,"
                        + " a._display_name, a._data, a.title, a.artist, a.artist_id, a.album, a.album_id,"
                        + " a.is_music, a.duration FROM members m JOIN audio a ON a._id = m.audio_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int from, int to) {
            }
        }.getWritableDatabase();
        return true;
    }

    private static int match(Uri uri) {
        int m = URIS.match(uri);
        if (m < 0) throw new IllegalArgumentException("Unknown URI " + uri);
        return m;
    }

    /** The caller's selection limited to the uri's volume, or for members to the uri's playlist. */
    private static String where(Uri uri, String selection) {
        String own = match(uri) == MEMBERS ? "playlist_id = " + uri.getPathSegments().get(3)
                : "volume = " + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(0));
        return TextUtils.isEmpty(selection) ? own : own + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        int m = match(uri);
        return db.query(m == MEMBERS ? "members_audio" : TABLES[m], projection, where(uri, selection), args,
                null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int m = match(uri);
        ContentValues v = new ContentValues(values);
        if (m == MEMBERS) {
            v.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
        } else {
            v.put("volume", uri.getPathSegments().get(0));
        }
        // Like the real provider, a new song gets the artist and album ids of its names.
        if (m == MEDIA && !v.containsKey("artist_id")) {
            v.put("artist_id", idFor("artist_id", "artist = ?", v.getAsString("artist")));
        }
        if (m == MEDIA && !v.containsKey("album_id")) {
            v.put("album_id", idFor("album_id", "artist = ? AND album = ?", v.getAsString("artist"),
                    v.getAsString("album")));
        }
        return ContentUris.withAppendedId(uri, db.insertOrThrow(TABLES[m], null, v));
    }

    /** The id the songs matching where already carry in column, or the next free one. */
    private long idFor(String column, String where, String... names) {
        return DatabaseUtils.longForQuery(db, "SELECT IFNULL((SELECT " + column + " FROM audio WHERE " + where
                + " LIMIT 1), (SELECT IFNULL(MAX(" + column + "), 0) + 1 FROM audio))", names);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(TABLES[match(uri)], values, where(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(TABLES[match(uri)], where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        // This stub names no MIME type for any uri, while MediaStore's getType gives one for its
        // tables.
        return null;
    }
}
