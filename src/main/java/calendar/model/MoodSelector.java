package calendar.model;

/**
 * A multi-choice section: a checklist row adds or removes its option.
 */
public interface MoodSelector {
    void addSelection(Integer item);

    void removeSelection(Integer item);
}
