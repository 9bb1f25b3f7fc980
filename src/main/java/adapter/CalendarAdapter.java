/*
 * Supplies a 42-cell month grid to an Android grid view, where each cell shows a day number, a
 * background for the selected cell, today or a neighbouring month, and an icon for a stored day
 * record. fillDays builds the labels from displayedMonth and the previous month's length. getView
 * turns each label into a record key with makeKey, and getDate turns it into a date; both use the
 * same position rules for leading and trailing neighbour-month days. Navigation moves
 * displayedMonth together with prevMonth and nextMonth, but the labels change only when fillDays
 * runs.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import application.WomanCalendarLite.nature.R;

import app.daydetail.DayState;

/**
 * Adapter class to manage calendar grid.
 */
public class CalendarAdapter extends BaseAdapter implements Serializable {

    /**
     * Kept on day 1 of the shown month by the constructor, setCurrentDate and the month steps;
     * fillDays reads the weekday of that first day, and getDate relies on it when it replaces the
     * day.
     */
    private Calendar displayedMonth;
    // all days with records are stored here
    private StringBuilder keyBuilder = new StringBuilder();
    /**
     * Keys follow makeKey's format: the year, a two-digit zero-based month, then the unpadded day
     * label, so 5 March 2024 is "2024025".
     */
    private HashMap<String, DayState> dayRecords = new HashMap<String, DayState>();
    /**
     * Grid position drawn with the selected background; -1 means no selection, which showFooter
     * restores.
     */
    private int selectedPosition = -1;
    /**
     * A copy of the constructor's calendar taken before that calendar is moved to day 1, so the
     * three fields below hold the starting date and isToday compares against it.
     */
    private Calendar today;

    int todayYear, todayMonth, todayDay;
    /**
     * After fillDays it holds 42 labels, one per cell: the previous month's last days, this month,
     * then the next month's first days. getCount returns its length.
     */
    public String[] dayLabels;

    /**
     * One month before and one month after displayedMonth; updateBounds reads their lengths.
     */
    private Calendar prevMonth, nextMonth;
    int prevMonthMaxDay, nextMonthMaxDay;
    int prevMonthMinDay, nextMonthMinDay;

    /**
     * Transient, so after deserialization it stays null until setActivity or init supplies one.
     */
    private transient Activity activity;
    // day view icons, menstruation, prognosis
    transient ImageView itemImage;
    /**
     * Both views belong to the cell most recently passed to bindViews; resetIcon and the show
     * methods act on that cell only.
     */
    transient View dateIcon;
    /**
     * Resource ids loaded by bindViews; an entry without a resource becomes -1.
     */
    int defaultIcon;
    int icon1, icon2, icon3, icon4;
    int prognosisIcon4, prognosisIcon3, prognosisIcon2, prognosisIcon1;
    int prognosisIcon0;
    /**
     * Built by init from computeRowHeight and applied to every cell in getView.
     */
    transient AbsListView.LayoutParams itemLayoutParams; // layout of date item
    int rowHeight;
    // 1 for Russian locale, else 0
    static int weekStartOffset;
    boolean isRussian;

    /**
     * monthStart is changed in place, because it becomes displayedMonth and is moved to day 1. The
     * locale check must come before fillDays, which uses the week offset it sets.
     */
    public CalendarAdapter(Activity act, Calendar monthStart) {
        // save calendar
        displayedMonth = monthStart;
        // Cloned before day 1 is set below, so the starting day of month is kept.
        today = (Calendar) displayedMonth.clone();
        todayYear = today.get(Calendar.YEAR);
        todayMonth = today.get(Calendar.MONTH);
        todayDay = today.get(Calendar.DAY_OF_MONTH);
        activity = act;
        isRussian = activity.getResources().getConfiguration().locale
                .getLanguage().equals("ru");
        if (isRussian) {
            weekStartOffset = 1;
        } else
            weekStartOffset = 0;
        displayedMonth.set(Calendar.DAY_OF_MONTH, 1);
        prevMonth = (Calendar) displayedMonth.clone();
        nextMonth = (Calendar) displayedMonth.clone();
        prevMonth.add(Calendar.MONTH, -1);
        nextMonth.add(Calendar.MONTH, 1);
        // Must run before fillDays, which reads prevMonthMaxDay.
        updateBounds();
        fillDays();

    }

