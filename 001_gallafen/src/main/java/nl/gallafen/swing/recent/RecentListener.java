package nl.gallafen.swing.recent;

import java.awt.EventQueue;

import nl.gallafen.codec.Switch;
import nl.gallafen.train.listener2.SignalAdapter;
import nl.gallafen.train.model.SignalModel;

/**
 * Updates the Recent files menu.
 */
class RecentListener extends SignalAdapter {
    final RecentFilesMenu menu;

    RecentListener(RecentFilesMenu menu) {
        this.menu = menu;
    }

    /**
     * Adds the reported file reference to the top of the recent files list,
     * on the event dispatch thread.
     */
    @Override
    public void onAspectChanged(SignalModel source, Switch signal) {
        EventQueue.invokeLater(() -> menu.addFile(signal));
    }
}
