/*
 * Callback that passes a dialog's confirmation result as an integer.
 */
package cat.app.lordofriddles.listeners;

public interface DialogListener {
    public void onDialogConfirm(int result);
}
