/*
 * When the transition kind selector changes, calls the owner's selectionChanged with the new kind
 * and then notifyChanged. Both steps are skipped while the owner isn't listening.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TransitionChangeListener implements ChangeListener {
    final IntersectionEditor owner;

    /**
     * Constructor.
     *
     * @param owner
     *            Intersection editor.
     */
    TransitionChangeListener(final IntersectionEditor owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(final ChangeEvent e) {
        if (owner.isListening()) {
            owner.selectionChanged(owner.getSelectedItem());
            owner.notifyChanged();
        }
    }
}