    /**
     * Hides the note marker and the state image and restores the default picture; used for cells
     * without a record and before any icon is shown.
     */
    private void resetIcon() {
        dateIcon.setVisibility(View.INVISIBLE);
        itemImage.setImageResource(defaultIcon);
        itemImage.setVisibility(View.INVISIBLE);
    }

    // true for a next month day shown at the end of the grid
    private boolean isEndOfMonthWrap(int position, int monthDate) {
        // Matches the trailing half of isOtherMonth. Position 36 with day 4 gives true; position
        // 20 with day 4 gives false.
        return position > 25 && monthDate < 20;

    }

    /**
     * States 0 to 3 pick icon1 to icon4, and any other value hides the image again. isNote decides
     * whether the note marker is visible or GONE.
     */
    private void showMenstrualIcon(boolean isNote, int index) {
        resetIcon();
        setIconVisible(isNote);
        itemImage.setVisibility(View.VISIBLE);

        switch (index) {
            case 0:
                itemImage.setImageResource(this.icon1);
                break;
            case 1:
                itemImage.setImageResource(this.icon2);
                break;
            case 2:
                itemImage.setImageResource(this.icon3);
                break;
            case 3:
                itemImage.setImageResource(this.icon4);
                break;
            default:
                itemImage.setVisibility(View.INVISIBLE);
                itemImage.setImageResource(this.defaultIcon);
                break;
        }
    }

    /**
     * Set through setFooter and possibly null, which showFooter and hideFooter both check.
     */
    private transient LinearLayout footerLayout;

