/*
 * Binds a list of ListItem rows to the selection_item layout; getCount, getItem and getItemId all
 * index straight into the list given to the constructor, so the view sees whatever that list holds
 * when it next asks. getView fills one recycled or new row from the item at that position.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;

import application.WomanCalendarLite.nature.R;

import calendar.view.ListItem;

/**
 * The rows of the selected-parameters summary: each section's header in bold on the header colour,
 * then its entries with their icons; a rated symptom shows its rating, a note keeps all its lines.
 */
public class SelectionAdapter extends BaseAdapter {
    private final Context context;
    private final List<ListItem> items;

    public SelectionAdapter(Context context, List<ListItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id changes whenever items are inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still carries the previous item's font, background and visibilities,
        // which is why every one of them is set again below on both branches.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.selection_item, parent, false);
        }
        ListItem item = items.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        RatingBar rating = (RatingBar) convertView.findViewById(R.id.ratingbar);

        title.setText(item.getTitle());
        title.setTypeface(null, item.isHeader() ? Typeface.BOLD : Typeface.NORMAL);
        title.setSingleLine(!item.isMultiline());
        convertView.setBackgroundResource(item.isHeader() ? R.color.selection_header_color
                : R.color.current_month_color);
        // An icon id of 0 or less means no icon; INVISIBLE keeps the icon's space in the layout,
        // so the row does not shift.
        if (item.getIcon() > 0) {
            icon.setImageResource(item.getIcon());
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.INVISIBLE);
        }
        // Only a positive value shows the rating bar; GONE, unlike the icon's INVISIBLE, also
        // frees its space, so a value of 0 leaves the title the room.
        if (item.getValue() > 0) {
            rating.setRating(item.getValue());
            rating.setVisibility(View.VISIBLE);
        } else {
            rating.setVisibility(View.GONE);
        }
        return convertView;
    }
}
