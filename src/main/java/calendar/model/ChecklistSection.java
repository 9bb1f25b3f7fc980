package calendar.model;

/**
 * A multi-choice section: a checklist row adds or removes its option.
 */
public interface ChecklistSection {
    void addSelection(Integer item);

    void removeSelection(Integer item);
}
