/*
 * Shows or hides the palette's other switch buttons to match the switches menu check box each time
 * that check box changes its selection.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;

class SwitchFilterListener implements ItemListener
{
    final ItemPalette board;

    SwitchFilterListener(ItemPalette board)
    {
        this.board = board;
    }

    public void itemStateChanged(ItemEvent e)
    {
        JCheckBoxMenuItem source = (JCheckBoxMenuItem) e.getSource();
        board.setSwitchesOtherVisible(source.isSelected());
    }
}
