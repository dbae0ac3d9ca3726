package nl.gallafen.train.listener2;

import nl.gallafen.train.handlers.HandlerEvent;
import nl.gallafen.train.model.ActivityListener;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.StateData;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.StateUpdate;

/**
 * No-op adapter for {@link ActivityListener}. Subclasses override only the methods they need.
 *
 */
public abstract class AbstractEventAdapter implements ActivityListener {

  /**
   * Receives every keyed dispatch; the default ignores it.
   */
  public void onEventWithData(Turnout state, StateData key, Object value) {
  }

  public void onEventStart(Turnout state) {
  }

  @Override
  public void onHandlerEvent(Turnout state, HandlerEvent event) {
  }

  @Override
  public void onStateUpdate(Turnout state, StateUpdate data) {
  }

  @Override
  public void onRouteSideEvent(Turnout state, Direction routeSide) {
  }

  /**
   * Casts source to Turnout and key to StateData, so a caller passing any other item or key
   * kind gets a ClassCastException here.
   */
  @Override
  public void dispatch(Item2 source, PropertyKind key, Object value) {
    onEventWithData((Turnout) source, (StateData) key, value);
  }

  /**
   * Keyless dispatch is routed to onEventStart after the same Turnout cast.
   */
  @Override
  public void dispatch(Item2 source) {
    onEventStart((Turnout) source);
  }
}
