package calendar.model;

import java.util.List;

import calendar.view.ListItem;

/**
 * A section shown in the summary of a day: its header and the entries it holds.
 */
public interface SummarySection {
    ListItem getHeader();

    List<ListItem> getItems();
}
