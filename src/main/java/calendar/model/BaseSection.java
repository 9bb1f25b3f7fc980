package calendar.model;

import android.widget.RadioButton;

import java.util.ArrayList;

/**
 * A single-choice section shown as a list of radio buttons. -1 means nothing is chosen. The
 * selection made in the dialog is kept apart from the one it started from, so revert can undo it.
 */
public class BaseSection implements EditableSection {
    private int selectedIndex = -1;
    private int savedIndex = -1;
    private final ArrayList<RadioButton> buttons = new ArrayList<RadioButton>();

    public BaseSection() {
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Chooses an option and checks its radio button, unchecking the others.
     */
    public void select(int index) {
        selectedIndex = index;
        for (int i = 0; i < buttons.size(); i++) {
            RadioButton button = buttons.get(i);
            if (button != null) {
                button.setChecked(i == index);
            }
        }
    }

    /**
     * Starts a new dialog: the buttons of an earlier one are dropped and the current choice
     * becomes the one revert goes back to.
     */
    public void loadSelection() {
        buttons.clear();
        savedIndex = selectedIndex;
    }

    /**
     * Buttons are added in row order, so a button's position is its option's index.
     */
    public void addRadioButton(RadioButton button) {
        buttons.add(button);
    }

    @Override
    public void save() {
        savedIndex = selectedIndex;
    }

    @Override
    public void revert() {
        select(savedIndex);
    }

    @Override
    public void clear() {
        savedIndex = -1;
        select(-1);
    }
}
