package app.daydetail;

import android.content.res.TypedArray;

import application.WomanCalendarLite.nature.R;

import java.util.ArrayList;
import java.util.List;

import adapter.GalleryAdapter;
import calendar.model.SummarySection;
import calendar.view.ListItem;

/**
 * Prognosis section – single selection, stored in DayState.prognosis.
 * NOTE: prognosis is marked {@code transient} in DayState and is NOT saved.
 */
public class PrognosisSection implements SummarySection {

	GalleryAdapter owner;
	String title;
	String[] names;
	TypedArray icons;
	int iconRes;
	/**
	 * -1 means no prognosis is selected.
	 */
	int selectedIndex = -1;

	public PrognosisSection(GalleryAdapter owner) {
		this.owner = owner;
		names = owner.getActivity().getResources().getStringArray(R.array.prognosis_array);
		icons = owner.getActivity().getResources().obtainTypedArray(R.array.prognosis_drawable_array1);
		iconRes = R.drawable.span;
		title = owner.getActivity().getString(R.string.prognosis);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * There is no range check. The index must be -1 or valid for names and icons, or
	 * getItems will throw.
	 */
	public void setSelectedIndex(int idx) {
		selectedIndex = idx;
	}

	@Override
	public List<ListItem> getItems() {
		List<ListItem> items = new ArrayList<ListItem>();
		int idx = getSelectedIndex();
		// With nothing selected this returns an empty list rather than null.
		if (idx == -1) return items;
		// The position in prognosis_drawable_array1 must match the position in names.
		items.add(new ListItem(names[idx], icons.getResourceId(idx, -1)));
		return items;
	}

	@Override
	public ListItem getHeader() {
		return new ListItem(title, iconRes, true);
	}
}
