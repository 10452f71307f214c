/*
 * Robolectric tests of the Umeng activity's ad, rating, board, video and Unity behaviour. The ad
 * stub logs each shown ad under "InterstitialAd" and the player stub logs each message under
 * "Unity", so the tests count those log lines through logs. The static helpers logs, click and
 * boards are shared with UnityPlayerActivityTest, which checks the base activity's different
 * cycles.
 */
package hwF.BeatEm.Fighting;

import static hwF.BeatEm.Fighting.Await.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import hwF.BeatEm.Fighting.game.Dialog_Enter;
import hwF.BeatEm.Fighting.game.XTAD;
import hwF.BeatEm.Fighting.game.bean.App;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UmengTest {

	private Umeng umeng;

	@Before
	public void launch() {
		// apps_new is static and the activity works with it from launch on, so it is emptied
		// before the build to keep apps from earlier tests out.
		XTAD.apps_new = new ArrayList<App>();
		umeng = Robolectric.buildActivity(Umeng.class).setup().get();
	}

	/**
	 * Messages come back in logging order, so the list shows both how many ads or Unity messages
	 * there were and their sequence.
	 */
	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs what the click posted to the main looper, such as the dismissal and the stub's
		// onAdClosed, before the caller checks state.
		idle();
	}

	/** Whether each call started the promo board. */
	static List<Boolean> boards(UnityPlayerActivity activity, int calls) {
		// One app makes a board possible. Since getNextStartedActivity consumes the intent and
		// gives null when nothing started, each element reflects only its own call.
		XTAD.apps_new.add(new App("http://203.0.113.10/a.png", "http://ads.example/a", "web"));
		List<Boolean> shown = new ArrayList<Boolean>();
		for (int i = 0; i < calls; i++) {
			activity.start(0);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			shown.add(intent != null && intent.getComponent().getClassName().equals(Dialog_Enter.class.getName()));
		}
		return shown;
	}

	@Test
	public void launchShowsUnityPlayerPrivacyNoticeAndLoadsAds() {
		// The Unity player must be the content view's first child.
		assertSame(umeng.mUnityPlayer, ((android.view.ViewGroup) umeng.findViewById(android.R.id.content)).getChildAt(0));
		AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("ACUSPUNSA GAME", shadowOf(notice).getTitle());
		WebView webView = notice.findViewById(R.id.webview);
		assertEquals("file:///android_asset/pp_FCCF.html", shadowOf(webView).getLastLoadedUrl());
		// The four isLoaded checks pass only because the stub's loads, posted to the main looper,
		// have run by now.
		click(notice, DialogInterface.BUTTON_POSITIVE);
		assertFalse(notice.isShowing());
		assertTrue(umeng.mInterstitial01.isLoaded() && umeng.mInterstitial02.isLoaded());
		assertTrue(umeng.mInterstitial_video.isLoaded() && umeng.mVideo.isLoaded());
	}

	@Test
	public void startShowsBoardOnCallsOneThreeFourSix() {
		// The pattern repeats every three calls and skips the second of each three, so calls two
		// and five show nothing.
		assertEquals(Arrays.asList(true, false, true, true, false, true), boards(umeng, 6));
	}

	@Test
	public void gameOverCyclesAdRatePromptNothing() {
		// gameOver, restart and pass share one cycle: the first interstitial, then the rate
		// prompt, then nothing, then an ad again at the fourth call.
		umeng.gameOver(0);
		assertEquals(Arrays.asList("show ca-app-pub-XXXXXXXXXXXXXXXX/YOUR_AD_UNIT_ID_1"), logs("InterstitialAd"));
		// Delivers the stub's posted onAdClosed before the cycle moves on.
		idle();
		umeng.restart(0);
		AlertDialog rate = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Thank you!", shadowOf(rate).getTitle());
		click(rate, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(rate.isShowing());
		// The negative button only dismisses the prompt, and the game keeps running.
		assertFalse(umeng.isFinishing());
		umeng.pass(0);
		// The third step shows no dialog, since the latest dialog is still the same object, and no
		// ad, since the count stays at 1.
		assertSame(rate, ShadowAlertDialog.getLatestDialog());
		assertEquals(1, logs("InterstitialAd").size());
		umeng.gameOver(0);
		assertEquals(2, logs("InterstitialAd").size());
	}

	@Test
	public void showadmobFallsBackToSlotTwoThenShowsNothing() {
		// No idle runs between calls, so no reload can finish. The first call shows and unloads
		// the first unit, the second falls back to the second unit, and the third finds both
		// unloaded and shows nothing.
		umeng.showadmob();
		umeng.showadmob();
		umeng.showadmob();
		assertEquals(Arrays.asList("show ca-app-pub-XXXXXXXXXXXXXXXX/YOUR_AD_UNIT_ID_1",
				"show ca-app-pub-XXXXXXXXXXXXXXXX/YOUR_AD_UNIT_ID_2"), logs("InterstitialAd"));
	}

	@Test
	public void rateStoresFlagOpensMarketAndFinishesThenAdsReplaceThePrompt() {
		// The first call shows an ad and the second reaches the rate prompt.
		umeng.gameOver(0);
		umeng.gameOver(0);
		click((AlertDialog) ShadowAlertDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(umeng.getSharedPreferences("main", 0).getBoolean("rating", false));
		Intent market = shadowOf(umeng).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=hwF.BeatEm.Fighting", market.getDataString());
		assertTrue(umeng.isFinishing());

		// The rating flag is still in the same preferences, so a new Umeng's two game-overs both
		// show ads instead of the prompt. The latest dialog is still its launch notice, and the
		// log count starts from this reset.
		ShadowLog.reset();
		Umeng again = Robolectric.buildActivity(Umeng.class).setup().get();
		AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		again.gameOver(0);
		idle();
		again.gameOver(0);
		assertSame(notice, ShadowAlertDialog.getLatestDialog());
		assertEquals(2, logs("InterstitialAd").size());
	}

	@Test
	public void rateWithoutAStoreAppStoresTheFlagWithoutCrashing() {
		// Makes Robolectric throw when no activity can handle an intent. Both activities must
		// still survive rating and store the flag.
		shadowOf(umeng.getApplication()).checkActivities(true);
		umeng.Rate_Game();
		Robolectric.buildActivity(UnityPlayerActivity.class).setup().get().Rate_Game();
		assertTrue(umeng.getSharedPreferences("main", 0).getBoolean("rating", false));
	}

	@Test
	public void playVedioShowsVideoThenBackupThenToasts() {
		// The first call shows the video unit, the second falls back to the backup unit, and the
		// third toasts. Each shown video sends the same two Unity messages, so four log lines come
		// from two ads.
		umeng.playVedio(0);
		umeng.playVedio(0);
		umeng.playVedio(0);
		assertEquals(Arrays.asList("show ca-app-pub-XXXXXXXXXXXXXXXX/YOUR_AD_UNIT_ID_3",
				"show ca-app-pub-XXXXXXXXXXXXXXXX/YOUR_AD_UNIT_ID_4"), logs("InterstitialAd"));
		assertEquals(Arrays.asList("ShowVedioWindow LoadVedioSeccessFromJava true", "ShowVedioWindow ReliveFromJava true",
				"ShowVedioWindow LoadVedioSeccessFromJava true", "ShowVedioWindow ReliveFromJava true"), logs("Unity"));
		assertEquals("Failed To Loading Video Ads", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreGameOpensDeveloperPage() {
		umeng.moreGame(0);
		umeng.moreGame2(0);
		// Both calls open the same page, read back in launch order.
		for (int i = 0; i < 2; i++) {
			Intent page = shadowOf(umeng).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertEquals("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID", page.getDataString());
		}
	}

	@Test
	public void exitTellsUnity() {
		umeng.exit(0);
		assertEquals(Arrays.asList("Main Camera ExitFromJava true"), logs("Unity"));
	}

	@Test
	public void testToastsVideoNotReady() {
		// Called straight after launch without idling; the toast must be the not-ready message.
		umeng.Test();
		assertEquals("Video Ads is not ready, try again later!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lifecycleKeysAndTouchesReachUnityAndDestroyQuitsIt() {
		final List<String> calls = new ArrayList<String>();
		// Only created, so the recording player can replace mUnityPlayer before start and resume
		// are forwarded to it.
		ActivityController<Umeng> controller = Robolectric.buildActivity(Umeng.class).create();
		Umeng game = controller.get();
		game.mUnityPlayer = new UnityPlayer(game) {
			public void start() { calls.add("start"); }
			public void resume() { calls.add("resume"); }
			public void pause() { calls.add("pause"); }
			public void stop() { calls.add("stop"); }
			public void quit() { calls.add("quit"); }
			public boolean injectEvent(InputEvent event) {
				calls.add(event instanceof KeyEvent ? "key" : "touch");
				return true;
			}
		};
		controller.start().resume();
		assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
		// This constructor makes an ACTION_MULTIPLE event carrying characters; it is forwarded as
		// a key event too.
		assertTrue(game.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0)));
		assertTrue(game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
		controller.pause().stop().destroy();
		// Three key events and one touch, between the lifecycle calls, with destroy ending in
		// quit.
		assertEquals(Arrays.asList("start", "resume", "key", "key", "key", "touch", "pause", "stop", "quit"), calls);
	}
}
