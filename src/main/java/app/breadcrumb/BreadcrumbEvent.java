package app.breadcrumb;

/**
 * Receives breadcrumb events.
 */
public interface BreadcrumbEvent {
}
