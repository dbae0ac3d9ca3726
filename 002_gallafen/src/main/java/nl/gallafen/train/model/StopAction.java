/*
 * Action that cancels everything running in the referenced action element, reporting SUCCEEDED
 * only when something was active; withIndex and withId both copy it under a new index.
 */
package nl.gallafen.train.model;

public final class StopAction extends ReferencedDelay {

  public StopAction(final ActionElement mappings, final int index) {
    super(mappings, index);
  }

  @Override
  public ActionType getEventType() {
    return ActionType.ACTION_STOP;
  }

  @Override
  public ObjectType buildEntry() {
    return ObjectType.ACTION;
  }

  @Override
  public Marker getBinding() {
    // No marker is bound to this action.
    return null;
  }

  // -------------------------------------------------------------------------
  //   Set operations
  // -------------------------------------------------------------------------

  public StopAction withIndex(final int newIndex) {
    if (getId() == newIndex) {
      return this;
    }
    return new StopAction((ActionElement) getRef(), newIndex);
  }

  // -------------------------------------------------------------------------
  //   Run
  // -------------------------------------------------------------------------

  @Override
  public Outcome execute(final Environment ams) {
    // Uses the stored reference directly; the environment is not consulted.
    final ActionElement actions = (ActionElement) getRef();
    // A null element or an active count of 0 gives FAILED with nothing cancelled.
    if (actions != null && actions.getActiveCount() != 0) {
      actions.cancelAll();
      return Outcome.SUCCEEDED;
    }
    return Outcome.FAILED;
  }

  @Override
  public Action2 withId(final int newIndex) {
    return withIndex(newIndex);
  }

}
