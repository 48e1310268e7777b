package unnamed;

import fi.seldato.player.javame.Mp3Player;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Client of the station directory at the /data cloud address. Each request runs on its own
 * thread and answers the screen with a PlaylistData, or with an error text.
 * filters: int 102, int n, n UTF categories, int m, m UTF languages.
 * search: int 101, int pages, int n, n times UTF url, UTF title, UTF category, UTF kind.
 */
final class StationDirectory {

	static String[] typeNames = { "podcast", "stream" };

	private static StationDirectory instance;

	static StationDirectory getInstance() {
		// Made on first use.
		if (instance == null) {
			instance = new StationDirectory();
		}
		return instance;
	}

	private static String address() {
		return Mp3Player.instance.getConfig().cloudUrl;
	}

	void loadStations(DirectoryScreen cb) {
		request(address() + "/filters", cb);
	}

	/** "All" asks for no filter; page counts from 0. */
	void searchStations(String text, String language, String category, byte type, int page, int pageSize,
			DirectoryScreen cb) {
		// A query like q=jazz&lang=&cat=&type=1&page=0&size=20.
		request(address() + "/search?q=" + UrlCodec.encode(text == null ? "" : text) + "&lang="
				+ UrlCodec.encode("All".equals(language) ? "" : language) + "&cat="
				+ UrlCodec.encode("All".equals(category) ? "" : category) + "&type=" + type + "&page=" + page
				+ "&size=" + pageSize, cb);
	}

	/** Tells the directory of a URL the user added; returns at once and never fails. */
	static void addStation(final String url) {
		new Thread() {
			public void run() {
				try {
					// The reply body is never read, only closed; failures are only logged.
					HttpFetcher.fetch(address() + "/add?url=" + UrlCodec.encode(url), null).close();
				} catch (Throwable t) {
					Log.log(t.toString());
				}
			}
		}.start();
	}

	private void request(final String url, final DirectoryScreen cb) {
		new Thread() {
			public void run() {
				Object result;
				try {
					result = fetch(url);
				} catch (Exception e) {
					// The screen gets either a PlaylistData or a String. The String is the
					// message, or toString when there is none.
					result = e.getMessage() == null ? e.toString() : e.getMessage();
				}
				cb.onResponse(result);
			}
		}.start();
	}

	static PlaylistData fetch(String url) throws IOException {
		HttpResponse response = HttpFetcher.fetch(url, null);
		try {
			DataInputStream in = response.openDataInput();
			PlaylistData data = new PlaylistData();
			data.info = new Range();
			data.info.type = in.readInt();
			// 102 is the filters reply; any other type is read as a search page.
			if (data.info.type == 102) {
				data.categories = readNames(in);
				data.languages = readNames(in);
			} else {
				data.info.pages = in.readInt();
				data.items = new Metadata[in.readInt()];
				for (int i = 0; i < data.items.length; i++) {
					Metadata item = new Metadata();
					item.url = in.readUTF();
					item.title = in.readUTF();
					item.category = in.readUTF();
					item.kind = in.readUTF();
					data.items[i] = item;
				}
			}
			in.close();
			return data;
		} finally {
			// Closed even when reading fails partway.
			response.close();
		}
	}

	private static StringHolder[] readNames(DataInputStream in) throws IOException {
		StringHolder[] names = new StringHolder[in.readInt()];
		for (int i = 0; i < names.length; i++) {
			names[i] = new StringHolder();
			names[i].name = in.readUTF();
		}
		return names;
	}
}
