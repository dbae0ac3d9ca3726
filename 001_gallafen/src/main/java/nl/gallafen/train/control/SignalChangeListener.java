/*
 * Bridges signal events to the owning ItemListener: aspect value changes are queued through
 * notifySignal, which drops values equal to the remembered one, while direction and function
 * changes are queued on every call. An address change or a stop event makes the controller detach
 * the signal. Entering a location reports aspect 0. The dispatch and on...Changed overrides only
 * cast the generic item to Accessory2 and delegate, so any other item type fails with a
 * ClassCastException.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.listener2.AbstractLocationAdapter;
import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.Accessory2PropertyName;
import nl.gallafen.train.model.AddressValue;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.PropertyKind;

/**
 * Forwards signal changes to the item listener.
 */
class SignalChangeListener extends AbstractLocationAdapter {

  final ItemListener controller;

  SignalChangeListener(final ItemListener controller) {
    this.controller = controller;
  }

  /** {@inheritDoc} */
  @Override
  public void onLocationEntered(final Accessory2 nd) {
    // Reports aspect 0; it is queued only when the remembered value differs.
    controller.notifySignal(nd, 0);
  }

  /** Sends the current value of the signal. */
  public void updateSignalAspect(final Accessory2 nd, final int index) {
    // The index argument is not used; the signal's current value is read instead.
    controller.notifySignal(nd, nd.getValue());
  }

  /** Sends the current direction of the signal. */
  public void updateSignalValue(final Accessory2 nd, final Direction index) {
    controller.applyValue(nd, nd.getDirection());
  }

  /** Sends one function, or all functions when the index is negative. */
  public void updateSignalFunction(final Accessory2 nd, final int index) {
    if (index < 0) {
      controller.sendFunctions(nd, nd.getFunctions());
    } else {
      controller.sendFunction(nd, index, nd.getFunctions().test(index));
    }
  }

  /** {@inheritDoc} */
  @Override
  public void onSignalPropertyChanged(final Accessory2 nd, final Accessory2PropertyName key, final Object oa) {
    if (key == Accessory2PropertyName.ADDRESS) {
      AddressValue oam = nd.getAddressValue();
      AddressValue na = (AddressValue) oa;
      // Detaches when the incoming address is null, or when both are set with different values; a
      // null current address and a non-null new one keep the signal tracked.
      if (na == null || (oam != null && oam.getValue() != na.getValue())) {
        // address changed: stop tracking
        controller.detachSignal(nd);
      }
    }
  }

  /** {@inheritDoc} */
  @Override
  public void onLocationStop(final Accessory2 nd) {
    // Removes the signal from the tracked set and unhooks this listener from it.
    controller.detachSignal(nd);
  }

  /** {@inheritDoc} */
  @Override
  public void dispatch(Item2 item, PropertyKind property, Object value) {
    onSignalPropertyChanged((Accessory2) item, (Accessory2PropertyName) property, value);
  }

  /** {@inheritDoc} */
  @Override
  public void dispatch(Item2 item) { onLocationStop((Accessory2) item); }

  /** {@inheritDoc} */
  @Override
  public void onFunctionChanged(Item item, int index) {
    updateSignalFunction((Accessory2) item, index);
  }

  /** {@inheritDoc} */
  @Override
  public void onDirectionChanged(Item item, Direction direction) {
    updateSignalValue((Accessory2) item, direction);
  }

  /** {@inheritDoc} */
  @Override
  public void onValueChanged(Item item, int value) {
    updateSignalAspect((Accessory2) item, value);
  }

}
