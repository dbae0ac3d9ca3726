/*
 * Carries one accessory definition change to the listeners. AccessoryModule.fireDefinitionChanged
 * builds it with its listener queue as the targets and hands it to EventExecutor. handle then
 * passes the module, accessory, property and old value to each target's onChanged.
 */
package nl.gallafen.train.layout;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.events.ElementListener;
import nl.gallafen.train.model.ItemTask;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.Signal;

class AccessoryDefinitionNotifier extends ItemTask {
  final Signal accessory;
  final ObjectProperty definition;
  /**
   * Holds the property's value from before the change, not the new value.
   */
  final Object value;
  final AccessoryModule module;
  
  AccessoryDefinitionNotifier(final AccessoryModule module, final ImmutableSet targets, final Signal item, final ObjectProperty prop, final Object oldValue) {
    super(targets);
    
    this.module = module;
    accessory = item;
    definition = prop;
    value = oldValue;
  }

  protected void notifyListener(final ElementListener ell) {
    ell.onChanged(module, accessory, definition, value);
  }

  @Override
  protected void handle(final Object target) {
    final ElementListener ell = (ElementListener) target;

    notifyListener(ell);
  }
}
