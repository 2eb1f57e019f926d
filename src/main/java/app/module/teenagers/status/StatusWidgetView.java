/*
 * Widget-level view type for the status screen; it extends the activity view and adds nothing.
 */
package app.module.teenagers.status;

public interface StatusWidgetView extends StatusActivityView {
}
