package nl.gallafen.swing;

/**
 * Base for controls that set their own components: between suspend() and resume() the events
 * those changes raise are not to be reported. Pairs may nest; the control is active again when
 * every suspend has been matched by a resume.
 */
public abstract class SuspendCounter {

  /** Number of suspend calls not yet matched by resume; only used on the event thread. */
  private int suspendCount;

  /** Stops reporting of changes until the matching {@link #resume()}. */
  public final void suspend() {
    suspendCount++;
  }

  /** Ends one {@link #suspend()}; an unmatched call is ignored. */
  public final void resume() {
    if (suspendCount > 0) {
      suspendCount--;
    }
  }

  /**
   * @return whether changes are reported, i.e. no suspend is pending. A subclass may give the
   *         name a meaning of its own; {@link #isListening()} always tells of the suspends.
   */
  public boolean isActive() {
    return suspendCount == 0;
  }

  /** @return whether the control listens to the changes of its components: no suspend is pending. */
  public final boolean isListening() {
    return suspendCount == 0;
  }
}
