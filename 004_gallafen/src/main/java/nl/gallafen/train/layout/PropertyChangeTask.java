/*
 * A queued task that carries one property change: handle casts each item it receives to Handler2
 * and calls onEventWith with the source object, the key and the stored value. PropertyObject fills
 * that value with the old value, not the new one, so handlers read the new value from the source.
 */
package nl.gallafen.train.layout;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.events.Handler2;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.ItemTask;
import nl.gallafen.train.model.Property;

class PropertyChangeTask extends ItemTask {
  final Configurable2 source;
  final Property property;
  final Object value;
  final PropertyObject owner;
  
  PropertyChangeTask(PropertyObject owner, ImmutableSet listeners,
      Configurable2 source, Property property, Object value) {
    super(listeners);
    this.owner = owner;
    this.source = source;
    this.property = property;
    this.value = value;
  }
  
  protected void notifyChange(Handler2 handler) {
    handler.onEventWith(source, property, value);
  }
  
  @Override
  protected void handle(Object item) {
    notifyChange((Handler2)item);
  }
}
