/*
 * The first XTAD builds one request queue and one LRU image cache, and every later instance reuses
 * them. start requests jfnew and, if setDownAllAtStart(true) was called first, jfall too. Replies
 * arrive later on the main thread: a parsed jfnew list replaces apps_new, and every image in
 * either feed is fetched into the cache. Each request is tagged with its instance, so stop cancels
 * only that instance's work, and showDialog opens Dialog_Enter only once apps_new holds an app.
 */
package hwF.BeatEm.Fighting.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import hwF.BeatEm.Fighting.game.bean.App;
import hwF.BeatEm.Fighting.volley.toolbox.ImageLoader;

import java.util.ArrayList;

/**
 * Fetches the promo feed, a JSON array of apps ({"img": image URL, "url": link, "type": "market"
 * or another word}). The apps of the jfnew feed go to apps_new; their images are cached in
 * imageLoader.mCache under their img URL, where Dialog_Enter reads them.
 */
public class XTAD {

	private static final String TAG = "XTAD";

	public static ArrayList<App> apps_new = new ArrayList<App>();
	/**
	 * Null until the first XTAD is constructed, so readers such as Dialog_EnterTest build one
	 * before touching mCache.
	 */
	public static ImageLoader imageLoader;
	// One queue and one image cache for every XTAD: an activity may hold two.
	private static RequestQueue requestQueue;

	private final Activity activity;
	private final String jfnew;
	private final String jfall;
	/**
	 * False unless set, so by default start fetches jfnew alone.
	 */
	private boolean downAllAtStart;

	public XTAD(Activity activity, String jfnew, String jfall) {
		this.activity = activity;
		this.jfnew = jfnew;
		this.jfall = jfall;
		// Only the first constructor gets here. The application context keeps the shared queue
		// from holding on to this activity.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(activity.getApplicationContext());
			imageLoader = new ImageLoader(requestQueue, new BitmapCache());
		}
	}

	public void setDownAllAtStart(boolean downAllAtStart) {
		this.downAllAtStart = downAllAtStart;
	}

	/**
	 * Both fetches are asynchronous, so apps_new is unchanged when start returns, and a showDialog
	 * right after it sees the previous list.
	 */
	public void start() {
		fetch(jfnew, true);
		if (downAllAtStart) {
			fetch(jfall, false);
		}
	}

	public void stop() {
		requestQueue.cancelAll(this);
	}

	/**
	 * Does nothing while the list is empty, for instance before the first feed arrives or after
	 * every feed has failed.
	 */
	public void showDialog() {
		if (!apps_new.isEmpty()) {
			activity.startActivity(new Intent(activity, Dialog_Enter.class));
		}
	}

	private void fetch(final String feed, final boolean isNew) {
		add(new JsonArrayRequest(feed, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				ArrayList<App> apps = new ArrayList<App>();
				// One bad entry, such as a missing key or an element that is not an object, drops
				// the whole feed. It is only logged, and both apps_new and the cache stay as they
				// were.
				try {
					for (int i = 0; i < response.length(); i++) {
						JSONObject app = response.getJSONObject(i);
						apps.add(new App(app.getString("img"), app.getString("url"), app.getString("type")));
					}
				} catch (JSONException e) {
					Log.w(TAG, "malformed feed " + feed, e);
					return;
				}
				if (isNew) {
					// The list is replaced, not appended to, so a valid empty array empties
					// apps_new.
					apps_new = apps;
				}
				// Each image is a separate request, so some can be cached before others, and a
				// failed one is only logged.
				for (App app : apps) {
					cacheImage(app.getImg());
				}
			}
		}, logError(feed)));
	}

	private void cacheImage(final String img) {
		// In Volley a max width and height of 0, 0 means no downscaling, so the bitmap is decoded
		// at full size.
		add(new ImageRequest(img, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				imageLoader.mCache.putBitmap(img, bitmap);
			}
		}, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, logError(img)));
	}

	private void add(Request<?> request) {
		// This tag is what stop's cancelAll(this) matches, covering feeds and images alike.
		request.setTag(this);
		requestQueue.add(request);
	}

	/**
	 * Failures are only logged, and apps_new keeps its previous value.
	 */
	private static Response.ErrorListener logError(final String url) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.w(TAG, "failed to fetch " + url, error);
			}
		};
	}

	private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

		BitmapCache() {
			// sizeOf is not overridden, so 32 counts entries, not bytes, and the 33rd bitmap
			// evicts the least recently used.
			super(32);
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}
