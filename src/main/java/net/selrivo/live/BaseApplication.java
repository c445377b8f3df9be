/*
 * Sets up the app process: it wraps the base context with the locale from LocaleHelper, installs
 * MultiDex, and reapplies the locale when the configuration changes. In onCreate it checks whether
 * the installed package is marked debuggable and stores that in a static flag, which isDebugMode()
 * reads. attachBaseContext runs before onCreate and saves the context that the debuggable check
 * needs.
 */
package net.selrivo.live;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.util.Log;

import app.core.LocaleHelper;

import androidx.multidex.MultiDex;

public class BaseApplication extends Application {
	static final String TAG = "BaseApplication";

	/**
	 * Assigned only in onCreate, so isDebugMode() returns false before the application has been
	 * created.
	 */
	static private boolean DEBUG = false;
	
	Context context = null;

	public static boolean isDebugMode() {
		Log.d(TAG, "isDebugMode(DEBUG) : " + DEBUG);
		return DEBUG;
	}

	private boolean isDebuggable2() {
		boolean debuggable = false;
		try {
			ApplicationInfo appinfo = context.getPackageManager().getApplicationInfo(getPackageName(), 0);
			Log.d(TAG, "isDebuggable(appinfo.flags) : " + appinfo.flags);
			Log.d(TAG, "isDebuggable(ApplicationInfo.FLAG_DEBUGGABLE) : " + ApplicationInfo.FLAG_DEBUGGABLE);
			Log.d(TAG, "isDebuggable(appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) : " + (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));

			// True only when the FLAG_DEBUGGABLE bit is set in the package flags; if the lookup
			// throws, the exception is logged and the result stays false.
			debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
		} catch (Exception e) {
			Log.d(TAG, "isDebuggable(Exception) : " + e.getMessage());
		}
		Log.d(TAG, "debug mode : " + debuggable);
		return debuggable;
	}

	@Override
	protected void attachBaseContext(Context base) {
		Log.d(TAG, "attachBaseContext()");
		// Kept in a field because isDebuggable2 uses it later from onCreate.
		context = base;
		super.attachBaseContext(LocaleHelper.setLocale(base));

		// Runs after the superclass has been given the locale-wrapped context, but installs with
		// the raw base context.
		MultiDex.install(context);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(TAG, "onConfigurationChanged()");
		super.onConfigurationChanged(newConfig);

		LocaleHelper.setLocale(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate()");
		DEBUG = isDebuggable2();
		Log.d(TAG, "onCreate(DEBUG) : " + DEBUG);
	}
}
