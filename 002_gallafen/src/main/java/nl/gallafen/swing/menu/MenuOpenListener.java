/*
 * Adds each file reported by the project store's visit event to the recent files menu, moving that
 * update onto the Swing event thread.
 */
package nl.gallafen.swing.menu;

import java.awt.EventQueue;

import nl.gallafen.file.FileLocation;
import nl.gallafen.train.events.StationAdapter;
import nl.gallafen.train.model.ProjectStore;

class MenuOpenListener extends StationAdapter {

  final RecentFilesMenu owner;

  MenuOpenListener(final RecentFilesMenu owner) {
    this.owner = owner;
  }

  @Override
  public void onStationVisit(final ProjectStore sender, final FileLocation file) {
    EventQueue.invokeLater(() -> owner.addRecent(file));
  }
}
