/*
 * Turns a url into a playable media item. loadStream first fetches the url over HTTP. If the
 * Content-Type marks a PLS or M3U playlist, it parses the body into stream urls and resolves each
 * one recursively into a new Playlist. Otherwise it reads tag data through Id3Tag3 from an HTTP
 * stream, and if that yields nothing, from a raw socket request. The open helpers wrap file, HTTP
 * and socket streams in StreamHandle. A progress dialog is shown at the start when a midlet exists
 * and is dismissed on both return paths.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class StreamLoader {
	// Resolves a stream url into a media item; playlist urls are expanded into a playlist.
	public static MediaItem loadStream(final String url, final Playlist playlist) {
		// Nested calls for playlist entries show and dismiss the dialog themselves as well.
		if(AppContext2.instance.midlet != null) AppContext2.instance.midlet.showDialog();
		Log.log("XMX151XMX"+url+"XMX152XMX");
		MediaItem item = null;

		// A null result means an empty url, an IO failure or a non-playlist type; an empty list
		// comes from a playlist with no usable lines. In each of these cases the code falls
		// through to the stream path, which fetches the url again.
		final VectorList playlistList = fetchPlaylist(url, null);
		if(playlistList != null && playlistList.getCount() > 0) {
			Log.log("XMX153XMX"+playlistList.getCount()+"XMX154XMX");
			final PlaylistIterator iterator = playlistList.iterator();
			final Playlist resolvedPlaylist = new Playlist(url);
			resolvedPlaylist.name = "No Name";
			int index = 0;
			while(iterator.hasNext()) {
				final String nextStream = (String)iterator.next();
				index++;
				MediaItem stream = null;
				// Each call passes resolvedPlaylist, so every resolved stream is added to it
				// inside the recursive call; only the first result is kept here, to name the
				// playlist.
				if(index == 1) stream = loadStream(nextStream, resolvedPlaylist);
				else stream = loadStream(nextStream, resolvedPlaylist);
				if(index == 1) item = stream;
			}
			// The name stays "No Name" when the first entry failed to resolve.
			if(item != null) resolvedPlaylist.name = item.getTitle();
			Log.log("XMX155XMX"+index+"XMX156XMX"+resolvedPlaylist.size());
			// The caller's playlist argument is not touched on this path; the new playlist itself
			// is returned.
			item = resolvedPlaylist;
			if(AppContext2.instance.midlet != null) AppContext2.instance.midlet.dismissDialog();
			return item;
		}

    	try {
			final Hashtable headers = new Hashtable();
			// The Accept header lists every type the player supports over http, joined by commas,
			// so "audio/mpeg" and "audio/aac" give "audio/mpeg,audio/aac".
			final String[] acceptTypes = AppContext2.instance.player.getSupportedContentTypes("http");
			final StringBuffer accept = new StringBuffer();
			for(int i = 0; i < acceptTypes.length; i++) {
				accept.append(acceptTypes[i]);
				// Types are separated by commas.
				if(i < acceptTypes.length - 1) accept.append(",");
			}
			headers.put("accept", accept.toString());

			final Id3Tag3 tag = new Id3Tag3(url);
			final StreamHandle handle = openHttpStream(url, headers);
			tag.readFrom(handle, -1L);
			handle.close();
			Log.log(""+tag.getTitle()+"XMX157XMX"+tag.path+"XMX158XMX"+tag.contentType);
			item = tag;
		}
		catch(final HttpStatusException e) {
			// A status error leaves item null, so the socket fallback below runs; only codes other
			// than 200 are logged.
			if(e.statusCode != 200) {
				Log.log("XMX159XMX");
			}
		}
		catch(final IOException e) {
			Log.logError("XMX160XMX"+e.getMessage());
		}

		// The HTTP attempt produced nothing, so the same url is requested again over a raw socket.
		if(item == null) {
			try {
				final Id3Tag3 tag = new Id3Tag3(url);
				final StreamHandle handle = openSocketStream(url, (byte)0);
				tag.readFrom(handle, -1L);
				handle.close();
				item = tag;
			}
			catch(final IOException e) {
				Log.logError("XMX161XMX"+e.getMessage());
				e.printStackTrace();
			}
		}

		System.gc();

		// item is declared as MediaItem, so the instanceof test fails only for null; a result is
		// added only when a playlist was given, and otherwise it is just logged.
		if(!(item instanceof MediaItem) || playlist == null) {
			if(item != null) Log.log("XMX162XMX"+item);
		}
		else playlist.addItem(item, false);

		if(AppContext2.instance.midlet != null) AppContext2.instance.midlet.dismissDialog();

		return item;
	}

	// Tries to resolve the playlist in the given url
	private static VectorList fetchPlaylist(final String url, final Hashtable headers) {

		// loadStream treats this null like a url that is not a playlist.
		if(url == null || "".equals(url)) {
			Log.logError("XMX163XMX");
			return null;
		}

		VectorList result = null;
		Connection2 connection = null;
		try {
			final HttpResponse response = HttpFetcher.fetch(url, null);
			// The response is kept apart so that the finally block closes it even when parsing
			// throws; it stays null if the fetch itself failed.
			connection = response;
			result = parseResponse(response);
		}
		catch(final IOException e) {
			// IO errors, including status errors rethrown by parseResponse, are logged and turn
			// into a null result.
			Log.logError("XMX164XMX"+url);
		}
		finally {
			try {
				if(connection != null) connection.close();
			}
			catch(final IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	// Returns the list of items in the playlist, or null if the response
	// is not a playlist.
	private static VectorList parseResponse(final HttpResponse response) throws IOException {
		InputStream inputStream = null;
		VectorList playlistList = null;
		try {
			final String contentType = response.getHeader("Content-Type");
			Log.log("XMX165XMX"+contentType);
			final String info = response.getHeader("Content-Type");
			// Only PLS (audio/x-scpls) and M3U (audio/x-mpegurl) types count, matched by prefix
			// and ignoring case, so a value with trailing parameters still matches.
			boolean isPlaylist = (info != null && (
				info.toLowerCase().startsWith("audio/x-scpls") ||
				info.toLowerCase().startsWith("audio/x-mpegurl")
			));
			if(!isPlaylist) return null;

			inputStream = response.openInputStream();
			// The whole body is read into memory and decoded with the platform default charset.
			final String contents = new String(HttpFetcher.readFully(inputStream));
			playlistList = parsePlaylist(contents);
			if(inputStream != null) inputStream.close();
		}
		catch(final Exception e) {
			if(e instanceof IOException) {
				if(inputStream != null) inputStream.close();
				if(e instanceof HttpStatusException) throw (HttpStatusException)e;
				else throw (IOException)e;
			}
		}
		return playlistList;
	}

	// Parses the actual playlist file.
	private static VectorList parsePlaylist(final String content) {
		// Splits on "\n"; trim then strips a trailing "\r", so CRLF files work as well.
		final StringSplitter playlistTokenizer = new StringSplitter(content, "\n");
		final Vector streams = new Vector();
		while(playlistTokenizer.hasMore()) {
			final String token = (playlistTokenizer.next()).trim();
			if(token.indexOf("http://") != -1) {
				// Lines starting with # are comments
				if(!token.startsWith("#") || token.toLowerCase().startsWith("file")) {
					streams.addElement(token.substring(token.indexOf("http://")));
				}
			}
		}
		// With no matches this is an empty list, not null, and loadStream skips it because it
		// checks that getCount() is above zero.
		final VectorList playList = new VectorList();
		playList.addAll(streams);
		return playList;
	}

	// Utility method to open a stream handle to given path.
	public static StreamHandle openStream(final String path) throws IOException {
		final LocalFile file;
		final InputStream is;
		try {
			// Any failure, checked or not, is rethrown as an IOException that carries only the
			// message.
			file = ConnectionFactory.openFile(path, Connector.READ);
			is = file.openInputStream();
			Log.log("XMX166XMX");
		}
		catch(final Exception e) {
			Log.logError("XMX167XMX"+path);
			throw new IOException(e.getMessage());
		}
		return new StreamHandle(file, is, null, (byte)1);
	}

	// Utility method to open a stream handle to given path.
	// Path will be used in HTTP Get method and response Content-Type
	// used to identify format, if found.
	public static StreamHandle openHttpStream(final String path, final Hashtable headers) throws IOException {
		final HttpResponse response = HttpFetcher.fetch(path, headers);
		Log.log("XMX168XMX"+response.getStatusCode());
		final String contentType = response.getHeader("Content-Type");

		long size = 0;
		// A missing or unparsable Content-Length leaves size at 0.
		if(response.getHeader("Content-Length") != null) {
			try {
				size = Long.parseLong(response.getHeader("Content-Length"));
			}
			catch(final Exception e) {}
		}

		final InputStream is = response.openInputStream();

		String type = contentType;
		if((type == null || type.length() == 0) && path.lastIndexOf('.') > path.length() - 5) {
			type = MimeTypes.mimeTypeFor(path.substring(path.lastIndexOf('.') + 1));
		}

		return new StreamHandle(response, is, type, size, (byte)1);
	}

	// Opens a raw socket to the host of the path and sends a GET request with ICY headers.
	public static StreamHandle openSocketStream(final String path, final byte overrideRss) throws IOException {
		Log.log("XMX169XMX"+path+"XMX170XMX"+0);
		int port = 80;
		String host = path;
		String file = "/";
		if(host.indexOf("//") != -1) host = host.substring(host.indexOf("//") + 2);
		if(host.indexOf("/", 7) != -1) {
			file = host.substring(host.indexOf("/", 7));
			host = host.substring(0, host.indexOf("/", 7));
		}
		// A port that is not a number throws NumberFormatException out of this method.
		if(host.indexOf(":") != -1) {
			port = Integer.parseInt(host.substring(host.indexOf(":") + 1));
			host = host.substring(0, host.indexOf(":"));
		}

		Log.log("XMX171XMX"+host+"XMX172XMX"+port+"XMX173XMX"+file);
		int type = ConnectionFactory.modeNormalizer.normalize(Connector.READ_WRITE);

		String address = host;
		SocketConnector connection;
		{
			if(address.startsWith("http://")) address = "socket" + address.substring(4);
			if(!address.startsWith("socket://")) address = "socket://" + address;
			if(address.endsWith("/")) address = address.substring(0, address.length() - 1);
			if(address.indexOf(8, 58) == -1) address = address + ":" + port;
			connection = new SocketConnector(address, type);
		}
		// Nagle delay off, linger off and keepalive on, all set before any stream is opened.
		connection.setSocketOption(SocketConnection.DELAY, 0);
		connection.setSocketOption(SocketConnection.LINGER, 0);
		connection.setSocketOption(SocketConnection.KEEPALIVE, 1);

		final OutputStream os = connection.openOutputStream();
		// A minimal HTTP/1.1 GET with a Host header; "Icy-MetaData:1" asks the server to
		// interleave stream metadata, and the empty line ends the headers.
		final String request = "GET " + file + " HTTP/1.1" + "\r\n" +
			"Host: " + host + ":" + port + "\r\n" +
			"Icy-MetaData:1" + "\r\n" +
			"x-audiocast-udpport:6000" + "\r\n" + "\r\n";
		os.write(request.getBytes());
		os.flush();

		final InputStream is = connection.openInputStream();

		// Nothing of the response is read here, so the returned stream begins with the raw status
		// line and headers.
		return new StreamHandle(connection, is, null, (byte)2);
	}
}
