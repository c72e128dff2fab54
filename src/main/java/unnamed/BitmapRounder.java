/*
 * Makes a square ARGB bitmap whose side is the source's shorter edge and paints the source into it
 * as a filled circle.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/** Crops avatars to a circle. */
public class BitmapRounder {
	public static Bitmap toRoundBitmap(Bitmap source) {
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The shader starts at the top-left corner, so a non-square source keeps its top or left
		// part: 200x100 gives the left 100x100 square.
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(round).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return round;
	}
}
