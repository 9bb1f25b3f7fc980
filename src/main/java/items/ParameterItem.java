package items;

/**
 * One row of a checklist dialog: a name, its icon and whether the row is ticked.
 */
public class ParameterItem {
    private String name;
    private int icon;
    private boolean checked;

    public ParameterItem(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
