package calendar.view;

/**
 * One row of a section summary: a header (the section title) or an entry with its icon, and for a
 * rated symptom its value.
 */
public class ListItem {
    private final String title;
    private final int icon;
    private final boolean header;
    private float value;
    private boolean multiline;

    public ListItem(String title, int icon, boolean header) {
        this.title = title;
        this.icon = icon;
        this.header = header;
    }

    public ListItem(String title, int icon) {
        this(title, icon, false);
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isHeader() {
        return header;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public boolean isMultiline() {
        return multiline;
    }

    public void setMultiline(boolean multiline) {
        this.multiline = multiline;
    }
}
