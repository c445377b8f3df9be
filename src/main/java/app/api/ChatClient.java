/*
 * Runs one chat-room session over a socket. make, join or reConnect store state and register this
 * object with WSocketManager under a protocol name. fireDataAcceptedEvent then takes a
 * SocketConnection, sends the matching request and reads one reply; on result 1 it stays in a loop
 * that turns each incoming packet into a Message for the stored Handler. Every other public action
 * starts an AsyncTask that writes one packet on that stored connection and posts a failure Message
 * on IOException, while the server's answers come back through the loop. Room settings live in
 * AppController's MAKE_ROOM object, which the make, update and fan-change paths read and modify.
 */
package app.api;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import app.core.AppController;
import app.core.BroadcastRelay;
import app.core.QuizInfo;
import app.core.RoomData;
import app.core.SearchLiveItem;
import app.core.StreamConfig;
import app.net.SocketDataListener;
import app.net.WSocketManager;
import app.net.io.PacketReader;
import app.net.io.PacketWriter;
import app.net.io.SocketConnection;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the SocketDataListener for its own registrations: one accepted-data callback does all
 * protocol work, and two error callbacks only post a failure Message to the handler.
 */
public class ChatClient implements SocketDataListener{

    /**
     * Target for every result and event Message; make, join and setHandler replace it. Each post
     * calls a method on it, so a null handler ends the calling path with a NullPointerException.
     */
    private Handler handler;
    /**
     * Set on each fireDataAcceptedEvent call and then shared by every send task; unConnet closes
     * it. All tasks except ByeTask write on it without checking for null, so they need a prior
     * accepted event.
     */
    SocketConnection connection;
    /**
     * Starts true, so the read loop runs after a successful make or join without any extra step.
     * It is set false by unConnet or a failed ROOM_MAKE_RE reply, and the loop checks it before
     * each read.
     */
    boolean connected = true;
    /**
     * Set only by join; the ROOM_JOIN:3 branch reads its key and writes domain, vod_url and the
     * quiz flag back into it.
     */
    private SearchLiveItem room;

    /**
     * Mode values sent first in RTC_CALL_REQ and RTC_CALL_RES packets; RtcCallTask adds the target
     * user key only for RTC_MODE_BtoU.
     */
    public static final int RTC_MODE_UtoB = 1;     //user 에서 BJ 로
    public static final int RTC_MODE_BtoU = 2;     //BJ 로 부터 user

    //방만들기
    public void make(Handler handler){
        // The handler is stored before registration, so any Message from the ROOM_MAKE:8 branch,
        // including the 8004 result, reaches this handler.
        this.handler = handler;
        // The protocol string doubles as the branch selector: fireDataAcceptedEvent tests the name
        // it receives against this text with indexOf.
        WSocketManager.sharedManager().addWSocketChatEventListener(this, AppController.TAG, "pang.chat.ROOM_MAKE:8");

    }

    //방 다시 만들기 (팬타입 변경시)
    public void changeFanRoom(){
        // Needs the connection stored by an earlier make. The server answers in the loop's
        // ROOM_MAKE_FAN branch, which on result 1 replaces chatKey and liveURL and resets
        // changeData.
        AppController.Debug("CHAT - changeFanRoom()");
        // AsyncTask.execute runs tasks one at a time on a shared background thread by default, so
        // packets from successive calls here and below leave in call order.
        new ChangeFanRoomTask().execute();
    }

    //방 ReConnect
    public void reConnect(){
        // Keeps the existing handler and sends the chatKey saved by the earlier ROOM_MAKE:8
        // success, so it is only meaningful after make succeeded once.
        AppController.Debug("CHAT - reConnect()");
        WSocketManager.sharedManager().addWSocketChatEventListener(this, AppController.TAG, "pang.chat.ROOM_MAKE_RE");
    }

    //참여하기
    public void join(Handler handler, SearchLiveItem room){
        this.handler = handler;
        this.room = room;
        // The ROOM_JOIN:3 branch reads room.key, so room must be non-null before this registration
        // triggers the callback.
        WSocketManager.sharedManager().addWSocketChatEventListener(this, AppController.TAG, "pang.chat.ROOM_JOIN:3");
    }

    //방 업데이트(수정사항)
    public void updateRoom(){
        // Applies the single pending change in MAKE_ROOM.changeData and sends the full settings.
        // The server's reply arrives in the loop's ROOM_MAKE_UPDATE branch as Message 8005.
        new UpdateRoomTask().execute();
    }

    //최대 접속자 수
    public void getMaxUserCount(){
        // The answer arrives in the loop's USER_MAX_VIEWER_UP branch, which stores the new count
        // in MAKE_ROOM.maxUserCount and posts 8003 with arg1 1, or with 0 on refusal.
        new MaxUserCountTask().execute();
    }

    //메세지 보내기
    public void sendMSG(String msg){
        AppController.Debug("CHAT - sendMSG(sendMSG) : "+msg);
        // The text is passed as the single vararg; MsgTask reads only strings[0].
        new MsgTask().execute(msg);
    }

    //퀴즈답변 보내기
    public void sendQuizAnswer(QuizInfo info){
        // Reads both fields before the task starts, so a null info fails here on the caller's
        // thread rather than in the background.
        AppController.Debug("CHAT - sendQuizAnswer(quizNum) : "+info.num);
        AppController.Debug("CHAT - sendQuizAnswer(answer) : "+info.selectAnswerNum);
        // Arguments are boxed into Integer varargs in the order quiz number then answer, which
        // QuizAnswerTask reads by index 0 and 1.
        new QuizAnswerTask().execute(info.num, info.selectAnswerNum);
    }

    //User Heart(하트)로 문제 풀기
    public void userHeart(int quizNum){
        AppController.Debug("CHAT - userHeart(quizNum) : "+quizNum);
        // The loop's ROOM_QZ_HEART_USE branch reports the outcome as Message 8036.
        new UserHeartTask().execute(quizNum);
    }

    //RTC 요청 (1:1 요청 start)
    public void RTC_call(int mode, int userKey){
        AppController.Debug("CHAT - RTC_call(mode) : "+mode);
        AppController.Debug("CHAT - RTC_call(userKey) : "+userKey);
        // The user key is always passed, but RtcCallTask writes it only when mode equals
        // RTC_MODE_BtoU.
        new RtcCallTask().execute(mode, userKey);
    }

    //RTC 결과 (1:1 요청 start)
    public void RTC_request(int mode, int result, int userKey){
        AppController.Debug("CHAT - RTC_receive(mode) : "+mode);
        AppController.Debug("CHAT - RTC_receive(result) : "+result);
        AppController.Debug("CHAT - RTC_receive(userKey) : "+userKey);
        // Argument order is mode, result, userKey; RtcReceiveTask reads them by index and writes
        // them in that same order.
        new RtcReceiveTask().execute(mode, result, userKey);
    }
    //RTC 종료 (1:1 end)
    public void RTC_close(){
        AppController.Debug("CHAT - RTC_close()");
        // Sends a bare RTC_CALL_CLOSE protocol with no body; a reply is posted as 8022 by the
        // loop.
        new RtcCloseTask().execute();
    }

    //방 나가기
    public void bye(){
        AppController.Debug("CHAT - bye()");
        // Unlike the other send tasks, ByeTask posts 8006 on success as well as failure, and it
        // copes with a missing connection.
        new ByeTask().execute();
    }

