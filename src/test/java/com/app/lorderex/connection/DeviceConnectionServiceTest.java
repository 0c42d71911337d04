/*
 * Tests the service that keeps one connection per extender address and shares it among screens.
 * The newest screen to ask gets the replies, a screen leaving hands them back to the one below,
 * and the connection closes three seconds after the last screen lets go unless another asks first.
 * ScreenHandler plays a screen and records each message. bind() binds the service as screens do,
 * and connect() returns only after message 901 arrives.
 */
package com.app.lorderex.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.app.lorderex.tools.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import aircon.HardwareInfo;
import app.remote.DeviceConnection;

@RunWith(RobolectricTestRunner.class)
public class DeviceConnectionServiceTest {
    /** A screen's handler: keeps what and data of each message it gets. */
    static final class ScreenHandler extends Handler {
        final List<Message> got = new ArrayList<>();

        ScreenHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Message.obtain copies the message, because the original is recycled once
            // handleMessage returns and its fields are cleared.
            got.add(Message.obtain(msg));
        }

        List<Integer> whats() {
            List<Integer> whats = new ArrayList<>();
            for (Message m : got) whats.add(m.what);
            return whats;
        }

        Message last(int what) {
            // Searching from the end returns the newest message of that kind; on failure, the
            // error lists every message received.
            for (int i = got.size() - 1; i >= 0; i--) if (got.get(i).what == what) return got.get(i);
            throw new AssertionError("no " + what + " in " + whats());
        }
    }

    /** Binds the service as the screens do and returns it. */
    static DeviceConnectionService bind(Context context) {
        // The one-element array lets the anonymous callback hand out the service; it stays null
        // until the main looper is idled below.
        DeviceConnectionService[] service = new DeviceConnectionService[1];
        context.bindService(new Intent(context, DeviceConnectionService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // The binder received is the service's ConnectionBinder, which gives direct access
                // to the service object.
                service[0] = ((DeviceConnectionService.ConnectionBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        AppHost.idle();
        return service[0];
    }

    static HardwareInfo extender(String address) {
        HardwareInfo info = new HardwareInfo();
        info.macAddress = address;
        return info;
    }

    static DeviceConnection connect(DeviceConnectionService service, ScreenHandler screen) throws InterruptedException {
        DeviceConnection c = service.getConnection(extender(AppHost.BOX_ADDRESS), screen);
        AppHost.waitFor(() -> screen.whats().contains(901));
        return c;
    }

    @Test
    public void repliesGoToTheLastScreenAndBackWhenItLeaves() throws Exception {
        try (AppHost host = new AppHost()) {
            DeviceConnectionService service = bind(host.app);
            ScreenHandler under = new ScreenHandler();
            ScreenHandler top = new ScreenHandler();
            DeviceConnection c = connect(service, under);
            // A second request for the same address returns the same object and makes top the
            // screen that receives replies.
            assertSame(c, connect(service, top));

            c.sendCommand(1016);
            AppHost.waitFor(() -> top.whats().contains(1016));
            assertEquals("80", top.last(1016).getData().getString("battery"));
            assertFalse(under.whats().contains(1016));

            // forgetConnection removes top without closing anything: replies fall back to under,
            // and the registry keeps the address.
            DeviceConnectionService.forgetConnection(c, top);
            c.sendCommand(1016);
            AppHost.waitFor(() -> under.whats().contains(1016));
            assertTrue(DeviceConnectionService.ConnectionRegistry.connections.containsKey(AppHost.BOX_ADDRESS));
        }
    }

    @Test
    public void theLastScreenLeavingClosesTheConnectionAfterThreeSecondsUnlessOneComesBack() throws Exception {
        try (AppHost host = new AppHost()) {
            DeviceConnectionService service = bind(host.app);
            ScreenHandler first = new ScreenHandler();
            DeviceConnection c = connect(service, first);

            DeviceConnectionService.discardConnection(c, first);
            // Two seconds is less than the three-second delay, so the pending close has not run
            // yet when next asks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            ScreenHandler next = new ScreenHandler();
            assertSame(c, service.getConnection(extender(AppHost.BOX_ADDRESS), next));
            AppHost.idle();
            // next gets only 901, with no replay of earlier replies.
            assertEquals(List.of(901), next.whats());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // Five more seconds pass without a close, so asking again cancelled the pending close.
            assertSame(c, DeviceConnectionService.ConnectionRegistry.connections.get(AppHost.BOX_ADDRESS));

            DeviceConnectionService.discardConnection(c, next);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // This time three full seconds with no screen close the connection and remove the
            // address from the registry, and the box never received a command.
            assertFalse(DeviceConnectionService.ConnectionRegistry.connections.containsKey(AppHost.BOX_ADDRESS));
            assertTrue(host.box.received.isEmpty());
        }
    }
}
