/*
 * Handles clicks on function buttons while the bar is interactive: a latching function takes the
 * button's new on state, and a momentary function with a positive delay is switched on and
 * released later by a timer.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import nl.gallafen.train.model.FunctionItem;
import nl.gallafen.train.model.Item;

class FunctionButtonListener
    implements ActionListener
{
    final FunctionBar bar;
    FunctionButtonListener(FunctionBar bar)
    {
        this.bar = bar;
    }
    @Override
    public void actionPerformed(final ActionEvent event) {
        if (bar.isInteractive()) {
            final Item item = bar.getModel();
            if (item != null) {
                final FunctionButton source = (FunctionButton) event.getSource();
                final int index = bar.indexOfButton(source);
                final FunctionItem element = item.getNamedItems().get(index);
                if (element != null) {
                    if (!element.isMomentary()) {
                        item.setFunction(index, source.isOn());
                    } else {
                        final int delay = element.getDelay();
                        // Momentary functions with no delay are handled on press and release by
                        // the mouse listener, so a click does nothing for them here.
                        if (delay > 0) {
                            item.setFunction(index, true);
                            FunctionBar.scheduleRelease(item, index, delay);
                        }
                    }
                }
            }
        }
    }
}
