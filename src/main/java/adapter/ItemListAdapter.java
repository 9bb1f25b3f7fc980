package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import application.WomanCalendarLite.nature.R;

import java.util.List;

import items.ParameterItem;
import calendar.model.ChecklistSection;

/**
 * Checklist rows for the mood and pill dialogs. Ticking a row adds its position to the section,
 * unticking removes it; the section keeps the change until its save, close or delete.
 */
public class ItemListAdapter extends ArrayAdapter<ParameterItem> {
    private final Activity activity;
    private final List<ParameterItem> items;
    private final ChecklistSection selector;

    public ItemListAdapter(Activity activity, List<ParameterItem> items, ChecklistSection selector) {
        super(activity, R.layout.check_item, items);
        this.activity = activity;
        this.items = items;
        this.selector = selector;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.check_item, parent, false);
        }

        final ParameterItem item = items.get(position);

        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);

        icon.setImageResource(item.getIcon());
        title.setText(item.getName());

        // The listener is dropped before the row's state is set, so a recycled row does not report
        // the previous item's change.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isChecked());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setChecked(isChecked);
                if (isChecked) {
                    selector.addSelection(position);
                } else {
                    selector.removeSelection(position);
                }
            }
        });

        return convertView;
    }
}
