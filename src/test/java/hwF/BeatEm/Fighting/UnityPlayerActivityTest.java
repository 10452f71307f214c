/*
 * Runs the UmengTest scenarios against the base activity with the shared helpers. The base
 * activity shows no launch dialog, its game-over cycle is ad, rate prompt, ad, its board skips the
 * first of every three calls, and it has only one video unit.
 */
package hwF.BeatEm.Fighting;

import static hwF.BeatEm.Fighting.UmengTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import hwF.BeatEm.Fighting.game.XTAD;
import hwF.BeatEm.Fighting.game.bean.App;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

	private UnityPlayerActivity activity;

	@Before
	public void launch() {
		XTAD.apps_new = new ArrayList<App>();
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
	}

	@Test
	public void gameOverCyclesAdRatePromptAd() {
		assertSame(activity.mUnityPlayer, ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		// Unlike Umeng, launching shows no notice.
		assertNull(ShadowAlertDialog.getLatestDialog());
		activity.gameOver(0);
		assertEquals(1, logs("InterstitialAd").size());
		activity.restart(0);
		AlertDialog rate = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Thank you!", shadowOf(rate).getTitle());
		click(rate, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(rate.isShowing());
		// The third step shows the second ad here, where Umeng shows nothing.
		activity.pass(0);
		assertEquals(2, logs("InterstitialAd").size());
	}

	@Test
	public void startShowsBoardOnCallsTwoThreeFiveSix() {
		// Calls one and four show nothing, and every other call shows the board.
		assertEquals(Arrays.asList(false, true, true, false, true, true), boards(activity, 6));
	}

	@Test
	public void playVedioShowsItsOnlySlotThenToasts() {
		activity.playVedio(0);
		assertEquals(1, logs("InterstitialAd").size());
		assertEquals(Arrays.asList("ShowVedioWindow LoadVedioSeccessFromJava true", "ShowVedioWindow ReliveFromJava true"), logs("Unity"));
		// Without an idle the single unit is still unloaded by the first show, so this call toasts
		// and adds no ad.
		activity.playVedio(0);
		assertEquals("Failed To Loading Video Ads", ShadowToast.getTextOfLatestToast());
		assertEquals(1, logs("InterstitialAd").size());
	}
}
