/*
 * Stores a chosen language code in the app's private SharedPreferences and builds Contexts whose
 * configuration uses that language. setLocale picks the language, forcing Korean when the app's
 * apiTypePosition is 0 and otherwise using the stored choice or the system language. setNewLocale
 * saves a new choice and applies it at once. Every path through updateResources2 also replaces the
 * JVM default Locale.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import java.util.Locale;

public class LocaleHelper {

    public static final String LANGUAGE_KEY = "language_key";

    public static final String LANGUAGE_ENGLISH = "en";
    public static final String LANGUAGE_KOREA = "ko";
    public static final String LANGUAGE_CHINA = "zh";
    public static final String LANGUAGE_JAPAN = "ja";

    /**
     * Returns a new Context built from a copy of the current configuration with the locale
     * replaced; the Context passed in keeps its old configuration, so callers must use the
     * returned one.
     */
    private static Context updateResources2(Context context, String language) {

        Log.d("LocaleHelper","updateResources(language)");

        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());

        configuration.setLocale(locale);

        context = context.createConfigurationContext(configuration);

        return context;
    }

    @SuppressLint("ApplySharedPref")
    public static void setLanguage(Context context, String language) {

        SharedPreferences preferences = context.getSharedPreferences(AppController.TAG, Context.MODE_PRIVATE);

        Log.d("LocaleHelper","setLanguage(language) : " + language);

        // commit writes synchronously, so the value is on disk before setLanguage returns and a
        // read straight after sees it.
        preferences.edit().putString(LANGUAGE_KEY, language).commit();
    }

    public static String getLanguage(Context context) {

        SharedPreferences preferences = context.getSharedPreferences(AppController.TAG, Context.MODE_PRIVATE);
        Locale systemLang = context.getResources().getConfiguration().locale;
        Log.d("LocaleHelper","getLanguage(systemLang) : " + systemLang.getLanguage());
        // When no language was saved, the language of the current configuration's locale is
        // returned, for example "en" for an English system locale.
        return preferences.getString(LANGUAGE_KEY, systemLang.getLanguage());
    }

    public static Context setLocale(Context context) {

        Log.d("LocaleHelper","setLocale()");

        String lang;

        // When apiTypePosition is 0 the stored preference is ignored and Korean is always used.
        if(AppController.getInstance().apiTypePosition == 0)
            lang = LANGUAGE_KOREA;
        else
            lang = LocaleHelper.getLanguage(context);

        return updateResources2(context, lang);
    }

    public static Context setNewLocale(Context context, String language) {
        setLanguage(context, language);
        return updateResources2(context, language);
    }

    /**
     * Returns the first entry of the configuration's locale list, which is the locale resources
     * are resolved against.
     */
    public static Locale getLocale(Resources res) {
        Configuration config = res.getConfiguration();
        return  config.getLocales().get(0);
    }
}
