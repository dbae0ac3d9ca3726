/*
 * A queued task that carries one function index: handle casts each item it receives to
 * LocoListener and calls onLocoFunctionChanged; Car passes -1 when the whole function vector was
 * replaced.
 */
package nl.gallafen.train.layout;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.events.LocoListener;
import nl.gallafen.train.model.ItemTask;

class FunctionTask extends ItemTask {
  final int function;
  final Car car;
  
  FunctionTask(Car car, ImmutableSet listeners, int function) {
    super(listeners);
    this.car = car;
    this.function = function;
  }
  
  protected void notifyFunction(LocoListener listener) {
    listener.onLocoFunctionChanged(car, function);
  }
  
  @Override
  protected void handle(Object item) {
    notifyFunction((LocoListener)item);
  }
}
