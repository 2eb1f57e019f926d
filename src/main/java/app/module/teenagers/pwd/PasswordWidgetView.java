/*
 * Widget-level view type for the password screen; it extends the activity view and adds nothing.
 */
package app.module.teenagers.pwd;

public interface PasswordWidgetView extends PasswordActivityView{
}
