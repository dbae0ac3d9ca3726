package nl.gallafen.train.swing.switchboard;

import java.util.List;

/**
 * Shows the switchboard items read by a {@link SwitchboardView}; queued on the event dispatch
 * thread when the items were read on another thread.
 */
final class UpdateViewTask implements Runnable {

    private final SwitchboardView view;
    private final List items;

    UpdateViewTask(final SwitchboardView view, final List items) {
        this.view = view;
        this.items = items;
    }

    @Override
    public void run() {
        view.updateView(items);
    }
}
