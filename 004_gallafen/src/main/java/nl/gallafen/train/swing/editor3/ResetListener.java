package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ResetListener implements ChangeListener {

    ResetListener(EditorForm owner) {
        this.owner = owner;
    }

    final EditorForm owner;

    /**
     * Any change event, such as a change of tab, is passed on to the form.
     */
    public void stateChanged(ChangeEvent event) {
        owner.reset();
    }
}
