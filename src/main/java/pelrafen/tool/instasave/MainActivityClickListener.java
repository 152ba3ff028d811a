/*
 * Click handler that passes any tap on its view to MainActivity.openSettings.
 */
package pelrafen.tool.instasave;

import android.view.View;

class MainActivityClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainActivityClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openSettings();
    }
}
