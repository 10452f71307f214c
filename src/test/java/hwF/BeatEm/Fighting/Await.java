/*
 * until polls a condition up to 200 times, 25 ms apart, running the paused main looper between
 * checks. It fails the test if the condition is still false after about five seconds.
 */
package hwF.BeatEm.Fighting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until what other threads post to it (feeds, board timers) has done its work. */
public final class Await {

	public static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
