/*
 * Location callbacks on top of BlockListener and BaseListener: movement, entry, idle, and changes
 * of tag, float value, lane control or attribute. AbstractLocationAdapter implements them as
 * no-ops, while AbstractLocationListenerBase routes most of them into one handler.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.LaneControl;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.LocationTag;

/*
 * Listener for locations.
 */
public interface LocationListener extends BlockListener, BaseListener {

  void onLocationMoved(Location location);

  void onLocationEntered(Location location);

  void onLocationIdled(Location location);

  void onLocationTagChanged(Location location, LocationTag info);

  void onLocationFloatChanged(Location location, float value);

  void onLocationLaneControlChanged(Location location, LaneControl info);

  void onLocationAttributeChanged(Location location, Attribute info, Object value);
}
