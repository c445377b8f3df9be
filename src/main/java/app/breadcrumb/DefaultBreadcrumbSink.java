/*
 * Fallback breadcrumb sink: registering a handler does nothing except log a debug message saying
 * registration was not possible.
 */
package app.breadcrumb;

import app.pending.LoggerHolder;

public class DefaultBreadcrumbSink implements BreadcrumbSink {
    @Override
    public void registerBreadcrumbHandler(BreadcrumbEvent handler) {
        LoggerHolder.getLogger().d("Could not register handler for breadcrumbs events.");
    }
}
