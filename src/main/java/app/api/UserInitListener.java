/*
 * Loads the settings used to create a room. ConnectServer stores the context and handler and
 * registers for USER_INIT_INFO:4; the accepted socket is then sent the site key and user key, and
 * the reply is parsed field by field. On success it builds a RoomData with the user limit, fan
 * levels and stream quality values, refreshes the two fan-level string lists on AppController and
 * stores the RoomData through setMAKE_ROOM. The handler then receives message 8002, with arg1 set
 * to 1 on success or 0 on a failed result or either error callback.
 */
package app.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.core.IdName;
import app.core.ListState;
import app.core.AppController;
import app.core.RoomData;
import app.net.SocketDataListener;
import app.net.WSocketManager;

import app.net.io.PacketReader;
import app.net.io.PacketWriter;
import app.net.io.SocketConnection;

import java.io.IOException;

import net.selrivo.live.R;

public class UserInitListener implements SocketDataListener {

	private Handler handler;
	private Context context;

	/**
	 * Both fields are used later: the handler by every callback, and the context for string
	 * resources while the reply is parsed.
	 */
	public void ConnectServer(Context context, Handler handler) {
		this.handler = handler;
		this.context = context;

		WSocketManager.sharedManager().addWSocketChatEventListener(this, AppController.TAG, "pang.user.USER_INIT_INFO:4");
	}

	@Override
	public void fireDataAcceptedErrorEvent(String reason) {
		Message msg2 = handler.obtainMessage(8002, 0, 0, null);
		handler.sendMessage(msg2);
	}

