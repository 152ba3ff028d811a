/*
 * Closes the rate-app dialog it was built with and nothing more; unlike the positive and negative
 * listeners it stores no preference and logs no event.
 */
package pelrafen.tool.instasave;

import android.app.Dialog;
import android.view.View;

class RateDismissClickListener implements View.OnClickListener {
    final MainActivity activity;
    final Dialog dialog;

    RateDismissClickListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
