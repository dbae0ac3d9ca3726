/*
 * Repaints one palette toggle button whenever its layout element fires a panel event or a refresh,
 * so the symbol icon drawn from that element stays current.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.JToggleButton;

import nl.gallafen.train.swing.render.LayoutElement;
import nl.gallafen.train.swing.dispatch.PanelListener;

class ButtonRepaintListener implements PanelListener
{
    final JToggleButton button;
    final ItemPalette board;

    ButtonRepaintListener(ItemPalette board, JToggleButton button)
    {
        this.board = board;
        this.button = button;
    }

    public void refresh()
    {
        button.repaint();
    }

    public void onPanelEvent(LayoutElement item)
    {
        button.repaint();
    }
}
