/*
 * Base intersection whose type, options, lanes and transition time live as item attributes, with
 * defaults set in the constructor. The current state is kept apart in an atomic reference that
 * starts at UNKNOWN. setState passes a differing state to the item manager when one is set, and
 * otherwise applies it at once through changeState. changeState runs the subclass hook and
 * notifies listeners only when the state actually changes.
 */
package nl.gallafen.train.model2;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import nl.gallafen.train.listeners.IntersectionListener;
import nl.gallafen.train.model.Intersection;
import nl.gallafen.train.model.IntersectionAttribute;
import nl.gallafen.train.model.IntersectionState;
import nl.gallafen.train.model.IntersectionType;
import nl.gallafen.train.model.ItemKind;
import nl.gallafen.train.model.Lanes;
import nl.gallafen.util.OptionSet;

/**
 * Abstract intersection.
 * 
 *
 */
public abstract class AbstractIntersection extends AbstractItem implements Intersection {
  /**
   * Kept outside the attributes and replaced only in changeState.
   */
  private final AtomicReference state = new AtomicReference(IntersectionState.UNKNOWN);
    
  public AbstractIntersection(String name, String description, IntersectionType type) {
    super(name, description, IntersectionAttribute.SPEC);
    init(IntersectionAttribute.OPTIONS, defaultOptions);
    init(IntersectionAttribute.TYPE, type);
    init(IntersectionAttribute.LANES, Lanes.DEFAULT);
    // The transition time defaults to 2.0.
    initFloat(IntersectionAttribute.TRANSITION_TIME, 2.0f);
  }
  
  @Override
  public final ItemKind getKind() {
    return ItemKind.INTERSECTION;
  }

  @Override
  public final IntersectionType getIntersectionType() {
    return (IntersectionType)get(IntersectionAttribute.TYPE, IntersectionType.class);
  }

  @Override
  public final OptionSet getOptions() {
    return (OptionSet)get(IntersectionAttribute.OPTIONS, OptionSet.class);
  }

  @Override
  public final void setOptions(OptionSet options) {
    set(IntersectionAttribute.OPTIONS, options);
  }

  @Override
  public final void setIntersectionType(IntersectionType type) {
    set(IntersectionAttribute.TYPE, type);
  }

  @Override
  public final Lanes getLanes() {
    return (Lanes)get(IntersectionAttribute.LANES, Lanes.class);
  }

  @Override
  public final void setLanes(Lanes lanes) {
    set(IntersectionAttribute.LANES, lanes);
  }

  @Override
  public final float getTransitionTime() {
    return getFloat(IntersectionAttribute.TRANSITION_TIME);
  }

  @Override
  public final void setTransitionTime(float time) {
    setFloat(IntersectionAttribute.TRANSITION_TIME, time);
  }

  @Override
  public final IntersectionState getState() {
    return (IntersectionState)state.get();
  }

  @Override
  public final void setState(IntersectionState newState) {
    final ItemManager management = (ItemManager)getManager();
    if (management == null) {
      changeState(newState);
    } else {
      // With a manager the state is not changed here, and an unequal state is only passed on as a
      // request.
      if (getState() != newState) {
        management.requestState(this, newState);
      }
    }
  }
  
  @Override
  public final boolean changeState(IntersectionState newState) {
    // getAndSet swaps the value and returns the old one in a single step, so two concurrent calls
    // with the same new state cannot both report a change.
    final boolean changed = (IntersectionState)state.getAndSet(newState) != newState;
    if (changed) {
      // The subclass hook runs before listeners are notified.
      onStateChanged(newState);
      fireStateChanged();
    }
    return changed;
  }
  
  protected void onStateChanged(IntersectionState newState) {
    // Do nothing
  }
  
  protected final void fireStateChanged() {
    fireEvent((Consumer<IntersectionListener>) listener -> {listener.stateChanged(this);});
  }
  
  @Override
  public String toString() {
    final String name = getName();
    final String description = getDescription();
    // The capacity is a hint of 10 plus both lengths. Example: name "X1" and description "North"
    // give "X1 / North", and an empty description gives just "X1".
    final StringBuilder label = new StringBuilder(10 + name.length() + description.length());
    label.append(name);
    if (description.length() > 0) {
      label.append(" / ");
      label.append(description);
    }
    return label.toString();
  }
  
  @Override
  public void setController(ItemManager controller) {
    super.setController(controller);
  }
}
