package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Brings files of the phone and network streams into the playlists.
 */
final class Importer {

	/**
	 * Adds the file to the target as the item its type calls for (a playlist file becomes a new
	 * playlist of its entries). Returns the item, or null when nothing was added.
	 */
	static MediaItem importFile(String dir, String fileName, Playlist target) {
		try {
			return importPath(dir + fileName, fileName, target);
		} catch (IOException e) {
			Log.logError(e);
			return null;
		}
	}

	private static MediaItem importPath(String path, String fileName, Playlist target) throws IOException {
		if (!path.startsWith("file://")) {
			path = "file://" + path;
		}
		MediaItem item;
		// 1 is audio, 3 video and 99 a playlist; anything else is not added.
		switch (MediaTypes.getMediaType(fileName, true)) {
		case 1:
			item = new MimeTypes(path);
			break;
		case 3:
			item = new VideoFile(path);
			break;
		case 99:
			// The playlist is named after the file without its extension: "rock.m3u" gives "rock".
			item = readPlaylist(path, fileName.substring(0, fileName.lastIndexOf('.')));
			break;
		default:
			return null;
		}
		// Playlists compare by identity, so a playlist just read is never a duplicate.
		if (!Mp3Settings.allowDuplicates && target.indexOf(item) != -1) {
			return null;
		}
		// Tags are read only for audio with the setting on. The file size lets the reader find an
		// ID3v1 tag at the end.
		if (item.dataType == 1 && Mp3Settings.useId3Tags) {
			LocalFile file = ConnectionFactory.openFile(path, 1);
			DataInputStream in = file.openDataInput();
			item.readFrom(new StreamHandle(file, in, item.contentType, (byte) 0), file.size());
			in.close();
			file.close();
		}
		target.addItem(item, false);
		return item;
	}

	/** The entries of an M3U or PLS file: lines that are not comments, PLS "FileN=" values. */
	private static Playlist readPlaylist(String path, String name) throws IOException {
		LocalFile file = ConnectionFactory.openFile(path, 1);
		DataInputStream in = file.openDataInput();
		String text = new String(HttpFetcher.readFully(in));
		in.close();
		file.close();
		Playlist playlist = new Playlist(name);
		String dir = path.substring(0, path.lastIndexOf('/') + 1);
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf('\n', start);
			if (end == -1) {
				end = text.length();
			}
			String line = text.substring(start, end).trim();
			start = end + 1;
			// "File1=song.mp3" gives "song.mp3". Other key=value lines, [section] lines, #
			// comments and blank lines are skipped.
			if (line.startsWith("File") && line.indexOf('=') != -1) {
				line = line.substring(line.indexOf('=') + 1);
			} else if (line.length() == 0 || line.startsWith("#") || line.indexOf('=') != -1 || line.startsWith("[")) {
				continue;
			}
			if (line.startsWith("http://")) {
				playlist.addItem(new Id3Tag3(line), false);
			} else {
				// Relative entries resolve against the playlist's folder. A nested playlist
				// recurses.
				importPath(line.startsWith("file://") || line.startsWith("/") ? line : dir + line, line, playlist);
			}
		}
		return playlist;
	}

	/** Resolves the stream and adds it to the target, or to Streams when there is none. */
	static MediaItem importFrom(String url, Playlist target) {
		MediaItem item = StreamLoader.loadStream(url, null);
		if (item != null) {
			if (target == null) {
				// Playlist 2 is Streams.
				target = AppContext2.instance.playlists.getPlaylistById(2);
			}
			target.addItem(item, false);
		}
		return item;
	}

	/** Adds the stream to Streams under the title given. */
	static MediaItem addStream(String url, String title) {
		MediaItem item = importFrom(url, null);
		if (item instanceof Playlist) {
			((Playlist) item).name = title;
		} else if (item != null) {
			if (item.tags == null) {
				item.tags = new Id3Tag2();
			}
			item.tags.fields.put("TIT2", title);
		}
		return item;
	}

	/**
	 * Puts the paths of the media files among the entries into found, going into folders when
	 * recursive, until the progress listener says stop.
	 */
	static void collect(Vector found, Enumeration entries, String basePath, Playlist dest,
			SelectionListener progress, boolean recursive) throws IOException {
		// Cancel is checked before each entry. Folders are scanned depth first, and each is closed
		// after listing, before its children are read.
		while (entries.hasMoreElements() && !progress.isCancelled()) {
			String name = (String) entries.nextElement();
			if (name.endsWith("/")) {
				if (recursive) {
					progress.onProgress("Scanning " + basePath + name, 0);
					FileAccess dir = ConnectionFactory.openFile(basePath + name, 1);
					Enumeration children = dir.list();
					dir.close();
					collect(found, children, basePath + name, dest, progress, recursive);
				}
			} else if (MediaTypes.getMediaType(name, true) != 0) {
				found.addElement(basePath + name);
			}
		}
	}
}
