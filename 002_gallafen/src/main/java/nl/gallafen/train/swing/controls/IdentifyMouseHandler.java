package nl.gallafen.train.swing.controls;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Identifies the selector's item while the mouse button is held down on the identify button.
 */
final class IdentifyMouseHandler extends MouseAdapter
{
    private final ItemSelector selector;

    IdentifyMouseHandler(ItemSelector selector)
    {
        this.selector = selector;
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        if (e.getComponent().isEnabled())
        {
            selector.indentify(true);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        selector.indentify(false);
    }
}
