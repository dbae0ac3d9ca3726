/*
 * Callbacks on a TrackPart: an index pair, a BlockChange event, stop and reset.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.BlockChange;
import nl.gallafen.train.model.TrackPart;

public interface BlockListener2 extends BaseListener {

  void onBlockIndex(TrackPart trackPart, int posIndex, int speedIndex);

  void onBlockChange(TrackPart trackPart, BlockChange event);

  void onBlockStop(TrackPart trackPart);

  void onBlockReset(TrackPart trackPart);
}
