/*
 * Runs one-time work after a chat page finishes loading. When the live view's chat-lock flag is
 * set, it clears the flag, and if the shared LchatVisible value contains "1" it rewrites that
 * value to "/0" and calls the page's appendJoinAlarmMsg script.
 */
package app.live.view;

import android.graphics.Color;
import android.webkit.WebView;

import app.core.AppController;

class ChatWebViewClient extends PortraitLiveView.LiveWebViewClient {
    final PortraitLiveView liveVideoView;

    ChatWebViewClient(PortraitLiveView liveVideoView) {
        // The parent is an inner class of PortraitLiveView, so its constructor must be bound to an
        // enclosing instance with this qualified super call.
        liveVideoView.super();
        this.liveVideoView = liveVideoView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        AppController.Debug("LiveVideoActivity - chat_WV_onPageFinished(url) : "+url);

        AppController.Debug("LiveVideoActivity - chat_WV_onPageFinished(LchatVisible) : "+AppController.getInstance().LchatVisible);

        // Clearing the flag first means the join alarm fires at most once per lock, even when
        // later pages finish.
        if(liveVideoView.isChatLocked){

            liveVideoView.isChatLocked = false;

            if(AppController.getInstance().LchatVisible.contains("1")){
                AppController.getInstance().LchatVisible = "/0";

                AppController.Debug("LiveVideoActivity - chat_WV_onPageFinished(appendJoinAlarmMsg)");

                liveVideoView.chat_WV.loadUrl("javascript:appendJoinAlarmMsg()");
            }
        }

        // Reapplied on every finished load so the chat stays transparent over the video.
        liveVideoView.chat_WV.setBackgroundColor(Color.TRANSPARENT);
    }
}
