package com.fenmeria.zeromq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.fenmeria.AppRun;
import com.fenmeria.cashObserver.ClientConnectivityObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.User;
import com.fenmeria.services.ClientConnectivityControllerService;
import com.fenmeria.services.DeclareAsIAmClientService;
import com.fenmeria.services.DiscoveryListenServerService;
import com.fenmeria.services.DiscoveryService;
import com.fenmeria.services.HasReplyControllerService;
import com.fenmeria.zeromq.handler.ClientMessageHandler;
import com.fenmeria.zeromq.handler.ServerMessageHandler;
import com.fenmeria.zeromq.model.IsClientLiveReq;
import com.fenmeria.zeromq.services.ClientService;
import com.fenmeria.zeromq.services.ServerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * LAN sync on this machine: the Wi-Fi settings give 127.0.0.1 with a full netmask, so the code's
 * broadcast address is loopback; ZeroMQ runs on 127.0.0.1 at a free port.
 */
@RunWith(RobolectricTestRunner.class)
public class LanSyncTest {

    @Before
    public void onLoopback() throws Exception {
        AppRun.installProviders();
        Application app = RuntimeEnvironment.getApplication();
        AppData.context = app;
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007F;
        dhcp.netmask = 0xFFFFFFFF;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        AppData.reposExecuterScheduled = Executors.newScheduledThreadPool(4);
        AppData.serverIp = "";
        try (ServerSocket free = new ServerSocket(0)) {
            AppData.serverPort = String.valueOf(free.getLocalPort());
        }
        AppData.clientIP = "127.0.0.1";
        AppData.user = new User();
        ClientMessageHandler.Companion.setLastReplyTime(0L);
        ClientMessageHandler.Companion.setLastReply(null);
    }

    @After
    public void stop() {
        AppData.reposExecuterScheduled.shutdownNow();
        AppData.mClientConnectivityObservers.clear();
    }

