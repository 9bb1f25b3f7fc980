/*
 * Shows one day's record as a row of square icons in a Gallery. Each category keeps its own list
 * of drawable ids, while temperature, weight and note are flags. Every setter, clear or hide
 * updates its part and calls rebuildItems, which joins everything into items in a fixed order and
 * notifies the gallery. getView draws each entry, using bitmaps from createTempDrawable and
 * createWeightDrawable for the negative markers. bindRecord drives all the setters from a
 * DayState.
 */
package adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import application.WomanCalendarLite.nature.R;
import application.womancalendarlite.android.application.Globals;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeMap;

import app.calendar.ui.TagLogger;
import app.calendar.ui.ResourceIdMap;

import app.daydetail.DayState;
import app.daydetail.TemperatureSection;
import app.daydetail.WeightPresenter;

/**
 * Adapter for gallery (day details).
 */
public class GalleryAdapter extends BaseAdapter {

    private Gallery gallery;
    private Activity activity;
    /**
     * The joined list that getView reads: drawable ids or the markers below. It is rebuilt only
     * from the category lists and flags after it.
     */
    private ArrayList<Integer> items = new ArrayList<Integer>();
    private ArrayList<Integer> symptomItems = new ArrayList<Integer>();
    private ArrayList<Integer> menstruationItems = new ArrayList<Integer>();
    private ArrayList<Integer> prognosisItems = new ArrayList<Integer>();
    private ArrayList<Integer> moodItems = new ArrayList<Integer>();
    private ArrayList<Integer> sexItems = new ArrayList<Integer>();
    private ArrayList<Integer> pillItems = new ArrayList<Integer>();
    private ArrayList<Integer> mucusItems = new ArrayList<Integer>();
    private ArrayList<Integer> ovulationItems = new ArrayList<Integer>();
    /**
     * Symptom and mood icons come from the option sets in Globals; the int arrays are copied from
     * typed arrays in the constructor.
     */
    private Integer[] symptomIcons, moodIcons;
    private int[] menstruationIcons;
    private int[] prognosisIcons;
    private int[] sexIcons;
    private int[] pillIcons;
    private int[] mucusIcons;
    private int[] ovulationIcons;
    /**
     * Bitmaps made by setTemperature and setWeight and shown by getView for the tempMarker and
     * weightMarker entries.
     */
    private Drawable tempDrawable;
    private Drawable weightDrawable;
    private boolean tempVisible;
    private boolean weightVisible;
    private boolean noteVisible;
    /**
     * Items are square, because itemHeight is set equal to itemWidth.
     */
    private int itemWidth, itemHeight;
    /**
     * Padding in pixels on each side of every icon.
     */
    private final int itemPadding = 20;
    // markers for the drawn weight and temperature items
    private int weightMarker = -3, tempMarker = -2;
    /**
     * Added to items as a plain drawable id while noteVisible is set.
     */
    private int noteIcon = R.drawable.note;
    /**
     * Reused by createFormat to build the number pattern.
     */
    StringBuilder formatBuilder = new StringBuilder();
    /**
     * Filled from the activity's default display; its heightPixels sizes the items.
     */
    DisplayMetrics metrics;

    public GalleryAdapter(Activity act, Gallery gallery) {
        activity = act;
        this.gallery = gallery;
        metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // This local shadows the field and supplies only the density.
        DisplayMetrics metrics = Globals.getInstance().getResources().getDisplayMetrics();

        float dpi = metrics.density;
        int h = this.metrics.heightPixels;
        // The width starts as a twelfth of the screen height and becomes a tenth if density times
        // it is below 100 or exactly 120. At 800 px and density 1.5, 66 × 1.5 = 99 is below 100,
        // so the width becomes 80.
        itemWidth = h / 12;
        float itemHeight = dpi * itemWidth;
        if (itemHeight < 100 || itemHeight == 120.0f)
            itemWidth = h / 10;
        this.itemHeight = itemWidth;
        Resources res = activity.getResources();

        TypedArray pictures = res
                .obtainTypedArray(R.array.sex_drawable_array);
        sexIcons = new int[pictures.length()];
        // loadResourceIds recycles each typed array after copying it.
        loadResourceIds(pictures, sexIcons);
        symptomIcons = Globals.getInstance().getSymptomsOptions().getResourceIds();

        TypedArray menstruation = res
                .obtainTypedArray(R.array.menstruation_drawable_array1);
        menstruationIcons = new int[menstruation.length()];
        loadResourceIds(menstruation, menstruationIcons);

        TypedArray prognosis = res
                .obtainTypedArray(R.array.prognosis_drawable_array1);
        prognosisIcons = new int[prognosis.length()];
        loadResourceIds(prognosis, prognosisIcons);
        moodIcons = Globals.getInstance().getMoodOptions().getResourceIds();
        TypedArray pillPictures = res
                .obtainTypedArray(R.array.pill_drawable_array);
        pillIcons = new int[pillPictures.length()];
        loadResourceIds(pillPictures, pillIcons);

        TypedArray mucusPictures = res
                .obtainTypedArray(R.array.mucus_drawable_array);
        mucusIcons = new int[mucusPictures.length()];
        loadResourceIds(mucusPictures, mucusIcons);

        TypedArray ovulationPictures = res
                .obtainTypedArray(R.array.ovulation_drawable_array);
        ovulationIcons = new int[ovulationPictures.length()];
        loadResourceIds(ovulationPictures, ovulationIcons);
    }

