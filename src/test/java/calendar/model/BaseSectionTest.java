/*
 * A Robolectric test of BaseSection's select, revert, save and clear. Revert returns to the last
 * loaded or saved choice and checks the matching radio button, while clear also drops that saved
 * choice.
 */
package calendar.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseSectionTest {
    @Test
    public void closingTheDialogGoesBackToTheChoiceItOpenedWithAndSavingKeepsTheNewOne() {
        BaseSection section = new BaseSection();
        section.select(1);
        // loadSelection makes index 1 the choice that revert falls back to; the buttons are added
        // afterwards and still follow it.
        section.loadSelection();
        RadioButton first = new RadioButton(RuntimeEnvironment.getApplication());
        RadioButton second = new RadioButton(RuntimeEnvironment.getApplication());
        section.addRadioButton(first);
        section.addRadioButton(second);

        section.select(0);
        assertTrue(first.isChecked());
        section.revert();
        assertEquals(1, section.getSelectedIndex());
        assertTrue(second.isChecked());
        assertFalse(first.isChecked());

        section.select(0);
        section.save();
        section.revert();
        assertEquals(0, section.getSelectedIndex());

        // After clear, revert gives -1, so clear resets the saved choice as well as the current
        // one.
        section.clear();
        section.revert();
        assertEquals(-1, section.getSelectedIndex());
    }
}
