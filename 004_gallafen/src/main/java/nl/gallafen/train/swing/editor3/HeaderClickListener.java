/*
 * Listener on the table header. It sorts the rows by the column under the pointer, but only on a
 * double click.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HeaderClickListener extends MouseAdapter {
    final ItemTablePanel owner;

    HeaderClickListener(ItemTablePanel owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2)
            owner.sortColumnAt(e.getX());
    }
}
