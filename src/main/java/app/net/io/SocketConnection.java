package app.net.io;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import app.connection.LookupConnection;
import app.net.NetUtils;

/**
 * A socket that carries packets: an int32 big-endian body length, then the body.
 */
public class SocketConnection implements LookupConnection {
    Socket socket;
    InputStream in;
    OutputStream out;

    public SocketConnection(Socket socket) throws IOException {
        this.socket = socket;
        in = socket.getInputStream();
        out = new BufferedOutputStream(socket.getOutputStream());
    }

    public boolean isConnected() {
        return socket.isConnected() && !socket.isClosed();
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
            NetUtils.Debug(e);
        }
    }

    public void writeWPacket(PacketWriter packet) throws IOException {
        byte[] body = packet.body.toByteArray();
        NetUtils.writeInt(out, body.length);
        out.write(body);
    }

    public void flush() throws IOException {
        out.flush();
    }

    /**
     * Waits for the next packet. The end of the stream or a closed socket throws IOException.
     */
    public PacketReader readRPacket() throws IOException {
        int length = NetUtils.readInt(in);
        return new PacketReader(NetUtils.getNetworkData(in, length));
    }
}
