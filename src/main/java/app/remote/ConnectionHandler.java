/*
 * Relays each message arriving for one device address to the client handler registered last for
 * this handler, and on code 902 tears down that address's connection. The shared state is the
 * static maps in DeviceConnectionService.ConnectionRegistry: connections keyed by address, and
 * handler lists keyed by a connection's handler. The service is held weakly, so once it has been
 * collected, messages are dropped without relaying or closing anything.
 */
package app.remote;

import android.os.Handler;
import android.os.Message;

import com.app.lorderex.connection.DeviceConnectionService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import kotlin.collections.CollectionsKt;

public final class ConnectionHandler extends Handler {
    public final WeakReference<DeviceConnectionService> serviceRef;
    public final String connectAddress;

    public ConnectionHandler(DeviceConnectionService service, String connectAddress) {
        this.serviceRef = new WeakReference<>(service);
        this.connectAddress = connectAddress;
    }

    @Override
    public final void handleMessage(Message msg) {
        // A collected service ends handling here, so a 902 arriving then leaves the connection
        // open and registered.
        final DeviceConnectionService service = this.serviceRef.get();
        if(service==null){
            return;
        }
        // A fresh message copying what and the data bundle is built because msg itself is still
        // being dispatched and cannot be sent on.
        final Message message = this.obtainMessage();
        message.what = msg.what;
        message.setData(msg.getData());

        final HashMap<Handler, ArrayList<Handler>> HandlerConnection = DeviceConnectionService.ConnectionRegistry.listsByHandler;

        // The list is looked up with this handler as key; with no list, or an empty one, nothing
        // is relayed.
        ArrayList<Handler> handlers = HandlerConnection==null?null:HandlerConnection.get(this);
        if((handlers == null ? 0 : handlers.size()) >0 && handlers != null) {
            // Forward a copy to the last registered handler
            Handler lastHandler = handlers.get(CollectionsKt.getLastIndex(handlers));
            if(lastHandler!=null){
                lastHandler.sendMessage(message);
            }
        }

        // 902 is also the state every DeviceConnection starts in.
        if(msg.what == 902) {

            String remoteTmpAddress = this.connectAddress;
            final HashMap<String, DeviceConnection> remoteConnections = DeviceConnectionService.ConnectionRegistry.connections;
            boolean isKey = remoteConnections!=null && remoteConnections.containsKey(remoteTmpAddress);
            if (isKey) {
                final DeviceConnection removeConnection = remoteConnections.get(remoteTmpAddress);
                if(removeConnection!=null) {
                    removeConnection.close();
                }
                // The entry is removed under the connection's own address, its hardware MAC, not
                // under connectAddress.
                String address = removeConnection!=null ? removeConnection.address : null;
                remoteConnections.remove(address);
                if(HandlerConnection!=null) {
                    HandlerConnection.remove(removeConnection.handler);
                }
            }
        }else{
            super.handleMessage(msg);
        }
    }
}
