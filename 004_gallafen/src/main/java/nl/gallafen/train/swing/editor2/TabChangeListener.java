/*
 * Refreshes the owning tabbed editor when its list selector's selection changes.
 */
package nl.gallafen.train.swing.editor2;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener implements ChangeListener {

    /**
     * The editor refreshed on each change; set once.
     */
    final TabbedEditor owner;

    TabChangeListener(TabbedEditor owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        this.owner.refreshSelection();
    }

}
