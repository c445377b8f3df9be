/*
 * Asks the chat server where to create a room. ConnectServer stores the handler and registers for
 * the ROOM_MAKE_INFO protocol; on acceptance, the current user's key is sent and the reply is read
 * on the same connection. A result of 1 is followed by a host string and a port int, saved into
 * AppController.ROOM_MAKE_HOST and ROOM_MAKE_PORT. The handler gets message 8001 with arg1 set to
 * 1 on success, and 0 on a failed result or either error callback.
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

public class RoomMakeListener implements SocketDataListener {

	private Handler handler;

	/**
	 * Call this before any callback fires, because every callback dereferences the handler stored
	 * here.
	 */
	public void ConnectServer(Handler handler) {
		this.handler = handler;

		WSocketManager.sharedManager().addWSocketChatEventListener(this, AppController.TAG, "pang.chat.ROOM_MAKE_INFO");
	}

	@Override
	public void fireDataAcceptedErrorEvent(String reason) {
		Message msg2 = handler.obtainMessage(8001, 0, 0, null);
		handler.sendMessage(msg2);
	}

	@Override
	public void fireDataAcceptedEvent(SocketConnection socketConnection, String socketSessionKey) throws IOException {

		AppController.Debug("ROOM_MAKE_INFO - fireDataAcceptedEvent()");
		PacketWriter outPacket = new PacketWriter();
		/*
		 * 패킷 헤더와 프로토콜 전송을 위한 함수
		 */

		outPacket.writeProtocol("pang.chat.ROOM_MAKE_INFO");

		outPacket.writeInt(AppController.getInstance().getUserData().key);

		socketConnection.writeWPacket(outPacket);

		/*
		 * outPacket으로 전달된 내용을 소켓에 write
		 */
		socketConnection.flush();

		/*
		 * 전송이 완료된 패킷 인스턴스를 닫음
		 */
		outPacket.close();

		PacketReader inPacket = socketConnection.readRPacket();
		AppController.Debug("ROOM_MAKE_INFO - fireDataAcceptedEvent(read_PROTOCOL) : " + inPacket.readProtocol());

		boolean f_result = (1 == inPacket.readInt()) ? true : false;
		Message msg;
		if (f_result) {

			// The reads follow the reply's field order, host first and then port, so they cannot
			// be swapped.
			AppController.getInstance().ROOM_MAKE_HOST = inPacket.readString();
			AppController.getInstance().ROOM_MAKE_PORT = inPacket.readInt();
			AppController.Debug("ROOM_MAKE_INFO - fireDataAcceptedEvent(ROOM_MAKE_HOST) : " + AppController.getInstance().ROOM_MAKE_HOST);
			AppController.Debug("ROOM_MAKE_INFO - fireDataAcceptedEvent(ROOM_MAKE_PORT) : " + AppController.getInstance().ROOM_MAKE_PORT);
			msg = handler.obtainMessage(8001, 1, 0, null);
		} else {
			msg = handler.obtainMessage(8001, 0, 0, null);
		}
		handler.sendMessage(msg);
		inPacket.close();

	}

	@Override
	public void fireDataErrorEvent(String reason) {
		Message msg2 = handler.obtainMessage(8001, 0, 0, null);
		handler.sendMessage(msg2);
	}

}
