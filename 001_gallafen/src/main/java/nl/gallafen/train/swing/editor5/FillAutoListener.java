package nl.gallafen.train.swing.editor5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refills the lane table from the lane source, but only while the editor is editable.
 */
class FillAutoListener implements ActionListener {
    final IntersectionEditor owner;

    /**
     * Constructor.
     *
     * @param owner
     *            Intersection editor.
     */
    FillAutoListener(final IntersectionEditor owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        if (owner.isEditable()) {
            owner.resetLanes();
        }
    }
}
