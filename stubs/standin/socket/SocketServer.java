// Stand-in for the app's socket.io server (https://socket.example?userid=): netty-socketio over TLS
// (the build's standin.jks) on the address the host "socket.example" resolves to, port 443. A
// socket joins the room of the "userid" of its URL; an event "relay" {"userid", "event", "data"}
// sent by any socket is passed on as event "event" with "data" to every socket of that user; its
// ack tells to how many.
package standin.socket;

import com.corundumstudio.socketio.BroadcastOperations;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.util.Map;

public class SocketServer {

    /** Servers of earlier class loaders (Robolectric sandboxes) are stopped through this key. */
    private static final String SERVER_KEY = "standin.socket.server";
    private static SocketIOServer server;

    /** Starts the server once per class loader. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        Object old = System.getProperties().get(SERVER_KEY);
        if (old instanceof Runnable) {
            ((Runnable) old).run();
        }
        try {
            Configuration config = new Configuration();
            config.setHostname(InetAddress.getByName("socket.example").getHostAddress());
            config.setPort(443);
            config.setKeyStore(new FileInputStream(System.getProperty("standin.keystore")));
            config.setKeyStorePassword("changeit");
            // Binds again although the last test JVM's connections are still in TIME_WAIT.
            config.getSocketConfig().setReuseAddress(true);
            SocketIOServer io = new SocketIOServer(config);
            io.addConnectListener(client -> client.joinRoom(client.getHandshakeData().getSingleUrlParam("userid")));
            io.addEventListener("relay", Map.class, (client, data, ack) -> {
                BroadcastOperations room = io.getRoomOperations(String.valueOf(data.get("userid")));
                room.sendEvent(String.valueOf(data.get("event")), data.get("data"));
                ack.sendAckData(room.getClients().size());
            });
            io.start();
            server = io;
            System.getProperties().put(SERVER_KEY, (Runnable) io::stop);
        } catch (Exception e) {
            throw new IllegalStateException("socket stand-in: " + e, e);
        }
    }
}
