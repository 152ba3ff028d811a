/*
 * TextView that sets the cached Roboto-Medium typeface when built; its single constructor is the
 * one XML inflation calls.
 */
package pelrafen.tool.instasave.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RobotoMediumTextView extends TextView {
    public RobotoMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(RobotoMediumFont.getRobotoMediumTypeface(context));
    }
}
