/*
 * An immutable holder for one feed entry. XTAD fills it from the img, url and type fields, and
 * only the getters read it back.
 */
package hwF.BeatEm.Fighting.game.bean;

/**
 * One app of the promo feed: its image, its link, and the link's type ("market" for the Play Store).
 */
public class App {

	private final String img;
	private final String url;
	private final String type;

	public App(String img, String url, String type) {
		this.img = img;
		this.url = url;
		this.type = type;
	}

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}

	public String getType() {
		return type;
	}
}
