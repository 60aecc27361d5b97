/*
 * Downloads a URL's whole body into memory and parses it as one JSON object for the screens'
 * background tasks. A network failure, an HTTP error status (getInputStream throws on 4xx and 5xx)
 * and a body that is not a JSON object all reach the caller as exceptions.
 */
package mr.vsolutions.arijitsinghcollection.JsonFile;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL with an HTTP GET and parses its body as one JSON object.
 */
public class JsonParse {

    public JSONObject getJSONfromURL(String strURL) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(strURL).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, and the loop also stops on 0.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            // The bytes are decoded only after the whole body is read, so a multi-byte UTF-8
            // character split across two reads still decodes intact.
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            // Runs whether parsing succeeds or throws.
            connection.disconnect();
        }
    }
}
