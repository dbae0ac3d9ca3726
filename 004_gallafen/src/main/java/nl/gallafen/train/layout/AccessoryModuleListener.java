/*
 * Calls loadAccessories on each event from the registry that AccessoryModule's constructor
 * registers it with, which rebuilds the accessory modules.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.events.AbstractTrainListener;
import nl.gallafen.train.model.TrainRegistry;

class AccessoryModuleListener extends AbstractTrainListener {
  final AccessoryModule module;
  
  AccessoryModuleListener(final AccessoryModule module) {
    this.module = module;
  }
  
  @Override
  public void onTrainEvent(final TrainRegistry tc) {
    module.loadAccessories(tc);
  }
}