	@SuppressLint("StringFormatInvalid")
	@Override
	public void fireDataAcceptedEvent(SocketConnection socketConnection, String socketSessionKey) throws IOException {

		AppController.Debug("USER_INIT_INFO - fireDataAcceptedEvent()");
		PacketWriter outPacket = new PacketWriter();
		/*
		 * 패킷 헤더와 프로토콜 전송을 위한 함수
		 */

		outPacket.writeProtocol("pang.user.USER_INIT_INFO:4");

		outPacket.writeInt(AppController.getInstance().getAppData().siteKey);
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
		AppController.Debug("USER_INIT_INFO - fireDataAcceptedEvent(read_PROTOCOL) : " + inPacket.readProtocol());

		boolean f_result = (1 == inPacket.readInt()) ? true : false;
		Message msg;
		if (f_result) {
			RoomData roomData = new RoomData();
			roomData.maxUserCount = inPacket.readInt();
			AppController.Debug("USER_INIT_INFO - fireDataAcceptedEvent(MAKE_ROOM.maxUserCount) : " + roomData.maxUserCount);
			int fanLevelCount = inPacket.readInt();

			// Both lists are cleared per response so they stay in step by index.
			AppController.getInstance().FAN_LEVEL_STRING_VALUES.clear();
			AppController.getInstance().FAN_LEVEL_ONLY_STRING.clear();
			for (int i = 0; i < fanLevelCount; i++) {
				IdName fl = new IdName();
				AppController.Debug("USER_INIT_INFO - fireDataAcceptedEvent(MAKE_ROOM.FAN_LEVEL)_______" + i);
				fl.id = inPacket.readInt();
				fl.name = inPacket.readString();
				// Levels with id 0 or 99 are read but kept out of all three lists. For example,
				// ids 0, 1, 2 and 99 keep only 1 and 2, and each kept level is added both as an
				// up_free-formatted label and as its bare name.
				if (fl.id != 99 && fl.id != 0) {
					AppController.getInstance().FAN_LEVEL_STRING_VALUES.add(String.format(context.getResources().getString(R.string.up_free), fl.name));
					AppController.getInstance().FAN_LEVEL_ONLY_STRING.add(fl.name);
					AppController.Debug("USER_INIT_INFO - fireDataAcceptedEvent(MAKE_ROOM.FAN_LEVEL)_fl.id : " + fl.id);
					AppController.Debug("USER_INIT_INFO - fireDataAcceptedEvent(MAKE_ROOM.FAN_LEVEL)_fl.name : " + fl.name);
					roomData.fanLevels.add(fl);
				}
			}

			// A closing entry with id 127 and the totalGradePay label goes into fanLevels and
			// FAN_LEVEL_STRING_VALUES but not into FAN_LEVEL_ONLY_STRING, so the labelled list
			// always holds one more item. In the example above it has 3 entries against 2.
			IdName lastItem = new IdName();
			lastItem.id = 127;
			lastItem.name = context.getResources().getString(R.string.totalGradePay);
			roomData.fanLevels.add(lastItem);

			AppController.getInstance().FAN_LEVEL_STRING_VALUES.add(lastItem.name);

			int theme_count = inPacket.readInt();
			AppController.Debug("USER_INIT_INFO - fireDataAcceptedEvent(themeCount) : " + theme_count);
			// Each theme carries four fields in the order key, name, child key, child name. All of
			// them must be read so the quality integers below start at the right position.
			for (int i = 0; i < theme_count; i++) {
				ListState theme = new ListState();
				AppController.Debug("USER_INIT_INFO - fireDataAcceptedEvent(THEME_DATA)_______" + i);
				theme.key = inPacket.readInt();
				theme.name = inPacket.readString();
				theme.childKey = inPacket.readInt();
				theme.childName = inPacket.readString();
			}

			// Eight integers follow in a fixed order, and these reads must match it exactly,
			// because each one takes the next position in the packet.
			roomData.bqData.fps = inPacket.readInt();
			roomData.bqData.baseBitRate = inPacket.readInt();
			roomData.bqData.minBitRate = inPacket.readInt();
			roomData.bqData.maxBitRate = inPacket.readInt();
			roomData.bqData.audioBitRate = inPacket.readInt();
			roomData.bqData.audioSampleRate = inPacket.readInt();
			roomData.bqData.audioChannel = inPacket.readInt();
			roomData.bqData.keyFrameInterval = inPacket.readInt();

			AppController.Debug("USER_INIT_INFO - fireDataAcceptedEvent(fps) : " + roomData.bqData.fps);
			AppController.Debug("USER_INIT_INFO - fireDataAcceptedEvent(baseBitRate) : " + roomData.bqData.baseBitRate);
			AppController.Debug("USER_INIT_INFO - fireDataAcceptedEvent(minBitRate) : " + roomData.bqData.minBitRate);
			AppController.Debug("USER_INIT_INFO - fireDataAcceptedEvent(maxBitRate) : " + roomData.bqData.maxBitRate);
			AppController.Debug("USER_INIT_INFO - fireDataAcceptedEvent(audioBitRate) : " + roomData.bqData.audioBitRate);
			AppController.Debug("USER_INIT_INFO - fireDataAcceptedEvent(audioSampleRate) : " + roomData.bqData.audioSampleRate);
			AppController.Debug("USER_INIT_INFO - fireDataAcceptedEvent(audioChannel) : " + roomData.bqData.audioChannel);
			AppController.Debug("USER_INIT_INFO - fireDataAcceptedEvent(keyFrameInterval) : " + roomData.bqData.keyFrameInterval);

			// setMAKE_ROOM is reached only after every field has been read. A read that throws
			// earlier skips this call, but the fan-level lists have already been cleared and
			// partly refilled by then.
			AppController.getInstance().setMAKE_ROOM(roomData);

			msg = handler.obtainMessage(8002, 1, 0, null);
		} else {
			msg = handler.obtainMessage(8002, 0, 0, null);
		}
		handler.sendMessage(msg);
		inPacket.close();

	}

	@Override
	public void fireDataErrorEvent(String reason) {
		Message msg2 = handler.obtainMessage(8002, 0, 0, null);
		handler.sendMessage(msg2);
	}

}
