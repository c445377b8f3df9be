/*
 * Immutable pair of an HTTP status code and a response body, as built by HttpGetRequest.execute,
 * where the body can be null.
 */
package http;

public class HttpResponse {

    private final int responseCode;
    private final String responseBody;

    public HttpResponse(final int responseCode, final String responseData) {
        this.responseCode = responseCode;
        this.responseBody = responseData;
    }

    public String body() {
        return this.responseBody;
    }

    public int code() {
        return this.responseCode;
    }
}
