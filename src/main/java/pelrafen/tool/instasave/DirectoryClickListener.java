/*
 * Click handler that opens SettingActivity's directory dialog by calling showDirectoryDialog.
 */
package pelrafen.tool.instasave;

import android.view.View;

class DirectoryClickListener implements View.OnClickListener {
    final SettingActivity activity;

    DirectoryClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDirectoryDialog();
    }
}
