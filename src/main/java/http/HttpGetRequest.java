/*
 * Performs one HTTPS GET. The constructor fixes the URL and query map, and header() collects
 * request headers. execute() then builds the final URL, opens the connection, sends the headers
 * and reads the whole body as UTF-8, returning it with the status code as an HttpResponse.
 */
package http;

import app.pending.LoggerHolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpGetRequest {

    private final String url;
    private final Map<String, String> queryParams;
    private final Map<String, String> headers;

    public HttpGetRequest(final String url, final Map<String, String> queryParams) {
        this.url = url;
        this.queryParams = queryParams;
        this.headers = new HashMap<>();
    }

    /**
     * Keys are appended as given, while values are UTF-8 URL-encoded and a null value becomes
     * empty. Pairs are joined with & in the map's iteration order, so q mapped to "a b" followed
     * by n mapped to 1 gives q=a+b&n=1.
     */
    private String buildQueryString(final Map<String, String> queryParams) throws UnsupportedEncodingException {
        final StringBuilder builder = new StringBuilder();
        // This early return is required, because the first entry below is fetched without a
        // hasNext check, and that would throw on an empty map.
        if (queryParams.isEmpty()) {
            return "";
        }

        // Append Params.
        final Iterator<Map.Entry<String, String>> iterator = queryParams.entrySet().iterator();
        Map.Entry<String, String> next = iterator.next();
        final String encodedValue = next.getValue() == null ? "" : URLEncoder.encode(next.getValue(), "UTF-8");
        builder.append(next.getKey()).append("=").append(encodedValue);
        while (iterator.hasNext()) {
            next = iterator.next();
            builder.append("&").append(next.getKey()).append("=")
                    .append(next.getValue() == null ? "" : URLEncoder.encode(next.getValue(), "UTF-8"));
        }
        return builder.toString();
    }

    /**
     * With the query y=2, a URL ending in /p becomes /p?y=2 and one ending in ?x=1 becomes
     * ?x=1&y=2. One ending in ?x=1& simply gets y=2 added, and an empty query leaves the URL
     * unchanged.
     */
    private String appendQueryString(final String url, final Map<String, String> queryParams) throws UnsupportedEncodingException {
        final String queryString = buildQueryString(queryParams);
        if (queryString.isEmpty()) {
            return url;
        }

        // If already exists Some query strings.
        if (url.contains("?")) {
            if (!url.endsWith("&")) {
                return url + "&" + queryString;
            }
            return url + queryString;
        }
        return url + "?" + queryString;
    }

    private String readStream(final InputStream inputStream) throws IOException {
        final Reader re = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        final char[] buffer = new char[8 * 1024];
        final StringBuilder builder = new StringBuilder();
        int readSize = 0;
        while ((readSize = re.read(buffer)) != -1) {
            builder.append(buffer, 0, readSize);
        }

        return builder.toString();
    }

    public HttpResponse execute() throws IOException {
        String body = null;
        HttpsURLConnection conn = null;
        InputStream in = null;
        int responseCode;
        try {
            final String urlString = appendQueryString(this.url, this.queryParams);
            LoggerHolder.getLogger().v("GET Request URL: " + urlString);
            final URL url = new URL(urlString);
            // The cast needs an https URL; an http URL yields a plain HttpURLConnection, and this
            // cast throws ClassCastException.
            conn = (HttpsURLConnection) url.openConnection();
            conn.setReadTimeout(10000 /*milliseconds*/);
            conn.setConnectTimeout(10000 /* milliseconds */);
            conn.setRequestMethod("GET");
            for (final Map.Entry<String, String> entry : this.headers.entrySet()) {
                conn.addRequestProperty(entry.getKey(), entry.getValue());
            }
            conn.connect();
            responseCode = conn.getResponseCode();

            in = conn.getInputStream();
            // getInputStream throws IOException for error statuses of 400 and up, so execute
            // throws instead of returning a response carrying that code.
            if (in != null) {
                body = readStream(in);
            }
        } finally {
            // The finally block runs on success and on failure alike, closing the stream and then
            // releasing the connection.
            if (in != null) {
                in.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return new HttpResponse(responseCode, body);
    }

    /**
     * Headers are kept in a HashMap, so setting a key again replaces its value. They are applied
     * only when execute runs, and this method returns the request so calls can be chained.
     */
    public HttpGetRequest header(final String key, final String value) {
        this.headers.put(key, value);
        return this;
    }

    public HttpGetRequest header(final Map.Entry<String, String> entry) {
        return this.header(entry.getKey(), entry.getValue());
    }
}
