/*
 * Callback invoked once configuration data has been received.
 */
package cat.app.lordofriddles.listeners;

public interface ConfigListener {

    public void onConfigReceived();
}
