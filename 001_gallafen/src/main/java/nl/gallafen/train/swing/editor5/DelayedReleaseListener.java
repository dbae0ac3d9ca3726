/*
 * Switches one function of an item back off when a timer fires: actionPerformed calls setFunction
 * with false for the index stored at construction.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import nl.gallafen.train.model.Item;

final class DelayedReleaseListener
    implements ActionListener
{
    final Item item;
    final int index;
    DelayedReleaseListener(final Item item, final int index)
    {
        this.item = item;
        this.index = index;
    }

    @Override
    public void actionPerformed(final ActionEvent event)
    {
        item.setFunction(index, false);
    }
}
