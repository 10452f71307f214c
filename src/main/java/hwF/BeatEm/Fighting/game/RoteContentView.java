/*
 * Builds one page of a rotating board: the bitmap in an image view that is centred and shrunk to
 * fit within width by height, with a close icon over the image's top-right corner. Both views are
 * public, so the owner can hook touches to them.
 */
package hwF.BeatEm.Fighting.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * One screen of Rote3DView: the app's image fitted inside width x height, a close image at its corner.
 */
public class RoteContentView extends RelativeLayout {

	public ImageView iv_content;
	public ImageView iv_close;

	public RoteContentView(Context context, Bitmap bitmap, int width, int height) {
		super(context);
		iv_content = new ImageView(context);
		// The generated id is what the close icon's ALIGN_TOP and ALIGN_RIGHT rules anchor to, so
		// the icon can't follow the image without it.
		iv_content.setId(generateViewId());
		iv_content.setImageBitmap(bitmap);
		// The max width and height only take effect with adjustViewBounds, which also keeps the
		// aspect ratio, so a wide bitmap shrinks in both directions.
		iv_content.setAdjustViewBounds(true);
		iv_content.setMaxWidth(width);
		iv_content.setMaxHeight(height);
		iv_content.setPadding(8, 8, 8, 8);
		LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		contentParams.addRule(CENTER_IN_PARENT);
		addView(iv_content, contentParams);

		iv_close = new ImageView(context);
		iv_close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParams.addRule(ALIGN_TOP, iv_content.getId());
		closeParams.addRule(ALIGN_RIGHT, iv_content.getId());
		addView(iv_close, closeParams);
	}
}
