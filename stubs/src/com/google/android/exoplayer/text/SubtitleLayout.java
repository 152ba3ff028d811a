// Stand-in for ExoPlayer r1's SubtitleLayout, which is not served; see README.
package com.google.android.exoplayer.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * STAND-IN for ExoPlayer r1's subtitle view (not served): a TextView that shows the current cue.
 */
public class SubtitleLayout extends TextView {

    public SubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
