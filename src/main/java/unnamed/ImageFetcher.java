/*
 * Loads an image from a URL into an ImageView on a new thread for each call, then posts the bitmap
 * back to the view's thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageFetcher {

	/** Downloads off the main thread; on a failure the view is left as it is. */
	public void loadImage(final String url, final ImageView imageView) {
		new Thread(() -> {
			try (InputStream in = new URL(url).openStream()) {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				// decodeStream returns null for data it can't decode, and such a result is
				// skipped.
				if (bitmap != null) {
					imageView.post(() -> imageView.setImageBitmap(bitmap));
				}
			} catch (Exception e) {
				DebugLog.logD("ImageFetcher", url + ": " + e);
			}
		}).start();
	}
}
