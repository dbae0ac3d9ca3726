/*
 * Bridges locomotive events to the owning ItemListener, turning value, direction and function
 * changes into queued commands, and address or stop events into detaching the locomotive. Value
 * changes go through notifySpeed, so a command is queued only when the remembered value changes,
 * while direction and function changes are queued every time. The generic dispatch and
 * on...Changed overrides only cast the item to Locomotive and delegate to the typed handlers, so
 * any other item type fails with a ClassCastException.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.listener2.AbstractSpeedAdapter;
import nl.gallafen.train.model.AddressValue;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.train.model.PropertyName;

/**
 * Forwards locomotive changes to the item listener.
 */
class LocoChangeListener extends AbstractSpeedAdapter {

  final ItemListener controller;

  LocoChangeListener(final ItemListener controller) {
    this.controller = controller;
  }

  /** {@inheritDoc} */
  @Override
  public void onMotionEnd(Locomotive loco) {
    // Reports a value of 0; notifySpeed queues it only when the ItemSet says the remembered value
    // changed.
    controller.notifySpeed(loco, 0);
  }

  /** Sends the current value of the locomotive. */
  public void updateSpeed(Locomotive loco, int value) {
    // The passed value is not used; the locomotive's current value is read at call time.
    controller.notifySpeed(loco, loco.getValue());
  }

  /** Sends the current direction of the locomotive. */
  public void updateValue(Locomotive loco, Direction value) {
    controller.applyValue(loco, loco.getDirection());
  }

  /** Sends one function, or all functions when the index is negative. */
  public void updateFunction(Locomotive loco, final int index) {
    if (index < 0) {
      controller.sendFunctions(loco, loco.getFunctions());
    } else {
      controller.sendFunction(loco, index, loco.getFunctions().test(index));
    }
  }

  /** {@inheritDoc} */
  @Override
  public void onSpeedWithData(Locomotive source, PropertyName key, Object value) {
    if (key == PropertyName.ADDRESS) {
      AddressValue oa = source.getAddressValue();
      AddressValue na = (AddressValue) value;
      // Detaches when the incoming address is null, or when both are present with different
      // values; a null current address with a non-null new one keeps the locomotive tracked.
      if (na == null || (oa != null && oa.getValue() != na.getValue())) {
        // address changed: stop tracking
        controller.detachLoco(source);
      }
    }
  }

  /** {@inheritDoc} */
  @Override
  public void onSpeedStop(Locomotive loco) {
    controller.detachLoco(loco);
  }

  /** {@inheritDoc} */
  @Override
  public void dispatch(Item2 item, PropertyKind property, Object value) {
    onSpeedWithData((Locomotive) item, (PropertyName) property, value);
  }

  /** {@inheritDoc} */
  @Override
  public void dispatch(Item2 item) {
    onSpeedStop((Locomotive) item);
  }

  /** {@inheritDoc} */
  @Override
  public void onFunctionChanged(Item item, int index) {
    updateFunction((Locomotive) item, index);
  }

  /** {@inheritDoc} */
  @Override
  public void onDirectionChanged(Item item, Direction direction) {
    updateValue((Locomotive) item, direction);
  }

  /** {@inheritDoc} */
  @Override
  public void onValueChanged(Item item, int value) {
    updateSpeed((Locomotive) item, value);
  }
}