    private void clearAndRefresh(ArrayList<Integer> list) {
        list.clear();
        rebuildItems();
    }

    /**
     * Rebuilds the shown list in a fixed order: menstruation, prognosis, temperature marker,
     * weight marker, note, moods, pills, sex, ovulation, mucus, symptoms. Every setter calls
     * this, and each call notifies the gallery.
     */
    private void rebuildItems() {
        if (items == null) {
            TagLogger.logVerbose("images is NULL ");

        }
        // Cleared and refilled on every call, so an entry appears only while its source list or
        // flag still holds it.
        items.clear();

        try {
            if (menstruationItems.size() > 0)
                items.addAll(menstruationItems);
        } catch (Exception e) {
            TagLogger.logVerbose("exception 1");
        }

        try {
            if (prognosisItems.size() > 0)
                items.addAll(prognosisItems);
        } catch (Exception e) {
            TagLogger.logVerbose("exception 1");
        }

        try {
            // Markers go in as single entries, so at most one temperature item and one weight item
            // appear.
            if (tempVisible)
                items.add(tempMarker);
        } catch (Exception e) {
            TagLogger.logVerbose("exception 2");
        }

        try {
            if (weightVisible)
                items.add(weightMarker);
        } catch (Exception e) {
            TagLogger.logVerbose("exception 3");
        }

        try {
            if (noteVisible)
                items.add(noteIcon);
        } catch (Exception e) {
            TagLogger.logVerbose("exception 4");
        }

        try {
            items.addAll(moodItems);
        } catch (Exception e) {
            TagLogger.logVerbose("exception 5");
        }

        try {
            items.addAll(pillItems);
        } catch (Exception e) {
            TagLogger.logVerbose("exception 6");
        }
        try {

            if (sexItems.size() > 0)
                items.addAll(sexItems);
        } catch (Exception e) {
            TagLogger.logVerbose("exception 7");
        }
        try {
            items.addAll(ovulationItems);
        } catch (Exception e) {
            TagLogger.logVerbose("exception 8");
        }

        try {
            items.addAll(mucusItems);
        } catch (Exception e) {
            TagLogger.logVerbose("exception 9");
        }
        try {
            items.addAll(symptomItems);
        } catch (Exception e) {
            TagLogger.logVerbose("exception 10");
        }
        try {
            // With more than three items the gallery selects index 3 if it already reports more
            // than three entries; this check runs before notifyDataSetChanged below.
            if (items.size() > 3)
                if (gallery.getCount() > 3)
                    gallery.setSelection(3);
        } catch (Exception e) {
            TagLogger.logVerbose("exception 11");
        }
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            TagLogger.logVerbose("exception 12");
        }

    }

    /**
     * A category holds at most one icon, and a valid index replaces it and rebuilds. An index of
     * -1 or one beyond the array keeps the previous icon and skips the rebuild, so setSexItem(-1)
     * after setSexItem(2) still shows icon 2.
     */
    private void addIconByIndex(int index, int[] icons, ArrayList<Integer> list) {
        if (index != -1 && icons.length > index) {
            list.clear();
            list.add(icons[index]);
            rebuildItems();
        }
    }

    private void addIconsFromSet(Set<Integer> indices, Integer refs[],
                                 ArrayList<Integer> icons) {
        // Returns unchanged when there are more indices than icons; otherwise each index picks
        // refs[i] directly, so every index must be below refs.length.
        if (indices.size() > refs.length)
            return;
        icons.clear();
        for (Integer i : indices) {
            icons.add(refs[i]);
        }
        rebuildItems();
    }

    public void setPillItems(ArrayList<Integer> pillPositions) {
        // Same rule as addIconsFromSet, with pill positions indexing pillIcons.
        if (pillPositions.size() > pillIcons.length)
            return;
        pillItems.clear();
        for (Integer i : pillPositions) {
            pillItems.add(pillIcons[i]);
        }
        rebuildItems();
    }

    public void setPrognosisItem(int prognosisItem) {
        addIconByIndex(prognosisItem, prognosisIcons, prognosisItems);
    }

    public void setSexItem(int sexItem) {
        addIconByIndex(sexItem, sexIcons, sexItems);
    }

    public void setSymptoms(TreeMap<Integer, Float> symptoms) {
        // ResourceIdMap turns the symptom map into positions in symptomIcons.
        Set<Integer> indices = ResourceIdMap.collectIndices(activity, symptoms);
        addIconsFromSet(indices, symptomIcons, symptomItems);
    }

    public void setTemperature(String temperature, boolean isCelcium) {
        // The drawable is built before the rebuild, so getView finds it when the marker appears;
        // isCelcium picks the units string passed along.
        tempVisible = true;
        tempDrawable = createTempDrawable(R.drawable.temp1, temperature,
                isCelcium ? "C" : "Fah");
        rebuildItems();
    }

    public void setWeight(String weight, boolean isKilo) {
        // The same steps for weight; createWeightDrawable shortens the label.
        weightVisible = true;
        weightDrawable = createWeightDrawable(R.drawable.weight1, weight,
                isKilo ? "kg" : "funt");
        rebuildItems();
    }

    public BitmapDrawable createTempDrawable(int bitmapResourceID,
                                             String label, String units) {

        // Canvas needs a mutable bitmap, hence the ARGB_8888 copy. White text is 45 dp for labels
        // under five characters and 35 dp otherwise, so "36.6" gets 45 dp, and its baseline sits
        // labelSize / 6 pixels above the bottom, which is 7 for 45.
        Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(),
                bitmapResourceID);

        bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        int labelSize = label.length() < 5 ? 45 : 35;
        DisplayMetrics dm = Globals.getInstance().getResources().getDisplayMetrics();
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                labelSize, dm);
        paint.setTextSize(size);
        Canvas canvas = new Canvas(bmp);
        canvas.drawText(label, 0, bmp.getHeight() - labelSize / 6, paint);
        return new BitmapDrawable(bmp);
    }

    public BitmapDrawable createWeightDrawable(int bitmapResourceID,
                                               String label, String units) {
        // Same drawing as createTempDrawable, except the label goes through formatValue first, so
        // "72,46" is drawn as "72.4".
        Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(),
                bitmapResourceID);
        bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        int labelSize = label.length() < 5 ? 45 : 35;

        DisplayMetrics dm = Globals.getInstance().getResources().getDisplayMetrics();
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                labelSize, dm);
        paint.setTextSize(size);
        Canvas canvas = new Canvas(bmp);
        canvas.drawText(formatValue(label), 0, bmp.getHeight()
                - labelSize / 6, paint);
        return new BitmapDrawable(bmp);
    }

    public void clearMenstruation() {
        clearAndRefresh(menstruationItems);

    }

    public void clearPrognosis() {
        clearAndRefresh(prognosisItems);
    }

    public void clearMoods() {
        clearAndRefresh(moodItems);
    }

    public void clearMucus() {
        clearAndRefresh(mucusItems);
    }

    public void hideNote() {
        // Hiding only clears the flag; the drawable stays until it is replaced.
        noteVisible = false;
        rebuildItems();
    }

    public void clearOvulation() {
        clearAndRefresh(ovulationItems);
    }

    public void clearPill() {
        clearAndRefresh(pillItems);
    }

    public void clearSex() {
        clearAndRefresh(sexItems);
    }

    public void clearSymptoms() {
        clearAndRefresh(symptomItems);
    }

    public void hideTemperature() {
        tempVisible = false;
        rebuildItems();
    }

    public void hideWeight() {
        weightVisible = false;
        rebuildItems();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {

        // The entry itself is returned: a drawable id or a marker, also used as the item id.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new ImageView is made on every call, and convertView is not reused. -3 and -2 show the
        // made bitmaps, -1 (an entry without a resource) shows nothing, and any other value is
        // used as a drawable id.
        ImageView imageView = new ImageView(activity);
        try {
            int imageRes = items.get(position);
            switch (imageRes) {
                case -3:
                    imageView.setImageDrawable(weightDrawable);
                    break;
                case -2:
                    imageView.setImageDrawable(tempDrawable);
                    break;
                case -1:
                    break;
                default:
                    imageView.setImageResource(imageRes);
            }
            imageView.setPadding(itemPadding, itemPadding, itemPadding,
                    itemPadding);

            imageView
                    .setLayoutParams(new Gallery.LayoutParams(itemWidth, itemHeight));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } catch (Exception e) {
        }
        return imageView;
    }

    // Copies the resource ids of a typed array into the given array
    void loadResourceIds(TypedArray pictures, int iconIdentifiers[]) {
        // The target must hold pictures.length() entries. Entries without a resource become -1,
        // which getView draws as empty. The array is recycled afterwards.
        for (int i = 0; i < pictures.length(); i++) {
            iconIdentifiers[i] = pictures.getResourceId(i, -1);
        }
        pictures.recycle();
    }

    // Search index of value in array
    int indexOf(int[] array, int value) {
        // Returns the first matching position, or -1 when the array is null or lacks the value.
        if (array == null)
            return -1;
        for (int pos = 0; pos < array.length; ++pos) {
            if (array[pos] == value) {
                return pos;
            }
        }
        return -1;
    }

    public Activity getActivity() {
        return activity;
    }

    DecimalFormat createFormat() {
        // The loop appends one zero, so the pattern is "00.0": at least two integer digits and one
        // fraction digit, e.g. 36.64 gives "36.6" and 5.0 gives "05.0". The separator follows the
        // default locale, which is why formatValue maps commas to points.
        if (formatBuilder.length() > 0)
            formatBuilder.delete(0, formatBuilder.length());
        formatBuilder.append("00.");
        int i = 0;
        while (i < 1) {
            formatBuilder.append("0");
            ++i;
        }
        return new DecimalFormat(formatBuilder.toString());

    }

    public ArrayList<Integer> getItems() {
        return items;
    }

    public void bindRecord(DayState dayState) {
        // Each setter rebuilds items and notifies the gallery. A category this record lacks keeps
        // its earlier contents, since index -1 leaves it alone, and temperature, weight and note
        // are only ever shown here; the clear and hide methods reset them.
        NumberFormat customFormat = createFormat();
        setMenstruation(dayState.getMenstruation());
        setPrognosisItem(dayState.getPrognosis());
        // When the old-state flag is true the stored value is formatted as is; otherwise it is
        // converted with toFahrenheit first. The same flag goes to setTemperature as isCelcium,
        // and weight works the same way with toPounds.
        if (dayState.isTemperatureSet()) {
            this.setTemperature(
                    customFormat.format(dayState.isTemperatureOldState() ? dayState
                            .getTemperature() : TemperatureSection
                            .toFahrenheit(dayState
                                    .getTemperature())),
                    dayState.isTemperatureOldState());
        }
        if (dayState.isWeightSet()) {
            this.setWeight(
                    customFormat.format(dayState.isWeightOldState() ? dayState
                            .getWeight() : WeightPresenter.toPounds(dayState
                            .getWeight())), dayState.isWeightOldState());
        }
        setSexItem(dayState.getSex());
        setOvulation(dayState.getOvulation());
        setMucus(dayState.getMucus());
        setMoods(dayState.getMoods());
        setPillItems(dayState.getPills());
        setSymptoms(dayState.getSymptoms());
        if (dayState.isNoteSet()) {
            showNote();
        }
    }

    // Keeps at most one digit after the decimal point
    String formatValue(String value) {
        // "36,64" becomes "36.64"; the last point is at index 2, so the string is cut at 4 to
        // "36.6", while "36.6" is short enough to stay whole.
        if (value.contains(","))
            value = value.replaceAll(",", ".");
        int i = value.lastIndexOf(".");
        return value.substring(
                0,
                value.length() <= i + 2 ? value.length() : i + 2);

    }

    public void setMenstruation(int menstruation) {
        addIconByIndex(menstruation, menstruationIcons, menstruationItems);
    }

    public void setMoods(ArrayList<Integer> moods) {
        // Returns unchanged when there are more moods than icons. Each mood value is found in the
        // mood options' indices, and that position picks the icon, so every value must be present
        // there.
        if (moods.size() > moodIcons.length)
            return;
        int[] array = Globals.getInstance().getMoodOptions().getIndices();
        moodItems.clear();
        for (Integer i : moods) {
            int index = indexOf(array, i);
            moodItems.add(moodIcons[index]);
        }
        rebuildItems();
    }

    public void setMucus(int mucus) {
        addIconByIndex(mucus, mucusIcons, mucusItems);
    }

    public void showNote() {
        // The note icon sits after the temperature and weight items in the rebuilt order.
        noteVisible = true;
        rebuildItems();
    }

    public void setOvulation(int ovulation) {
        addIconByIndex(ovulation, ovulationIcons, ovulationItems);
    }

}