    /**
     * Prognosis values 0 to 4 pick their icons; any other value hides the image.
     */
    private void showPrognosisIcon(boolean isNote, int index) {
        resetIcon();
        setIconVisible(isNote);
        itemImage.setVisibility(View.VISIBLE);
        switch (index) {
            case 0:
                itemImage.setImageResource(this.prognosisIcon0);
                break;
            case 1:
                itemImage.setImageResource(this.prognosisIcon1);
                break;
            case 2:
                itemImage.setImageResource(this.prognosisIcon2);
                break;
            case 3:
                itemImage.setImageResource(this.prognosisIcon3);
                break;
            case 4:
                itemImage.setImageResource(this.prognosisIcon4);
                break;
            default:
                itemImage.setImageResource(this.defaultIcon);
                itemImage.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public void setActivity(Activity act) {
        activity = act;
    }

    /**
     * Looks up the cell's two icon views and reloads every icon id from resources on each call,
     * recycling both typed arrays. In calendar_icons, index 0 is the default picture and indices 1
     * to 4 are the menstruation states.
     */
    private void bindViews(View container) {
        dateIcon = container.findViewById(R.id.date_icon);
        itemImage = (ImageView) container.findViewById(R.id.item_image);
        TypedArray pictures = activity.getResources().obtainTypedArray(
                R.array.calendar_icons);
        defaultIcon = pictures.getResourceId(0, -1);
        icon1 = pictures.getResourceId(1, -1);
        icon2 = pictures.getResourceId(2, -1);
        icon3 = pictures.getResourceId(3, -1);
        icon4 = pictures.getResourceId(4, -1);
        TypedArray prognosisPictures = activity.getResources().obtainTypedArray(
                R.array.prognosis_calendar_icons);
        prognosisIcon0 = prognosisPictures.getResourceId(0, -1);
        prognosisIcon1 = prognosisPictures.getResourceId(1, -1);
        prognosisIcon2 = prognosisPictures.getResourceId(2, -1);
        prognosisIcon3 = prognosisPictures.getResourceId(3, -1);
        prognosisIcon4 = prognosisPictures.getResourceId(4, -1);
        pictures.recycle();
        prognosisPictures.recycle();
    }

    /**
     * Sets the month of d, at day 1 as fillDays needs, without rebuilding labels. shiftDay runs
     * fillDays afterwards.
     */
    public void setCurrentDate(Date d) {
        // prevMonth and nextMonth keep d's day of month. Calendar.add clamps it, so 31 March steps
        // back to the last day of February, and only their month lengths are read.
        prevMonth.setTime(d);
        prevMonth.add(Calendar.MONTH, -1);
        displayedMonth.setTime(d);
        displayedMonth.set(Calendar.DAY_OF_MONTH, 1);
        nextMonth.setTime(d);
        nextMonth.add(Calendar.MONTH, 1);
        updateBounds();
    }

    /**
     * Selecting a cell hides the footer, and showFooter clears the selection again; the change
     * appears on the next redraw.
     */
    public void setSelectedPosition(int currentPosition) {
        selectedPosition = currentPosition;
        hideFooter();
    }

    /**
     * Compares the label text, not the cell's full date, with the starting day.
     */
    public boolean isToday(final int position) {
        return displayedMonth.get(Calendar.YEAR) == todayYear
                && displayedMonth.get(Calendar.MONTH) == todayMonth
                && dayLabels[position].equals(String.valueOf(todayDay));
    }

    public boolean isOtherMonth(int position, int monthDate) {
        // A day above 20 in the first 8 cells belongs to the previous month, and a day below 20
        // after position 25 belongs to the next month.
        return (position < 8 && monthDate > 20) || (position > 25 && monthDate < 20);
    }

    public boolean isPrevMonthDay(int position, int monthDate) {
        if (position < 8 && monthDate > 20) {
            return true;
        }
        return false;
    }

    /**
     * The month wraps across years. With January 2024 shown, a leading "31" becomes month 11 of
     * 2023 and the key is "20231131".
     */
    public String makeKey(int position, boolean isOtherMonth,
                          boolean isPrevMonthDay) {
        int mnth = displayedMonth.get(Calendar.MONTH);
        int yr = displayedMonth.get(Calendar.YEAR);

        if (isOtherMonth) {
            if (isPrevMonthDay) {
                --mnth;
                if (mnth < 0) {
                    --yr;
                    mnth = 11;
                }
            } else {
                ++mnth;
                if (mnth > 11) {
                    ++yr;
                    mnth = 0;
                }
            }
        }
        keyBuilder.delete(0, keyBuilder.length());
        keyBuilder.append(yr);

        if (mnth < 10) {
            keyBuilder.append("0");
        }
        keyBuilder.append(mnth);

        keyBuilder.append(dayLabels[position]);
        return keyBuilder.toString();
    }

    public Date getToday() {
        return today.getTime();
    }

    /**
     * Parses the label, moves to the neighbour month by the same rules as getView, then sets the
     * day on that month's first day with Date.setDate. With a Sunday week start and March 2024
     * shown, position 1 holds "26" and gives 26 February 2024.
     */
    public Date getDate(int position) {
        Calendar currentMonth = (Calendar) this.displayedMonth.clone();
        int monthDate = Integer.valueOf(dayLabels[position]).intValue();
        if (this.isPrevMonthDay(position, monthDate)) {
            currentMonth.add(Calendar.MONTH, -1);
        } else if (isEndOfMonthWrap(position, monthDate)) {
            currentMonth.add(Calendar.MONTH, 1);
        }

        Date calendarTime = currentMonth.getTime();
        calendarTime.setDate(monthDate);
        return calendarTime;
    }

    @Override
    public int getCount() {
        return dayLabels.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean isOtherMonth = false;
        boolean isPrevMonthDay = false;
        // A given convertView is reused; otherwise a new cell is inflated without attaching it to
        // parent.
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.calendar_item, parent, false);

        }
        TextView date = (TextView) v.findViewById(R.id.date);

        // An empty label leaves isOtherMonth and isPrevMonthDay false, so its key uses the shown
        // month.
        if (dayLabels[position].equals("")) {
            date.setClickable(false);
            date.setFocusable(false);
        } else {
            // 20 is the fallback when parsing fails, because it makes both other-month tests
            // false.
            int monthDate = 20;
            try {
                monthDate = Integer.parseInt(dayLabels[position]);
            } catch (Exception e) {
            }

            // for other month
            isOtherMonth = this.isOtherMonth(position, monthDate);
            if (isOtherMonth) {
                // Neighbour-month cells use border_background3 when selected and the other-month
                // colour otherwise.
                this.showCellBackground(v, position,
                        R.drawable.border_background3,
                        R.color.another_month_color);
                isPrevMonthDay = isPrevMonthDay(position, monthDate);

            } else {
                // Same test as isToday; today's cell shows today_day unless it is the selected
                // one.
                if (this.displayedMonth.get(Calendar.YEAR) == todayYear
                        && this.displayedMonth.get(Calendar.MONTH) == todayMonth
                        && dayLabels[position].equals(String.valueOf(todayDay))) {
                    this.showCellBackground(v, position,
                            R.drawable.border_background2,
                            R.drawable.today_day);
                } else {
                    this.showCellBackground(v, position,
                            R.drawable.border_background1,
                            R.color.current_month_color); // mark current month
                }
            }

        }// end of if

        date.setText(dayLabels[position]);
        // Built only after the month tests, so neighbour-month cells look up their own month's
        // records.
        String key = makeKey(position, isOtherMonth, isPrevMonthDay);
        // Must come before applyRecord and resetIcon, which use the views it stores.
        bindViews(v);

        if (dayRecords.containsKey(key)) {
            DayState day = dayRecords.get(key);
            applyRecord(day);
        } else {
            resetIcon();
        }
        v.setLayoutParams(itemLayoutParams);
        return v;
    }

