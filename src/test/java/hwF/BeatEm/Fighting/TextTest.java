/*
 * Checks that the Text activity's ShowBoard and its start both launch Dialog_Enter once apps_new
 * holds an app.
 */
package hwF.BeatEm.Fighting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hwF.BeatEm.Fighting.game.Dialog_Enter;
import hwF.BeatEm.Fighting.game.XTAD;
import hwF.BeatEm.Fighting.game.bean.App;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TextTest {

	@Test
	public void showBoardAndStartOpenThePromoBoard() {
		// apps_new is static, so it is reset first. Robolectric only records started intents, so
		// the image need not be cached.
		XTAD.apps_new = new ArrayList<App>();
		XTAD.apps_new.add(new App("http://203.0.113.10/a.png", "http://ads.example/a", "web"));
		Text text = Robolectric.buildActivity(Text.class).setup().get();
		text.ShowBoard();
		// getNextStartedActivity removes the intent it returns, so the next assertion sees only
		// what start launched.
		assertEquals(Dialog_Enter.class.getName(), shadowOf(text).getNextStartedActivity().getComponent().getClassName());
		text.start(text.mUnityPlayer);
		assertEquals(Dialog_Enter.class.getName(), shadowOf(text).getNextStartedActivity().getComponent().getClassName());
	}
}
