package app.config;

/**
 * The API servers, indexed by AppController.apiTypePosition. The system property "selrivo.host"
 * ("host:port") points every server of the app at that machine.
 */
public class ApiConfig {
    public static final String HOST = System.getProperty("selrivo.host");

    public static final String[] API_URLS = {url("live.app.example"), url("www23.dev.example")};

    /**
     * Returns the host to use for the server named here.
     */
    public static String host(String name) {
        return HOST == null ? name : HOST.split(":")[0];
    }

    private static String url(String name) {
        return HOST == null ? "https://" + name : "http://" + HOST;
    }
}
