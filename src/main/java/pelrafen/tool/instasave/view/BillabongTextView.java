/*
 * TextView that sets the cached Billabong typeface when built; its single constructor is the one
 * XML inflation calls.
 */
package pelrafen.tool.instasave.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class BillabongTextView extends TextView {
    public BillabongTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(BillabongFont.getBillabongTypeface(context));
    }
}
