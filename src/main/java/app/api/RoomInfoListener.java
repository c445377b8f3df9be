/*
 * Fetches room info for a video key over the chat socket. ConnectServer stores the handler and key
 * and registers for the ROOM_INFO protocol; once the socket is accepted, the request is written
 * and the reply is read on the same connection. On success the returned host is stored in
 * AppController.ROOM_MAKE_HOST. Every outcome, including both error callbacks, reaches the handler
 * as message 8017, with arg1 set to 1 on success and 0 otherwise.
 */
package app.api;

import android.os.Handler;
import android.os.Message;

import app.core.AppController;
import app.net.SocketDataListener;
import app.net.WSocketManager;

import app.net.io.PacketReader;
import app.net.io.PacketWriter;
import app.net.io.SocketConnection;

import java.io.IOException;

public class RoomInfoListener implements SocketDataListener {

	private Handler handler;
	private String videoKey = "";

	/**
	 * Call this before any callback fires, because every callback uses the handler stored here.
	 */
	public void ConnectServer(Handler handler, String videoKey) {
		this.handler = handler;
		this.videoKey = videoKey;

		WSocketManager.sharedManager().addWSocketChatEventListener(this, AppController.TAG, "pang.chat.ROOM_INFO");
	}

	@Override
	public void fireDataAcceptedErrorEvent(String reason) {
		Message msg2 = handler.obtainMessage(8017, 0, 0, null);
		handler.sendMessage(msg2);
	}

	@Override
	public void fireDataAcceptedEvent(SocketConnection socketConnection, String socketSessionKey) throws IOException {

		AppController.Debug("ROOM_INFO - fireDataAcceptedEvent(videoKey) : " + videoKey);

		PacketWriter outPacket = new PacketWriter();
		outPacket.writeProtocol("pang.chat.ROOM_INFO");
		outPacket.writeString(videoKey);
		socketConnection.writeWPacket(outPacket);
		socketConnection.flush();

		outPacket.close();

		PacketReader inPacket = socketConnection.readRPacket();
		AppController.Debug("ROOM_INFO - fireDataAcceptedEvent(read_PROTOCOL) : " + inPacket.readProtocol());

		// Only a result of exactly 1 counts as success, and the host and the two strings after it
		// are read only in that case.
		boolean f_result = (1 == inPacket.readInt()) ? true : false;
		Message msg;
		if (f_result) {

			AppController.getInstance().ROOM_MAKE_HOST = inPacket.readString();
			AppController.Debug("ROOM_INFO - fireDataAcceptedEvent(ROOM_MAKE_HOST) : " + AppController.getInstance().ROOM_MAKE_HOST);

			String site_title = inPacket.readString();
			AppController.Debug("ROOM_INFO - fireDataAcceptedEvent(video_url) : " + site_title + "/" + inPacket.readString());
			msg = handler.obtainMessage(8017, 1, 0, null);
		} else {
			msg = handler.obtainMessage(8017, 0, 0, null);
		}
		handler.sendMessage(msg);
		inPacket.close();

	}

	@Override
	public void fireDataErrorEvent(String reason) {
		Message msg2 = handler.obtainMessage(8017, 0, 0, null);
		handler.sendMessage(msg2);
	}

}
