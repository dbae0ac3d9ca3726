/*
 * Two callbacks on a Stop: a new int index and a new StopObject.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Stop;
import nl.gallafen.train.model.StopObject;

/*
 * Listener for stops.
 */
public interface StopListener extends Listener {

  void onStopIndexChange(Stop stop, int index);

  void onStopObjectChange(Stop stop, StopObject stopObject);
}
