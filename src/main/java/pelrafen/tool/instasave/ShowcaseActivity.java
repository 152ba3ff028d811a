package pelrafen.tool.instasave;

import android.app.Activity;
import android.os.Bundle;

/**
 * The guide: how a post is saved, with a close button.
 */
public class ShowcaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showcase);
        // The close button's listener gets this activity to act on.
        findViewById(R.id.showcase_close_btn).setOnClickListener(new ShowcaseCloseListener(this));
    }
}
