/*
 * Reads and edits the device's audio library through MediaStore content providers with static
 * helpers that take a Context and hold no state. The read helpers build a projection and optional
 * filter, walk the returned cursor and turn each row into a SongModel, ArtistsModel, AlbumsModel
 * or PlaylistModel, with an album art content URI built from the row's ids. The song, artist and
 * album lists read external storage first when Constant.isSDAvailable() reports it, then always
 * append internal storage rows. The playlist writers look up a playlist by name, then append
 * members after the current highest play order so new songs land at the end.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers.extra;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.util.Log;

import java.util.ArrayList;

import national.communication.musicplayer.MusicPlayerAudioPlayers.model.AlbumsModel;
import national.communication.musicplayer.MusicPlayerAudioPlayers.model.ArtistsModel;
import national.communication.musicplayer.MusicPlayerAudioPlayers.model.PlaylistModel;
import national.communication.musicplayer.MusicPlayerAudioPlayers.model.SongModel;

public class PlayerUtils {
	/**
	 * Returns the _ID of the first external playlist whose NAME matches exactly, or -1 when none
	 * matches. The name goes into the selection as an SQL literal, so each single quote is doubled
	 * first: Mom's mix becomes 'Mom''s mix'. The load runs synchronously on the calling thread.
	 */
	public static int getPlaylistId(Context context, String playlistName) throws Exception {
		String[] projection = {MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME};
		String where =  MediaStore.Audio.Playlists.NAME + "= '" + playlistName.replace("'", "''") + "'";
		CursorLoader cursorLoader = new CursorLoader(context, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, projection, where, null, null);
		Cursor c = cursorLoader.loadInBackground();
		int id = -1;
		if (c.moveToFirst()) {
			id = c.getInt(0);
		}
		c.close();
		return id;
	}

	/**
	 * Clears the playlist's member rows first, then deletes the playlist row itself; only the
	 * second delete decides the result, so true means the playlist row existed and was removed.
	 */
	public static boolean deletePlaylist(Context context, int playlistId) throws Exception {
		ContentResolver resolver = context.getContentResolver();
		resolver.delete(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), null, null);
		int res = resolver.delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, BaseColumns._ID + "=" + playlistId, null);
		return res > 0;
	}

	/**
	 * Returns the new name when at least one playlist row with this id was updated, and null when
	 * no row matched, so callers can tell a stale id from success.
	 */
	public static String renamePlaylist(Context context, int playlistId, String name) throws Exception {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues(1);
		values.put(MediaStore.Audio.Playlists.NAME, name);
		int res = resolver.update(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values, BaseColumns._ID + "=" + playlistId, null);
		return res > 0 ? name : null;
	}

	/**
	 * Creates the playlist when no playlist has this name, otherwise appends to the existing one;
	 * a null audioIds list only ensures the playlist exists.
	 */
	public static void writePlaylist(Context context, String playlistName, ArrayList<String> audioIds) throws Exception {
		ContentResolver resolver = context.getContentResolver();
		// Starts at 1 for a new playlist; for an existing one it is replaced by the highest stored
		// order plus one.
		int playOrder = 1;

		Uri playlistUri;
		// check playlist id
		int playlistId = getPlaylistId(context, playlistName);
		if (playlistId == -1) {
			// playlist id not found, create a new one
			ContentValues values = new ContentValues(1);
			values.put(MediaStore.Audio.Playlists.NAME, playlistName);
			playlistUri = resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
		} else {
			playlistUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
			// find max value of play_order
			Cursor c = resolver.query(playlistUri, new String[]{MediaStore.Audio.Playlists.Members.PLAY_ORDER}, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER + " DESC ");
			if (c != null) {
				if (c.moveToFirst()) {
					playOrder = c.getInt(0) + 1;
				}
				c.close();
			}
		}
		Log.d("PLAYLIST ACTIVITY", String.format("Writing playlist %s", playlistUri));

		if (audioIds != null) {
			// write playlist
			int length = audioIds.size();
			ContentValues values[] = new ContentValues[length];
			ContentProviderClient client = resolver.acquireContentProviderClient(playlistUri);
			// Each id gets the next play order in list order, so ids A, B after a maximum of 5 get
			// 6 and 7; the provider client is released in the finally block even if an insert
			// throws.
			try {
				for (int j = 0; j < length; j++) {
					values[j] = new ContentValues();
					values[j].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, audioIds.get(j));
					values[j].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, playOrder++);
					resolver.insert(playlistUri, values[j]);
				}
			} finally {
				client.release();
			}
		}
	}
	/**
	 * Lists music files (IS_MUSIC nonzero) sorted by display name; id -1 lists every song, any
	 * other value keeps only songs whose ALBUM_ID equals it.
	 */
	public static ArrayList<SongModel> getAllSongList(Context context, int id) throws Exception {
		ArrayList<SongModel> songList = new ArrayList<SongModel>();
		// Any exception, including a null cursor, is swallowed here, so the caller gets whatever
		// rows were added before the failure, possibly an empty list, rather than an error.
		try {
			String[] projection = {
					MediaStore.Audio.Media._ID,
					MediaStore.Audio.Media.ALBUM_ID,
					MediaStore.Audio.Media.ALBUM,
					MediaStore.Audio.Media.ARTIST,
					MediaStore.Audio.Media.DISPLAY_NAME,
					MediaStore.Audio.Media.DATA,
			};
			String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
			String[] selectionArgs = null;
			if (id != -1) {
				// The album id is bound through a ? placeholder, so the selection string stays
				// fixed and only the argument changes.
				selection += " AND " + MediaStore.Audio.Media.ALBUM_ID + "=?";
				selectionArgs = new String[]{String.valueOf(id)};
			}
			if (Constant.isSDAvailable()) {
				System.out.println("Sd Card is available");
				Cursor cur = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						projection, selection, selectionArgs,
						MediaStore.Audio.Media.DISPLAY_NAME + " ASC");

				System.out.println("Songs List " + cur.getCount() + "External Storage");
				while (cur.moveToNext()) {
					String displayName = cur.getString(cur
							.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME));

					long _Id = cur.getLong(cur.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
					System.out.println(_Id);
					long album_Id = cur.getLong(cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
					System.out.println("Albums Id External ..." + album_Id);

					String artist = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));

					String Data = cur.getString(cur
							.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
					Uri album_art = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), album_Id);
					String song_name = displayName;
					// Strips the file extension from the display name: song.mp3 becomes song and
					// a.b.mp3 becomes a.b. A name like .mp3, whose only dot is at index 0, is kept
					// whole because the check needs a position above 0.
					int songNameEnd = song_name.lastIndexOf('.');
					if (songNameEnd > 0) {
						song_name = song_name.substring(0, songNameEnd);
					}
					// The long media id is narrowed to int, so ids outside int range would wrap.
					// The final false is passed for every song.
					songList.add(new SongModel((int) _Id, song_name, artist, Data, album_art.toString(), false));
				}
				cur.close();

			} else {
				System.out.println("Sd card is not available");
			}
			// Runs whether or not the external query ran, so internal rows follow the external
			// ones and the list is sorted per volume, not across both.
			Cursor cur = context.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, projection, selection, selectionArgs,
					MediaStore.Audio.Media.DISPLAY_NAME + " ASC");

			System.out.println("Songs List " + cur.getCount() + "External Storage");
			while (cur.moveToNext()) {
				String displayName = cur.getString(cur
						.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME));

				long _Id = cur.getLong(cur.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
				System.out.println(_Id);
				long album_Id = cur.getLong(cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
				System.out.println("Albums Id internal ..." + album_Id);

				String artist = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));

				String Data = cur.getString(cur
						.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
				// Same album art scheme as the external loop, but on the internal volume, so art
				// for internal songs resolves against internal album ids.
				Uri album_art = ContentUris.withAppendedId(Uri.parse("content://media/internal/audio/albumart"), album_Id);
				String song_name = displayName;
				int songNameEnd = song_name.lastIndexOf('.');
				if (songNameEnd > 0) {
					song_name = song_name.substring(0, songNameEnd);
				}
				songList.add(new SongModel((int) _Id, song_name, artist, Data, album_art.toString(), false));

			}
			cur.close();
		} catch (Exception e) {
		}
		return songList;
	}
	/**
	 * Builds one ArtistsModel per artist row with its album count, external rows first then
	 * internal, each group sorted by artist name.
	 */
	public static ArrayList<ArtistsModel> getArtistList(Context context) throws Exception {
		ArrayList<ArtistsModel> artistsTitleList = new ArrayList<ArtistsModel>();
		try {
			String[] projection = {MediaStore.Audio.Artists._ID,
					MediaStore.Audio.Artists.ARTIST, MediaStore.Audio.Artists.NUMBER_OF_ALBUMS};
			if (Constant.isSDAvailable()) {
				Cursor cur = context.getContentResolver().query(android.provider.MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
						projection, null, null, MediaStore.Audio.Artists.ARTIST + " ASC");
				System.out.println("Artist List " + cur.getCount());
				while (cur.moveToNext()) {
					String displayName = cur.getString(cur
							.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST));

					long _ID = cur
							.getLong((cur.getColumnIndexOrThrow(MediaStore.Audio.Artists._ID)));

					int number_of_albums = cur
							.getInt(cur.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS));
					// Every artist gets the bare albumart base URI for its volume; no id is
					// appended, unlike the song and album lists.
					Uri album_art_uri = Uri.parse("content://media/external/audio/albumart");
					artistsTitleList.add(new ArtistsModel((int) _ID, displayName, number_of_albums, album_art_uri.toString()));
				}
				cur.close();

			} else {
				System.out.println("Sd card is not available");
			}
			Cursor cur = context.getContentResolver().query(MediaStore.Audio.Artists.INTERNAL_CONTENT_URI, projection, null, null,
					MediaStore.Audio.Artists.ARTIST + " ASC");
			System.out.println("Artist List " + cur.getCount());
			while (cur.moveToNext()) {
				String displayName = cur.getString(cur
						.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST));

				long _ID = cur
						.getLong((cur.getColumnIndexOrThrow(MediaStore.Audio.Artists._ID)));

				int number_of_albums = cur
						.getInt(cur.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS));
				Uri album_art_uri = Uri.parse("content://media/internal/audio/albumart");
				artistsTitleList.add(new ArtistsModel((int) _ID, displayName, number_of_albums, album_art_uri.toString()));
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
		return artistsTitleList;
	}
	/**
	 * artistId -1 lists all albums; any other value keeps only albums whose artist_id column
	 * equals it, bound as a query argument.
	 */
	public static ArrayList<AlbumsModel> getAlbumsList(Context context, int artistId) throws Exception {
		ArrayList<AlbumsModel> albumsTitleList = new ArrayList<AlbumsModel>();
		String[] projection = {
				MediaStore.Audio.Albums._ID,
				MediaStore.Audio.Albums.ALBUM,
				MediaStore.Audio.Albums.ARTIST,
				MediaStore.Audio.Albums.ALBUM_ART,
				MediaStore.Audio.Albums.NUMBER_OF_SONGS
		};
		String selection = null;
		String[] selectionArgs = null;
		if (artistId != -1) {
			selectionArgs = new String[]{String.valueOf(artistId)};
			selection = "artist_id=?";
		}
		try {
			if (Constant.isSDAvailable()) {
				Cursor cur = context.getContentResolver().query(android.provider.MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
						projection, selection, selectionArgs, MediaStore.Audio.Albums.ALBUM + " ASC");
				System.out.println("Albume List " + cur.getCount());
				while (cur.moveToNext()) {
					String Albums = cur.getString(cur
							.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM));

					long Albums_Id = cur
							.getLong((cur.getColumnIndexOrThrow(MediaStore.Audio.Albums._ID)));

					String Artist = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Audio.Albums.ARTIST));

					int noOfSongs = cur.getInt(cur
							.getColumnIndexOrThrow(MediaStore.Audio.Albums.NUMBER_OF_SONGS));
					Uri album_art_uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), Albums_Id);
					System.out.println("Albums Id " + Albums_Id + " Albums Name " + Albums);
					albumsTitleList.add(new AlbumsModel((int) Albums_Id, Albums, Artist, album_art_uri.toString(), noOfSongs));

				}
				cur.close();
			} else {
				System.out.println("Sd card is not available");
			}
			// The same selection and arguments as the external query apply here, so the artist
			// filter holds on both volumes.
			Cursor cur = context.getContentResolver().query(MediaStore.Audio.Albums.INTERNAL_CONTENT_URI, projection, selection, selectionArgs,
					MediaStore.Audio.Albums.ALBUM + " ASC");
			System.out.println("Albume List " + cur.getCount());
			while (cur.moveToNext()) {
				String Albums = cur.getString(cur
						.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM));

				long Albums_Id = cur
						.getLong((cur.getColumnIndexOrThrow(MediaStore.Audio.Albums._ID)));

				String Artist = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Audio.Albums.ARTIST));

				int noOfSongs = cur.getInt(cur
						.getColumnIndexOrThrow(MediaStore.Audio.Albums.NUMBER_OF_SONGS));
				Uri album_art_uri = ContentUris.withAppendedId(Uri.parse("content://media/internal/audio/albumart"), Albums_Id);
				System.out.println("Albums Id " + Albums_Id + " Albums Name " + Albums);
				albumsTitleList.add(new AlbumsModel((int) Albums_Id, Albums, Artist, album_art_uri.toString(), noOfSongs));
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
		return albumsTitleList;
	}

	/**
	 * Lists only external playlists, in the provider's default order since no sort order is
	 * passed.
	 */
	public static ArrayList<PlaylistModel> getPlaylist(Context context) throws Exception {
		ArrayList<PlaylistModel> playlistTitleList = new ArrayList<PlaylistModel>();
		try {
			String[] projection = {
					MediaStore.Audio.Playlists._ID,
					MediaStore.Audio.Playlists.NAME,

			};

			Cursor cur = context.getContentResolver().query(android.provider.MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, projection, null, null,
					null);

			System.out.println("Count Play list " + cur.getCount() + "................");

			while (cur.moveToNext()) {

				// The id is converted to a String because PlaylistModel takes it that way; the 0
				// passed below is the same for every playlist.
				String Id = String.valueOf(cur
						.getLong((cur.getColumnIndexOrThrow(MediaStore.Audio.Playlists._ID))));
				String Name = cur
						.getString(cur.getColumnIndexOrThrow(MediaStore.Audio.Playlists.NAME));

				playlistTitleList.add(new PlaylistModel(Id, Name, 0));
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
		return playlistTitleList;
	}

	/**
	 * Returns a playlist's songs in play order; -1, the not-found value from getPlaylistId,
	 * short-circuits to an empty list. Unlike the other readers there is no catch here, so query
	 * or cursor errors reach the caller.
	 */
	public static ArrayList<SongModel> getPlaylistSongs(Context context, long playlistId) throws Exception {
		if(playlistId == -1) {
			return new ArrayList<>();
		}
		ArrayList<SongModel> songList = new ArrayList<SongModel>();
		String[] projection = {
				MediaStore.Audio.Playlists.Members.AUDIO_ID,
				MediaStore.Audio.Playlists.Members.ALBUM_ID,
				MediaStore.Audio.Playlists.Members.ALBUM,
				MediaStore.Audio.Playlists.Members.ARTIST,
				MediaStore.Audio.Playlists.Members.DISPLAY_NAME,
				MediaStore.Audio.Playlists.Members.DATA,
		};

			Uri uris = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
			Cursor cur = context.getContentResolver().query(uris,
					projection, null, null,
					MediaStore.Audio.Playlists.Members.PLAY_ORDER);

			System.out.println("Songs List " + cur.getCount() + "External Storage");
			while (cur.moveToNext()) {
				String displayName = cur.getString(cur
						.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME));

				// The song's id is its audio id, not the member row's. The other columns are looked
				// up by Media names on a members cursor, which relies on them being the same strings.
				long _Id = cur.getLong(cur.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.AUDIO_ID));
				System.out.println(_Id);
				long album_Id = cur.getLong(cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
				String artist = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.ARTIST));
				String Data = cur.getString(cur
						.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
				// Playlist members are read from the external volume only, so the art URI always
				// uses the external albumart base.
				Uri album_art = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), album_Id);

				System.out.println("Album Art Uri" + album_art);
				String song_name = displayName;
				// Same extension stripping as getAllSongList, so a song shows the same title in
				// the library and in a playlist.
				int songNameEnd = song_name.lastIndexOf('.');
				if (songNameEnd > 0) {
					song_name = song_name.substring(0, songNameEnd);
				}
				songList.add(new SongModel((int) _Id, song_name, artist, Data, album_art.toString(), false));

			}
			cur.close();

		return songList;
	}

	/**
	 * Appends one song to the end of an existing playlist. playOrder stays 0 for an empty
	 * playlist, so its first song gets order 0, while writePlaylist starts a new playlist at 1.
	 */
	public static void addToPlaylist(Context context, int playlistId, String audioID) throws Exception {
		ContentResolver resolver = context.getContentResolver();
		int playOrder = 0;
		Uri playlistUri;
		playlistUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
		// find max value of play_order
		Cursor c = resolver.query(playlistUri, new String[]{MediaStore.Audio.Playlists.Members.PLAY_ORDER}, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER + " DESC ");
		if (c != null) {
			if (c.moveToFirst()) {
				playOrder = c.getInt(0) + 1;
			}
			c.close();
		}

		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, audioID);
		values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, playOrder++);
		resolver.insert(playlistUri, values);
	}


}
