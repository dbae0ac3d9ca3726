/*
 * A one-shot listener that waits for a watched block to become ready, then switches the stored
 * device to the stored side.
 */
package nl.gallafen.train.output;

import nl.gallafen.train.listener2.ActivityAdapter;
import nl.gallafen.train.model.ElementRef;
import nl.gallafen.train.model.ConnectionSides;
import nl.gallafen.train.model.BlockChange;
import nl.gallafen.train.model.TrackPart;

class Pm32RelayListener extends ActivityAdapter {

  final ElementRef device;
  final ConnectionSides side;
  final Pm32RelayControl control;

  Pm32RelayListener(Pm32RelayControl control, ElementRef device, ConnectionSides side) {
    this.control = control;
    this.device = device;
    this.side = side;
  }

  @Override
  public void onBlockChange(TrackPart block, BlockChange state) {
    if (block.getState().isReady()) {
      // The listener removes itself before switching, so the device is switched only once.
      block.removeListener(this);
      device.switchTo(side);
    }
  }

}
