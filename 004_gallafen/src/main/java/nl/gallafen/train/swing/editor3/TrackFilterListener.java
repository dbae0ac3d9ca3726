/*
 * Shows or hides the palette's track element buttons to match the tracks menu check box each time
 * that check box changes its selection.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;

class TrackFilterListener implements ItemListener
{
    final ItemPalette board;

    TrackFilterListener(ItemPalette board)
    {
        this.board = board;
    }

    public void itemStateChanged(ItemEvent e)
    {
        JCheckBoxMenuItem source = (JCheckBoxMenuItem) e.getSource();
        board.setTracksVisible(source.isSelected());
    }
}
