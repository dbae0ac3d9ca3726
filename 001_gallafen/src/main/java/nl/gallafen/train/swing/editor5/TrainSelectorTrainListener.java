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

  @Override
  public void onLocationMoved(Accessory2 controller) {
    // Moves of other controllers are ignored.
    if (selector.isFor(controller)) {
      handleLocation(controller);
    }
  }

  @Override
  public void onLaneControlChanged(Accessory2 controller, LaneControl sensor) {
    // A lane control change reselects the holder owner, so the selector follows the train to its
    // new source.
    selector.setSignal(controller.getPlacement().getLane());
  }

  @Override
  public void onLocationEvent(Accessory2 controller,
          LocationEvent information, Object data) {
    // An ACTIVE event refreshes the whole list on the Swing thread instead of invoking this
    // entry's action.
    if (information == LocationEvent.ACTIVE) {
      // Update the owner's items on the event thread
      SwingUtil.invokeLater(() -> selector.owner.updateItems());
      return;
    }
    selector.invokeAction();
  }

  @Override
  public void onLocationChange(Accessory2 controller,
          LocationChange highLow, Object data) {
    selector.invokeAction();
  }

  @Override
  public final void handleLocation(Accessory2 controller) {
    selector.invokeAction();
  }

  @Override
  public void onItemRemoved(Item2 item) {
    onTrainChanged((Accessory2) item);
  }

  @Override
  public void onItemEvent(Item2 item, PropertyKind property, Object data) {
    // A non-LocationEvent property throws ClassCastException here.
    onLocationEvent((Accessory2) item, (LocationEvent) property, data);
  }
}
