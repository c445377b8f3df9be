package app.net.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import app.net.NetUtils;

/**
 * The body of one packet: the protocol name, then the fields in order, in NetUtils' format.
 */
public class PacketWriter {
    ByteArrayOutputStream body = new ByteArrayOutputStream();

    public void writeProtocol(String protocol) throws IOException {
        NetUtils.writeString(body, protocol);
    }

    public void writeInt(int value) throws IOException {
        NetUtils.writeInt(body, value);
    }

    public void writeString(String text) throws IOException {
        NetUtils.writeString(body, text);
    }

    public void close() {
    }
}
