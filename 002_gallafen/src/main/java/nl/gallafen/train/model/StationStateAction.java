/*
 * An action that applies a station state to a referenced station: execute resolves the station
 * through the environment, then either sets the state as the station's rule or, for UNKNOWN, has
 * ActionRunner cycle the station's route state. Equality adds the state to the base comparison,
 * and withId copies the action under a new index.
 */
package nl.gallafen.train.model;

public final class StationStateAction extends ReferencedDelay {

  private final StationState2 state;

  public StationStateAction(final StationData station, final StationState2 state, final int index) {
    super(station, index);
    this.state = state;
  }

  @Override
  public ActionType getEventType() {
    return ActionType.STATION_STATE;
  }

  @Override
  public ObjectType buildEntry() {
    return ObjectType.STATION;
  }

  public StationData getStation() {
    return (StationData) getRef();
  }

  public StationState2 getState() {
    return state;
  }

  // -------------------------------------------------------------------------
  //   Set operations
  // -------------------------------------------------------------------------

  @Override
  public final int hashCode() {
    return 31 * super.hashCode() + state.hashCode();
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    return matches((StationStateAction) obj);
  }

  public final boolean matches(final StationStateAction other) {
    return sameAs((ReferencedDelay) other) && state.equals(other.state);
  }

  @Override
  public Action2 withId(final int newIndex) {
    if (getId() == newIndex) {
      return this;
    }
    // Same station and state under a new index; an equal index returns this.
    return new StationStateAction((StationData) getRef(), getState(), newIndex);
  }

  // -------------------------------------------------------------------------
  //   Run
  // -------------------------------------------------------------------------

  @Override
  public Outcome execute(final Environment mappings) {
    // The stored reference is mapped through the environment; when no StationData is found there
    // the result is FAILED and nothing changes.
    final StationData station = (StationData) mappings.find(getRef(), StationData.class);
    if (station == null) {
      return Outcome.FAILED;
    }
    // isKnown is false only for UNKNOWN, so that state cycles instead of setting a rule.
    if (state.isKnown()) {
      station.setRule(state);
    } else {
      ActionRunner.cycleRouteState(station);
    }
    return Outcome.SUCCEEDED;
  }

  @Override
  public Marker getBinding() {
    return getState();
  }

}
