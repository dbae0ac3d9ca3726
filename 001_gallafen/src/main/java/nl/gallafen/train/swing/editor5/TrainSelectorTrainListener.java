package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.SwingUtil;
import nl.gallafen.train.model.*;
import nl.gallafen.train.listener2.*;

class TrainSelectorTrainListener extends AbstractLocationListenerBase {

  final ItemListPanel owner;

  final TrainSelector selector;

  TrainSelectorTrainListener(TrainSelector selector, ItemListPanel owner) {
    this.selector = selector;
    this.owner = owner;
  }

  public void onTrainChanged(Accessory2 controller) {
    // Nothing to do.
  }

  public void onLocationMoved(Accessory2 controller) {
    // Moves of other controllers are ignored.
    if (selector.isFor(controller)) {
      handleLocation(controller);
    }
  }

  public void onLaneControlChanged(Accessory2 controller, LaneControl sensor) {
    // A lane control change reselects the holder owner, so the selector follows the train to its
    // new source.
    selector.setSignal(controller.getPlacement().getLane());
  }

  public void onLocationEvent(Accessory2 controller,
          LocationEvent information, Object data) {
    // An ACTIVE event refreshes the whole list on the Swing thread instead of invoking this
    // entry's action.
    if (information == LocationEvent.ACTIVE) {
      // Update the owner's items on the event thread
      SwingUtil.invokeLater(() -> selector.owner.rebuildVisibleRows());
      return;
    }
    selector.invokeAction();
  }

  public void onLocationChange(Accessory2 controller,
          LocationChange highLow, Object data) {
    selector.invokeAction();
  }

  public final void handleLocation(Accessory2 controller) {
    selector.invokeAction();
  }

  public void onItemRemoved(Item2 item) {
    onTrainChanged((Accessory2) item);
  }

  public void onItemEvent(Item2 item, PropertyKind property, Object data) {
    // A non-LocationEvent property throws ClassCastException here.
    onLocationEvent((Accessory2) item, (LocationEvent) property, data);
  }

  /*
   * The listener hears only the car of its row: the location callbacks of the base are handed on
   * with that car.
   */

  @Override
  public void onLocationMoved(Location location) {
    onLocationMoved(selector.getTrain());
  }

  @Override
  public void onLocationLaneControlChanged(Location location, LaneControl info) {
    onLaneControlChanged(selector.getTrain(), info);
  }

  @Override
  public void handleLocation(Location location) {
    handleLocation(selector.getTrain());
  }

  @Override
  public void handleLocationWithData(Location location, LocationData key, Object value) {
    if (key instanceof LocationChange) {
      onLocationChange(selector.getTrain(), (LocationChange) key, value);
    } else {
      handleLocation(selector.getTrain());
    }
  }

  /**
   * The car tells its changes with itself as the source: location events go to onItemEvent,
   * location changes to onLocationChange, and any other key to handleLocation.
   */
  @Override
  public void dispatch(Item2 source, PropertyKind key, Object value) {
    if (key instanceof LocationEvent) {
      onItemEvent(source, key, value);
    } else if (key instanceof LocationChange) {
      onLocationChange((Accessory2) source, (LocationChange) key, value);
    } else {
      handleLocation((Accessory2) source);
    }
  }

  @Override
  public void dispatch(Item2 source) {
    onItemRemoved(source);
  }
}
