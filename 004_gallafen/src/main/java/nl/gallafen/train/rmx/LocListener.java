/*
 * Registry listener that passes each loco state change to its RmxConnection's updateLoc;
 * RmxConnection adds it in finish and removes it in clearQueue.
 */
package nl.gallafen.train.rmx;

import nl.gallafen.train.events.FunctionListenerAdapter;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveRegistry;

class LocListener extends FunctionListenerAdapter {

  final RmxConnection connection;

  LocListener(final RmxConnection connection) {
    this.connection = connection;
  }

  @Override
  public void onLocoStateChanged(final LocomotiveRegistry registry, final Locomotive2 loc) {
    this.connection.updateLoc(loc);
  }
}
