/*
 * Callbacks for an ItemProvider and its TrackParts. Tick and reset name only the provider; enter,
 * leave and keyed TrackPartProperty events also name a part. onPointGrid reports three coordinates
 * on a Grid.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.control.Grid;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.model.TrackPart;

public interface PointListener extends Listener {

  void onPointGrid(Grid grid, int posX, int posY, int posZ);

  void onPointTick(ItemProvider itemProvider);

  void onPointEnter(ItemProvider itemProvider, TrackPart trackPart);

  void onPointWithData(ItemProvider itemProvider, TrackPart trackPart, TrackPartProperty propertyKey, Object value);

  void onPointReset(ItemProvider itemProvider);

  void onPointLeave(ItemProvider itemProvider, TrackPart trackPart);
}
