package nl.gallafen.swing.choice;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A radio group set from a stored value.
 */
public class RadioGroupTest {

    @Test
    public void equalValueSelectsItsButton() {
        RadioGroup group = RadioGroup.horizontal(null, "a", "a", "b", "c");

        group.setValue(new String("c"));

        assertEquals("c", group.getValue());
    }
}
