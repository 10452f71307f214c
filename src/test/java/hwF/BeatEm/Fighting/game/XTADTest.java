/*
 * Runs XTAD against a real PromoServer that the test JVM's HTTP proxy settings route Volley's
 * requests to. The server serves files the tests write into a TemporaryFolder. feed() writes a
 * JSON feed plus a PNG per image, and the tests wait with Await for the static apps_new and image
 * cache to change.
 */
package hwF.BeatEm.Fighting.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import hwF.BeatEm.Fighting.Await;
import hwF.BeatEm.Fighting.Umeng;
import hwF.BeatEm.Fighting.UnityPlayerActivity;
import hwF.BeatEm.Fighting.game.bean.App;
import promo.PromoServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class XTADTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private PromoServer server;

	@Before
	public void serve() throws Exception {
		XTAD.apps_new = new ArrayList<App>();
		// Integer.getInteger reads the http.proxyPort system property, which must be set for the
		// test JVM; when it is missing, unboxing null throws before the server is created.
		server = new PromoServer(Integer.getInteger("http.proxyPort"), folder.getRoot().toPath());
		server.start();
	}

	@After
	public void stopServing() {
		server.stop();
	}

	/** Writes a feed of one app per image name at path, and each image under img/. */
	private String feed(String path, String... images) throws Exception {
		// feed("new", "new.png") writes one market entry whose img points at img/new.png, plus an
		// 8x6 PNG at that path. It returns the feed's URL with a query that the server ignores.
		StringBuilder json = new StringBuilder("[");
		for (String image : images) {
			// A comma goes in only once the builder holds more than the opening bracket.
			json.append(json.length() > 1 ? "," : "").append("{\"img\":\"http://203.0.113.10/img/").append(image)
					.append("\",\"url\":\"http://ads.example/").append(image).append("\",\"type\":\"market\"}");
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
			write("img/" + image, png.toByteArray());
		}
		write(path, json.append("]").toString().getBytes(StandardCharsets.UTF_8));
		return "http://203.0.113.10/" + path + "?cid=1";
	}

	private void write(String path, byte[] body) throws Exception {
		Path file = folder.getRoot().toPath().resolve(path);
		Files.createDirectories(file.getParent());
		Files.write(file, body);
	}

	private static boolean cached(String image) {
		// Looks the image up under the same URL the feed lists, which is the key XTAD caches it
		// under.
		return XTAD.imageLoader.mCache.getBitmap("http://203.0.113.10/img/" + image) != null;
	}

	@Test
	public void launchFetchesTheFeedAndCachesItsImages() throws Exception {
		// Launch requests both paths, so each is written with the same two images.
		feed("app", "one.png", "two.png");
		feed("api/a.php", "one.png", "two.png");
		Robolectric.buildActivity(Umeng.class).setup();
		Await.until(() -> XTAD.apps_new.size() == 2 && cached("one.png") && cached("two.png"));
		// apps_new keeps the feed's array order.
		assertEquals("http://ads.example/one.png", XTAD.apps_new.get(0).getUrl());
		assertEquals("http://203.0.113.10/img/two.png", XTAD.apps_new.get(1).getImg());
		assertEquals("market", XTAD.apps_new.get(1).getType());
	}

	@Test
	public void missingOrMalformedFeedLeavesNoAppsAndShowsNothing() throws Exception {
		write("api/a.php", "[\"not an app\"]".getBytes(StandardCharsets.UTF_8));
		Umeng umeng = Robolectric.buildActivity(Umeng.class).setup().get();
		// Both feeds fail, giving two warnings. The app path has no file, so the server answers
		// 404. The a.php array's only element is a string, so getJSONObject throws and the feed is
		// dropped.
		Await.until(() -> ShadowLog.getLogsForTag("XTAD").size() == 2);
		assertTrue(XTAD.apps_new.isEmpty());
		// With apps_new empty, neither ShowBoard nor showDialog starts anything.
		umeng.ShowBoard();
		((UnityPlayerActivity) umeng).xtad.showDialog();
		assertNull(shadowOf(umeng).getNextStartedActivity());
	}

	@Test
	public void downAllAtStartAlsoCachesTheAllFeed() throws Exception {
		XTAD xtad = new XTAD(Robolectric.buildActivity(Activity.class).setup().get(), feed("new", "new.png"), feed("all", "all.png"));
		xtad.setDownAllAtStart(true);
		xtad.start();
		Await.until(() -> cached("new.png") && cached("all.png"));
		// The all feed's image is cached, but only the new feed's app reaches apps_new.
		assertEquals(1, XTAD.apps_new.size());
		assertEquals("http://ads.example/new.png", XTAD.apps_new.get(0).getUrl());
	}

	@Test
	public void destroyingTheGameCancelsBothFeeds() throws Exception {
		feed("app", "stopped.png");
		feed("api/a.php", "stopped.png");
		// Destroyed straight after create, so both feeds must already be cancelled. The sleep
		// gives a reply time to arrive, and the idle would deliver it.
		Robolectric.buildActivity(Umeng.class).create().destroy();
		Thread.sleep(1000);
		Await.idle();
		assertTrue(XTAD.apps_new.isEmpty());
		// Each test uses its own image names, so an entry left in the static cache by an earlier
		// test can't satisfy this check.
		assertFalse(cached("stopped.png"));
	}
}
