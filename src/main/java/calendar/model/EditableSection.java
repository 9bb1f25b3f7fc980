package calendar.model;

/**
 * A section edited in a dialog: save keeps the edit, revert goes back to the last saved value,
 * clear removes the value.
 */
public interface EditableSection {
    void save();

    void revert();

    void clear();
}
