/*
 * Subclasses Volley's ImageLoader only to expose the cache it was built with, which XTAD fills and
 * tests read directly.
 */
package hwF.BeatEm.Fighting.volley.toolbox;

import com.android.volley.RequestQueue;

/**
 * Volley's ImageLoader, keeping the cache it is given in mCache for its readers.
 */
public class ImageLoader extends com.android.volley.toolbox.ImageLoader {

	public final ImageCache mCache;

	public ImageLoader(RequestQueue queue, ImageCache imageCache) {
		super(queue, imageCache);
		mCache = imageCache;
	}
}
