/*
 * Reloads the lane type choices when the show-all box is toggled, so the combo offers either the
 * route entries' sources or every item of the state collection.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowAllListener implements ActionListener {
    final IntersectionEditor owner;

    /**
     * Constructor.
     *
     * @param owner
     *            Intersection editor.
     */
    ShowAllListener(final IntersectionEditor owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Clicks that arrive while the owner isn't listening don't reload the list.
        if (owner.isListening()) {
            owner.loadLanes();
        }
    }
}