    /**
     * Closes the socket only if it is still open, then always clears connected so the read loop
     * stops at its next check. AppController's chat is set to null whichever client it held, and
     * join relies on this when it replaces an older client.
     */
    public void unConnet(){
        if(connection != null && connection.isConnected()){
            connection.close();
        }
        connected = false;
        AppController.getInstance().setChat(null);
    }

    /**
     * The read loop reads this field at each post, so a new handler set here receives every later
     * Message from the running loop.
     */
    public void setHandler(Handler handler){
        this.handler = handler;
    }

    /**
     * Relays one text event to the handler as what 8015, arg1 1, obj set to the text. The loop
     * uses it for its JOIN, FREEZE_FREE, OUT and MSG branches.
     */
    public void setChatMsg(String msg){
        AppController.Debug("CHAT - setChatMsg(msg) : "+msg);
        Message message = handler.obtainMessage(8015, 1, 0, msg);
        // sendMessage queues the Message on the handler's Looper, so the text crosses from the
        // socket-reading thread to the handler's thread.
        handler.sendMessage(message);
    }

    // masks a room password before it goes to the debug log
    private static String maskPassword(String password){
        // Only says whether a password exists: null or "" gives "", while "abc" and "longerpass"
        // both give "****", so the log never shows the value or its length.
        return (password == null || password.isEmpty()) ? "" : "****";
    }

