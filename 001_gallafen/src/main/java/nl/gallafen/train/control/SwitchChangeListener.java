/*
 * Bridges turnout events to the owning ItemListener: position changes are queued through
 * notifySwitch, which skips a value equal to the remembered one, while direction and function
 * changes are queued unconditionally. An address change, or the single-argument event, detaches
 * the turnout from the controller's tracking. The dispatch and on...Changed overrides only cast to
 * Accessories and delegate to the typed handlers.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.listener2.TrackBlockAdapter;
import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.AccessoriesPropertyName;
import nl.gallafen.train.model.AddressValue;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.PropertyKind;

/**
 * Forwards switch changes to the item listener.
 */
class SwitchChangeListener extends TrackBlockAdapter {

  final ItemListener controller;

  SwitchChangeListener(final ItemListener controller) {
    this.controller = controller;
  }

  /** Sends the current value of the switch. */
  public void updateSwitchPosition(final Accessories nd, final int newTurnout) {
    // The newTurnout argument is not used; the switch's current value is read at call time.
    controller.notifySwitch(nd, nd.getValue());
  }

  /** Sends the current direction of the switch. */
  public void updateSwitchValue(final Accessories nd, final Direction index) {
    // Queues a SetDirection every time, with no comparison against a remembered direction.
    controller.applyValue(nd, nd.getDirection());
  }

  /** Sends one function, or all functions when the index is negative. */
  public void updateSwitchFunction(final Accessories nd, final int index) {
    if (index < 0) {
      controller.sendFunctions(nd, nd.getFunctions());
    } else {
      // test reads the bit now held at that index, not a value carried by the event.
      controller.sendFunction(nd, index, nd.getFunctions().test(index));
    }
  }

  /** {@inheritDoc} */
  @Override
  public void onEvent(final Accessories nd, final AccessoriesPropertyName key, final Object oa) {
    if (key == AccessoriesPropertyName.ADDRESS) {
      AddressValue oam = nd.getAddressValue();
      AddressValue na = (AddressValue) oa;
      // Detaches when the incoming address is null or differs from the current one; a null current
      // address alone keeps the switch tracked.
      if (na == null || (oam != null && oam.getValue() != na.getValue())) {
        // address changed: stop tracking
        controller.detachSwitch(nd);
      }
    }
  }

  /** {@inheritDoc} */
  @Override
  public void onEvent(final Accessories nd) {
    controller.detachSwitch(nd);
  }

  /** {@inheritDoc} */
  @Override
  public void dispatch(Item2 item, PropertyKind property, Object value) {
    onEvent((Accessories) item, (AccessoriesPropertyName) property, value);
  }

  /** {@inheritDoc} */
  @Override
  public void dispatch(Item2 item) {
    onEvent((Accessories) item);
  }

  /** {@inheritDoc} */
  @Override
  public void onFunctionChanged(Item item, int index) {
    updateSwitchFunction((Accessories) item, index);
  }

  /** {@inheritDoc} */
  @Override
  public void onDirectionChanged(Item item, Direction direction) {
    updateSwitchValue((Accessories) item, direction);
  }

  /** {@inheritDoc} */
  @Override
  public void onValueChanged(Item item, int value) {
    updateSwitchPosition((Accessories) item, value);
  }

}
