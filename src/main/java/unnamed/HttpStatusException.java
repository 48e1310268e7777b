package unnamed;

import java.io.IOException;
import java.util.Hashtable;

/**
 * An HTTP reply with a status the request can't use.
 */
public final class HttpStatusException extends IOException {

	public int statusCode;
	public String url;
	public Hashtable headers;

	/**
	 * The message reads like "HTTP 404 " and the URL. The reply headers stay with the exception
	 * for the catcher.
	 */
	public HttpStatusException(int status, String url, Hashtable headers) {
		super("HTTP " + status + " " + url);
		this.statusCode = status;
		this.url = url;
		this.headers = headers;
	}
}
