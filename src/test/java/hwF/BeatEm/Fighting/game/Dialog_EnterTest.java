/*
 * Robolectric tests of the promo board activity. Each test starts with the shared image loader
 * built, one bitmap cached under IMG and an empty apps_new. Tests then add apps, open a board and
 * touch its front page. They check the intent it starts, or that none starts, and wait with Await
 * for the board to finish after its flip.
 */
package hwF.BeatEm.Fighting.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hwF.BeatEm.Fighting.Await;
import hwF.BeatEm.Fighting.game.bean.App;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Dialog_EnterTest {

	private static final String IMG = "http://203.0.113.10/board.png";
	private final Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);

	@Before
	public void feedArrived() {
		// Constructing XTAD only creates the static loader and cache; its feeds are never started.
		new XTAD(Robolectric.buildActivity(Activity.class).setup().get(), "http://203.0.113.10/app", "http://203.0.113.10/app");
		// The cache is keyed by URL, so every app whose img is IMG finds this bitmap.
		XTAD.imageLoader.mCache.putBitmap(IMG, image);
		XTAD.apps_new = new ArrayList<App>();
	}

	private Dialog_Enter board(String type) {
		XTAD.apps_new.add(new App(IMG, "http://ads.example/game", type));
		Dialog_Enter board = Robolectric.buildActivity(Dialog_Enter.class).setup().get();
		// Even a single app yields three pages, each showing the same cached bitmap.
		assertEquals(3, board.rote3dView.getChildCount());
		for (int i = 0; i < 3; i++) {
			RoteContentView screen = (RoteContentView) board.rote3dView.getChildAt(i);
			assertSame(image, ((BitmapDrawable) screen.iv_content.getDrawable()).getBitmap());
		}
		return board;
	}

	/**
	 * Picks the page whose image is visible, the one a user could touch.
	 */
	private static RoteContentView front(Dialog_Enter board) {
		for (int i = 0; ; i++) {
			RoteContentView screen = (RoteContentView) board.rote3dView.getChildAt(i);
			if (screen.iv_content.getVisibility() == View.VISIBLE) {
				return screen;
			}
		}
	}

	private static void touch(View view) {
		// A lone ACTION_DOWN at (5, 5) is enough; the board reacts without an ACTION_UP.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
	}

	@Test
	public void touchingAMarketAppOpensThePlayStoreAndFlipsAway() throws Exception {
		final Dialog_Enter board = board("market");
		touch(front(board).iv_content);
		Intent intent = shadowOf(board).getNextStartedActivity();
		// A "market" app opens the store component with the app's url as data.
		assertEquals("com.android.vending.AssetBrowserActivity", intent.getComponent().getClassName());
		assertEquals("http://ads.example/game", intent.getDataString());
		// Finishing waits for posted work such as the flip, so the test polls rather than checking
		// at once.
		Await.until(() -> board.isFinishing());
	}

	@Test
	public void touchingAnotherAppOpensItsUrlAndFlipsAway() throws Exception {
		final Dialog_Enter board = board("web");
		touch(front(board).iv_content);
		Intent intent = shadowOf(board).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Any other type gives a plain view intent with no component, which the system resolves.
		assertNull(intent.getComponent());
		assertEquals("http://ads.example/game", intent.getDataString());
		Await.until(() -> board.isFinishing());
	}

	@Test
	public void eachOpeningShowsAndOpensTheNextAppInTurn() {
		for (String name : Arrays.asList("one", "two", "three")) {
			XTAD.apps_new.add(new App(IMG, "http://ads.example/" + name, "web"));
		}
		List<String> opened = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			Dialog_Enter board = Robolectric.buildActivity(Dialog_Enter.class).setup().get();
			touch(front(board).iv_content);
			// substring(19) keeps only the name after the shared url prefix.
			opened.add(shadowOf(board).getNextStartedActivity().getDataString().substring(19));
		}
		assertEquals(Arrays.asList("two", "three", "one", "two"), opened);
	}

	@Test
	public void closeAndBackFlipAwayAndFinish() throws Exception {
		final Dialog_Enter closed = board("market");
		touch(front(closed).iv_close);
		Await.until(() -> closed.isFinishing());
		final Dialog_Enter back = Robolectric.buildActivity(Dialog_Enter.class).setup().get();
		back.onBackPressed();
		Await.until(() -> back.isFinishing());
		// Neither close nor back starts anything.
		assertNull(shadowOf(closed).getNextStartedActivity());
		assertNull(shadowOf(back).getNextStartedActivity());
	}

	@Test
	public void finishesAtOnceWithoutAppsOrImage() {
		// With no apps, or with an app whose image is not cached, the board finishes during setup,
		// so no waiting is needed.
		assertTrue(Robolectric.buildActivity(Dialog_Enter.class).setup().get().isFinishing());
		XTAD.apps_new.add(new App("http://203.0.113.10/uncached.png", "http://ads.example/game", "web"));
		assertTrue(Robolectric.buildActivity(Dialog_Enter.class).setup().get().isFinishing());
	}
}
