/*
 * Each getter decodes its drawable anew through the same private helper; nothing is cached, so
 * every call returns a newly decoded bitmap and pays the decoding cost again.
 */
package application.womancalendarlite.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import application.WomanCalendarLite.nature.R;

/**
 * The day-type icons of the clock ring: 0..2 menstruation, 3 fertile day, 4 ovulation day.
 */
public class IconSet {

    private final Context context;

    public IconSet(Context context) {
        this.context = context;
    }

    /**
     * Decoding through the context's resources lets BitmapFactory scale the image for the display
     * density of that context.
     */
    private Bitmap decode(int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public Bitmap getIcon0() {
        return decode(R.drawable.blob_clock1);
    }

    public Bitmap getIcon1() {
        return decode(R.drawable.blob_clock2);
    }

    public Bitmap getIcon2() {
        return decode(R.drawable.blob_clock3);
    }

    public Bitmap getIcon3() {
        return decode(R.drawable.fertility_clock);
    }

    public Bitmap getIcon4() {
        return decode(R.drawable.ovulation_clock);
    }
}
