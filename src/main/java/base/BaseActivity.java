package base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Activity base of the tab screens that show the clock picture.
 */
public class BaseActivity extends Activity {

    /**
     * Draws src with the given alpha (0..255) into a new mutable ARGB_8888 square as wide as the
     * screen, so that the clock renderer can draw on the result.
     */
    public Bitmap adjustAlpha(Bitmap src, int alpha, Context ctx) {
        int side = ctx.getResources().getDisplayMetrics().widthPixels;
        Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(alpha);
        new Canvas(result).drawBitmap(src, null, new Rect(0, 0, side, side), paint);
        return result;
    }
}
