/*
 * Opens a single-choice language dialog when a view is clicked. The dialog preselects the
 * activity's languageIndex and hands each pick to a LanguageSelectListener, which reads the
 * activity and the two arrays kept here.
 */
package net.selrivo.live;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class LanguageDialogListener implements View.OnClickListener
{
    final SettingActivity activity;
    /**
     * Same order as languageNames, so entry i is the code for name i.
     */
    final String[] languageCodes;
    final CharSequence[] languageNames;

    LanguageDialogListener(SettingActivity activity, CharSequence[] languageNames, String[] languageCodes)
    {
        this.activity = activity;
        this.languageNames = languageNames;
        this.languageCodes = languageCodes;
    }

    @Override
    public void onClick(View view)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setSingleChoiceItems(languageNames, activity.languageIndex,
                new LanguageSelectListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
