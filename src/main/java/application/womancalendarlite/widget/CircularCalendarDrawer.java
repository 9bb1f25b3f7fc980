/*
 * Draws a circular cycle calendar onto a caller-supplied Bitmap, one slot per entry in dayTypes,
 * laid clockwise from the top of a ring. Each slot gets an icon, a thin tick arc, and on some
 * slots a day number; an arrow rotated to the slot of today is drawn last, so it sits on top. Day
 * types come from a CycleDayResolver that is registered on MyCalendarWidget.Companion before
 * today's index is computed, because that computation returns -1 when no resolver is registered.
 * The Builder fills a CycleDataSource from stored preferences before building the resolver. draw
 * sizes every paint and bitmap from the target bitmap's width, then computes geometry, then
 * paints; exceptions are printed, not thrown.
 */
package application.womancalendarlite.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import application.WomanCalendarLite.nature.R;
import application.womancalendarlite.android.application.Globals;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import app.preferences.PreferenceLoader;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

import app.cycledata.CycleDataSource;

import app.cycle.CycleDayResolver;

import app.picker.CycleSettings;

import app.records.RecordProvider;

import app.core.BackupStore;

import app.calendar.data.DayStore;

public final class CircularCalendarDrawer implements KoinComponent {
    private Context context;
    /**
     * Integer type per cycle day; 0 to 4 select an icon, any other value leaves that slot without
     * one.
     */
    private ArrayList<Integer> dayTypes;
    /**
     * Whole days elapsed since the cycle start date, or -1 when the start is in the future, no
     * resolver is registered, or the lookup failed.
     */
    private int todayIndex;
    private int dayCount;
    /**
     * Degrees per day slot, 360 / dayCount; with 28 days this is about 12.857.
     */
    private float stepAngle;
    private float arcSweep;
    private float centerX;
    private float centerY;
    private int radius;
    private final RectF arcBounds = new RectF();

    private String dayLabel;
    private String fertilePeriodLabel;

    private Canvas canvas;
    private Bitmap bitmap;

    private Matrix matrix = new Matrix();
    private GregorianCalendar calendar;
    private float density;
    private float degToRad = (float) (2.0 * Math.PI / 360.0);

    /**
     * Start angle in canvas degrees of each slot, beginning at -90 (the top), with angles growing
     * clockwise on screen.
     */
    private ArrayList<Float> angles = new ArrayList<Float>();
    private ArrayList<Float> startAngles = new ArrayList<Float>();

    private Paint arcPaint;
    private Paint dayTextPaint;
    private Paint fertilePaint;
    private Paint arrowPaint;
    private Paint numberPaint;
    private Bitmap icon0;
    private Bitmap icon1;
    private Bitmap icon2;
    private Bitmap icon3;
    private Bitmap icon4;
    private Bitmap arrowBitmap;

