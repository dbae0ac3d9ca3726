/*
 * Shows or hides the signal buttons of one country when a signal menu check box changes; the
 * country comes from the client property stored on that check box, and check boxes without one are
 * ignored.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;

import nl.gallafen.train.model.Country;

class SignalFilterListener implements ItemListener
{
    final ItemPalette board;

    SignalFilterListener(ItemPalette board)
    {
        this.board = board;
    }

    public void itemStateChanged(ItemEvent e)
    {
        JCheckBoxMenuItem source = (JCheckBoxMenuItem) e.getSource();
        Country country = (Country) source.getClientProperty(Country.class);
        if (country != null) {
            board.setSignalsVisible(country, source.isSelected());
        }
    }
}
