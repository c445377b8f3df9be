/*
 * Opens a live stream or a replay after a server entry check. moveCheck leaves any current live
 * room or replay, stores the context and item, and sends a join request whose reply arrives on
 * joinHandler. The handler runs the entry checks, copies session values onto the item, and then
 * either opens AuthCheckActivity or calls moveVideo, which picks the player activity. isProcessing
 * blocks overlapping requests until a reply is handled. moveCheck casts context to Activity, so
 * callers must pass one.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import app.api.HttpConnection;
import app.api.RoomMakeListener;
import net.selrivo.live.AuthCheckActivity;
import net.selrivo.live.NewLiveActivity;
import net.selrivo.live.NewReplayVideoActivity;
import net.selrivo.live.New_LoginSignupActivity;
import net.selrivo.live.PortraitLiveActivity;
import net.selrivo.live.PortraitReplayVideoActivity;
import net.selrivo.live.QuizLiveActivity;
import net.selrivo.live.R;

public class MoveViewController {
    /**
     * Written by moveCheck and moveVideo and read by joinHandler for toasts and activity starts,
     * so it points at the most recent caller.
     */
    private Context context;
    SearchLiveItem videoData;
    /**
     * Set when a join request is sent and cleared on each reply branch, or by moveVideo for
     * replays; while it is set, moveCheck does nothing.
     */
    boolean isProcessing = false;

    /**
     * Uses the main looper, so toasts and activity starts run on the UI thread whichever thread
     * posts the reply.
     */
    private Handler joinHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Join reply, labelled AUTH_VOD in the log: arg1 of 1 goes through the checks to
                // AuthCheckActivity, 2 opens the player, and any other value carries an error text
                // in obj.
                case 3076:
                    AppController.Debug("MoveViewController - handleMessage(AUTH_VOD)_msg.arg1 : " + msg.arg1);
                    switch (msg.arg1){
                        case 1:
                            UserSession success_authData = (UserSession)msg.obj;

                            if(!success_authData.joinCount.equals("true"))
                            {
                                Toast.makeText(context, context.getResources().getString(R.string.error_userCount_not_join), Toast.LENGTH_SHORT).show();
                                isProcessing = false;
                                return;
                            }

                            // Only logged-in users (key above 0) face this check, and they pass
                            // only when blackList equals "true"; guests skip it.
                            if(AppController.getInstance().getUserData().key > 0 && !success_authData.blackList.equals("true"))
                            {
                                Toast.makeText(context, AppController.getInstance().getUserData().nickName+context.getResources().getString(R.string.authCheckActivity_error_blackList), Toast.LENGTH_SHORT).show();
                                isProcessing = false;
                                return;
                            }

                            // validateAuth has already shown its toast when it returns true, so
                            // only the guard needs clearing here.
                            if(validateAuth(success_authData))
                            {
                                isProcessing = false;
                                return;
                            }

                            // The gift-sender lists go onto the item before both objects are
                            // passed to AuthCheckActivity as extras.
                            videoData.dragonSendUsers = success_authData.dragonSendUsers;
                            videoData.loveSendUsers = success_authData.loveSendUsers;

                            Intent intent = new Intent(context, AuthCheckActivity.class);
                            intent.putExtra("VIDEO_DATA", videoData);
                            intent.putExtra("AUTH_DATA", success_authData);
                            context.startActivity(intent);
                            break;
                        case 2:
                            // An arg2 of 1 marks the viewer as manager; nothing here sets it back
                            // to false, so the flag stays on an item that is reused.
                            if(msg.arg2 == 1){
                                videoData.isManager = true;
                            }

                            // Copies the session's room state onto the item so the player gets all
                            // of it through the VIDEO_DATA extra; viewCount takes the session's
                            // userCount.
                            UserSession login_authData = (UserSession)msg.obj;
                            videoData.chatHost = login_authData.chatHost;
                            videoData.isPurchaseTicket = login_authData.isPurchaseTicket;
                            videoData.isFanRoom = login_authData.isFanRoom;
                            videoData.isFreeze = login_authData.isFreeze;

                            videoData.dragonSendUsers = login_authData.dragonSendUsers;
                            videoData.loveSendUsers = login_authData.loveSendUsers;
                            videoData.hotTime =  login_authData.hotTime;

                            videoData.screenType = login_authData.screenType;
                            videoData.jsonUserLevelupInfo = login_authData.jsonUserLevelupInfo;
                            videoData.reCommendCount = login_authData.reCommendCount;
                            videoData.isQuiz = login_authData.isQuiz;
                            videoData.viewCount = login_authData.userCount;
                            videoData.isAdultSticon = login_authData.isAdultSticon;
                            moveVideo(context, videoData);

                            break;
                        default:
                            String errorMsg = (String) msg.obj;
                            if (null != errorMsg) {
                                AppController.Debug("MoveViewController - handleMessage(msg) : "+errorMsg);
                                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                    // Clears the guard after both success branches and the error branch; the early
                    // returns above clear it themselves.
                    isProcessing = false;
                    break;
                // Same flow for the reply labelled AUTH_PURCHASE_VOD, but without the joinCount
                // and blacklist checks and with fewer session fields copied before moveVideo.
                case 3077:
                    AppController.Debug("MoveViewController - handleMessage(AUTH_PURCHASE_VOD)_msg.arg1 : " + msg.arg1);
                    switch (msg.arg1){
                        case 1:
                            UserSession auth_data = (UserSession)msg.obj;

                            if(validateAuth(auth_data))
                            {
                                isProcessing = false;
                                return;
                            }

                            Intent intent = new Intent(context, AuthCheckActivity.class);
                            intent.putExtra("VIDEO_DATA", videoData);
                            intent.putExtra("AUTH_DATA", auth_data);
                            context.startActivity(intent);
                            break;
                        case 2:
                            UserSession login_authData = (UserSession)msg.obj;
                            videoData.chatHost = login_authData.chatHost;
                            videoData.dragonSendUsers = login_authData.dragonSendUsers;
                            videoData.loveSendUsers = login_authData.loveSendUsers;
                            videoData.hotTime =  login_authData.hotTime;
                            videoData.screenType = login_authData.screenType;
                            videoData.reCommendCount = login_authData.reCommendCount;
                            videoData.isAdultSticon = login_authData.isAdultSticon;
                            moveVideo(context, videoData);

                            break;
                        default:
                            String errorMsg = (String) msg.obj;
                            if (null != errorMsg) {
                                AppController.Debug("MoveViewController - handleMessage(msg) : "+errorMsg);
                                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                    isProcessing = false;
                    break;
                case 8006:
                    //방자동생성
                    new RoomMakeListener().ConnectServer(joinHandler);
                    break;
            }
        }
    };
    /**
     * Returns true when entry must be refused, after showing the toast for the first check that
     * fails: live items (type "1") need server "true", then adult_age and isRestriction must each
     * be "true". A failed isRestriction check also logs the user out.
     */
    private boolean validateAuth(UserSession auth_data){
        if(videoData.type.equals("1") && !auth_data.server.equals("true"))
        {
            Toast.makeText(context, context.getResources().getString(R.string.authCheckActivity_error_chatServer), Toast.LENGTH_SHORT).show();
            return true;
        }

        if(!auth_data.adult_age.equals("true"))
        {
            Toast.makeText(context, context.getResources().getString(R.string.authCheckActivity_error_adult), Toast.LENGTH_SHORT).show();
            return true;
        }

        if(!auth_data.isRestriction.equals("true"))
        {
            Toast.makeText(context, context.getResources().getString(R.string.authCheckActivity_error_restriction), Toast.LENGTH_SHORT).show();
            logOut();
            return true;
        }

        return false;
    }

    /**
     * Drops the session by storing an empty UserInfo and sends message 3003 to the main handler.
     */
    private void logOut(){
        AppController.Debug("MoveViewController - logOut()");
        AppController.getInstance().setUserData(new UserInfo());
        AppController.getInstance().getMainHandler().sendEmptyMessage(3003);
    }

    /**
     * Super users go straight to the player. Logged-in users whose userCI is "false" are sent to
     * partner identity auth, with the item saved in loginVideoData. Everyone else goes through the
     * join request.
     */
    public void moveCheck(Context context, SearchLiveItem videoData){
        AppController.Debug("MoveViewController - moveCheck(getLocalClassName) : " + ((Activity)context).getLocalClassName());

        if(AppController.isSuperUser) {
            moveVideo(context, videoData);
            return;
        }


        if (AppController.getInstance().getUserData().key > 0 && AppController.getInstance().getUserData().userCI != null && AppController.getInstance().getUserData().userCI.equals("false"))
        {
            AppController.getInstance().loginVideoData = videoData;

            // Passes the stored user_PID when it is present and non-empty, otherwise
            // AppController.TAG.
            if(AppController.getInstance().user_PID != null && AppController.getInstance().user_PID.length() > 0)
            {
                AppController.getInstance().userAuthPartner(context, "U", "MEMBER", AppController.getInstance().user_PID);
            }
            else
            {
                AppController.getInstance().userAuthPartner(context, "U", "MEMBER", AppController.TAG);
            }
            return;
        }

        AppController.Debug("MoveViewController - moveCheck(isCheck) : " + isProcessing);
        AppController.Debug("MoveViewController - moveCheck(vData.key) : " + videoData.key);
        AppController.Debug("MoveViewController - moveCheck(vData.type) : " + videoData.type);

        if(AppController.isSuperUser){
            moveVideo(context, videoData);
            return;
        }

        if(isProcessing) return;
        isProcessing = true;


        // Leaves the current live room first, through the chat object's bye when there is one,
        // otherwise by sending message 7060 to the live handler.
        if(AppController.getInstance().getCurrentLiveData() != null)
        {
            AppController.Debug("MoveViewController - moveCheck(111111)");

            // 접속중인 채팅방 닫기
            AppController.Debug("MoveViewController - moveCheck(33333)");
            if(AppController.getInstance().getChat() != null)
            {
                AppController.getInstance().getChat().bye();
            }
            else
            {
                if (AppController.getInstance().getLiveHandler() != null)
                {
                    AppController.getInstance().getLiveHandler().sendEmptyMessage(7060);
                }
            }
        }

        // Likewise sends message 2060 to stop the replay screen when a replay is current and its
        // handler exists.
        if(AppController.getInstance().getCurrentVodData() != null)
        {
            if(AppController.getInstance().getCurrentVodData() != null && AppController.getInstance().vodHandler != null)
            {
                AppController.getInstance().vodHandler.sendMessage(AppController.getInstance().vodHandler.obtainMessage(2060));
            }
        }


        // Stored before the request is sent because joinHandler reads both when the reply arrives.
        this.context = context;
        this.videoData = videoData;

        // Both branches send the same join request with an empty last argument; the else branch
        // also logs the price.
        if(videoData.type.equals("1"))
        {
            HttpConnection.join_vod(context, joinHandler, videoData.key, "");
        }
        else
        {


            AppController.Debug("MoveViewController - moveVideo(videoData.price) : " + videoData.price);
            HttpConnection.join_vod(context, joinHandler, videoData.key, "");


        }
    }


    /**
     * Chooses and starts the player activity. It is called by joinHandler and, for super users, by
     * moveCheck directly, and it sets AppController's context first.
     */
    public void moveVideo(Context context, SearchLiveItem videoData){
        AppController.getInstance().setContext(context);

        AppController.Debug("MoveViewController - moveVideo(vData.type)_data : " + videoData.type);
        this.videoData = videoData;
        this.context = context;

        // Type "1" is live. Quiz rooms send guests to the login screen with request code 1002
        // instead; otherwise screenType 1 picks NewLiveActivity and any other value picks the
        // portrait player, with the result returned under code 1028.
        if(videoData.type.equals("1"))
        {
            Intent intent;
            if(videoData.isQuiz){

                //퀴즈방 비로그인 처리
                if(AppController.getInstance().getUserData().key <= 0){
                    intent = new Intent(context, New_LoginSignupActivity.class);
                    ((Activity)context).startActivityForResult(intent, 1002);
                    return;
                }
                intent = new Intent(context, QuizLiveActivity.class);
            }else if(this.videoData.screenType == 1)
            {
                intent = new Intent(context, NewLiveActivity.class);
            }
            else
            {
                intent = new Intent(context, PortraitLiveActivity.class);
            }

            intent.putExtra("VIDEO_DATA", this.videoData);
            ((Activity)context).startActivityForResult(intent, 1028);
        }
        else
        {
            AppController.Debug("MoveViewController - moveVideo(VIDEO_TYPE_VOD/VIDEO_TYPE_HIGHLIGHT)");
            Intent intent;
            // Replays use the landscape player for YouTube items or screenType 1, and the portrait
            // one otherwise; no result is awaited, so the guard is cleared here.
            if(this.videoData.isYoutube || this.videoData.screenType == 1)
            {
                intent = new Intent(context, NewReplayVideoActivity.class);
            }
            else
            {
                intent = new Intent(context, PortraitReplayVideoActivity.class);
            }

            intent.putExtra("VIDEO_DATA", this.videoData);
            context.startActivity(intent);
            isProcessing = false;
        }
    }

}
