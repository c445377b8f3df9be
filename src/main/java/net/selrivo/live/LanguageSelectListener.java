/*
 * Applies a picked language: it passes the chosen code to LocaleHelper.setLanguage, removes the
 * main activity's cookie, calls backPress on the settings activity and then closes that activity.
 */
package net.selrivo.live;

import android.content.DialogInterface;

import app.core.AppController;
import app.core.LocaleHelper;

class LanguageSelectListener implements DialogInterface.OnClickListener
{
    final LanguageDialogListener dialogListener;

    LanguageSelectListener(LanguageDialogListener dialogListener)
    {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onClick(DialogInterface d, int selectedIndex)
    {
        dialogListener.activity.localText.setText(dialogListener.languageNames[this.dialogListener.activity.languageIndex]);
        // selectedIndex indexes languageCodes, so picking item 2 passes "ja".
        LocaleHelper.setLanguage(dialogListener.activity, dialogListener.languageCodes[selectedIndex]);
        AppController.getInstance().getMainActivity().removeCookie();
        AppController.getInstance().backPress(dialogListener.activity, 10000);
        dialogListener.activity.finish();
    }
}
