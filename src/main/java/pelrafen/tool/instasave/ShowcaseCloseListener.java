/*
 * Close control for ShowcaseActivity; a click finishes the activity and saves nothing.
 */
package pelrafen.tool.instasave;

import android.view.View;

class ShowcaseCloseListener implements View.OnClickListener {
    final ShowcaseActivity activity;

    ShowcaseCloseListener(ShowcaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
