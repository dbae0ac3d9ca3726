/*
 * Flips a filter check box when the separator it is attached to is double clicked, and the check
 * box's own item listener then applies the matching filter.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;

class DoubleClickToggle extends MouseAdapter
{
    final JCheckBoxMenuItem item;
    final ItemPalette board;

    DoubleClickToggle(ItemPalette board, JCheckBoxMenuItem item)
    {
        this.board = board;
        this.item = item;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        if (e.getClickCount() == 2) item.setSelected(!item.isSelected());
    }
}
