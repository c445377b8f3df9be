package app.breadcrumb;

/**
 * Takes the handler that breadcrumb events go to.
 */
public interface BreadcrumbSink {
    void registerBreadcrumbHandler(BreadcrumbEvent handler);
}
