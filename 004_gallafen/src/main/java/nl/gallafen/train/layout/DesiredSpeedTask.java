/*
 * A queued task that carries one desired speed: handle casts each item it receives to LocoListener
 * and calls onLocoSpeedChanged with the car and that value, which Car fills with the old speed.
 */
package nl.gallafen.train.layout;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.events.LocoListener;
import nl.gallafen.train.model.ItemTask;

class DesiredSpeedTask extends ItemTask {
  final float speed;
  final Car car;
  
  DesiredSpeedTask(Car car, ImmutableSet listeners, float speed) {
    super(listeners);
    this.car = car;
    this.speed = speed;
  }
  
  protected void applySpeed(LocoListener listener) {
    listener.onLocoSpeedChanged(car, speed);
  }
  
  @Override
  protected void handle(Object item) {
    applySpeed((LocoListener)item);
  }
}
