/*
 * Shows or hides the palette's turnout buttons to match the turnouts menu check box each time that
 * check box changes its selection.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;

class TurnoutFilterListener implements ItemListener
{
    final ItemPalette board;

    TurnoutFilterListener(ItemPalette board)
    {
        this.board = board;
    }

    public void itemStateChanged(ItemEvent e)
    {
        JCheckBoxMenuItem source = (JCheckBoxMenuItem) e.getSource();
        board.setTurnoutsVisible(source.isSelected());
    }
}