    private static void waitFor(java.util.function.BooleanSupplier done, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10 && !done.getAsBoolean(); i++) Thread.sleep(100);
    }

    @Test
    public void aClientFindsTheServer() throws Exception {
        Robolectric.buildService(DiscoveryService.class).create();
        Robolectric.buildService(DiscoveryListenServerService.class).create();
        Robolectric.buildService(DeclareAsIAmClientService.class).create();
        waitFor(() -> "127.0.0.1".equals(AppData.serverIp), 20);
        assertEquals("127.0.0.1", AppData.serverIp);
    }

    @Test
    public void aDestroyedListenerFreesItsPortSoARestartedOneFindsTheServer() throws Exception {
        ServiceController<DiscoveryListenServerService> listener = Robolectric.buildService(DiscoveryListenServerService.class).create();
        Thread.sleep(1000);
        assertFalse(discoveryPortFree());
        listener.destroy();
        waitFor(LanSyncTest::discoveryPortFree, 5);
        assertTrue(discoveryPortFree());
        Robolectric.buildService(DiscoveryService.class).create();
        Robolectric.buildService(DiscoveryListenServerService.class).create();
        Robolectric.buildService(DeclareAsIAmClientService.class).create();
        waitFor(() -> "127.0.0.1".equals(AppData.serverIp), 20);
        assertEquals("127.0.0.1", AppData.serverIp);
    }

    private static boolean discoveryPortFree() {
        try (DatagramSocket socket = new DatagramSocket(8080, InetAddress.getByName("0.0.0.0"))) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void theServerAnswersAClientIsLiveMessage() throws Exception {
        AppData.serverIp = "127.0.0.1";
        Robolectric.buildService(ServerService.class, new Intent().putExtra("serverPort", AppData.serverPort)).create().startCommand(0, 1);
        Thread.sleep(500);
        new ClientMessageHandler().new SendToServerThread(new IsClientLiveReq("127.0.0.1", AppData.user)).run();
        assertTrue(ServerMessageHandler.Companion.getClientLastSeen().containsKey("127.0.0.1"));
        assertEquals("IsClientLive->127.0.0.1", ((ZmqMessage) ClientMessageHandler.Companion.getLastReply()).getTitle());
    }

    @Test
    public void aMessageOfAClassTheAppDoesNotSendIsNotRead() throws Exception {
        AppData.serverIp = "127.0.0.1";
        Robolectric.buildService(ServerService.class, new Intent().putExtra("serverPort", AppData.serverPort)).create().startCommand(0, 1);
        Thread.sleep(500);
        new ClientMessageHandler().new SendToServerThread(new java.util.Date(0)).run();
        assertEquals(0L, ClientMessageHandler.Companion.getLastReplyTime());

        try (ServerSocket free = new ServerSocket(0)) {
            AppData.serverPort = String.valueOf(free.getLocalPort());
        }
        AppData.isListenServerThreadActive = false;
        Executors.newSingleThreadExecutor().execute(new ClientMessageHandler().new ListenServerMessageThread());
        waitFor(() -> AppData.isListenServerThreadActive, 5);
        new ClientMessageHandler().new SendToServerThread(new java.util.Date(0)).run();
        assertEquals(0L, ClientMessageHandler.Companion.getLastReplyTime());
    }

    @Test
    public void theServerAndTheClientListenerGoOnAfterAMessageTheyCannotRead() throws Exception {
        AppData.serverIp = "127.0.0.1";
        Robolectric.buildService(ServerService.class, new Intent().putExtra("serverPort", AppData.serverPort)).create().startCommand(0, 1);
        Thread.sleep(500);
        new ClientMessageHandler().new SendToServerThread(new java.util.Date(0)).run();
        new ClientMessageHandler().new SendToServerThread(new IsClientLiveReq("127.0.0.1", AppData.user)).run();
        assertTrue(ClientMessageHandler.Companion.getLastReply() instanceof ZmqMessage);

        try (ServerSocket free = new ServerSocket(0)) {
            AppData.serverPort = String.valueOf(free.getLocalPort());
        }
        AppData.isListenServerThreadActive = false;
        Executors.newSingleThreadExecutor().execute(new ClientMessageHandler().new ListenServerMessageThread());
        waitFor(() -> AppData.isListenServerThreadActive, 5);
        new ClientMessageHandler().new SendToServerThread(new java.util.Date(0)).run();
        new ClientMessageHandler().new SendToServerThread(new IsClientLiveReq("127.0.0.1", AppData.user)).run();
        assertTrue(ClientMessageHandler.Companion.getLastReply() instanceof IsClientLiveReq);
    }

    @Test
    public void aClientListensOnItsOwnAddressNotOnTheServers() throws Exception {
        AppData.serverIp = "192.0.2.1";
        AppData.isListenServerThreadActive = false;
        Executors.newSingleThreadExecutor().execute(new ClientMessageHandler().new ListenServerMessageThread());
        waitFor(() -> AppData.isListenServerThreadActive, 5);
        assertTrue(AppData.isListenServerThreadActive);
        AppData.serverIp = "127.0.0.1";
        new ClientMessageHandler().new SendToServerThread(new IsClientLiveReq("127.0.0.1", AppData.user)).run();
        assertTrue(ClientMessageHandler.Companion.getLastReply() instanceof IsClientLiveReq);
    }

    @Test
    public void aClientServiceRestartedWithoutItsIntentListensAgain() throws Exception {
        AppData.serverIp = "127.0.0.1";
        AppData.isListenServerThreadActive = false;
        Robolectric.buildService(ClientService.class).create().get().onStartCommand(null, 0, 1);
        waitFor(() -> AppData.isListenServerThreadActive, 5);
        assertTrue(AppData.isListenServerThreadActive);
    }

    @Test
    public void aLostServerIsNoticed() throws Exception {
        AppData.serverIp = "127.0.0.1";
        List<String> lost = new ArrayList<>();
        AppData.mClientConnectivityObservers.add((ClientConnectivityObserver) (ip, status) -> {
            if (!status) lost.add(ip);
        });
        Robolectric.buildService(ClientConnectivityControllerService.class).create();
        Robolectric.buildService(HasReplyControllerService.class).create();
        waitFor(() -> !lost.isEmpty(), 20);
        assertEquals("127.0.0.1", lost.get(0));
        assertEquals("", AppData.serverIp);
    }
}
