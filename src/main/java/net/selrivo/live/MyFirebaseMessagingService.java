/*
 * Turns incoming push messages into system notifications and reports refreshed push tokens to the
 * server. A data payload goes through handleDataMessage, which stores the tap target's type and
 * key in shared preferences, directly or via parseExtraData, before calling sendNotification2. A
 * notification-only payload goes straight to sendNotification2 with its body. The title, imageUrl,
 * builder and manager are instance fields shared by these steps, so each message overwrites them.
 * sendNotification2 drops bodies it has already shown, builds the tap intent from the stored type
 * and key, and either posts at once or hands off to BigPictureTask, which downloads the image and
 * then calls showNotification.
 */
package net.selrivo.live;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import app.core.AppController;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.api.HttpConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Opened in onMessageReceived and onNewToken under "TV_NORI"; the other methods assume one of
     * them ran first, since both fields start null.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    String pushSoundKey = "PUSH_SOUND";
    String pushTypeKey = "PUSH_TYPE";
    String pushKeyKey = "PUSH_KEY";

    /**
     * Reset to "" for every message; a non-empty value sends sendNotification2 down the picture
     * path.
     */
    String imageUrl = "";
    String title="";

    /**
     * Reloaded from "NOTI_KEY" before each notification and advanced in showNotification. With 5
     * stored, the pending intent uses request code 5, the notification is posted as id 6 and 6 is
     * saved, so the next message uses 6 and 7 and does not replace the last one.
     */
    private int notificationId = 1;
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;

    /**
     * Set only by data messages from PUSH_SOUND (default false); notification-only messages do not
     * update it.
     */
    boolean soundEnabled = false;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        prefs = getSharedPreferences("TV_NORI", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        imageUrl = "";

        // A data payload takes precedence; the notification part is used only when there is no
        // data and its body is non-empty.
        if (remoteMessage.getData().size() > 0) {
            handleDataMessage(remoteMessage.getData());
        }else if(remoteMessage.getNotification() != null){

            if(remoteMessage.getNotification().getBody() != null && remoteMessage.getNotification().getBody().length() > 0){
                // May be null; sendNotification2 replaces a null or empty title with the app name.
                title = remoteMessage.getNotification().getTitle();
                sendNotification2(remoteMessage.getNotification().getBody());
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        // Opened here too because onMessageReceived may never have run in this service instance.
        prefs = getSharedPreferences("TV_NORI", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        sendTokenToServer(token);
    }

    private void sendTokenToServer(String refreshedToken) {
        // PushSetTask reads the token from AppController rather than taking an argument, so it
        // must be stored there before execute() runs.
        prefsEditor.putString("PUSH_TOKEN", refreshedToken);
        prefsEditor.commit();
        AppController.getInstance().PUSH_TOKEN = refreshedToken;
        new PushSetTask().execute();
    }

    private void handleDataMessage(Map<String, String> data) {

        String msg = data.get("msg");
        String extra = data.get("extra");
        String deepLink = data.get("deepLink");
        String img = data.get("img");
        title = data.get("title");

        // Without msg nothing is shown, even if title, extra or deepLink are present.
        if(msg == null) return;

        // Bodies containing "<p>" are rendered through Html.fromHtml and appended to "" to get
        // back a plain String without the tags.
        if(msg.contains("<p>")) msg =  Html.fromHtml(msg)+"";

        // extra wins over deepLink, and img is honoured only with deepLink. With neither and no
        // title, type and key are cleared so a tap opens the main screen plainly; with a title,
        // the previously stored type and key are kept and end up on the intent.
        if(extra == null){

            if(deepLink == null){

                if(title == null || title.length() <= 0) {
                    prefsEditor.putString(pushTypeKey, "");
                    prefsEditor.putString(pushKeyKey, "");
                    prefsEditor.commit();
                }

            } else {
                parseExtraData(deepLink);

                if(img != null && img.length() > 0) imageUrl = img;
            }

        } else {
            parseExtraData(extra);
        }

        soundEnabled = prefs.getBoolean(pushSoundKey, false);

        sendNotification2(msg);
    }

    /**
     * Maps "mode" to PUSH_TYPE and "seq_key" to PUSH_KEY, writing "" when either is absent or
     * null, while title and image_url override only when present. Invalid JSON throws in the
     * constructor, so nothing is written and the notification still goes out with whatever was
     * stored before.
     */
    private void parseExtraData(String data) {

        try {

            JSONObject jsonObject = new JSONObject(data);

            if(!jsonObject.isNull("mode")) prefsEditor.putString(pushTypeKey, jsonObject.getString("mode"));
            else prefsEditor.putString(pushTypeKey, "");

            if(!jsonObject.isNull("seq_key")) prefsEditor.putString(pushKeyKey, jsonObject.getString("seq_key"));
            else prefsEditor.putString(pushKeyKey, "");

            if(!jsonObject.isNull("title")) title = jsonObject.getString("title");

            if(!jsonObject.isNull("image_url")) imageUrl = jsonObject.getString("image_url");

            prefsEditor.commit();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the service, as is BigPictureTask's completion block, so swapping the shared
     * builder and posting never interleave.
     */
    private synchronized void sendNotification2(String message){

        if(title == null || title.length() <= 0) title = getResources().getString(R.string.app_name);

        AppController.Debug("MyFirebaseMessagingService - sendNotification(message) : " + message);

        // The set returned by getStringSet must not be modified in place, so a copy is edited and
        // written back. Every body shown is remembered, so sending "Sale starts" a second time
        // returns at the next check.
        Set<String> notiStr = new HashSet<String>(prefs.getStringSet("NOTI_MSG", new HashSet<String>()));

        if(notiStr != null && notiStr.contains(message)) return;

        notiStr.add(message);

        prefsEditor.putStringSet("NOTI_MSG", notiStr);
        prefsEditor.commit();

        notificationId = prefs.getInt("NOTI_KEY", 1);

        // 기본 팬딩인탠트 실행
        Intent intent = new Intent(this, MainActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("PUSH_CLICK", true);

        // Extras are added only when non-empty and are read back from the preferences just
        // committed by handleDataMessage or parseExtraData.
        if(prefs.getString(pushTypeKey, "").length() > 0) intent.putExtra(pushTypeKey, prefs.getString(pushTypeKey, ""));

        if(prefs.getString(pushKeyKey, "").length() > 0) intent.putExtra(pushKeyKey, prefs.getString(pushKeyKey, ""));

        // Using notificationId as the request code keeps a separate PendingIntent per
        // notification; with FLAG_UPDATE_CURRENT a shared code would overwrite the extras of
        // earlier ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        notificationBuilder = new NotificationCompat.Builder(this ,"fcm_default_channel")
                .setSmallIcon(R.drawable.ic_stat_push_icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setColor(getResources().getColor(R.color.colorAccent))
                .setContentIntent(pendingIntent);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android 8 a notification needs an existing channel; creating one with the same id
        // again does not reset the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("fcm_default_channel", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The picture path posts later, from BigPictureTask.onPostExecute; the text path posts
        // immediately.
        if(imageUrl.length() > 0){
            new BigPictureTask(title, message, imageUrl).execute();
        }else{
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            showNotification();
        }
    }

    private void showNotification() {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        long[] vPattern = new long[] {0, 100, 200, 300};
        notificationBuilder.setVibrate(vPattern);
        if(soundEnabled) notificationBuilder.setSound(soundUri);

        // Dismissing the notification sends a broadcast to NotiDeleteBroadcastReceiver.
        Intent testIntent = new Intent(this, NotiDeleteBroadcastReceiver.class);
        PendingIntent testPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, testIntent, PendingIntent.FLAG_MUTABLE);
        notificationBuilder.setDeleteIntent(testPendingIntent);

        AppController.Debug("MyFirebaseMessagingService - notiSetting(notiKey) : " + notificationId);

        // Incremented before notify, so the posted id is one above the request code used for the
        // tap intent in sendNotification2.
        notificationId++;
        prefsEditor.putInt("NOTI_KEY", notificationId);
        prefsEditor.commit();

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * The builder field initializer runs when the task is constructed inside sendNotification2, so
     * it captures this message's builder. onPostExecute puts it back into the shared field before
     * posting, so a later message that replaced notificationBuilder does not receive this picture.
     */
    class BigPictureTask extends AsyncTask<String,Void,Bitmap>{

        private String title, summary, imageUrl;
        private NotificationCompat.Builder builder = notificationBuilder;

        public BigPictureTask(String title, String summary, String imageUrl){

            this.title = title;
            this.summary = summary;
            this.imageUrl = imageUrl;

        }

        @Override
        protected Bitmap doInBackground(String... params) {

            try {
                // Any URL or I/O failure returns null, as does decodeStream on undecodable data;
                // onPostExecute then falls back to big text.
                URL url = new URL(imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                Bitmap myBitmap = BitmapFactory.decodeStream(input);

                return myBitmap;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            NotificationCompat.Style mStyle;

            if(bitmap == null) {

                mStyle = new NotificationCompat.BigTextStyle().bigText(summary);

            }else {

                mStyle = new NotificationCompat.BigPictureStyle(builder);

                ((NotificationCompat.BigPictureStyle) mStyle).setBigContentTitle(title);
                ((NotificationCompat.BigPictureStyle) mStyle).setSummaryText(summary);
                ((NotificationCompat.BigPictureStyle) mStyle).bigPicture(bitmap);

            }

            synchronized (MyFirebaseMessagingService.this) {
                notificationBuilder = builder;
                notificationBuilder.setStyle(mStyle);

                showNotification();
            }

        }

    }

    /**
     * Registers the token by posting device_id (the token) and push_id 1, packed and encrypted by
     * HttpConnection, to /Config/AppSetting on the server chosen by apiTypePosition. It uses the
     * synchronous client on the background thread, and the outcome is only logged, with no retry.
     */
    class PushSetTask extends AsyncTask<Void,Void,Void> {

        @Override
        protected Void doInBackground(Void... Void) {

            AsyncHttpClient syncHttpClient = HttpConnection.getSyncClient();
            RequestParams params = HttpConnection.getParams();

            AppController.Debug("MyFirebaseMessagingService - PushSet(AppController.PUSH_TOKEN) : " + AppController.PUSH_TOKEN);

            HttpConnection.addJSONParams("device_id", AppController.PUSH_TOKEN);
            HttpConnection.addJSONParams("push_id", 1);

            params.put("params", HttpConnection.encrypt());

            // The response handler needs a Looper on the calling thread, and Looper.prepare throws
            // if one already exists, hence the check.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }

            syncHttpClient.post(HttpConnection.API_URLS[AppController.apiTypePosition] + "/Config/AppSetting", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    AppController.Debug("MyFirebaseMessagingService - PushSet(onSuccess())");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    AppController.Debug("MyFirebaseMessagingService - PushSet(onFailure(responseBody)) : " + (responseBody == null ? "" : new String(responseBody, 0, responseBody.length)));
                    AppController.Debug("MyFirebaseMessagingService - PushSet(onFailure(statusCode)) : " + statusCode);
                    AppController.Debug("MyFirebaseMessagingService - PushSet(onFailure(error)) : " + error.getMessage());
                }
            });

            return null;
        }
    }
}
