/*
 * Drives momentary functions with no delay, switching the function on when its button is pressed
 * and off when released, so it stays on only while held.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

import nl.gallafen.train.model.FunctionItem;
import nl.gallafen.train.model.Item;

class FunctionButtonMouseListener
        extends MouseAdapter
{
    final FunctionBar bar;
    FunctionButtonMouseListener(FunctionBar bar)
    {
        this.bar = bar;
    }
    @Override
    public void mousePressed(final MouseEvent event) {
        if (bar.isInteractive()) {
            final Item item = bar.getModel();
            if (item != null) {
                final AbstractButton source = (AbstractButton) event.getSource();
                final int index = bar.indexOfButton(source);
                final FunctionItem element = item.getNamedItems().get(index);
                if (element != null && element.isMomentary() && element.getDelay() == 0) {
                    item.setFunction(index, true);
                }
            }
            // Runs after every interactive press, also when there is no model or the function is
            // not momentary.
            bar.onValueChanged(event.getSource());
        }
    }
    @Override
    public void mouseReleased(final MouseEvent event)
    {
        if (bar.isInteractive()) {
            final Item item = bar.getModel();
            if (item != null) {
                final AbstractButton source = (AbstractButton) event.getSource();
                final int index = bar.indexOfButton(source);
                final FunctionItem element = item.getNamedItems().get(index);
                // The same test as on press, so release switches off only functions that press
                // switched on.
                if (element != null && element.isMomentary() && element.getDelay() == 0) {
                    item.setFunction(index, false);
                }
            }
        }
    }
}
