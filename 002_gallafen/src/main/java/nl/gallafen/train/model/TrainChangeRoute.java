/*
 * Action that moves a train's cab-state head to a given route, or clears the head when no route is
 * set. execute resolves the train through the environment and fails for a missing or inactive
 * train, or for a route that is disabled or not in the cab state.
 */
package nl.gallafen.train.model;

public final class TrainChangeRoute extends NodeRoute {

  public TrainChangeRoute(final Train2 train, final Train elem, final int index) {
    super(train, elem, index);
  }

  @Override
  public ActionType getEventType() {
    return ActionType.TRAIN_CHANGE_ROUTE;
  }

  @Override
  public ObjectType buildEntry() {
    return ObjectType.TRAIN;
  }
  
  @Override
  public Marker getBinding() {
    return null;
  }

  // -------------------------------------------------------------------------
  //   Set operations
  // -------------------------------------------------------------------------

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    return sameAs((TrainChangeRoute) obj);
  }

  public TrainChangeRoute withIndex(final int newIndex) {
    if (getId() == newIndex) {
      return this;
    }
    return new TrainChangeRoute((Train2) getRef(), (Train) getNode(), newIndex);
  }

  // -------------------------------------------------------------------------
  //   Run
  // -------------------------------------------------------------------------

  @Override
  public Outcome execute(final Environment mappings) {
    final Train2 train = (Train2) mappings.find(getRef(), Train2.class);
    if (train == null || !train.isActive()) {
      return Outcome.FAILED;
    }
    final Train t = (Train) getNode();
    if (t != null) {
      final RouteSelection oldState = train.getCabState();
      // The route must be enabled and already in the train's selection; otherwise nothing changes.
      if (!t.isEnabled() || !oldState.contains((RouteElement) t)) {
        return Outcome.FAILED;
      }
      // The head is compared by identity, and setCabState is skipped when the route is already
      // head.
      if (oldState.getHead() != t) {
        train.setCabState(oldState.withElement(t));
      }
    } else {
      final RouteSelection oldState = train.getCabState();
      // With no route, a non-null head is cleared via withElement(null); an already-null head
      // yields SUCCEEDED without a write.
      if (oldState.getHead() != null) {
        train.setCabState(oldState.withElement(null));
      }
    }
    return Outcome.SUCCEEDED;
  }

  @Override
  public Action2 withId(final int newIndex) {
    return withIndex(newIndex);
  }

}
