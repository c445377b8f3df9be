package http;

import java.util.Collections;
import java.util.Map;

public class HttpRequestFactory {

    /**
     * Build a HTTP GET Request
     */
    public HttpGetRequest buildHttpGetRequest(final String url) {
        // With an empty map the query string is empty, so the URL is used unchanged.
        return this.buildHttpGetRequest(url, Collections.<String,String>emptyMap());
    }

    /**
     * Build a HTTP GET Request
     */
    public HttpGetRequest buildHttpGetRequest(final String url, final Map<String, String> queryParams) {
        return new HttpGetRequest(url, queryParams);
    }

}
