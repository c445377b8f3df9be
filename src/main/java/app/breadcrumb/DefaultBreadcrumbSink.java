package app.breadcrumb;

import app.logging.AppLoggerHolder;

/**
 * Registration never takes effect here; each call only logs a debug message.
 */
public class DefaultBreadcrumbSink implements BreadcrumbSink {
    @Override
    public void registerBreadcrumbHandler(BreadcrumbEvent handler) {
        AppLoggerHolder.getLogger().d("Could not register handler for breadcrumbs events.");
    }
}
