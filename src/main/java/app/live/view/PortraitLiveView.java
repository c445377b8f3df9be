package app.live.view;

import android.webkit.WebView;

import app.core.AppController;

class PortraitLiveView {
    boolean loading;

    WebView chat_WV;

    class ChatWebViewClient extends PortraitLiveView.LiveWebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            AppController.Debug("LiveVideoActivity - chat_WV_onPageFinished(url) : " + url);
            AppController.Debug("LiveVideoActivity - chat_WV_onPageFinished(LchatVisible) : " + AppController.getInstance().LchatVisible);
            // The join alarm is only added on the first page finish after loading was set.
            if (loading) {
                loading = false;
                if (AppController.getInstance().LchatVisible.contains("1")) {
                    // Replaced with a value that contains no "1", so the join alarm is appended
                    // only once.
                    AppController.getInstance().LchatVisible = "/0";

                    AppController.Debug("LiveVideoActivity - chat_WV_onPageFinished(appendJoinAlarmMsg)");
                    chat_WV.loadUrl("javascript:appendJoinAlarmMsg()");
                }
            }
            // These two calls run on every page finish, not only the first one.
            chat_WV.loadUrl("javascript:set_chat_line_mode(1)");
            chat_WV.loadUrl("javascript:set_background(0)");
        }
    }
}
