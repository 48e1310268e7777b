/*
 * Opens an HTTP request through ConnectionFactory and returns the response only when the status is
 * 200, following 301, 302 and 303 redirects by calling itself with a raised counter. Any other
 * status, or a redirect past the limit, closes the response and throws HttpStatusException with
 * the status, the URL and the response headers. readFully drains a stream into a byte array.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public final class HttpFetcher {
   /** Redirects followed at most; one more answers as an error status. */
   private static final int MAX_REDIRECTS = 5;

   public static HttpResponse fetch(String url, Hashtable headers) throws IOException {
      return fetch(url, headers, 0);
   }

   private static HttpResponse fetch(String url, Hashtable headers, int redirects) throws IOException {
      if (!url.startsWith("http://")) {
         url = "http://" + url;
      }

      HttpResponse response = ConnectionFactory.openHttp(url, 3);
      if (headers != null) {
         response.setHeaders(headers);
      }

      response.setMode(1);
      int status;
      String headerValue;
      switch(status = response.getStatusCode()) {
      case 200:
         break;
      // Redirects follow the Location header, falling back to Host. The request is repeated
      // recursively with the same headers, up to MAX_REDIRECTS times; past that the redirect
      // falls through to the error below.
      case 301:
      case 302:
      case 303:
         // The public entry starts the counter at 0, so five redirects are followed; a redirect
         // status seen with redirects already at 5 goes to the error branch.
         if (redirects < MAX_REDIRECTS) {
            if ((headerValue = response.getHeader("location")) == null) {
               headerValue = response.getHeader("host");
            }

            response.close();
            Log.log("XMX2XMX" + headerValue);
            response = fetch(headerValue, headers, redirects + 1);
            break;
         }
      default:
         // Header names are read by index until getHeaderName returns null, and a value is stored
         // only when non-null because Hashtable rejects null values.
         int index = 0;
         Hashtable responseHeaders = new Hashtable();

         while((headerValue = response.getHeaderName(index++)) != null) {
            if (response.getHeader(headerValue) != null) {
               responseHeaders.put(headerValue, response.getHeader(headerValue));
            }
         }

         response.close();
         throw new HttpStatusException(status, url, responseHeaders);
      }

      return response;
   }

   /**
    * Copies the stream in reads of up to 1024 bytes until read returns -1, so a 2500-byte stream
    * takes at least three reads. The stream itself is not closed here.
    */
   public static byte[] readFully(InputStream stream) throws IOException {
      byte[] chunk = new byte[1024];
      ByteArrayOutputStream output = new ByteArrayOutputStream();

      int read;
      while((read = stream.read(chunk)) != -1) {
         output.write(chunk, 0, read);
      }

      byte[] data = output.toByteArray();
      output.close();
      return data;
   }
}
