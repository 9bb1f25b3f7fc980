/*
 * Lets one menstruation option be picked from a string array and a drawable array and mirrors the
 * choice into the gallery adapter. The selected index comes from the base class; save passes it to
 * the adapter, clear also clears the adapter's value, and getItems turns it into one labelled row
 * with its icon.
 */
package app.daydetail;

import android.content.res.Resources;
import android.content.res.TypedArray;

import application.WomanCalendarLite.nature.R;
import application.womancalendarlite.android.application.Globals;

import adapter.GalleryAdapter;

import java.util.ArrayList;
import java.util.List;

import calendar.view.ListItem;

import calendar.model.BaseSection;
import calendar.model.SummarySection;

public class MenstruationSection extends BaseSection implements SummarySection {
    GalleryAdapter host;
    String[] labels;
    TypedArray drawables;
    int iconRes;
    String title;

    public MenstruationSection(GalleryAdapter adapter) {
        this.host = adapter;
        Resources resources = adapter.getActivity().getResources();
        this.labels = resources.getStringArray(R.array.menstruation_array);
        // Labels and drawables are read with the same index, so both arrays must share order and
        // length.
        this.drawables = adapter.getActivity().getResources().obtainTypedArray(R.array.menstruation_drawable_array);
        this.iconRes = R.drawable.span;
        this.title = adapter.getActivity().getString(R.string.menstr);
    }

    @Override
    public ListItem getHeader() {
        return new ListItem(this.title, this.iconRes, true);
    }

    @Override
    public void clear() {
        super.clear();
        this.host.clearMenstruation();
        // After clear and save the day editor refreshes the reminders, once it has stored the day.
    }

    @Override
    public void revert() {
        super.revert();
        // Unlike clear, revert asks the global notifier to refresh reminders straight away.
        Globals.getInstance().getNotifier().updateReminders();
    }

    @Override
    public void save() {
        super.save();
        this.host.setMenstruation(getSelectedIndex());
    }

    @Override
    public List<ListItem> getItems() {
        ArrayList listItems = new ArrayList();
        int selected = getSelectedIndex();
        // -1 means nothing is selected and gives an empty list.
        if (selected == -1) {
            return listItems;
        }
        // getResourceId falls back to -1 when the entry at that index is not a resource.
        listItems.add(new ListItem(this.labels[selected], this.drawables.getResourceId(selected, -1)));
        return listItems;
    }
}
