/*
 * Group that ties items to a turnout, kept through its resource holder, together with a set of
 * turnout states. Equality uses holder identity plus equality of the state sets. writeTo emits a
 * "turnout" tag with the turnout name and one attribute per state.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.xml.parse.XmlWriter;

/** Group that connects items to a turnout and its states.
 */
public final class TurnoutGroup implements LaneElement, TrackGroup {
  /**
   * This empty set is the state set of a group created with the no-argument constructor.
   */
  public static final ImmutableSet DEFAULT_STATES = ImmutableSet.empty();
  
  
  private final ResourceSet turnout;
  private final ImmutableSet states;
  
  /**
   * Creates a group with no turnout and no states.
   */
  public TurnoutGroup() {
    this(null, DEFAULT_STATES);
  }
  
  public TurnoutGroup(TrainSettings newTurnout, ImmutableSet newStates) {
    // Without a turnout the holder is the empty one and holds no value.
    turnout = (newTurnout!=null) ? newTurnout.getResources() : ResourceSet.empty();
    states = newStates;
  }
  
  
  public TrainSettings getTurnout() { 
    return resolveTurnout(); 
  } 
  
  public final TrainSettings resolveTurnout() {
    return (TrainSettings)turnout.get();
  }
  
  public final ImmutableSet getStates() {
    return states;
  } 

  @Override
  public int hashCode() {
    // The two hashes are combined with XOR, which agrees with equals because equal groups share
    // the holder and have equal state sets.
    return turnout.hashCode() ^
           states.hashCode();
  }

  @Override
  public final boolean equals(Object other) {
    boolean equal;
    
    if (this == other)
      equal = true;
    else if ((other == null) || (getClass() != other.getClass()))
      equal = false;
    else {
      TurnoutGroup rhs = (TurnoutGroup)other;
      equal = sameGroupAs(rhs);
    }
    
    return equal;
  }
  
  public final boolean sameGroupAs(TurnoutGroup other) {
    return (turnout == other.turnout) &&
           states.equals(other.states);
  }

  @Override
  public String toString() {
    return "TurnoutGroup: " + resolveTurnout() + ", states=" + states;
  }

  @Override
  public final String getTagName() { return "turnout"; }

  @Override
  public final void writeTo(XmlWriter out) {
    TrainSettings turnoutItem = resolveTurnout();
        
    out.beginTag(getTagName());
    // With no resolved turnout the states are not written, even if the set holds some.
    if (turnoutItem != null) {
      out.attribute("name", turnoutItem.getName());
      
      // Attribute names run "state", "state2", "state3" and so on; for example, two states produce
      // the attributes state and state2.
      int idx = 1;
      for (TurnoutState state : (Iterable<TurnoutState>)states) {
        String attrName = "state";
        
        if (idx > 1)
          attrName += idx;
        // The value is the state's enum name in lower case.
        out.attribute(attrName, state.name().toLowerCase());
        
        ++idx;
      }
    }

    out.closeStartTag();
  }

  @Override
  public TrainSettings getElement() {
    return getTurnout();
  }
}
