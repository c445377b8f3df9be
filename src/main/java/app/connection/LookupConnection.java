package app.connection;

/**
 * A connection that LookupManager opened to a lookup or chat server.
 */
public interface LookupConnection {
}
