package com.app.lorderex.connection;

import static org.junit.Assert.assertArrayEquals;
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
import java.util.HashMap;
import java.util.List;

import aircon.DeviceCode;
import aircon.DeviceInfo3;
import aircon.IntKeyValue;
import aircon.KeyValue;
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
            got.add(Message.obtain(msg));
        }

        List<Integer> whats() {
            List<Integer> whats = new ArrayList<>();
            for (Message m : got) whats.add(m.what);
            return whats;
        }

        Message last(int what) {
            for (int i = got.size() - 1; i >= 0; i--) if (got.get(i).what == what) return got.get(i);
            throw new AssertionError("no " + what + " in " + whats());
        }
    }

    /** Binds the service as the screens do and returns it. */
    static DeviceConnectionService bind(Context context) {
        DeviceConnectionService[] service = new DeviceConnectionService[1];
        context.bindService(new Intent(context, DeviceConnectionService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service[0] = ((DeviceConnectionService.ConnectionBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        AppHost.idle();
        return service[0];
    }

    static DeviceInfo3 extender(String address) {
        DeviceInfo3 info = new DeviceInfo3();
        info.macAddress = address;
        return info;
    }

    static DeviceConnection connect(DeviceConnectionService service, ScreenHandler screen) throws InterruptedException {
        DeviceConnection c = service.getConnection(extender(AppHost.BOX_ADDRESS), screen);
        AppHost.waitFor(() -> screen.whats().contains(901));
        return c;
    }

    @Test
    public void aScreenConnectsAndItsCommandsComeBackWithTheFieldsItReads() throws Exception {
        try (AppHost host = new AppHost()) {
            ScreenHandler screen = new ScreenHandler();
            DeviceConnection c = connect(bind(host.app), screen);
            assertEquals(List.of(903, 901), screen.whats());
            assertEquals(901, c.connectionState);

            c.sendCommand(1131);
            c.sendCommand(11295);
            c.sendCommand(112991);
            c.sendCommand(112942, "00011200", 3);
            AppHost.waitFor(() -> screen.whats().contains(112941));

            assertEquals(List.of("1131,", "11295,", "112991,", "112942,3,,00011200"), host.box.received);
            assertEquals("1.2.6.0", screen.last(1131).getData().getString("firewareVersion"));
            ArrayList<?> info = (ArrayList<?>) screen.last(11295).getData().getSerializable("extenderInfo");
            assertEquals("Power supply", ((KeyValue) info.get(0)).key);
            assertEquals("USB", ((KeyValue) info.get(0)).value);
            ArrayList<?> config = (ArrayList<?>) screen.last(112991).getData().getSerializable("zWaveConfig");
            assertEquals(7, config.size());
            assertEquals(3, ((IntKeyValue) config.get(2)).key);
            assertEquals("Local", ((IntKeyValue) config.get(2)).value);
            assertArrayEquals(new byte[] {0, 1, 0x12, 0}, (byte[]) screen.last(112941).getData().getSerializable("acStatus"));
        }
    }

    @Test
    public void repliesGoToTheLastScreenAndBackWhenItLeaves() throws Exception {
        try (AppHost host = new AppHost()) {
            DeviceConnectionService service = bind(host.app);
            ScreenHandler under = new ScreenHandler();
            ScreenHandler top = new ScreenHandler();
            DeviceConnection c = connect(service, under);
            assertSame(c, connect(service, top));

            c.sendCommand(1016);
            AppHost.waitFor(() -> top.whats().contains(1016));
            assertEquals("80", top.last(1016).getData().getString("battery"));
            assertFalse(under.whats().contains(1016));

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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            ScreenHandler next = new ScreenHandler();
            assertSame(c, service.getConnection(extender(AppHost.BOX_ADDRESS), next));
            AppHost.idle();
            assertEquals(List.of(901), next.whats());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertSame(c, DeviceConnectionService.ConnectionRegistry.connections.get(AppHost.BOX_ADDRESS));

            DeviceConnectionService.discardConnection(c, next);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertFalse(DeviceConnectionService.ConnectionRegistry.connections.containsKey(AppHost.BOX_ADDRESS));
            assertTrue(host.box.received.isEmpty());
        }
    }

    @Test
    public void aDropOrAnExtenderThatNeverAnswersGives902AndUnregistersAndARetryConnectsAnew() throws Exception {
        try (AppHost host = new AppHost()) {
            DeviceConnectionService service = bind(host.app);
            ScreenHandler screen = new ScreenHandler();
            connect(service, screen);
            host.box.drop();
            AppHost.idle();
            assertEquals(902, (int) screen.whats().get(screen.got.size() - 1));
            assertTrue(DeviceConnectionService.ConnectionRegistry.connections.isEmpty());
            screen.got.clear();
            assertEquals(901, connect(service, screen).connectionState);
            host.box.drop();
            AppHost.idle();

            ScreenHandler other = new ScreenHandler();
            service.getConnection(extender("A4:C1:38:F0:0A:99"), other);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
            assertEquals(List.of(903), other.whats());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(List.of(903, 902), other.whats());
            assertTrue(DeviceConnectionService.ConnectionRegistry.connections.isEmpty());
        }
    }

    @Test
    public void aCodeSetUploadReportsProgressAndEndsIn26015Or260151PastTheMemory() throws Exception {
        try (AppHost host = new AppHost()) {
            ScreenHandler screen = new ScreenHandler();
            DeviceConnection c = connect(bind(host.app), screen);
            HashMap<String, ArrayList<DeviceCode>> codes = new HashMap<>();
            ArrayList<DeviceCode> set = new ArrayList<>();
            for (int key = 1; key <= 9; key++) {
                DeviceCode code = new DeviceCode();
                code.virtualDeviceId = "2";
                code.keyId = String.valueOf(key);
                code.irData = "0000006D0022000201570000";
                set.add(code);
            }
            codes.put("2", set);

            c.sendCommand(260112, "325F3430", 2, codes, null);
            AppHost.waitFor(() -> screen.whats().contains(26015));
            List<Integer> progress = new ArrayList<>();
            for (Message m : screen.got) if (m.what == 260141) progress.add(m.getData().getInt("progress"));
            assertTrue(progress.toString(), progress.size() > 5 && progress.get(0) < progress.get(progress.size() - 1));
            assertTrue(host.box.codeSets.get("2").contains("0000006D0022000201570000"));

            host.box.memory = 100;
            c.sendCommand(260112, "325F3430", 3, codes, null);
            AppHost.waitFor(() -> screen.whats().contains(260151));
            assertFalse(host.box.codeSets.containsKey("3"));
        }
    }
}
