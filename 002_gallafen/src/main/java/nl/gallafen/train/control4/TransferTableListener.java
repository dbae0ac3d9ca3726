/*
 * Passes feedback changes on to TransferTableController.onFeedbackUpdated only when the new state
 * is positive. Removals go to onFeedbackRemoved.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.SignalAdapter;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TimedState;

class TransferTableListener extends SignalAdapter {
    final TransferTableController transferTable;

    TransferTableListener(TransferTableController transferTable) {
        this.transferTable = transferTable;
    }

    @Override
    public void onFilteredStateChanged(RailItem item, TimedState state) {
        if (state.isPositive()) {
            transferTable.onFeedbackUpdated(item);
        }
    }

    @Override
    public void onSignal(RailItem item) {
        transferTable.onFeedbackRemoved(item);
    }
}
