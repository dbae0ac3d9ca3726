package nl.gallafen.train.model;

/**
 * Action that stops the referenced action element if it has any active entries.
 */
public final class StopAction extends AbstractAction2 {

  public StopAction(final ActionElement mappings, final int index) {
    super(mappings, index);
  }

  @Override
  public ActionType getEventType() {
    return ActionType.ACTION_STOP;
  }

  // -------------------------------------------------------------------------
  //   Set operations
  // -------------------------------------------------------------------------

  public StopAction withIndex(final int newIndex) {
    if (getIndex() == newIndex) {
      return this;
    }
    return new StopAction((ActionElement) getRef(), newIndex);
  }

  // -------------------------------------------------------------------------
  //   Run
  // -------------------------------------------------------------------------

  @Override
  public Outcome run(final Environment ams) {
    final ActionElement actions = (ActionElement) getRef();
    // Fails when there is no element or nothing is active, so stopping an idle element reports
    // failure.
    if (actions != null && actions.getActiveCount() != 0) {
      actions.stop();
      return Outcome.SUCCEEDED;
    }
    return Outcome.FAILED;
  }

  @Override
  public Action2 atIndex(final int newIndex) {
    return withIndex(newIndex);
  }

}
