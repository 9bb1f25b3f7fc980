/*
 * Draws a dial of the cycle: a short arc at the start of each day's slot, a bitmap per day type, a
 * day number on every fourth day, a three-line label for the current day and a rotated arrow
 * pointing at that day. onDraw runs its steps in a fixed order on every frame. It first rebuilds
 * the paints and scaled bitmaps, then recomputes the geometry from the view size and dayCount, and
 * then draws. The draw helpers share the canvas stored by onDraw and the angles filled by
 * initGeometry, so they only work inside onDraw after those steps. Nothing is drawn while dayTypes
 * is null, and any exception is logged and ends that frame.
 */
package app.cycle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import androidx.appcompat.widget.AppCompatImageView;

import application.WomanCalendarLite.nature.R;
import application.womancalendarlite.android.activities.tabs.Info;
import application.womancalendarlite.android.application.Globals;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.calendar.ui.TagLogger;

public class CycleView extends AppCompatImageView {

    /**
     * One code per day, indexed from 0; it must hold at least dayCount entries. Codes 0–4 pick a
     * bitmap and a label; any other code draws no marker and gives an empty label.
     */
    ArrayList<Integer> dayTypes;
    int dayCount;
    /**
     * 0-based index of today in the cycle, or -1 when there is none.
     */
    int currentDay;
    float centerX, centerY;
    float density;
    RectF ringRect;
    int radius;
    float arcSweep;
    Paint ringPaint;
    float angleStep;
    ArrayList<Float> angles;
    ArrayList<Float> firstAngles;

    /**
     * angles are in degrees, as drawArc uses them. drawDayBitmap and drawDayNumber multiply by
     * angleFactor before calling Math.cos and Math.sin, which take radians.
     */
    float angleFactor;
    Canvas canvas;

    Bitmap arrowBitmap;
    Paint arrowPaint;

    Paint textPaint, dayPaint, headerPaint;

    Bitmap ovulationBitmap;
    Bitmap fertilityBitmap;
    Bitmap blobBitmap1;
    Bitmap blobBitmap2;
    Bitmap blobBitmap3;
    String dayLabelPrefix;
    boolean compact;

    Matrix arrowMatrix;

    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


    protected CycleView() {
        super(null);
    }

    /**
     * Markers are drawn before numbers, so the numbers paint on top. For 29 days, i=28 is a
     * multiple of 4 but is the last day, so the labels are 1, 5, …, 25.
     */
    void drawDayMarkers() {
        int i;
        for (i = 0; i < dayCount; i++) {
            drawDayBitmap(i, getBlobBitmap(dayTypes.get(i)));
        }

        for (i = 0; i < dayCount; i++)
            if (i % 4 == 0 && i != dayCount - 1)
                drawDayNumber(i);
    }

    void drawArrow(int day) {
        if (day == -1) {
            return;
        }

        if (day >= dayCount)
            return;

        // angles holds the start of a slot, and adding half a step aims at its middle. The
        // unrotated arrow points straight up from the center, that is toward -90°, so adding 90
        // lines it up. With 28 days, day 0 gets about 6.43°.
        float arrowRotationAngle = angles.get(day) + 90 + angleStep / 2;
        float verticalShift = 0.0627451f * arrowBitmap.getHeight();
        // The translation and the pivot use the same shift, so the pivot point of the bitmap lands
        // exactly on (centerX, centerY) and the arrow turns about the view's center.
        arrowMatrix.setTranslate(centerX - arrowBitmap.getWidth()/2, centerY - arrowBitmap.getHeight() + verticalShift);
        arrowMatrix.preRotate(arrowRotationAngle, arrowBitmap.getWidth() /2,  arrowBitmap.getHeight() - verticalShift);
        canvas.drawBitmap(arrowBitmap, arrowMatrix, arrowPaint);
    }

    void drawCurrentDayLabel() {
        if (compact)
            return;
        // -1 means there is no current day.
        if (currentDay == -1 || dayCount <= currentDay) {
            return;
        }
        // The top line shows the device's current date, not a date from the cycle data.
        Date date = new Date();

        String dateString = dateFormat.format(date);

        drawTopText(dateString);
        drawMiddleText(dayLabelPrefix + String.valueOf(currentDay + 1));
        drawBottomText(getDayTypeLabel(dayTypes.get(currentDay)));
    }

