/*
 * Tracks the moods chosen for a day, translating between the numbers callers pass and internal ids
 * taken from the global mood options. addSelection and removeSelection map incoming numbers
 * through moodIds, while getItems and getSelectedMoodList map stored ids back through moodIndexes,
 * which buildIndexes fills from each MoodInfo's index. save copies the working list into
 * savedSelection, sorts the working list and hands that same list to the adapter; revert rebuilds
 * the working list from the copy.
 */
package app.daydetail;

import android.app.Activity;
import android.util.Log;

import app.calendar.ui.MoodInfo;
import app.calendar.ui.ResourceIdMap;

import application.WomanCalendarLite.nature.R;
import application.womancalendarlite.android.application.Globals;

import adapter.GalleryAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import calendar.view.ListItem;

import calendar.model.EditableSection;
import calendar.model.SummarySection;
import calendar.model.ChecklistSection;

public class MoodSection implements ChecklistSection, EditableSection, SummarySection {
    public static String logTag = "LOG_MOOD";
    /**
     * Maps a MoodInfo index to that mood's position in the map's key iteration order; sized by the
     * map, so every MoodInfo index must be below the number of moods.
     */
    int[] moodIndexes;
    String[] moodNames;
    Integer[] moodIcons;
    /**
     * Used by toInternal; a number outside the array throws ArrayIndexOutOfBoundsException.
     */
    int[] moodIds;
    Map<String, MoodInfo> moodInfoMap;
    int iconRes;
    String title;
    private GalleryAdapter host;
    private ArrayList<Integer> selectedMoods = new ArrayList<>();
    /**
     * Only filled by setMoods.
     */
    private ArrayList<Integer> encodedMoods = new ArrayList<>();
    /**
     * Copy of selectedMoods at the last save, put back by revert.
     */
    private ArrayList<Integer> savedSelection = new ArrayList<>();

    public MoodSection(Activity activity, GalleryAdapter adapter) {
        this.host = adapter;
        ResourceIdMap options = Globals.getInstance().getMoodOptions();
        this.moodNames = options.getKeys();
        this.moodIcons = options.getResourceIds();
        this.moodIds = options.getIndices();
        this.moodInfoMap = options.getMap();
        buildIndexes();
        this.title = activity.getResources().getString(R.string.mood);
        this.iconRes = R.drawable.span;
    }

    @Override
    public ListItem getHeader() {
        return new ListItem(this.title, this.iconRes, true);
    }

    @Override
    public void addSelection(Integer value) {
        Log.v(logTag, "addInList :  " + value + " --> " + toInternal(value.intValue()));
        // No duplicate check: adding a mood twice stores it twice, and removeSelection then removes
        // only one copy.
        this.selectedMoods.add(Integer.valueOf(toInternal(value.intValue())));
    }

    @Override
    public void revert() {
        // Copies element by element, so later edits to selectedMoods leave savedSelection as it
        // was.
        this.selectedMoods.clear();
        Iterator<Integer> i = this.savedSelection.iterator();
        while (i.hasNext()) {
            Integer item = i.next();
            this.selectedMoods.add(item);
        }
    }

    @Override
    public void clear() {
        if (!this.selectedMoods.isEmpty()) {
            this.selectedMoods.clear();
        }
        if (!this.savedSelection.isEmpty()) {
            this.savedSelection.clear();
        }
        // Clears the same adapter slot that save writes with setMoods.
        this.host.clearMoods();
    }

    ArrayList<Integer> fromInternalList(ArrayList<Integer> source) {
        ArrayList<Integer> rawList = new ArrayList<>();
        Iterator<Integer> i = source.iterator();
        while (i.hasNext()) {
            rawList.add(Integer.valueOf(fromInternal(i.next().intValue())));
        }
        Log.d(logTag, "convertList2From : " + source + " -- > " + rawList);
        return rawList;
    }

    public ArrayList<Integer> getSelectedMoodList() {
        return fromInternalList(this.selectedMoods);
    }

    /**
     * Returns the live working list, so changes a caller makes to it change this section's state.
     */
    public ArrayList<Integer> getSelectedMoods() {
        return this.selectedMoods;
    }

    @Override
    public ArrayList<ListItem> getItems() {
        ArrayList<ListItem> result = new ArrayList<>();
        Iterator<Integer> iter = this.selectedMoods.iterator();
        while (iter.hasNext()) {
            Integer moodId = iter.next();
            int index = fromInternal(moodId.intValue());
            result.add(new ListItem(this.moodNames[index], this.moodIcons[index].intValue()));
        }
        return result;
    }

    void buildIndexes() {
        Set<String> moods = this.moodInfoMap.keySet();
        // Positions count keys in the map's iteration order, which depends on the Map returned by
        // getMap.
        this.moodIndexes = new int[moods.size()];
        int i = 0;
        Iterator<String> iter = moods.iterator();
        while (iter.hasNext()) {
            String moodId = iter.next();
            MoodInfo moodInfo = this.moodInfoMap.get(moodId);
            this.moodIndexes[moodInfo.getIndex()] = i;
            i++;
        }
    }

    /**
     * Takes the caller's list itself as the working list without copying; save then sorts it in
     * place and passes it to the adapter, so the caller sees the sorted order.
     */
    public void setMoods(ArrayList<Integer> selectedMoods) {
        Log.d(logTag, "setMoods  -------- >>> ");
        this.selectedMoods = selectedMoods;
        this.encodedMoods.clear();
        Iterator<Integer> i = selectedMoods.iterator();
        while (i.hasNext()) {
            this.encodedMoods.add(Integer.valueOf(fromInternal(i.next().intValue())));
        }
        save();
    }

    void sortMoods() {
        Collections.sort(this.selectedMoods);
    }

    int fromInternal(int internalId) {
        Log.d(logTag, "convert2From -------- >>> ");
        return this.moodIndexes[internalId];
    }

    int toInternal(int externalId) {
        Log.d(logTag, "convert1To -------- >>> ");
        return this.moodIds[externalId];
    }

    @Override
    public void save() {
        this.savedSelection.clear();
        Iterator<Integer> i = this.selectedMoods.iterator();
        while (i.hasNext()) {
            Integer item = i.next();
            this.savedSelection.add(item);
        }
        // Sorting comes after the copy, so savedSelection keeps the order before sorting and a
        // revert restores that order.
        sortMoods();
        this.host.setMoods(this.selectedMoods);
    }

    @Override
    public void removeSelection(Integer value) {
        // Removes only the first matching id; a mood that is not in the list is ignored.
        int id = toInternal(value.intValue());
        int i = 0;
        while (i < this.selectedMoods.size()) {
            if (id == this.selectedMoods.get(i).intValue()) {
                this.selectedMoods.remove(i);
                return;
            }
            i++;
        }
    }
}
