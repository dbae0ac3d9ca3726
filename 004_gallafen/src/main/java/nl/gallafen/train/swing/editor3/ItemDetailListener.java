package nl.gallafen.train.swing.editor3;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.Handler2;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Property;

/**
 * Follows the details of the items the session has selected: a changed detail makes the owning
 * controller apply the selection again, later on the event thread.
 */
class ItemDetailListener implements Handler2 {
    final ItemReportListener panel;

    ItemDetailListener(ItemReportListener panel) {
        this.panel = panel;
    }

    public void onEvent(Configurable2 source) {
        SwingUtilities.invokeLater(new RefreshTask(this));
    }

    public void onEventWith(Configurable2 target, Property property, Object value) {
        onEvent(target);
    }
}
