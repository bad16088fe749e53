/*
 * Acts as the server end of an APIConnection over a local socket and checks its framing. A
 * complete frame must reach receive listeners with its header ID. A frame cut short by the peer
 * closing must produce a disconnect event instead, after which writes fail.
 */
package itl.enabler.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.EventObject;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class APIConnectionTest {

	@Test
	void passesHeaderIdsAndReportsALinkBrokenMidMessage() throws Exception {
		// Binds port 2322, where openConnection("localhost") is expected to connect.
		try (ServerSocket server = new ServerSocket(2322)) {
			APIConnection connection = new APIConnection();
			BlockingQueue<Object> events = new LinkedBlockingQueue<>();
			connection.addApiConnectionListener(new APIConnectionEventAdapter() {
				public void onReceiveEvent(OnReceivedEventArgs ev) { events.add(ev.getAuthenticationID()); }
				public void onDisconnectEvent(EventObject ev) { events.add("disconnected"); }
			});
			assertTrue(connection.openConnection("localhost"));
			try (Socket peer = server.accept()) {
				DataOutputStream out = new DataOutputStream(peer.getOutputStream());
				// Each frame is a 4-byte length, a 2-byte header ID and the payload. Here the
				// length is 2, the ID is 7 and the payload is "ok".
				out.writeInt(2);
				out.writeShort(7);
				out.writeBytes("ok");
				// This frame claims 10 bytes but carries only 5, and the output is then shut, so
				// the link breaks mid-message.
				out.writeInt(10);
				out.writeShort(0);
				out.writeBytes("short");
				out.flush();
				peer.shutdownOutput();
				// Only the complete frame is delivered, with ID 7. The truncated one yields a
				// disconnect event instead of a receive.
				assertEquals(7, events.poll(5, TimeUnit.SECONDS));
				assertEquals("disconnected", events.poll(5, TimeUnit.SECONDS));
			}
			assertThrows(IOException.class, () -> connection.write("<Operation/>"));
		}
	}
}
