package nl.gallafen.train.swing.controls;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Identifies the selector's item while the space bar is held down on the identify button.
 */
final class IdentifyKeyHandler extends KeyAdapter
{
    private final ItemSelector selector;

    IdentifyKeyHandler(ItemSelector selector)
    {
        this.selector = selector;
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_SPACE && e.getComponent().isEnabled())
        {
            selector.indentify(true);
        }
    }

    @Override
    public void keyReleased(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_SPACE)
        {
            selector.indentify(false);
        }
    }
}
