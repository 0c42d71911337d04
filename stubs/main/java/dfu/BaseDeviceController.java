// Stand-in for the firmware-update (DFU) library, which no registry serves: the base of its adapter,
// holding the callbacks it reports to (see DeviceController for the codes).
package dfu;

import app.section.DownloadProgress;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseDeviceController {
    /** What the adapter reports: adapter states, errors, transfer progress and update (process) states. */
    public interface Callback {
        void onStateChanged(int state);

        void onError(int error);

        void onProgressChanged(DownloadProgress progress);

        void onProcessStateChanged(int state);
    }

    protected final List<Callback> callbacks = new CopyOnWriteArrayList<>();

    /** Registers callback and initializes the adapter, which reports state 258. */
    public void addCallback(Callback callback) {
        callbacks.add(callback);
        initialize();
    }

    public abstract boolean initialize();

    protected void notifyStateChanged(int state) {
        for (Callback callback : callbacks) callback.onStateChanged(state);
    }

    protected void notifyError(int error) {
        for (Callback callback : callbacks) callback.onError(error);
    }

    protected void notifyProgressChanged(DownloadProgress progress) {
        for (Callback callback : callbacks) callback.onProgressChanged(progress);
    }

    protected void notifyProcessStateChanged(int state) {
        for (Callback callback : callbacks) callback.onProcessStateChanged(state);
    }
}
