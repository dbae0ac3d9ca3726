package nl.gallafen.train.swing.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.swing.JLabel;

import org.junit.Test;

import nl.gallafen.train.model.Length;
import nl.gallafen.train.model.Percentage;

/**
 * One label renders every cell of a value column, so a cell must not keep the tooltip of the cell
 * drawn before it.
 */
public class ValueRendererTest {

    @Test
    public void percentageCellDropsTheTooltipOfTheCellBefore() {
        ValueRenderer renderer = new ValueRenderer();
        renderer.createComponent(Length.of(12f), null, null);

        JLabel label = (JLabel) renderer.createComponent(new Percentage(40), null, null);

        assertEquals("40 %", label.getText());
        assertNull(label.getToolTipText());
    }
}
