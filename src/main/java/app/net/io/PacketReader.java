/*
 * Wraps one packet body that SocketConnection has already cut to its length. Fields come out in
 * the order the writer put them: the protocol name first, then the ints and strings the packet
 * defines, each read by NetUtils from the shared stream.
 */
package app.net.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import app.net.NetUtils;

/**
 * Reads the fields of one received packet body in order.
 */
public class PacketReader {
    ByteArrayInputStream body;

    PacketReader(byte[] data) {
        body = new ByteArrayInputStream(data);
    }

    public String readProtocol() throws IOException {
        return NetUtils.readString(body);
    }

    public int readInt() throws IOException {
        return NetUtils.readInt(body);
    }

    public String readString() throws IOException {
        return NetUtils.readString(body);
    }

    public void close() {
    }
}
