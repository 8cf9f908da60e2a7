package com.brilarel.alarm;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Turns a picked sound into the path the app stores, and a stored path into the name it shows.
 */
public class RingtoneSong {
	/**
	 * Compared with lower-cased names, so entries must be lower case with a leading dot.
	 */
	private static final String[] AUDIO_FORMATS = { ".mp3", ".wav", ".ogg", ".oga", ".m4a",
			".aac", ".flac", ".mid", ".midi", ".amr", ".3gp", ".mp4", ".imy", ".ota", ".rtttl",
			".xmf" };

	/**
	 * The file path behind a content or file Uri, or null when it can't be resolved.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file Uri carries its path; no query is needed.
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			Cursor cursor = null;
			try {
				// Asks only for the DATA column; a provider without it gives a negative index and
				// null is returned.
				cursor = context.getContentResolver().query(uri,
						new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
					if (column >= 0) {
						return cursor.getString(column);
					}
				}
			} catch (RuntimeException e) {
				// Any provider error also yields null.
				return null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}

	/**
	 * The name shown for a stored path: the file's name, or the default ringtone's name.
	 */
	public static String getSongName(String path, Context context)
			throws InvalidSoundLoadException {
		if (path == null || path.length() == 0) {
			throw new InvalidSoundLoadException(context.getResources().getString(
					R.string.InvalidSongException));
		}
		// Checked before the slash split, so the default shows its localized name instead of part
		// of a path.
		if (path.equals(ClockPreferences.DEF_SONG)) {
			return context.getResources().getString(R.string.defaultRingtone);
		}
		// Text after the last '/', or the whole path without one: "/sdcard/Music/wake.mp3" gives
		// "wake.mp3".
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * Throws unless the name ends in a format the media player plays.
	 */
	public static void isSongFormatValid(String name, Context context)
			throws InvalidSoundLoadException {
		String lower = name.toLowerCase(Locale.US);
		for (String format : AUDIO_FORMATS) {
			if (lower.endsWith(format)) {
				return;
			}
		}
		throw new InvalidSoundLoadException(context.getResources().getString(
				R.string.InvalidSongException));
	}

	public static String getSongNameWithoutFormat(String name) {
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps ".hidden" whole; "wake.mp3" gives "wake".
		return dot > 0 ? name.substring(0, dot) : name;
	}
}
