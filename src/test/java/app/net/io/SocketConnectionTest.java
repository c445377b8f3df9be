/*
 * Sets up a real loopback pair: a client connected to a ServerSocket on a system-chosen port, and
 * the accepted peer. It writes two packets back to back with one flush, reads them back field by
 * field, then closes the client to end the peer's read.
 */
package app.net.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocketConnectionTest {

    @Test
    public void packetsWrittenArriveFieldByFieldAndAClosedPeerEndsTheRead() throws Exception {
        // Port 0 lets the system choose a free port.
        try (ServerSocket server = new ServerSocket(0)) {
            SocketConnection client = new SocketConnection(new Socket("127.0.0.1", server.getLocalPort()));
            SocketConnection peer = new SocketConnection(server.accept());
            assertTrue(client.isConnected());

            // Korean mixed with ASCII exercises multi-byte text, and the empty string exercises a
            // zero-length field. Both packets are buffered before the single flush.
            for (String text : new String[]{"안녕 hello", ""}) {
                PacketWriter packet = new PacketWriter();
                packet.writeProtocol("pang.chat.ROOM_MSG_SEND");
                packet.writeInt(-7);
                packet.writeString(text);
                client.writeWPacket(packet);
            }
            client.flush();

            for (String text : new String[]{"안녕 hello", ""}) {
                PacketReader reader = peer.readRPacket();
                assertEquals("pang.chat.ROOM_MSG_SEND", reader.readProtocol());
                assertEquals(-7, reader.readInt());
                assertEquals(text, reader.readString());
            }

            // Once the client closes, the peer's length read hits the end of the stream.
            client.close();
            try {
                peer.readRPacket();
                fail("reading from a closed peer must end with IOException");
            } catch (IOException expected) {
            }
            peer.close();
        }
    }
}
