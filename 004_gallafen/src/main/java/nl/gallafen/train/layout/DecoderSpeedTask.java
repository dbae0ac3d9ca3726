/*
 * A queued task that carries one step value: handle casts each item it receives to LocoListener
 * and calls onLocoDirectionChanged with the car and that value, which Car fills with the old step.
 */
package nl.gallafen.train.layout;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.events.LocoListener;
import nl.gallafen.train.model.ItemTask;

class DecoderSpeedTask extends ItemTask {
  final int speed;
  final Car car;
  
  DecoderSpeedTask(Car car, ImmutableSet listeners, int speed) {
    super(listeners);
    this.car = car;
    this.speed = speed;
  }
  
  protected void applySpeed(LocoListener listener) {
    listener.onLocoDirectionChanged(car, speed);
  }
  
  @Override
  protected void handle(Object item) {
    applySpeed((LocoListener)item);
  }
}