    /**
     * loadDays must run before computeTodayIndex, since it registers the resolver that
     * computeTodayIndex checks for; loadDays never returns null, so dayCount is always set here.
     */
    public CircularCalendarDrawer(Context context) {
        this.context = context;
        this.dayTypes = loadDays();
        this.todayIndex = computeTodayIndex();
        if (dayTypes!=null)
            this.dayCount = dayTypes.size();
        this.dayLabel = context.getResources().getString(R.string.day) + " ";
        this.fertilePeriodLabel = context.getResources().getString(R.string.fertile_period);
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * days may be null, in which case dayCount stays 0 and draw returns before painting anything.
     */
    public CircularCalendarDrawer( Context context, ArrayList<Integer> days, CycleDataSource wrapper) {
        this.context = context;
        this.dayTypes = days;
        this.todayIndex = daysSince(wrapper);
        if (days!=null)
            this.dayCount = days.size();
        this.dayLabel = context.getResources().getString(R.string.day) + " ";
        this.fertilePeriodLabel = context.getResources().getString(R.string.fertile_period);
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Icons are painted before labels so the numbers stay readable over them.
     */
    private void drawDayIcons() {
        for (int dayNumber = 0; dayNumber < dayCount; dayNumber++) {
          int type = dayTypes.get(dayNumber);
          drawIconAt(dayNumber, iconFor(type));
        }
        // Every fourth day is numbered, except the last one
        for (int dayNumber = 0; dayNumber < dayCount; dayNumber++) {
          if (dayNumber % 4 == 0 && dayNumber != dayCount-1) {
            drawDayLabel(dayNumber);
          }
        }
    }

    /**
     * Indexes outside the drawn slots, including -1, draw no arrow.
     */
    private void drawArrow(int todayIndex) {
        if (todayIndex == -1 || todayIndex >= dayCount)
            return;

        // Adding 90 turns the slot angle, which is -90 for the top, into a rotation that is 0 for
        // the top slot; half a step aims at the slot's middle. With 28 days and index 0 this gives
        // about 6.43 degrees.
        float angle = 90 + angles.get(todayIndex) + stepAngle / 2;
        // The arrow pivots slightly above its bottom edge
        float offset = arrowBitmap.getHeight() * 0.0627451F;

        float arrowX = centerX - arrowBitmap.getWidth() / 2;
        float arrowY = centerY - arrowBitmap.getHeight() + offset;
        // The translation puts the pivot point, at width/2 and height minus offset in the bitmap,
        // on the ring centre; preRotate then turns the bitmap about that same local point, so the
        // arrow spins around the centre.
        matrix.setTranslate(arrowX, arrowY);
        matrix.preRotate(angle, arrowBitmap.getWidth() / 2, arrowBitmap.getHeight() - offset);
        canvas.drawBitmap(arrowBitmap, matrix, arrowPaint);
    }

    /**
     * Each short, thick stroke at a slot's start angle acts as a tick separating neighbouring
     * days.
     */
    private void drawArcs() {
        for (int i = 0; i < angles.size(); i++) {
            canvas.drawArc(arcBounds, angles.get(i), arcSweep, false, arcPaint);
        }
    }

    private void drawIconAt(int dayNumber, Bitmap img) {
      if (img == null) {
        return;
      }

      // The slot's middle angle is converted to radians for cos and sin; on a 300 px canvas the
      // icon sits 10 px inside the ring radius.
      float angle = degToRad * (angles.get(dayNumber) + stepAngle / 2);
      float r = (float) radius - getCanvasWidth() / 30;
      float x = (float) Math.cos(angle) * r;
      float y = r * (float) Math.sin(angle);

      drawCentered(img, centerX + x, centerY + y);
    }

    private void drawCentered(Bitmap img, float x, float y) {
      canvas.drawBitmap(img, x - img.getWidth()/2, y - img.getHeight()/2, null);
    }

    /**
     * Labels sit on a slot's start angle, not its middle, further inside the ring than the icons;
     * more than 33 days moves them slightly further in.
     */
    private void drawDayLabel(int day) {
      float angle = degToRad * angles.get(day);
      float textRadius = getCanvasWidth() / 13;
      if (dayCount > 33)
        textRadius = getCanvasWidth() / 12;
      float r = radius - textRadius;
      float x = (float) Math.cos(angle) * r;
      float y = r * (float) Math.sin(angle);

      float textSize = numberPaint.getTextSize();
      // Lowering the baseline by a quarter of the text size roughly centres the digits vertically
      // on the computed point.
      drawLabel(String.valueOf(day + 1), centerX + x, centerY + y + textSize / 4);
    }

    private void drawLabel(String label, float x, float y) {
      float textWidth = dayTextPaint.measureText(label);
      canvas.drawText(label, x - textWidth / 2, y, dayTextPaint);
    }

    private Bitmap iconFor(int type) {
      switch (type) {
        case 0:
          return icon0;
        case 1:
          return icon1;
        case 2:
          return icon2;
        case 3:
          return icon3;
        case 4:
          return icon4;
        default:
          return null;
      }
    }

    /**
     * Same elapsed-day calculation as computeTodayIndex, but on the data source the Builder
     * filled; any exception is swallowed and -1 is returned.
     */
    private int daysSince(CycleDataSource wrapper) {
        int todayDay = -1;
        try {
            if (MyCalendarWidget.Companion.getHelper() == null) {
                return -1;
            }

            Date date = wrapper.getStartDate().getTime();
            calendar = new GregorianCalendar();
            calendar.setTime(date);

            Calendar cal = Calendar.getInstance();
            System.out.println("getNumberOfDay ---- toDayDay>>> " + cal);

            long secondsToDayDay = (cal.getTime().getTime() - calendar
                    .getTime().getTime()) / 1000;

            if (secondsToDayDay < 0)
                todayDay = -1;
            else
                todayDay = (int) (secondsToDayDay / (3600 * 24));
        } catch (Exception e) {
        }
        return todayDay;

    }

    /**
     * Registers a default-constructed resolver as a side effect; an absent list becomes an empty
     * one.
     */
    private ArrayList<Integer> loadDays() {
      CycleDayResolver helper = new CycleDayResolver();
      MyCalendarWidget.Companion.setHelper(helper);
      ArrayList<Integer> types = helper.getDayTypes();
      return types != null ? types : new ArrayList<Integer>();
    }

    private int computeTodayIndex() {
        int todayDay = -1;
        try {
            if (MyCalendarWidget.Companion.getHelper() == null) {
                return -1;
            }

            Date date = Globals.getInstance().getCycleDataSource().getStartDate().getTime();
            calendar = new GregorianCalendar();
            calendar.setTime(date);

            Calendar cal = Calendar.getInstance();

            long secondsToDayDay = (cal.getTime().getTime() - calendar
                    .getTime().getTime()) / 1000;

            if (secondsToDayDay < 0)
                todayDay = -1;
            else
                todayDay = (int) (secondsToDayDay / (3600 * 24));
        } catch (Exception e) {
            todayDay = -1;
            e.printStackTrace();
        }
        return todayDay;

    }

    /**
     * Must run after bitmap is assigned, because every size below comes from getCanvasWidth.
     */
    private void initResources() {
        try {
            System.gc();

            Typeface typeface = Globals.getTypeface();
            float arcWidth = density == 1F ? 15 : 30;

            arcPaint = new Paint();
            arcPaint.setARGB(150, 0, 0, 0);
            arcPaint.setStrokeWidth(arcWidth);
            arcPaint.setAntiAlias(true);
            arcPaint.setStyle(Paint.Style.STROKE);

            arrowPaint = new Paint();
            arrowPaint.setAlpha(200);
            // On a 300 px canvas the arrow height is 119 px and its width 16 px.
            int arrowWidth = (int) (getCanvasWidth() * 0.85);
            double arrowHeight = arrowWidth * 0.4666666666666667;

            Bitmap arrowSource = BitmapFactory.decodeResource(
                context.getResources(),
                R.drawable.arrow
            );
            arrowBitmap = Bitmap.createScaledBitmap(
                arrowSource,
                (int) (arrowHeight * 0.1411764705882353),
                (int) arrowHeight,
                false
            );

            numberPaint = new Paint();
            numberPaint.setStyle(Paint.Style.FILL);
            numberPaint.setColor(Color.BLACK);
            float textSize = getCanvasWidth() / 30;
            numberPaint.setTextSize(textSize);
            numberPaint.setTypeface(typeface);

            int iconSide = getCanvasWidth() / 12;
            int imgSide = getCanvasWidth() / 13;

            // At density 1 icons are halved, but with more than 40 days the sizes below overwrite
            // this halving.
            if (density == 1F) {
                iconSide /= 2;
                imgSide /= 2;
            }

            if (dayCount > 40) {
                iconSide = getCanvasWidth() / 15;
                imgSide = getCanvasWidth() / 16;
            }

            dayTextPaint = new Paint();
            dayTextPaint.setStyle(Paint.Style.FILL);
            dayTextPaint.setColor(Color.BLACK);
            dayTextPaint.setTextSize(textSize);
            dayTextPaint.setTypeface(Typeface.create(typeface, Typeface.BOLD));

            fertilePaint = new Paint();
            fertilePaint.setStyle(Paint.Style.FILL);
            fertilePaint.setColor(Color.BLACK);
            fertilePaint.setTextSize(textSize);
            fertilePaint.setTypeface(Typeface.create(typeface, Typeface.BOLD));

            // With 45 days on a 300 px canvas, icons for types 0 to 2 end at 10 px and those for
            // types 3 and 4 at 8 px.
            if (dayCount > 40) {
                iconSide -= 10;
                imgSide -= 10;
            }

            IconSet iconSet = new IconSet(context);
            Bitmap img4 = iconSet.getIcon4();
            Bitmap img3 = iconSet.getIcon3();
            Bitmap img0 = iconSet.getIcon0();
            Bitmap img1 = iconSet.getIcon1();
            Bitmap img2 = iconSet.getIcon2();

            // Types 3 and 4 use the slightly smaller imgSide; types 0 to 2 use iconSide.
            icon4 = Bitmap.createScaledBitmap(img4, imgSide, imgSide, false);
            icon3 = Bitmap.createScaledBitmap(img3, imgSide, imgSide, false);
            icon0 = Bitmap.createScaledBitmap(img0, iconSide, iconSide, false);
            icon1 = Bitmap.createScaledBitmap(img1, iconSide, iconSide, false);
            icon2 = Bitmap.createScaledBitmap(img2, iconSide, iconSide, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A 300 by 300 bitmap gives centre 150,150 and radius 150 - 15 - 10 = 125.
     */
    private void computeGeometry() {
      centerX = bitmap.getWidth()/2;
      centerY = bitmap.getHeight()/2;
      radius = (int) centerX - getCanvasWidth() / 20 - 10;
      arcBounds.set(
        centerX - radius,
        centerY - radius,
        centerX + radius,
        centerY + radius
      );
      // With dayCount 0 the loop below never runs, so angles stays empty and nothing is drawn.
      stepAngle = 360.0F / dayCount;
      arcSweep = 0.535F;

      // Clearing lets draw be called again on the same instance without angles growing.
      angles.clear();
      for (int day = 0; day < dayCount; day++) {
        float angle = stepAngle * day - 90;
        angles.add(angle);
        if (day == 0)
          startAngles.add(angle);
      }
    }

    /**
     * Binds the canvas first, then exits early if there are no day types; otherwise resources,
     * geometry and layers must follow in this order.
     */
    public void draw(Bitmap bitmap, int skinColor) {
      try {
        canvas = new Canvas(bitmap);
        this.bitmap = bitmap;

        if (dayTypes==null)
          return;

        initResources();
        computeGeometry();

        drawArcs();
        drawDayIcons();

        drawArrow(todayIndex);
    } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Before draw assigns a bitmap, reading its width throws, and the screen width is returned
     * instead.
     */
    public int getCanvasWidth() {
        int canvasWidth = 0;
        try {
            canvasWidth = bitmap.getWidth();
        } catch (Exception e) {
            canvasWidth = context.getResources().getDisplayMetrics().widthPixels;
            e.printStackTrace();
        }
        return canvasWidth;
    }

    @Override
    public Koin getKoin() {
        // Uses the default KoinComponent implementation for the interface method.
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    public static final class Builder {
        private Builder() {}

        /**
         * populate must fill the data source before the resolver reads it, and the resolver is
         * registered before the constructor so daysSince does not return -1. Any failure yields
         * null.
         */
        public final CircularCalendarDrawer build(Context ctx) {
            try {
                SharedPreferences mapPreferences =
                    ctx.getSharedPreferences("map", Context.MODE_PRIVATE);
                CycleDataSource wrapper = new CycleDataSource();
                DayStore dayStore = new DayStore();
                RecordProvider recordProvider = new RecordProvider(ctx);
                BackupStore backupStore = new BackupStore(ctx);
                PreferenceLoader prefLoader =
                  new PreferenceLoader(
                    wrapper,
                    mapPreferences,
                    dayStore,
                    recordProvider,
                    backupStore
                  );
                SharedPreferences settingsPreferences =
                    ctx.getSharedPreferences("setting preferences", Context.MODE_PRIVATE);
                CycleSettings settings =
                    new CycleSettings(settingsPreferences);
                prefLoader.populate();
                CycleDayResolver helper = new CycleDayResolver(
                    wrapper, settings
                );
                MyCalendarWidget.Companion.setHelper(helper);
                ArrayList<Integer> days = helper.getDayTypes();
                return new CircularCalendarDrawer(ctx, days, wrapper);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Lets callers write CircularCalendarDrawer.Companion.build(ctx), matching the Kotlin
     * companion style used by MyCalendarWidget.
     */
    public static final Builder Companion = new Builder();
}
