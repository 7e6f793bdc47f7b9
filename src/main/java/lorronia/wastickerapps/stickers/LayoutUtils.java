/*
 * Static layout and string helpers; removeSpaces is also used by AppController to assemble the
 * package name it compares against.
 */
package lorronia.wastickerapps.stickers;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

public class LayoutUtils {

    public static void setViewMargins(View view, int left, int top, int right, int bottom) {
        // Does nothing for a null view or for layout params that carry no margins.
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    public static String removeSpaces(String str) {
        // Removes every space character, for example "a b c" becomes "abc"; a null argument
        // throws.
        return str.replace(" ", "");
    }

    public static int getScreenWidth() {
        // Reads the system display metrics, so the result is the display width in pixels, not the
        // width of any view.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
