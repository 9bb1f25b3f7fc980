/*
 * Single-choice cervical mucus picker backed by a string array and a drawable array. save writes
 * the selected index to the adapter, clear also clears the adapter's mucus value, and getItems
 * shows the chosen label with its icon, or no row when the index is -1.
 */
package app.daydetail;

import android.content.res.Resources;
import android.content.res.TypedArray;

import application.WomanCalendarLite.nature.R;

import adapter.GalleryAdapter;

import java.util.ArrayList;
import java.util.List;

import calendar.view.ListItem;

import calendar.model.BaseSection;
import calendar.model.SummarySection;

public class MucusSection extends BaseSection implements SummarySection {
    GalleryAdapter host;
    String[] labels;
    TypedArray drawables;
    int iconRes;
    String title;

    public MucusSection(GalleryAdapter adapter) {
        this.host = adapter;
        Resources resources = adapter.getActivity().getResources();
        this.labels = resources.getStringArray(R.array.mucus_array);
        // Labels and drawables are indexed together, so both arrays must share order and length.
        this.drawables = resources.obtainTypedArray(R.array.mucus_drawable_array);
        this.iconRes = R.drawable.span;
        this.title = adapter.getActivity().getString(R.string.cervical_mucus);
    }

    @Override
    public ListItem getHeader() {
        return new ListItem(this.title, this.iconRes, true);
    }

    @Override
    public void clear() {
        super.clear();
        this.host.clearMucus();
    }

    @Override
    public void revert() {
        // Only restores the base selection; the adapter is not told here.
        super.revert();
    }

    @Override
    public void save() {
        super.save();
        this.host.setMucus(getSelectedIndex());
    }

    @Override
    public List<ListItem> getItems() {
        ArrayList listItems = new ArrayList();
        int selected = getSelectedIndex();
        if (selected != -1) {
            // getResourceId falls back to -1 when the entry is not a resource.
            listItems.add(new ListItem(this.labels[selected], this.drawables.getResourceId(selected, -1)));
        }
        return listItems;
    }
}