    /**
     * Each arc sweeps only arcSweep degrees, so every day gets a thin mark at the start of its
     * slot instead of a closed ring.
     */
    void drawRing() {
        for (int i = 0; i < angles.size(); i++) {
            canvas.drawArc(ringRect, angles.get(i), arcSweep, false, ringPaint);
        }
    }

    void drawDayBitmap(int day, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // Places the marker in the middle of the slot, 30 px inside the ring radius.
        float angle = angleFactor * (angles.get(day) + angleStep / 2);
        float clockDeviation = radius - 30;
        float dx = clockDeviation * (float) Math.cos(angle);
        float dy = clockDeviation * (float) Math.sin(angle);
        drawBitmapCentered(bitmap, centerX + dx, centerY + dy);
    }

    void drawBitmapCentered(Bitmap bitmap, float x, float y) {
        canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2, y - bitmap.getHeight() / 2, null);
    }

    void drawTopText(String string) {
        float width = headerPaint.measureText(string);
        float height = headerPaint.getTextSize();
        canvas.drawText(string, centerX - width / 2, centerY - radius / 2 - height, headerPaint);
    }

    void drawMiddleText(String string) {
        float width = textPaint.measureText(string);
        float height = textPaint.getTextSize();
        canvas.drawText(string, centerX - width / 2, centerY - radius / 2 + height / 4, textPaint);
    }

    void drawBottomText(String string) {
        float width = textPaint.measureText(string);
        float height = textPaint.getTextSize();
        canvas.drawText(string, centerX - width / 2, centerY - radius / 2 + height * 7 / 4, textPaint);
    }

    void drawDayNumber(int day) {
        // Numbers go at the start angle of a slot, not its middle.
        float angle = angleFactor * angles.get(day);
        int screenFraction = 13;
        if (dayCount > 33) {
            screenFraction = 12;
        }
        // With a 1080 px screen and 28 days this is 1080/13 = 83, so the number sits 83 px inside
        // the ring. Above 33 days the divisor is 12, which gives 90 px.
        int numberDeviation = Info.getScreenWidth() / screenFraction;

        float clockRadius = radius - numberDeviation;
        float dx = clockRadius * (float) Math.cos(angle);
        float dy = clockRadius * (float) Math.sin(angle);
        float height = textPaint.getTextSize();
        String string = String.valueOf(day + 1);
        drawTextAt(string, centerX + dx, centerY + dy + height / 4);
    }

    void drawTextAt(String text, float x, float y) {
        float width = textPaint.measureText(text);
        canvas.drawText(text, x - width / 2, y, dayPaint);
    }

    Bitmap getBlobBitmap(int blobType) {
        switch (blobType) {
            case 0:
                return blobBitmap1;
            case 1:
                return blobBitmap2;
            case 2:
                return blobBitmap3;
            case 3:
                return fertilityBitmap;
            case 4:
                return ovulationBitmap;
        }

        return null;
    }

    String getDayTypeLabel(int dayType) {
        switch (dayType) {
            case 0:
            case 1:
            case 2:
                return getResources().getString(R.string.menstrM);
            case 3:
                return getResources().getString(R.string.fertile_period);
            case 4:
                return getResources().getString(R.string.ovulation_day);
            default:
                return "";
        }
    }

    /**
     * The canvas must be stored before any helper runs, and initGeometry must run before the draw
     * calls, because they read angles, radius and the center.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        try {
            if (dayTypes == null)
                return;

            initPaints();
            initGeometry();
            drawRing();
            drawCurrentDayLabel();
            drawDayMarkers();
            drawArrow(currentDay);
        } catch (Exception e) {
            TagLogger.logVerbose("exception ex = " + e.getMessage());
        }
    }

   void initPaints() {
       try {
           System.gc();

           Typeface typeface = Globals.getTypeface();

           // The ring stroke is 15 px at density 1 and 30 px otherwise.
           float lineWidth = density == 1 ? 15.0f : 30.0f;

           ringPaint = new Paint();
           ringPaint.setARGB(150, 0, 0, 0);
           ringPaint.setStrokeWidth(lineWidth);
           ringPaint.setAntiAlias(true);
           ringPaint.setStyle(Paint.Style.STROKE);

           arrowPaint = new Paint();
           arrowPaint.setAlpha(200);

           // On a 1080 px screen: 918 max size, arrow height 367, width 51. The width is a fixed
           // fraction of the height, so the aspect ratio stays fixed.
           Integer arrowMaxSize = (int) (Info.getScreenWidth() * 0.85);
           int arrowHeight = (int) (arrowMaxSize * 0.4);
           int arrowWidth = (int) (arrowMaxSize * 0.4 * 0.1411764705882353);

           arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow);
           arrowBitmap = Bitmap.createScaledBitmap(arrowBitmap, arrowWidth, arrowHeight, false);

           textPaint = new Paint();
           textPaint.setStyle(Paint.Style.FILL);
           textPaint.setColor(Color.BLACK);
           // Integer division comes before the float conversion, so 1080 gives 36.0.
           float textSize = Info.getScreenWidth() / 30;
           textPaint.setTextSize(textSize);
           textPaint.setTypeface(typeface);

           int clockSize = Info.getScreenWidth() / 12;
           int clockLarge = Info.getScreenWidth() / 13;

           // Halving applies at density 1 only. The over-40-days branch below replaces these
           // values completely.
           if (density == 1) {
               clockSize /= 2;
               clockLarge /= 2;
           }

           if (dayCount > 40) {
               clockSize = Info.getScreenWidth() / 15;
               clockLarge = Info.getScreenWidth() / 16;
           }

           dayPaint = new Paint();
           dayPaint.setStyle(Paint.Style.FILL);
           dayPaint.setColor(Color.BLACK);
           dayPaint.setTextSize(textSize);
           dayPaint.setTypeface(Typeface.create(typeface, Typeface.BOLD));

           headerPaint = new Paint();
           headerPaint.setStyle(Paint.Style.FILL);
           headerPaint.setColor(Color.BLACK);
           headerPaint.setTextSize(textSize);
           headerPaint.setTypeface(Typeface.create(typeface, Typeface.BOLD));

           // Example: 1080 px and 45 days give 72 and 67, which become 62 and 57 here.
           if (dayCount > 40) {
               clockSize -= 10;
               clockLarge -= 10;
           }

           Bitmap tempOvulationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ovulation_clock);
           Bitmap tempFerlilityBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fertility_clock);

           Bitmap tempBlobBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.blob_clock1);
           Bitmap tempBlobBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.blob_clock2);
           Bitmap tempBlobBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.blob_clock3);

           // Integer division runs first, so 62 becomes 62/4*3 = 45 and 57 becomes 42.
           if (compact) {
               clockLarge = clockLarge / 4 * 3;
               clockSize = clockSize / 4 * 3;
           }

           ovulationBitmap = Bitmap.createScaledBitmap(tempOvulationBitmap, clockLarge, clockLarge, false);
           fertilityBitmap = Bitmap.createScaledBitmap(tempFerlilityBitmap, clockLarge, clockLarge, false);

           blobBitmap1 = Bitmap.createScaledBitmap(tempBlobBitmap1, clockSize, clockSize, false);
           blobBitmap2 = Bitmap.createScaledBitmap(tempBlobBitmap2, clockSize, clockSize, false);
           blobBitmap3 = Bitmap.createScaledBitmap(tempBlobBitmap3, clockSize, clockSize, false);
       } catch (Exception e) {
           e.printStackTrace();
       }
    }

    /**
     * Slots start at -90°, the top of the canvas, and run clockwise by 360/dayCount each. With 28
     * days, day 7 sits at 0°, the right-hand side. The radius is half the view width minus a
     * twentieth of the screen width.
     */
    void initGeometry() {
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        radius = (int) centerX - Info.getScreenWidth() / 20;
        ringRect.set(centerX - radius,
                     centerY - radius,
                     centerX + radius,
                     centerY + radius);
        // Dividing as a float keeps the steps exact when 360 is not a multiple of dayCount.
        angleStep = 360 / (float) dayCount;
        arcSweep = 0.535f;

        // onDraw runs this every frame, so the slots of the last frame go first.
        angles.clear();
        // firstAngles only ever receives the angle of day 0.
        firstAngles.clear();
        for (int i = 0; i < dayCount; i++) {
            Float angle = i * angleStep - 90;
            angles.add(angle);
            if (i == 0)
                firstAngles.add(angle);
        }
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
    }
}
