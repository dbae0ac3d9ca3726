/*
 * Turns model events about a train into calls on its TrainRouteController. Every handler acts only
 * when the decoder is enabled, and ownership changes also need the owner to report owned. The
 * Item2 overloads cast and forward to the Decoder versions. An item that is not a Decoder, or a
 * property that is not a TrainProperty, therefore ends in a ClassCastException.
 */
package nl.gallafen.train.route;

import nl.gallafen.train.listener2.ModelAdapter;
import nl.gallafen.train.model.ControlEvent;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Feature;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Owner;
import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.train.model.TrainProperty;

/**
 * Bridges train model events into controller lifecycle operations by
 * translating property changes into controller specific actions.
 *
 */
class TrainListenerAdapter extends ModelAdapter {

  final TrainRouteController controller;

  TrainListenerAdapter(TrainRouteController controller) {
    this.controller = controller;
  }

  @Override
  public void onEvent(Decoder decoder) {
    if (decoder.isEnabled())
      controller.completeRoute();
  }

  @Override
  public void onCreated(Decoder decoder) {
    if (decoder.isEnabled()) {
      controller.stopWaiting();
    }
  }

  @Override
  public void onOwnerChanged(Decoder subject, Owner ownership) {
    if (ownership.isOwned() && subject.isEnabled()) {
      controller.handleError(ownership);
    }
  }

  @Override
  public void onFunctionChanged(Decoder subject, Direction direction) {
    if (subject.isEnabled())
      controller.handleDirectionChange();
  }

  @Override
  public void onEvent(Decoder subject, TrainProperty property, Object value) {
    // Only ROUTES and TYPE are acted on, and other properties are ignored. A route change stops
    // the train with a message key and then finishes the route, while a type change reapplies
    // speeds from the train's signal.
    if (property == TrainProperty.ROUTES) {
      if (subject.isEnabled()) {
        controller.stopWithReason("route.stop.route.changed");
        controller.finishRoute();

      }
    } else if (property == TrainProperty.TYPE && subject.isEnabled()) {
      controller.applySpeeds(subject.getSignal());
    }
  }

  @Override
  public void onEvent(Decoder subject, ControlEvent property, Object value) {
    // Control events other than CONTROL_TYPE are ignored.
    if (property == ControlEvent.CONTROL_TYPE && subject.isEnabled()) {
      controller.updateFromTrain();
    }
  }

  @Override
  public void onFeatureChanged(Decoder subject, Feature feature) {
    if (subject.isEnabled()) {
      controller.handleBlockChange(subject, feature);
    }
  }

  @Override
  public void onEvent(Item2 item, PropertyKind property, Object value) {
    onEvent((Decoder) item, (TrainProperty) property, value);
  }

  @Override
  public void onEvent(Item2 item) {
    onEvent((Decoder) item);
  }

}
