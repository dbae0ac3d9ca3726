/*
 * Shows or hides the palette's drawing element buttons to match the drawings menu check box each
 * time that check box changes its selection.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;

class DrawingFilterListener implements ItemListener
{
    final ItemPalette board;

    DrawingFilterListener(ItemPalette board)
    {
        this.board = board;
    }

    public void itemStateChanged(ItemEvent e)
    {
        JCheckBoxMenuItem source = (JCheckBoxMenuItem) e.getSource();
        board.setDrawingsVisible(source.isSelected());
    }
}
