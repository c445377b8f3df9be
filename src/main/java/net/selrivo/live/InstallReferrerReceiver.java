/*
 * Handles the Play install-referrer broadcast by pulling a partner id out of the referrer text and
 * saving it once. The id goes to the "TV_NORI" preferences under USER_PID, SET_PID is set to true,
 * and the id is also pushed to AppController and HttpConnection. onReceive sets the prefs and
 * prefsEditor fields before any call to savePid, so savePid works only inside that flow.
 */
package net.selrivo.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.util.Log;

import app.core.AppController;

import app.api.HttpConnection;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class InstallReferrerReceiver extends BroadcastReceiver {
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	String prefsName = "TV_NORI";

	/**
	 * Null or empty ids are ignored, and so is any decoded referrer containing "utm_source". The
	 * write is committed before the in-memory id and HttpConnection are updated.
	 */
	private void savePid(String referrer, String customPID)
	{
		if(customPID != null && customPID.length() > 0) {
			if(referrer.contains("utm_source") != true) {
				prefsEditor.putString("USER_PID", customPID);
				prefsEditor.putBoolean("SET_PID", true);
				prefsEditor.commit();
				AppController.getInstance().user_PID = customPID;
				HttpConnection.setPID();
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(prefsName, "InstallReferrerReceiver - onReceive(intent) : " + intent);
		if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			prefsEditor = prefs.edit();
            BaseBundle extras = intent.getExtras();
            if(extras == null)
                return;
            Log.d(prefsName, "InstallReferrerReceiver - onReceive(SET_PID) : " + prefs.getBoolean("SET_PID", false));
            String customPID;
            // Once an id has been saved, later referrer broadcasts stop here, so the first
            // accepted id is kept.
            if(prefs.getBoolean("SET_PID", false) == true)
                return;
			String referrer = extras.getString("referrer");
            if(referrer != null) {
                if(referrer.length() > 0) {
					if(referrer.contains("referrer=") == true)
						referrer = referrer.replace("referrer=", "");
                    try {
						referrer = URLDecoder.decode(referrer, "utf-8");
						Log.d(prefsName, "InstallReferrerReceiver - onReceive(referrerString) : " + referrer);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
                    if(referrer.contains("pid")) {
						// Only the first "&" segment is used, and its value is the text after the
						// first "=": "pid=abc&c=2" gives "abc". A segment with no "=" gives one
						// part and the method returns.
						String[] partStrings = referrer.split("&")[0].split("=");
                        if(partStrings.length > 1) {
                            customPID = partStrings[1];
                            if(customPID != null) {
                                if (customPID.length() > 0) {
                                    customPID = partStrings[1];
									savePid(referrer, customPID);
                                } else
                                	return;
                            } else
                            	return;
                        } else
                        	return;
                    } else if(referrer.contains("&")){
                        // With no "pid" in the text, the whole first segment becomes the id, so
                        // "abc&x=1" gives "abc".
                        String[] partStrings = referrer.split("&");
                        if(partStrings != null) {
                            if(partStrings.length > 0) {
                                customPID = partStrings[0];
								savePid(referrer, customPID);
							} else
								return;
                        } else
                        	return;
                    } else {
						// With neither "pid" nor "&", the whole decoded referrer is taken as the
						// id.
						savePid(referrer, referrer);
					}
                }
            }
		}
	}
}
