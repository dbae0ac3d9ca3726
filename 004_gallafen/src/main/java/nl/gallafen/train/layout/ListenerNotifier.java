/*
 * Calls onLocoAssigned on each listener of its car, reading the listener snapshot when it runs
 * rather than when it was queued.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.events.LocoListener;

class ListenerNotifier implements Runnable {
  final Car car;
  
  ListenerNotifier(Car car) {
    this.car = car;
  }

  public void run() {
    for (LocoListener listener : (Iterable<LocoListener>)car.getListeners()) {
      listener.onLocoAssigned(car);
    }
  }
}
