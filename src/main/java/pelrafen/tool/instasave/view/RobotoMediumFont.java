/*
 * Loads Roboto-Medium from assets on the first call and caches it statically; later calls return
 * that same Typeface, whatever context is passed.
 */
package pelrafen.tool.instasave.view;

import android.content.Context;
import android.graphics.Typeface;

public class RobotoMediumFont {
    public static Typeface typeface;
    public static Typeface getRobotoMediumTypeface(Context context) {
        if(typeface != null) {
            return typeface;
        }

        typeface = Typeface.createFromAsset(context.getAssets(),  "font/Roboto-Medium.ttf");
        return typeface;
    }
}
