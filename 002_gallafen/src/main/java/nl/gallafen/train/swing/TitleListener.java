/*
 * Receives project store events and asks the title updater to refresh whenever a store is visited
 * or renamed, leaving the thread handling to the updater.
 */
package nl.gallafen.train.swing;

import nl.gallafen.file.FileLocation;
import nl.gallafen.train.events.StationAdapter;
import nl.gallafen.train.model.ProjectStore;

class TitleListener extends StationAdapter {
    final TitleUpdater owner;

    TitleListener(TitleUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void onStationVisit(ProjectStore station, FileLocation oldLocation) {
        owner.refreshSafely();
    }

    @Override
    public void onStationName(ProjectStore station, String oldName) {
        owner.refreshSafely();
    }
}
