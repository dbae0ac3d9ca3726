/*
 * Reduces Locomotive events to one abstract handleMotion call. Motion callbacks, and the generic
 * Item callbacks after casting the source to Locomotive, go to typed hooks. Those hooks forward
 * only the locomotive to handleMotion and drop speeds, values and keys. Position pairs are the
 * exception: onMotionIntPair is empty, so onPositionChanged never reaches the handler unless a
 * subclass overrides it.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Motion;
import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.train.model.PropertyName;

/**
 * Base class for {@link Locomotive} listeners. Most callbacks funnel into
 * {@link #handleMotion(Locomotive)} by default. Subclasses only need to implement
 * {@link #handleMotion(Locomotive)}; override other methods if you need finer granularity.
 *
 */
public abstract class AbstractMotionListener implements MotionListener {

  @Override
  public void onMotionBegin(Locomotive locomotive) {
    handleMotion(locomotive);
  }

  @Override
  public void onMotionEnd(Locomotive locomotive) {
    handleMotion(locomotive);
  }

  @Override
  public void onMotionSpeed(Locomotive locomotive, float speed) {
    handleMotion(locomotive);
  }

  public void onMotionStop(Locomotive locomotive) {
    handleMotion(locomotive);
  }

  public void onMotionInt(Locomotive locomotive, int value) {
    handleMotion(locomotive);
  }

  public void onMotionDirection(Locomotive locomotive, Direction direction) {
    handleMotion(locomotive);
  }

  public void onMotion(Locomotive locomotive, Motion motion) {
    handleMotion(locomotive);
  }

  public void onMotionAttribute(Locomotive locomotive, Attribute attribute) {
    handleMotion(locomotive);
  }

  public void onMotionIntAlt(Locomotive locomotive, int value) {
    handleMotion(locomotive);
  }

  /**
   * Empty, unlike its sibling hooks; override it to react to position pairs.
   */
  public void onMotionIntPair(Locomotive locomotive, int value1, int value2) {
  }

  public void onMotionWithData(Locomotive locomotive, PropertyName name, Object value) {
    handleMotion(locomotive);
  }

  /**
   * The only required method; an implementation that needs the value or key must override the
   * typed hook.
   */
  public abstract void handleMotion(Locomotive locomotive);

  @Override
  public void dispatch(Item2 source, PropertyKind key, Object value) {
    // Throws ClassCastException unless source is a Locomotive and key is a PropertyName.
    onMotionWithData((Locomotive) source, (PropertyName) key, value);
  }

  @Override
  public void onPositionChanged(Item source, int value1, int value2) {
    onMotionIntPair((Locomotive) source, value1, value2);
  }

  @Override
  public void onIndexChanged(Item source, int value) {
    onMotionIntAlt((Locomotive) source, value);
  }

  @Override
  public void onFunctionChanged(Item source, Direction direction) {
    onMotionDirection((Locomotive) source, direction);
  }

  @Override
  public void onSpeedChanged(Item source, int value) {
    // The integer speed goes to onMotionInt, separate from the float onMotionSpeed callback; both
    // end in handleMotion.
    onMotionInt((Locomotive) source, value);
  }

  @Override
  public void onStarted(Item source) {
    // A generic start arrives at onMotionStop and from there reaches handleMotion.
    onMotionStop((Locomotive) source);
  }
}