    /**
     * Display height in pixels divided by 11.5, so a 1920 px display gives 166 px rows.
     */
    int computeRowHeight() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        double displayHeight = display.getHeight();
        return (int) (displayHeight / 11.50);
    }

    public Date getCurrentDate() {
        return displayedMonth.getTime();
    }

    /**
     * Shifts all three calendars one month and refreshes the month lengths. Labels stay as they
     * were until fillDays runs, and showFooter clears the selection.
     */
    public void nextMonth() {
        prevMonth.add(Calendar.MONTH, 1);
        displayedMonth.add(Calendar.MONTH, 1);
        nextMonth.add(Calendar.MONTH, 1);
        updateBounds();
        showFooter();
    }

    public void prevMonth() {
        this.prevMonth.add(Calendar.MONTH, -1);
        this.displayedMonth.add(Calendar.MONTH, -1);
        this.nextMonth.add(Calendar.MONTH, -1);
        updateBounds();
        showFooter();
    }

    /**
     * Builds the labels in two passes: leading previous-month days plus this month, then a copy
     * padded with next-month days. With a Sunday start, a Wednesday 1st (DAY_OF_WEEK 4) and a
     * 30-day previous month, the first array has daysInMonth + 3 slots and begins 28, 29, 30, 1.
     */
    public void fillDays() {
        int daysInMonth = this.displayedMonth
                .getActualMaximum(Calendar.DAY_OF_MONTH);
        int startOffset = this.displayedMonth.get(Calendar.DAY_OF_WEEK);

        // A Sunday 1st needs no leading cells with a Sunday start, but six with a Monday start.
        if (startOffset == 1)
            dayLabels = new String[daysInMonth + 6 * weekStartOffset];
        else
            dayLabels = new String[daysInMonth + startOffset - (1 + weekStartOffset)];

        int i = 0;

        // The loop writes startOffset values, and the loop below, starting at i - 1, overwrites
        // the last one with "1". With a Monday start, a Wednesday 1st and a 31-day previous month,
        // startOffset becomes 3 and the labels are 30, 31, 1.
        if (startOffset > 1) {
            startOffset -= weekStartOffset;
            for (i = 0; i < startOffset; i++) {
                dayLabels[i] = String.valueOf(prevMonthMaxDay - startOffset + i
                        + 2);
            }

        } else {
            // With a Monday start, indices 5 down to 0 get the previous month's last six days and
            // i becomes 7, so day 1 sits at index 6. With a Sunday start the loop does nothing,
            // and i is 1.
            for (int j = 0; j < 6 * weekStartOffset; j++) {
                dayLabels[6 * weekStartOffset - 1 - j] = String
                        .valueOf(prevMonthMaxDay - j);
            }
            i = 6 * weekStartOffset + 1;
        }

        int j = 1;
        for (int k = i - 1; k < dayLabels.length; ++k) {
            dayLabels[k] = "" + j;
            j++;
        }

        // The first pass yields at most 31 + 6 = 37 labels, so the 42-cell copy always has room.
        String[] tempDaysWithDates = dayLabels;
        int temp = tempDaysWithDates.length;
        dayLabels = new String[42];

        int k = 0;
        for (; k < temp; k++) {
            dayLabels[k] = tempDaysWithDates[k];
        }

        for (j = 1; k < 42; k++, j++) {
            dayLabels[k] = String.valueOf(j);
        }

    }

    /**
     * Moves the caller's calendar one day in place, re-centres the grid on its month and rebuilds
     * the labels before notifying the view.
     */
    public Date shiftDay(Calendar day, boolean isNext) {
        if (isNext)
            day.add(Calendar.DAY_OF_MONTH, 1);
        else
            day.add(Calendar.DAY_OF_MONTH, -1);

        Date currentDate = day.getTime();
        setCurrentDate(currentDate);
        fillDays();
        notifyDataSetChanged();
        return currentDate;
    }


    /**
     * Restores the activity and builds the cell layout params from the current display height.
     */
    public void init(Activity act) {
        setActivity(act);
        rowHeight = computeRowHeight();
        itemLayoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
    }

    public void setFooter(LinearLayout footerContainer) {
        footerLayout = footerContainer;
    }

    /**
     * A menstruation state of -1 means none, so the prognosis icon is shown instead; a record with
     * data also shows the note marker.
     */
    void applyRecord(DayState day) {
        int menstrualState = day.getMenstruation();
        boolean isNote = day.hasData();
        // no menstruation state, show the prognosis icon instead
        if (menstrualState == -1) {
            this.showPrognosisIcon(isNote, day.getPrognosis());
        } else {
            this.showMenstrualIcon(isNote,
                    menstrualState);
        }

    }

    /**
     * The selected cell gets drawableId and every other cell gets anotherColorId, which may be a
     * colour or a drawable resource.
     */
    void showCellBackground(View element, int position, int drawableId,
                            int anotherColorId) {
        if (position == selectedPosition)
            element.setBackgroundResource(drawableId);
        else
            element.setBackgroundResource(anotherColorId);
    }

    /**
     * Also clears the selection.
     */
    public void showFooter() {
        selectedPosition = -1;
        if (footerLayout != null)
            footerLayout.setVisibility(View.VISIBLE);

    }

    /**
     * fillDays reads prevMonthMaxDay for the leading labels.
     */
    void updateBounds() {
        prevMonthMaxDay = prevMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        prevMonthMinDay = prevMonth.getActualMinimum(Calendar.DAY_OF_MONTH);
        nextMonthMaxDay = nextMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        nextMonthMinDay = nextMonth.getActualMinimum(Calendar.DAY_OF_MONTH);
    }

    public void hideFooter() {
        if (footerLayout != null)
            footerLayout.setVisibility(View.GONE);

    }

    public void setRecords(HashMap<String, DayState> daysForDates) {
        // The caller's map is stored directly, so the next redraw uses whatever it holds then.
        this.dayRecords = daysForDates;
    }

    void setIconVisible(boolean isVisible) {
        // Hiding uses GONE here, while resetIcon uses INVISIBLE.
        dateIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

}
