/*
 * Converts density-independent pixels to pixels using the screen density, so 8 dp is 16 px at
 * density 2.
 */
package unnamed;

import android.content.Context;

public class ResolutionUtils {

	public static float convertDpToPixel(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}
}