    /**
     * Resends the room as ROOM_MAKE_FAN:7 after forcing its type to TYPE_FAN. The field order
     * matches the ROOM_MAKE:8 packet, except that the site key comes from getUserData, the
     * password field is an empty string, and screenType 2 always writes height then width.
     */
    private class ChangeFanRoomTask extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... voids) {
            AppController.Debug("CHAT - CHANGE_FAN_ROOM_Task()");
            PacketWriter wwp = new PacketWriter();
            try {
                wwp.writeProtocol("pang.chat.ROOM_MAKE_FAN:7");
                // Must run before the first field is read, because it sets MAKE_ROOM.type to
                // TYPE_FAN and the next writeInt sends that type.
                RoomData roomData = applyFanType();
                wwp.writeInt(AppController.getInstance().getUserData().siteKey);     //site_key
                wwp.writeInt(AppController.getInstance().getUserData().key);      //user_key
                wwp.writeInt(roomData.type);              //time_type
                wwp.writeInt(roomData.isAdult);            //only_adult_yn//zero(전체) or one(19)
                // The password slot is filled with an empty string here, not with
                // roomData.passWord.
                wwp.writeString("");                   //pass_wod
                wwp.writeString(roomData.title);                   //title
                wwp.writeString("");                   //message//메시지 없음

                wwp.writeInt(roomData.categoryData.key);             //category_1
                wwp.writeInt(roomData.categoryData.childKey);              //category_2

                wwp.writeInt(roomData.ticket.fanLevel);        //grade_limit

                wwp.writeInt(roomData.maxUserCount);        //max_viewer_count

                // The wire value is the inverse of the flag: isHide true sends 0, false sends 1.
                if(roomData.isHide){
                    wwp.writeInt(0);
                }else{
                    wwp.writeInt(1);           //display_yes_no//zero(숨기기) or one(보이기)
                }


                wwp.writeInt(roomData.vodSaveState);              //vod_save_state

                wwp.writeInt(roomData.chatYesNo);            //chat_yn

                wwp.writeInt(roomData.rtcYesNo);            //rtc_yn//zero(화상안되는 chat) or one(화상개팅되는 chat)

                wwp.writeInt(roomData.vodShowState);

                // Device type 2 is the same constant sent in the ROOM_MAKE:8 and ROOM_JOIN:3
                // packets.
                wwp.writeInt(2);            //device_type

                wwp.writeString(AppController.getInstance().deviceInfo);
                // With videoWidth 1280 and videoHeight 720, screenType 1 sends 1280,720 and
                // screenType 2 sends 720,1280. Any other screenType sends no dimensions, yet
                // screenType itself is still written next, so the packet is two ints shorter.
                if(roomData.screenType == 1){
                    wwp.writeInt(StreamConfig.videoWidth);
                    wwp.writeInt(StreamConfig.videoHeight);
                }else if(roomData.screenType == 2){
                    wwp.writeInt(StreamConfig.videoHeight);
                    wwp.writeInt(StreamConfig.videoWidth);
                }
                wwp.writeInt(roomData.screenType);

                AppController.Debug("CHAT - CHANGE_FAN_ROOM_Task(AppController.getInstance().getUserData().siteKey) : "+AppController.getInstance().getUserData().siteKey);
                AppController.Debug("CHAT - CHANGE_FAN_ROOM_Task(AppController.getInstance().getUserData().key) : "+AppController.getInstance().getUserData().key);
                AppController.Debug("CHAT - CHANGE_FAN_ROOM_Task(updateData.type) : "+roomData.type);
                AppController.Debug("CHAT - CHANGE_FAN_ROOM_Task(updateData.isAdult) : "+roomData.isAdult);
                AppController.Debug("CHAT - CHANGE_FAN_ROOM_Task(updateData.passWord) : "+maskPassword(roomData.passWord));
                AppController.Debug("CHAT - CHANGE_FAN_ROOM_Task(updateData.title) : "+roomData.title);
                AppController.Debug("CHAT - CHANGE_FAN_ROOM_Task(updateData.categoryData.key) : "+roomData.categoryData.key);
                AppController.Debug("CHAT - CHANGE_FAN_ROOM_Task(updateData.categoryData.childKey) : "+roomData.categoryData.childKey);
                AppController.Debug("CHAT - CHANGE_FAN_ROOM_Task(updateData.fanLimit) : "+roomData.ticket.fanLevel);
                AppController.Debug("CHAT - CHANGE_FAN_ROOM_Task(updateData.maxUserCount) : "+roomData.maxUserCount);
                AppController.Debug("CHAT - CHANGE_FAN_ROOM_Task(updateData.isHide) : "+roomData.isHide);
                AppController.Debug("CHAT - CHANGE_FAN_ROOM_Task(updateData.vodSaveState) : "+roomData.vodSaveState);
                AppController.Debug("CHAT - CHANGE_FAN_ROOM_Task(updateData.chatYesNo) : "+roomData.chatYesNo);
                AppController.Debug("CHAT - CHANGE_FAN_ROOM_Task(updateData.rtcYesNo) : "+roomData.rtcYesNo);
                AppController.Debug("CHAT - CHANGE_FAN_ROOM_Task(updateData.vodShowState) : "+roomData.vodShowState);
                AppController.Debug("CHAT - CHANGE_FAN_ROOM_Task(updateData.screenType) : "+roomData.screenType);

                // The packet leaves only at flush; wwp is closed after a successful flush.
                connection.writeWPacket(wwp);
                connection.flush();
                wwp.close();
            } catch (IOException e) {
                // Uses the same what code, 8009, as the loop's ROOM_MAKE_FAN reply, with arg1 -1,
                // so the handler sees a local write failure and a server result through one code.
                Message message = handler.obtainMessage(8009, -1, 0, null);
                handler.sendMessage(message);
            }
            return null;
        }
    }


    //팬타입 변경
    private RoomData applyFanType(){
        // Sets type to TYPE_FAN on the object getMAKE_ROOM returns, then returns getMAKE_ROOM
        // again; the loop sets the same type a second time when the server accepts.
        AppController.Debug("CHAT - getChangeFanData(fanLevel) : "+AppController.getInstance().getMAKE_ROOM().ticket.fanLevel);
        AppController.getInstance().getMAKE_ROOM().type = RoomData.TYPE_FAN;
        return AppController.getInstance().getMAKE_ROOM();
    }

    /**
     * Sends one chat line as ROOM_MSG_SEND. The server's acknowledgement comes back through the
     * loop as 8007 with its int result, and a local IOException posts 8007 with -1.
     */
    private class MsgTask extends AsyncTask<String, Void, Void>{

        @Override
        protected Void doInBackground(String... strings) {
            AppController.Debug("CHAT - MSG_Task()");
            PacketWriter wwp = new PacketWriter();
            try {
                wwp.writeProtocol("pang.chat.ROOM_MSG_SEND");
                String sendMSG = strings[0];
                AppController.Debug("CHAT - MSG_Task(sendMSG) : "+sendMSG);
                wwp.writeString(sendMSG);
                connection.writeWPacket(wwp);
                connection.flush();
                wwp.close();
            } catch (IOException e) {
                Message message = handler.obtainMessage(8007, -1, 0, null);
                handler.sendMessage(message);
            }
            return null;
        }
    }

    /**
     * Sends ROOM_MAKE_UPDATE:7. Compared with the make packet it has no site key, user key or
     * device fields and no trailing screenType, but it does carry roomData.passWord.
     */
    private class UpdateRoomTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... voids) {
            AppController.Debug("CHAT - UPDATE_ROOM_Task()");
            PacketWriter wwp = new PacketWriter();
            try {
                wwp.writeProtocol("pang.chat.ROOM_MAKE_UPDATE:7");
                // Copies exactly one pending field from changeData into the room before any value
                // is written, so the packet carries the updated value.
                RoomData roomData = applyPendingChange();
                wwp.writeInt(roomData.type);
                wwp.writeInt(roomData.isAdult);            //only_adult_yn//zero(전체) or one(19)
                wwp.writeString(roomData.passWord);                   //pass_wod
                wwp.writeString(roomData.title);
                wwp.writeString("");                   //message//메시지 없음

                wwp.writeInt(roomData.categoryData.key);             //category_1
                wwp.writeInt(roomData.categoryData.childKey);              //category_2

                wwp.writeInt(roomData.ticket.fanLevel);        //grade_limit

                wwp.writeInt(roomData.maxUserCount);        //max_viewer_count

                // Same inversion as the make packet: hidden sends 0, shown sends 1.
                if(roomData.isHide){
                    wwp.writeInt(0);
                }else{
                    wwp.writeInt(1);           //display_yes_no//zero(숨기기) or one(보이기)
                }

                wwp.writeInt(roomData.vodSaveState);              //vod_save_state

                wwp.writeInt(roomData.chatYesNo);            //chat_yn

                wwp.writeInt(roomData.rtcYesNo);            //rtc_yn//zero(화상안되는 chat) or one(화상개팅되는 chat)


                wwp.writeInt(roomData.vodShowState);

                AppController.Debug("CHAT - UPDATE_ROOM_Task(updateData.videoWidth) : "+StreamConfig.videoWidth);
                AppController.Debug("CHAT - UPDATE_ROOM_Task(updateData.videoHeight) : "+StreamConfig.videoHeight);
                // Dimension order follows the same rule as ChangeFanRoomTask; for a screenType
                // other than 1 or 2 nothing is written here, and the packet ends after
                // vodShowState.
                if(AppController.getInstance().getMAKE_ROOM().screenType == 1){
                    wwp.writeInt(StreamConfig.videoWidth);
                    wwp.writeInt(StreamConfig.videoHeight);
                }else if(AppController.getInstance().getMAKE_ROOM().screenType == 2){
                    wwp.writeInt(StreamConfig.videoHeight);
                    wwp.writeInt(StreamConfig.videoWidth);
                }
                AppController.Debug("CHAT - UPDATE_ROOM_Task(updateData.type) : "+roomData.type);
                AppController.Debug("CHAT - UPDATE_ROOM_Task(updateData.isAdult) : "+roomData.isAdult);
                AppController.Debug("CHAT - UPDATE_ROOM_Task(updateData.passWord) : "+maskPassword(roomData.passWord));
                AppController.Debug("CHAT - UPDATE_ROOM_Task(updateData.title) : "+roomData.title);
                AppController.Debug("CHAT - UPDATE_ROOM_Task(updateData.categoryData.childKey) : "+roomData.categoryData.key);
                AppController.Debug("CHAT - UPDATE_ROOM_Task(updateData.categoryData.childKey) : "+roomData.categoryData.childKey);
                AppController.Debug("CHAT - UPDATE_ROOM_Task(updateData.fanLimit) : "+roomData.ticket.fanLevel);
                AppController.Debug("CHAT - UPDATE_ROOM_Task(updateData.maxUserCount) : "+roomData.maxUserCount);
                AppController.Debug("CHAT - UPDATE_ROOM_Task(updateData.isHide) : "+roomData.isHide);
                AppController.Debug("CHAT - UPDATE_ROOM_Task(updateData.vodSaveState) : "+roomData.vodSaveState);
                AppController.Debug("CHAT - UPDATE_ROOM_Task(updateData.chatYesNo) : "+roomData.chatYesNo);
                AppController.Debug("CHAT - UPDATE_ROOM_Task(updateData.rtcYesNo) : "+roomData.rtcYesNo);
                AppController.Debug("CHAT - UPDATE_ROOM_Task(updateData.vodShowState) : "+roomData.vodShowState);

                connection.writeWPacket(wwp);
                connection.flush();
                wwp.close();
            } catch (IOException e) {
                // The loop's ROOM_MAKE_UPDATE branch also posts 8005, with arg1 set to the server
                // result, so -1 here marks the local write failure.
                Message message = handler.obtainMessage(8005, -1, 0, null);
                handler.sendMessage(message);
            }
            return null;
        }
    }

    /**
     * Requests a raise of the viewer limit for the current user key; the new limit arrives only
     * through the loop's USER_MAX_VIEWER_UP branch.
     */
    private class MaxUserCountTask extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... voids) {
            AppController.Debug("CHAT - MaxUserCount_Task()");
            PacketWriter wwp = new PacketWriter();
            try {
                wwp.writeProtocol("pang.user.USER_MAX_VIEWER_UP");
                wwp.writeInt(AppController.getInstance().getUserData().key);
                connection.writeWPacket(wwp);
                connection.flush();
                wwp.close();
            } catch (IOException e) {
                Message message = handler.obtainMessage(8003, -1, 0, null);
                handler.sendMessage(message);
            }
            return null;
        }
    }

    /**
     * Posts 8006 with arg1 1 right after flush, without waiting for the server. The loop's
     * ROOM_BYE branch may later post another 8006 carrying the server's result.
     */
    private class ByeTask extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... voids) {
            AppController.Debug("CHAT - BYE_Task()");
            try {
                Message message;
                // A null connection means no accepted event has stored one; the task then posts
                // 8006 with -1 and sends nothing.
                if (connection != null) {
                    PacketWriter wwp = new PacketWriter();
                    wwp.writeProtocol("pang.chat.ROOM_BYE");
                    connection.writeWPacket(wwp);
                    connection.flush();
                    wwp.close();
                    message = handler.obtainMessage(8006, 1, 0, null);
                } else {
                    AppController.Debug("CHAT - BYE_Task(sock_null) : " );
                    message = handler.obtainMessage(8006, -1, 0, null);
                }
                handler.sendMessage(message);
            } catch (IOException e) {
                AppController.Debug("CHAT - BYE_Task(IOException) : " );
                Message message = handler.obtainMessage(8006, -1, 0, null);
                handler.sendMessage(message);
            }
            return null;
        }
    }

    /**
     * Writes quiz number then answer. The loop's ROOM_QZ_ANSWER branch posts 8035 with the server
     * result as arg1 and, only when that result is 1, an extra int as arg2.
     */
    private class QuizAnswerTask extends AsyncTask<Integer, Void, Void>{
        @Override
        protected Void doInBackground(Integer... integers) {
            AppController.Debug("CHAT - RTC_receive_Task()");
            PacketWriter wwp = new PacketWriter();
            try {
                wwp.writeProtocol("pang.chat.ROOM_QZ_ANSWER");
                int quizNum = integers[0];
                int answer = integers[1];
                AppController.Debug("CHAT - Send_Quiz_Answer_Task(quizNum) : "+quizNum);
                AppController.Debug("CHAT - Send_Quiz_Answer_Task(answer) : "+answer);
                wwp.writeInt(quizNum);
                wwp.writeInt(answer);
                connection.writeWPacket(wwp);
                connection.flush();
                wwp.close();
            } catch (IOException e) {
                Message message = handler.obtainMessage(8035, -1, 0, null);
                handler.sendMessage(message);
            }
            return null;
        }
    }

    /**
     * Sends only the quiz number. The reply follows the same layout as the quiz answer, posted as
     * 8036.
     */
    private class UserHeartTask extends AsyncTask<Integer, Void, Void>{
        @Override
        protected Void doInBackground(Integer... integers) {
            AppController.Debug("CHAT - RTC_receive_Task()");
            PacketWriter wwp = new PacketWriter();
            try {
                wwp.writeProtocol("pang.chat.ROOM_QZ_HEART_USE");
                int quizNum = integers[0];
                AppController.Debug("CHAT - USER_HEART_Task(quizNum) : "+quizNum);
                wwp.writeInt(quizNum);
                connection.writeWPacket(wwp);
                connection.flush();
                wwp.close();
            } catch (IOException e) {
                Message message = handler.obtainMessage(8036, -1, 0, null);
                handler.sendMessage(message);
            }
            return null;
        }
    }

    /**
     * The reply to this request is posted by the loop as 8020 with the int it reads as arg1. A
     * local IOException posts 8020 with -1.
     */
    private class RtcCallTask extends AsyncTask<Integer, Void, Void>{
        @Override
        protected Void doInBackground(Integer... integers) {
            AppController.Debug("CHAT - RTC_call_Task()");
            PacketWriter wwp = new PacketWriter();
            try {
                wwp.writeProtocol("pang.rtc.RTC_CALL_REQ");
                int mode = integers[0];
                int userKey = integers[1];
                AppController.Debug("CHAT - RTC_call_Task(mode) : "+mode);
                AppController.Debug("CHAT - RTC_call_Task(userKey) : "+userKey);
                wwp.writeInt(mode);   //mode
                // With mode 2 and userKey 55 the body is 2,55; with mode 1 it is just 1, and the
                // key is dropped.
                if(mode == ChatClient.RTC_MODE_BtoU){
                    //BJ 로 부터 수신 요청 시에만 유저 타겟 키 입력
                    wwp.writeInt(userKey);
                }
                connection.writeWPacket(wwp);
                connection.flush();
                wwp.close();
            } catch (IOException e) {
                Message message = handler.obtainMessage(8020, -1, 0, null);
                handler.sendMessage(message);
            }
            return null;
        }
    }

    /**
     * Reads the varargs out of order, index 0 then 2 then 1, but writes mode, result, target key,
     * which is the same order RTC_request received them in.
     */
    private class RtcReceiveTask extends AsyncTask<Integer, Void, Void>{
        @Override
        protected Void doInBackground(Integer... integers) {
            AppController.Debug("CHAT - RTC_receive_Task()");
            PacketWriter wwp = new PacketWriter();
            try {
                wwp.writeProtocol("pang.rtc.RTC_CALL_RES");
                int mode = integers[0];
                int targetUserKey = integers[2];
                int result = integers[1];
                AppController.Debug("CHAT - RTC_receive_Task(mode) : "+mode);
                AppController.Debug("CHAT - RTC_receive_Task(result) : "+result);
                AppController.Debug("CHAT - RTC_receive_Task(userKey) : "+targetUserKey);
                wwp.writeInt(mode);
                wwp.writeInt(result);
                wwp.writeInt(targetUserKey);   //타겟 유저
                connection.writeWPacket(wwp);
                connection.flush();
                wwp.close();
            } catch (IOException e) {
                Message message = handler.obtainMessage(8021, -1, 0, null);
                handler.sendMessage(message);
            }
            return null;
        }
    }
    /**
     * The body is empty after the protocol name; a failed write posts 8022 with -1.
     */
    private class RtcCloseTask extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... v) {
            AppController.Debug("CHAT - RTC_close_Task()");
            PacketWriter wwp = new PacketWriter();
            try {
                wwp.writeProtocol("pang.rtc.RTC_CALL_CLOSE");
                connection.writeWPacket(wwp);
                connection.flush();
                wwp.close();
            } catch (IOException e) {
                Message message = handler.obtainMessage(8022, -1, 0, null);
                handler.sendMessage(message);
            }
            return null;
        }
    }


    //현재 변경 사항 적용(방 수정)
    private RoomData applyPendingChange() {
        // Only changeType 0, 1, 2, 3, 5, 6, 7 and 9 copy a field. Any other value, such as 4 or 8,
        // returns the room unchanged. For example, changeType 2 copies changeData.title into
        // title. changeData itself is not cleared here; only the ROOM_MAKE_FAN success path resets
        // it.
        RoomData data = AppController.getInstance().getMAKE_ROOM();
        if (AppController.getInstance().getMAKE_ROOM().changeData.changeType == 0) {   //성인영상 변경
            data.isAdult = AppController.getInstance().getMAKE_ROOM().changeData.isAdult;
        } else if (AppController.getInstance().getMAKE_ROOM().changeData.changeType == 1) {   //비밀번호 변경
            data.passWord = AppController.getInstance().getMAKE_ROOM().changeData.password;
        } else if (AppController.getInstance().getMAKE_ROOM().changeData.changeType == 2) {   //방 타이틀 변경
            data.title = AppController.getInstance().getMAKE_ROOM().changeData.title;
        } else if (AppController.getInstance().getMAKE_ROOM().changeData.changeType == 3) {   //컨텐츠 변경
            data.content = AppController.getInstance().getMAKE_ROOM().changeData.content;
        } else if (AppController.getInstance().getMAKE_ROOM().changeData.changeType == 5) {   //팬레벨 변경
            data.ticket.fanLevel = AppController.getInstance().getMAKE_ROOM().changeData.fanLimit;
        } else if (AppController.getInstance().getMAKE_ROOM().changeData.changeType == 6) {   //접속자 수 변경
            data.currentMaxUserCount = AppController.getInstance().getMAKE_ROOM().changeData.maxUserCount;
        } else if (AppController.getInstance().getMAKE_ROOM().changeData.changeType == 7) {   //방 보기 변경
            data.isHide = AppController.getInstance().getMAKE_ROOM().changeData.isHide;
        } else if (AppController.getInstance().getMAKE_ROOM().changeData.changeType == 9) {  //1:1 변경
            data.rtcYesNo = AppController.getInstance().getMAKE_ROOM().changeData.rtcYesNo;
        }
        return data;
    }

    /**
     * Blocks its calling thread: it sends one request chosen by the protocol name, reads one reply
     * and, if the result is 1, loops reading events until connected is false. Any IOException from
     * a read or write propagates to the caller.
     */
    @Override
    public void fireDataAcceptedEvent(SocketConnection connection, String protocol_name) throws IOException {
        // Stays 0 when the name matches none of the three branches, so the check after them
        // returns without entering the loop.
        int result = 0;
        // Stored first so the send tasks can use this connection as soon as any branch starts.
        this.connection = connection;
        AppController.Debug("CHAT - fireDataAcceptedEvent(protocol_name) : "+protocol_name);
        // ROOM_MAKE_RE does not contain the text ROOM_MAKE:8, so the make and reconnect branches
        // cannot both match one name.
        if(protocol_name.indexOf("pang.chat.ROOM_MAKE:8")>-1){
            PacketWriter wwp = new PacketWriter();
            AppController.Debug("CHAT - fireDataAcceptedEvent(wwp) : "+wwp);
            wwp.writeProtocol("pang.chat.ROOM_MAKE:8");
            // The site key here comes from getAppData, while ChangeFanRoomTask takes it from
            // getUserData.
            wwp.writeInt(AppController.getInstance().getAppData().siteKey);     //site_key
            wwp.writeInt(AppController.getInstance().getUserData().key);      //user_key
            wwp.writeInt(AppController.getInstance().getMAKE_ROOM().type);              //time_type
            wwp.writeInt(AppController.getInstance().getMAKE_ROOM().isAdult);            //only_adult_yn//zero(전체) or one(19)
            wwp.writeString(AppController.getInstance().getMAKE_ROOM().passWord);                   //pass_wod
            wwp.writeString(AppController.getInstance().getMAKE_ROOM().title);                   //title
            wwp.writeString("");                   //message//메시지 없음

            wwp.writeInt(AppController.getInstance().getMAKE_ROOM().categoryData.key);             //category_1
            wwp.writeInt(AppController.getInstance().getMAKE_ROOM().categoryData.childKey);              //category_2

            wwp.writeInt(AppController.getInstance().getMAKE_ROOM().ticket.fanLevel);        //grade_limit

            wwp.writeInt(AppController.getInstance().getMAKE_ROOM().maxUserCount);        //max_viewer_count

            // Hidden is sent as 0 and shown as 1, the same encoding the other two room packets
            // use.
            if(AppController.getInstance().getMAKE_ROOM().isHide){
                wwp.writeInt(0);
            }else{
                wwp.writeInt(1);           //display_yes_no//zero(숨기기) or one(보이기)
            }

            wwp.writeInt(AppController.getInstance().getMAKE_ROOM().vodSaveState);              //vod_save_state

            wwp.writeInt(AppController.getInstance().getMAKE_ROOM().chatYesNo);            //chat_yn

            wwp.writeInt(AppController.getInstance().getMAKE_ROOM().rtcYesNo);            //rtc_yn//zero(화상안되는 chat) or one(화상개팅되는 chat)

            wwp.writeInt(AppController.getInstance().getMAKE_ROOM().vodShowState);

            wwp.writeInt(2);            //device_type

            wwp.writeString(AppController.getInstance().deviceInfo);
            // Type 1 sends width then height. Type 2 always sends the smaller side first: 1280 by
            // 720 gives 720,1280, and 720 by 1280 gives 720,1280 as well. Other types send no
            // dimensions.
            if(AppController.getInstance().getMAKE_ROOM().screenType == 1){
                wwp.writeInt(StreamConfig.videoWidth);
                wwp.writeInt(StreamConfig.videoHeight);
            }else if(AppController.getInstance().getMAKE_ROOM().screenType == 2){
                // landscape: the longer side goes first
                if(StreamConfig.videoHeight <= StreamConfig.videoWidth){
                    wwp.writeInt(StreamConfig.videoHeight);
                    wwp.writeInt(StreamConfig.videoWidth);
                }else{
                    wwp.writeInt(StreamConfig.videoWidth);
                    wwp.writeInt(StreamConfig.videoHeight);
                }
            }

            wwp.writeInt(AppController.getInstance().getMAKE_ROOM().screenType);

            AppController.Debug("CHAT - fireDataAcceptedEvent(input)__siteKey : "+AppController.getInstance().getAppData().siteKey);
            AppController.Debug("CHAT - fireDataAcceptedEvent(input)__userKey : "+AppController.getInstance().getUserData().key);
            AppController.Debug("CHAT - fireDataAcceptedEvent(input)__type : "+AppController.getInstance().getMAKE_ROOM().type);
            AppController.Debug("CHAT - fireDataAcceptedEvent(input)__isAdult : "+AppController.getInstance().getMAKE_ROOM().isAdult);
            AppController.Debug("CHAT - fireDataAcceptedEvent(input)__passWord : "+maskPassword(AppController.getInstance().getMAKE_ROOM().passWord));
            AppController.Debug("CHAT - fireDataAcceptedEvent(input)__title : "+AppController.getInstance().getMAKE_ROOM().title);
            AppController.Debug("CHAT - fireDataAcceptedEvent(input)__content : "+AppController.getInstance().getMAKE_ROOM().title);
            AppController.Debug("CHAT - fireDataAcceptedEvent(input)__themeKey : "+AppController.getInstance().getMAKE_ROOM().categoryData.key);
            AppController.Debug("CHAT - fireDataAcceptedEvent(input)__childKey : "+AppController.getInstance().getMAKE_ROOM().categoryData.childKey);
            AppController.Debug("CHAT - fireDataAcceptedEvent(input)__gradeLimit : "+AppController.getInstance().getMAKE_ROOM().ticket.fanLevel);
            AppController.Debug("CHAT - fireDataAcceptedEvent(input)__maxUserCount : "+AppController.getInstance().getMAKE_ROOM().maxUserCount);
            AppController.Debug("CHAT - fireDataAcceptedEvent(input)__isHide : "+AppController.getInstance().getMAKE_ROOM().isHide);
            AppController.Debug("CHAT - fireDataAcceptedEvent(input)__vodSaveState : "+AppController.getInstance().getMAKE_ROOM().vodSaveState);
            AppController.Debug("CHAT - fireDataAcceptedEvent(input)__chatYesNo : "+AppController.getInstance().getMAKE_ROOM().chatYesNo);
            AppController.Debug("CHAT - fireDataAcceptedEvent(input)__rtcYesNo : "+AppController.getInstance().getMAKE_ROOM().rtcYesNo);
            AppController.Debug("CHAT - fireDataAcceptedEvent(input)__vodShowState : "+AppController.getInstance().getMAKE_ROOM().vodShowState);
            AppController.Debug("CHAT - fireDataAcceptedEvent(input)__device_type : 2");
            AppController.Debug("CHAT - fireDataAcceptedEvent(input)__device_info : "+AppController.getInstance().deviceInfo);
            AppController.Debug("CHAT - fireDataAcceptedEvent(input)__AppController.VIDEO_WIDTH : "+StreamConfig.videoWidth);
            AppController.Debug("CHAT - fireDataAcceptedEvent(input)__AppController.VIDEO_HEIGHT : "+StreamConfig.videoHeight);
            AppController.Debug("CHAT - fireDataAcceptedEvent(input)__screenType : "+AppController.getInstance().getMAKE_ROOM().screenType);

            // The reply is read straight after flush, so the first packet on this connection is
            // taken as the answer to this request.
            connection.writeWPacket(wwp);
            connection.flush();
            wwp.close();
            PacketReader reader = connection.readRPacket();

            // The reply's protocol name is consumed and only logged, which positions the reader at
            // the result int.
            AppController.Debug("CHAT - fireDataAcceptedEvent(read_PROTOCOL) : "+reader.readProtocol());
            result = reader.readInt();
            AppController.Debug("CHAT - fireDataAcceptedEvent(result) : "+result);

            String resultMSG;
            Message message;
            // On result 1 the reply carries chatKey, then domain, then media name, read in that
            // order. With domain d and media m, liveURL becomes d/m.
            if(result == 1){
                String chatKey = reader.readString().trim();
                AppController.getInstance().getMAKE_ROOM().chatKey = chatKey;
                AppController.Debug("CHAT - fireDataAcceptedEvent(chatKey) : "+AppController.getInstance().getMAKE_ROOM().chatKey);
                String domain = reader.readString();
                String mediaName = reader.readString();
                AppController.getInstance().getMAKE_ROOM().liveURL = domain + "/" +mediaName;
                AppController.Debug("CHAT - fireDataAcceptedEvent(liveURL) : "+AppController.getInstance().getMAKE_ROOM().liveURL);
                // This client is registered with AppController only on success, which is the
                // reference unConnet and join later clear or replace.
                AppController.getInstance().setChat(this);
                message = handler.obtainMessage(8004, 1, 0, null);
            }else{
                resultMSG = "";
                if(result == -3){
                    resultMSG = reader.readString();
                    AppController.Debug("CHAT - fireDataAcceptedEvent(resultMSG) : "+resultMSG);
                }
                message = handler.obtainMessage(8004, result, 0, resultMSG);
            }
            handler.sendMessage(message);
            reader.close();
        }else if(protocol_name.indexOf("pang.chat.ROOM_JOIN:3")>-1){

            PacketWriter wwp = new PacketWriter();
            wwp.writeProtocol("pang.chat.ROOM_JOIN:3");
            wwp.writeString(String.valueOf(room.key));       //room_key

            // Three cases decide the user key sent: a super user sends 0, a negative stored key
            // (for example -1) sends a random int from getRandomInt, and otherwise the stored key
            // is sent.
            if(AppController.isSuperUser){  //보조관리자일경우
                wwp.writeInt(0);
            }else{
                AppController.Debug("ROOM_JOIN - fireDataAcceptedEvent(userKey) : "+AppController.getInstance().getUserData().key);
                int nowUserKey;
                if(AppController.getInstance().getUserData().key < 0){
                    nowUserKey = AppController.getRandomInt();
                    AppController.Debug("ROOM_JOIN - fireDataAcceptedEvent(randomInt) : "+nowUserKey);
                }else{
                    nowUserKey = AppController.getInstance().getUserData().key;
                }
                wwp.writeInt(nowUserKey);       //user_key
            }
            wwp.writeInt(AppController.getInstance().getAppData().siteKey);   //site_key
            wwp.writeInt(2);       //device_type
            wwp.writeString(AppController.getInstance().deviceInfo);   //device_info

            AppController.Debug("ROOM_JOIN - fireDataAcceptedEvent(videoData.key) : "+room.key);
            AppController.Debug("ROOM_JOIN - fireDataAcceptedEvent(userKey) : "+AppController.getInstance().getUserData().key);
            AppController.Debug("ROOM_JOIN - fireDataAcceptedEvent(siteKey) : "+AppController.getInstance().getAppData().siteKey);
            AppController.Debug("ROOM_JOIN - fireDataAcceptedEvent(AppController.DEVICE_TYPE) : 2");
            AppController.Debug("ROOM_JOIN - fireDataAcceptedEvent(AppController.getInstance().deviceInfo) : "+AppController.getInstance().deviceInfo);

            connection.writeWPacket(wwp);
            connection.flush();
            wwp.close();

            PacketReader reader = connection.readRPacket();
            AppController.Debug("ROOM_JOIN - fireDataAcceptedEvent(read_PROTOCOL) : "+reader.readProtocol());
            result = reader.readInt();
            AppController.Debug("ROOM_JOIN - fireDataAcceptedEvent(result) : "+result);

            Message message;
            // The success reply is read in a fixed order: domain, media name, a JSON user list, a
            // quiz flag and the current RTC user key.
            if(result == 1){
                String domain = reader.readString();
                String mediaName = reader.readString();
                String json_str = reader.readString();

                int isQuiz = reader.readInt();
                AppController.Debug("ROOM_JOIN - fireDataAcceptedEvent(isQuiz) : "+isQuiz);
                int nowRtcUserKey = reader.readInt();

                room.domain = domain;
                room.vod_url = domain + "/" +mediaName;
                // Only 0 and 1 change the flag; any other value leaves room.isQUIZ_start as it
                // was.
                if(isQuiz == 0){
                    room.isQUIZ_start = false;
                }else if(isQuiz == 1){
                    room.isQUIZ_start = true;
                }

                AppController.getInstance().setRtcUserKeyFromChatMsg(nowRtcUserKey);


                AppController.Debug("ROOM_JOIN - fireDataAcceptedEvent(liveURL) : "+domain);
                AppController.Debug("ROOM_JOIN - fireDataAcceptedEvent(liveMedia) : "+mediaName);
                AppController.Debug("ROOM_JOIN - fireDataAcceptedEvent(isQUIZ_start) : "+room.isQUIZ_start);
                AppController.Debug("ROOM_JOIN - fireDataAcceptedEvent(userList) : "+json_str);
                AppController.Debug("ROOM_JOIN - fireDataAcceptedEvent(nowRtcUserKey) : "+AppController.getInstance().getRtcUserKeyFromChatMsg());

                // The user_total_count from the JSON becomes the live view count as a string. A
                // parse failure is only printed, and the join still completes.
                try {
                    JSONObject json_data = new JSONObject(json_str);
                    int userTotalCount = json_data.getInt("user_total_count");
                    AppController.getInstance().getCurrentLiveData().viewCount = String.valueOf(userTotalCount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // unConnet stops the older client's loop and sets AppController's chat to null, so
                // setChat(this) must come after it, or the new client would be cleared.
                if(AppController.getInstance().getChat() != null){
                    AppController.getInstance().getChat().unConnet();
                }
                AppController.getInstance().setChat(this);

                message = handler.obtainMessage(8008, 1, 0, null);
                handler.sendMessage(message);
                reader.close();
            }else{
                // The reader is closed before the failure post, and arg1 carries the server's
                // result unchanged.
                reader.close();
                message = handler.obtainMessage(8008, result, 0, null);
                handler.sendMessage(message);
            }
        }else if(protocol_name.indexOf("pang.chat.ROOM_MAKE_RE")>-1){
            // Sends the chatKey saved by the earlier make success together with the current user
            // key.
            PacketWriter writer = new PacketWriter();
            writer.writeProtocol("pang.chat.ROOM_MAKE_RE");
            writer.writeString(AppController.getInstance().getMAKE_ROOM().chatKey);
            writer.writeInt(AppController.getInstance().getUserData().key);
            AppController.Debug("CHAT - fireDataAcceptedEvent(ROOM_RECONNECT)_chatKey : "+AppController.getInstance().getMAKE_ROOM().chatKey);
            AppController.Debug("CHAT - fireDataAcceptedEvent(ROOM_RECONNECT)_userKey : "+AppController.getInstance().getUserData().key);
            connection.writeWPacket(writer);
            connection.flush();
            writer.close();
            PacketReader reader = connection.readRPacket();
            AppController.Debug("CHAT - fireDataAcceptedEvent(ROOM_RECONNECT) : "+reader.readProtocol());

            result = reader.readInt();
            AppController.Debug("CHAT - fireDataAcceptedEvent(ROOM_RECONNECT)_result : "+result);
            // Only result 1 keeps connected true; any other value sets it false, and the early
            // return below skips the loop anyway.
            if(result == 1){
                connected = true;
            }else{
                connected = false;
            }
            reader.close();
            // Posted whatever the result was, with arg1 carrying it, so the handler decides how to
            // treat a failed reconnect.
            Message message = handler.obtainMessage(8019, result, 0, null);
            handler.sendMessage(message);
        }
        AppController.Debug("CHAT - fireDataAcceptedEvent(result) : "+result);
        // Any result other than 1, including the 0 of an unmatched name, ends the call here
        // without entering the event loop.
        if(result != 1){
            return;
        }
        AppController.Debug("CHAT - fireDataAcceptedEvent(isConnect) : "+connected);
        // Each pass reads one packet and picks the first branch whose text the protocol contains.
        // The order matters because matching is by substring: ROOM_MSG_SEND is tested before the
        // generic MSG branch, and ROOM_BYE before JOIN. A protocol that matches no branch is read
        // and dropped.
        while(connected){
            AppController.Debug("CHAT - fireDataAcceptedEvent(wait)_1");
            PacketReader inPacket = connection.readRPacket();
            AppController.Debug("CHAT - fireDataAcceptedEvent(downPacket) : "+inPacket);
            // A null packet skips straight to the next connected check and reads again without
            // waiting.
            if(inPacket == null){
                continue;
            }
            String eventProtocol = inPacket.readProtocol();
            AppController.Debug("CHAT - fireDataAcceptedEvent(eventProtocol) : "+eventProtocol);
            Message message;
            if(eventProtocol.contains("USER_MAX_VIEWER_UP")){
                // Result 1 carries the new limit, which is stored in MAKE_ROOM; any other code
                // posts 8003 with 0, while -1 is left for the local write failure in
                // MaxUserCountTask.
                int result_code = inPacket.readInt();
                if(result_code == 1){
                    int max_count = inPacket.readInt();
                    AppController.getInstance().getMAKE_ROOM().maxUserCount = max_count;
                    AppController.Debug("CHAT - fireDataAcceptedEvent(maxUserCount) : "+AppController.getInstance().getMAKE_ROOM().maxUserCount);
                    message = handler.obtainMessage(8003, 1, 0, null);
                    handler.sendMessage(message);
                }else{
                    message = handler.obtainMessage(8003, 0, 0, null);
                    handler.sendMessage(message);
                }
            }else if(eventProtocol.contains("ROOM_MAKE_UPDATE")){
                // This reuses the method's result variable, which no longer affects control flow
                // once the loop has started.
                result = inPacket.readInt();
                AppController.Debug("CHAT - fireDataAcceptedEvent(ROOM_MAKE_UPDATE)_resultValue : "+result);

                String resultMSG = "";
                // As with the make reply, only -3 carries a message string; other results post an
                // empty string as obj.
                if(result == -3){
                    resultMSG = inPacket.readString();
                    AppController.Debug("CHAT - fireDataAcceptedEvent(ROOM_MAKE_UPDATE)_resultMSG : "+resultMSG);
                }
                message = handler.obtainMessage(8005, result, 0, resultMSG);
                handler.sendMessage(message);
            }else if(eventProtocol.contains("ROOM_MAKE_FAN")){      //방 fan 타입변경
                AppController.Debug("CHAT - fireDataAcceptedEvent(ROOM_MAKE_FAN)");
                result = inPacket.readInt();
                AppController.Debug("CHAT - fireDataAcceptedEvent(ROOM_MAKE_FAN)_resultValue : "+result);
                if(result == 1){

                    // The success layout matches the ROOM_MAKE:8 reply, and the pending changeData
                    // is reset afterwards.
                    String chatKey = inPacket.readString().trim();
                    AppController.getInstance().getMAKE_ROOM().chatKey = chatKey;
                    String domain = inPacket.readString();
                    String mediaName = inPacket.readString();
                    AppController.getInstance().getMAKE_ROOM().liveURL = domain + "/" +mediaName;
                    AppController.getInstance().getMAKE_ROOM().type = RoomData.TYPE_FAN;
                    AppController.getInstance().getMAKE_ROOM().changeData.reset();
                    AppController.Debug("CHAT - fireDataAcceptedEvent(ROOM_MAKE_FAN) : "+AppController.getInstance().getMAKE_ROOM().liveURL);

                    message = handler.obtainMessage(8009, 1, 0, null);
                    handler.sendMessage(message);
                }else{
                    String resultMSG = "";
                    if(result == -3){
                        resultMSG = inPacket.readString();
                    }
                    message = handler.obtainMessage(8009, result, 0, resultMSG);
                    handler.sendMessage(message);
                }
            }else if(eventProtocol.contains("ROOM_MSG_SEND")){    //서버에서 채팅 메세지
                // This is the server's acknowledgement of a MsgTask send, not chat text; the int
                // goes out as arg1.
                message = handler.obtainMessage(8007, inPacket.readInt(), 0, null);
                handler.sendMessage(message);
            }else if(eventProtocol.contains("ROOM_BYE")){   //방송을 종료 했을때.
                AppController.Debug("CHAT - fireDataAcceptedEvent(PROTOCOL_DATA.ROOM_BYE)");
                // The server's result goes out as arg1. connected is left unchanged, so the loop
                // keeps reading after this event.
                result = inPacket.readInt();
                message = handler.obtainMessage(8006, result, 0, null);
                handler.sendMessage(message);
            }else if(eventProtocol.contains("JOIN")){
                // Any protocol containing JOIN that reaches this point is shown as a chat line
                // through setChatMsg.
                String msg = inPacket.readString();
                AppController.Debug("CHAT - fireDataAcceptedEvent(PROTOCOL_DATA.JOIN)__msg : "+msg);
                setChatMsg(msg);
            }else if(eventProtocol.contains("FREEZE_FREE")){
                String msg = inPacket.readString();
                AppController.Debug("CHAT - fireDataAcceptedEvent(PROTOCOL_DATA.FREEZE_FREE)__msg : "+msg);
                setChatMsg(msg);
            }else if(eventProtocol.contains("OUT")){
                String msg = inPacket.readString();
                AppController.Debug("CHAT - fireDataAcceptedEvent(PROTOCOL_DATA.OUT)__msg : "+msg);
                setChatMsg(msg);
            }else if(eventProtocol.contains("MSG") && !eventProtocol.contains("SERVER_EVENT_MSG")){
                String msg = inPacket.readString();
                AppController.Debug("CHAT - fireDataAcceptedEvent(PROTOCOL_DATA.MSG)__msg : "+msg);
                setChatMsg(msg);
            }else if(eventProtocol.contains("OUTSIDE_MSG")){
                String msg = inPacket.readString();
                AppController.Debug("CHAT - fireDataAcceptedEvent(PROTOCOL_DATA.OUTSIDE_MSG)__msg : "+msg);
                AppController.Debug("HttpConnection - sendItem_time(OUT_MSG)");
                setChatMsg(msg);
            }else if(eventProtocol.contains("ROOM_LIVE_START")){
                // The server's code for the live start goes out as arg1 of 8014.
                int resultCode = inPacket.readInt();
                message = handler.obtainMessage(8014, resultCode, 0, null);
                handler.sendMessage(message);
            }else if(eventProtocol.contains("ROOM_CLOSE")){
                // The int body is consumed and discarded; the handler gets an empty 8016.
                inPacket.readInt();
                handler.sendEmptyMessage(8016);
            }else if(eventProtocol.contains("pang.chat.event.ROOM_CHANGE")){
                String errorCode = inPacket.readString();
                AppController.Debug("CHAT - fireDataAcceptedEvent(PROTOCOL_DATA.ROOM_TYPE_CHANGE)__resultMSG : "+errorCode);
                // This overload sets obj to the error text, and arg1 and arg2 stay 0.
                message = handler.obtainMessage(8018, errorCode);
                handler.sendMessage(message);
            }else if(eventProtocol.contains("pang.rtc.RTC_CALL_REQ")){
                AppController.Debug("CHAT - fireDataAcceptedEvent(PROTOCOL_DATA.RTC_CALL_REQ)");
                int userKey = inPacket.readInt();
                message = handler.obtainMessage(8020, userKey, 0);
                handler.sendMessage(message);
            }else if(eventProtocol.contains("pang.rtc.RTC_CALL_RES")){
                AppController.Debug("CHAT - fireDataAcceptedEvent(PROTOCOL_DATA.RTC_CALL_RES)");
                int resultCode = inPacket.readInt();
                message = handler.obtainMessage(8021, resultCode, 0);
                handler.sendMessage(message);
            }else if(eventProtocol.contains("pang.rtc.RTC_CALL_CLOSE")){
                AppController.Debug("CHAT - fireDataAcceptedEvent(PROTOCOL_DATA.RTC_CALL_CLOSE)");
                int resultCode = inPacket.readInt();
                message = handler.obtainMessage(8022, resultCode, 0);
                handler.sendMessage(message);
            }else if(eventProtocol.contains("pang.rtc.event.RTC_CALL_REQ")){
                AppController.Debug("CHAT - fireDataAcceptedEvent(PROTOCOL_DATA.RTC_RECEIVE_CALL_REQ)");
                // The event body is read into a BroadcastRelay in the order mode, user key,
                // nickname, room key, then posted as obj of 8023 with arg1 1.
                BroadcastRelay rtcData = new BroadcastRelay();
                rtcData.mode = inPacket.readInt();
                rtcData.userKey = inPacket.readInt();
                rtcData.userNick = inPacket.readString();
                rtcData.roomKey = inPacket.readString();
                AppController.Debug("CHAT - fireDataAcceptedEvent(PROTOCOL_DATA.RTC_RECEIVE_CALL_REQ)_rtcData.mode : "+rtcData.mode);
                AppController.Debug("CHAT - fireDataAcceptedEvent(PROTOCOL_DATA.RTC_RECEIVE_CALL_REQ)_rtcData.userKey : "+rtcData.userKey);
                AppController.Debug("CHAT - fireDataAcceptedEvent(PROTOCOL_DATA.RTC_RECEIVE_CALL_REQ)_rtcData.userNick : "+rtcData.userNick);
                AppController.Debug("CHAT - fireDataAcceptedEvent(PROTOCOL_DATA.RTC_RECEIVE_CALL_REQ)_rtcData.roomKey : "+rtcData.roomKey);
                message = handler.obtainMessage(8023, 1, 0, rtcData);
                handler.sendMessage(message);
            }else if(eventProtocol.contains("pang.rtc.event.RTC_CALL_RES")){
                AppController.Debug("CHAT - fireDataAcceptedEvent(PROTOCOL_DATA.RTC_RECEIVE_CALL_RES)");
                // The response event is read in the order mode, result code, user key, room key,
                // and the relay is posted as obj of 8024.
                BroadcastRelay rtcData = new BroadcastRelay();
                rtcData.mode = inPacket.readInt();
                rtcData.resultCode = inPacket.readInt();
                rtcData.userKey = inPacket.readInt();
                rtcData.roomKey = inPacket.readString();
                AppController.Debug("CHAT - fireDataAcceptedEvent(PROTOCOL_DATA.RTC_RECEIVE_CALL_REQ)_rtcData.mode : "+rtcData.mode);
                AppController.Debug("CHAT - fireDataAcceptedEvent(PROTOCOL_DATA.RTC_RECEIVE_CALL_REQ)_rtcData.resultCode : "+rtcData.resultCode);
                AppController.Debug("CHAT - fireDataAcceptedEvent(PROTOCOL_DATA.RTC_RECEIVE_CALL_REQ)_rtcData.userKey : "+rtcData.userKey);
                AppController.Debug("CHAT - fireDataAcceptedEvent(PROTOCOL_DATA.RTC_RECEIVE_CALL_REQ)_rtcData.roomKey : "+rtcData.roomKey);
                message = handler.obtainMessage(8024, 1, 0, rtcData);
                handler.sendMessage(message);
            }else if(eventProtocol.contains("pang.rtc.event.RTC_CALL_CLOSE")){
                AppController.Debug("CHAT - fireDataAcceptedEvent(PROTOCOL_DATA.RTC_RECEIVE_CALL_CLOSE)");
                // The close event is posted as an empty 8025, and nothing more of its body is
                // read.
                handler.sendEmptyMessage(8025);
            }else if(eventProtocol.contains("pang.chat.ROOM_QZ_ANSWER")){
                int resultCode = inPacket.readInt();
                int value1 = 0;
                AppController.Debug("CHAT - fireDataAcceptedEvent(QUIZ_ANSWER)_resultValue : "+resultCode);
                // The second int is present only when the result is 1; otherwise arg2 stays 0.
                if(resultCode == 1){
                    value1 = inPacket.readInt();
                }
                message = handler.obtainMessage(8035, resultCode, value1);
                handler.sendMessage(message);
            }else if(eventProtocol.contains("pang.chat.ROOM_QZ_HEART_USE")){
                int resultCode = inPacket.readInt();
                int value1 = 0;
                AppController.Debug("CHAT - fireDataAcceptedEvent(QUIZ_ANSWER)_resultValue : "+resultCode);
                // Same layout as the quiz answer reply: the extra int is read only on result 1.
                if(resultCode == 1){
                    value1 = inPacket.readInt();
                }
                message = handler.obtainMessage(8036, resultCode, value1);
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Posts what 8000 with arg1 8004 and arg2 -1 whatever protocol failed.
     */
    @Override
    public void fireDataAcceptedErrorEvent(String protocol_name) {
        AppController.Debug("CHAT - fireDataAcceptedErrorEvent(protocol_name) : "+protocol_name);
        Message message = handler.obtainMessage(8000, 8004, -1, null);
        handler.sendMessage(message);
    }

    /**
     * A failed ROOM_MAKE_RE is reported as 8019 with -1, the same what code the reconnect reply
     * uses, so reconnect callers handle both through one code. Every other protocol gets the
     * generic 8000/8004 failure.
     */
    @Override
    public void fireDataErrorEvent(String protocol_name) {
        AppController.Debug("CHAT - fireDataErrorEvent(protocol_name) : "+protocol_name);
        Message message = null;
        if(protocol_name.contains("pang.chat.ROOM_MAKE_RE")){
            message = handler.obtainMessage(8019, -1, -1, null);
        } else{
            message = handler.obtainMessage(8000, 8004, -1, null);
        }
        handler.sendMessage(message);
    }
}
