/*
 * Shows one promoted app image at a time inside a Rote3DView, taking the list and image loader
 * that XTAD holds statically and advancing a saved position by one each time the activity opens.
 * Touching the image flips it away and opens the app's link; back or the close button only flips
 * it away, and the view's end callback finishes the activity.
 */
package hwF.BeatEm.Fighting.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import hwF.BeatEm.Fighting.game.bean.App;
import hwF.BeatEm.Fighting.game.util.DataStore;
import hwF.BeatEm.Fighting.volley.toolbox.ImageLoader;

import java.util.ArrayList;

public class Dialog_Enter extends Activity implements Rote3DView.Rote3DListener {

	/**
	 * Set by init to the entry being shown and read by openGooglePlay when the image is touched.
	 */
	public static App app;
	Rote3DView rote3dView;
	ArrayList<App> apps_new;
	ImageLoader imageLoader;
	int screenWidth;
	/**
	 * Static and also saved through DataStore, so the next opening continues from the last entry
	 * shown.
	 */
	static int showPosition;
	int screenHeight;

	static String uuid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rote3dView = new Rote3DView(this);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		setContentView(rote3dView);
		showPosition = DataStore.getShowPosition(this);
		apps_new = XTAD.apps_new;
		imageLoader = XTAD.imageLoader;
		rote3dView.setRote3dListener(this);
		init(apps_new, imageLoader);
	}

	/**
	 * Advances the position and wraps it by list size, e.g. stored 2 with 3 apps gives (2 + 1) % 3
	 * = 0. An empty or null list finishes at once; the image is taken only from the loader's
	 * memory cache, and a cache miss also finishes.
	 */
	public void init(ArrayList<App> apps, ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		this.apps_new = apps;
		if (apps == null || apps.size() == 0) {
			finish();
		} else {
			showPosition += 1;
			showPosition = showPosition % apps.size();
			DataStore.setShowPosition(this, showPosition);

			app = apps.get(showPosition);
			String imgUrl = app.getImg();
			System.out.println("" + showPosition + "----" + imgUrl);
			Bitmap imageBitmap = null;
			if (imageLoader.mCache != null) {
				imageBitmap = imageLoader.mCache.getBitmap(imgUrl);
				if (null != imageBitmap) {
					System.out.println(imageBitmap.getWidth() + "---"
							+ imageBitmap.getHeight());
					rote3dView.initScreens(imageBitmap, screenWidth,
							screenHeight);
				} else {
					finish();
				}
			}
		}
	}

	@Override
	public void roteStartFinsh() {

	}

	@Override
	public void roteEndFinsh() {
		finish();
	}

	@Override
	public void roteContentOnTouch() {
		// Starts the flip-out before leaving, so roteEndFinsh later finishes this activity; any
		// exception from opening the link is ignored.
		rote3dView.end();
		try {
			openGooglePlay();
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		// Back does not finish directly; it starts the flip-out, whose end callback calls finish.
		rote3dView.end();
	}

	public void openGooglePlay() {
		// Links of type market are opened in the Play Store app by explicit class name; every
		// other type goes to any app that can view the URL.
		if (app.getType().equals("market")) {
			Uri uri = Uri.parse(app.getUrl());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setClassName("com.android.vending",
					"com.android.vending.AssetBrowserActivity");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			try {
				// 使用浏览器打开下载链接
				Uri uri = Uri.parse("" + app.getUrl());
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
