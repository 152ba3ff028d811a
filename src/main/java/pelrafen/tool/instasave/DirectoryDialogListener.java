/*
 * Saves the folder typed into the folder dialog of SettingActivity when its OK button is pressed.
 * The field comes prefilled with the current folder, and its text is trimmed first, so "  Pics "
 * is stored as "Pics".
 */
package pelrafen.tool.instasave;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import pelrafen.tool.instasave.analytics.PreferenceStore;
import pelrafen.tool.instasave.download.Constants;

class DirectoryDialogListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;
    final EditText input;

    DirectoryDialogListener(SettingActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An empty entry keeps the folder as it is.
        String directory = input.getText().toString().trim();
        if (TextUtils.isEmpty(directory)) return;
        // The trimmed text replaces the stored folder under Constants.instasaveDirectoryKey.
        PreferenceStore.putString(activity, Constants.instasaveDirectoryKey, directory);
    }
}
