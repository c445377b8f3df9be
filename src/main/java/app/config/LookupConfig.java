package app.config;

/**
 * The lookup servers of the chat, indexed by AppController.apiTypePosition.
 */
public class LookupConfig {
    public static final String[] LOOKUP_BASE_SERVER_HOST = {ApiConfig.host("live.app.example"), ApiConfig.host("www23.dev.example")};
    public static final int LOOKUP_BASE_SERVER_PORT = 7001;
}
