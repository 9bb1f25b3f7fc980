package app.calendar.ui;

import adapter.CalendarAdapter;
import app.cycledata.CycleDataSource;
import app.daydetail.DayState;
import application.womancalendarlite.android.activities.app.CalendarActivity;
import application.womancalendarlite.android.application.Globals;

/**
 * Follows the period marks that the calendar screen clears: a day that held nothing but its mark
 * leaves the days in memory, the grid is drawn again from the day map, and the store is written
 * over from memory so that the removed days are gone from it too.
 */
public class PeriodButtonController {
    private final CalendarActivity activity;

    public PeriodButtonController(CalendarActivity activity) {
        this.activity = activity;
    }

    /**
     * Takes the day out of the period. True when that left the day without data, so it was taken
     * out of the day map and the data source and the store has to be written again (sync).
     */
    public boolean removeDay(String dateKey) {
        DayState day = activity.getDayMap().get(dateKey);
        if (day == null) {
            return false;
        }
        day.setMenstruation(-1);
        if (day.hasData()) {
            return false;
        }
        activity.getDayMap().remove(dateKey);
        CycleDataSource source = Globals.getInstance().getCycleDataSource();
        source.getDayStates().remove(dateKey);
        source.getPendingDayStates().remove(dateKey);
        return true;
    }

    public void update() {
        CalendarAdapter adapter = activity.getSelectedDayAdapter();
        adapter.setRecords(activity.getDayMap());
        adapter.notifyDataSetChanged();
    }

    public void sync() {
        Globals.getInstance().reloadData();
    }
}
