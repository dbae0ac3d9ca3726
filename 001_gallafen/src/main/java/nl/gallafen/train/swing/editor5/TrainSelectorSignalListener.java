package nl.gallafen.train.swing.editor5;

import static nl.gallafen.util.EqualityHelper.areEqual;

import nl.gallafen.train.handlers.HandlerEvent;
import nl.gallafen.train.model.*;
import nl.gallafen.train.model.handlers.StateReader;
import nl.gallafen.train.listener2.*;

class TrainSelectorSignalListener extends AbstractEventAdapter implements StateSourceListener {

  final ItemListPanel owner;

  final TrainSelector selector;

  TrainSelectorSignalListener(TrainSelector selector, ItemListPanel owner) {
    this.selector = selector;
    this.owner = owner;
  }

  /**
   * Refresh when the monitored source reports a change or an error.
   */
  public void onEventWithData(Turnout sensor, EventType information,
          Object data) {
    // Events from any source other than the one currently monitored are ignored.
    if (selector.getOwner() == sensor) {
      // some information is ignored
      if (information.isChanged() || information.isError()) {
        selector.invokeAction();
      }
    }
  }

  /**
   * Refresh when the source reports a new reader that reads another value for the car.
   */
  @Override
  public void onHandlerEvent(Turnout sensor, HandlerEvent event) {
    if (selector.getOwner() == sensor && event instanceof StateReader) {
      StateReader reader = (StateReader) event;
      Accessory2 controller = selector.getTrain();
      // The action only runs when the new reader gives a different value for this car than the
      // source reader.
      if (controller != null
              && !areEqual(sensor.getReader().read(controller), reader.read(controller))) {
        selector.invokeAction();
      }
    }
  }

  @Override
  public void onRouteSideEvent(Turnout sensor, Direction sideEvent) {
    // Only a side event matching the source's current side triggers a refresh.
    if (selector.getOwner() == sensor && sensor.getSide() == sideEvent) {
      selector.invokeAction();
    }
  }

  /**
   * Unlike the other handlers, this refreshes for any source, without checking the owner.
   */
  @Override
  public void onStateUpdate(Turnout sensor, StateUpdate event) {
    // Some other change happened that may affect the sensor.
    selector.invokeAction();
  }

  @Override
  public void onEventStart(Turnout sensor) {
    // Starting an event on the monitored source drops it, which removes this listener and triggers
    // one action.
    if (selector.getOwner() == sensor) {
      selector.setSignal(null);
    }
  }

  @Override
  public void dispatch(Item2 item, PropertyKind event, Object data) {
    onEventWithData((Turnout) item, (EventType) event, data);
  }

  @Override
  public void dispatch(Item2 item) {
    // Removing the source is handled like an event start, so the selector lets go of it.
    onEventStart((Turnout) item);
  }

  /**
   * A changed value of the monitored source refreshes the row.
   */
  @Override
  public void valueChanged(Configurable source, StateFlags key, Object value) {
    if (selector.getOwner() == source) {
      selector.invokeAction();
    }
  }

  /**
   * A disposed source is let go, like a removed one.
   */
  @Override
  public void disposed(Configurable source) {
    if (selector.getOwner() == source) {
      selector.setSignal(null);
    }
  }
}
