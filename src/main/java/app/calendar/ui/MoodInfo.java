package app.calendar.ui;

/**
 * An option of a resource list: its icon and its position in the array it was read from.
 */
public class MoodInfo {
    private final int resourceId;
    private final int index;

    public MoodInfo(int resourceId, int index) {
        this.resourceId = resourceId;
        this.index = index;
    }

    public int getResourceId() {
        return resourceId;
    }

    public int getIndex() {
        return index;
    }
}
