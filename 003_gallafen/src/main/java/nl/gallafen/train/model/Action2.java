package nl.gallafen.train.model;

public abstract class Action2 {

  private final int id;
  
  protected Action2(int id) {
    this.id = id;
  }

  public final int getId() {
    return id;
  }

  @Override
  public int hashCode() {
    return id;
  }

  protected final boolean hasSameId(Action2 other) {
    return id == other.id;
  }
  
  /**
   * By default an action is not exclusive.
   */
  public boolean isExclusive() {
    return false;
  }

  /**
   * By default an action holds no reference that can dangle; actions that refer to an item
   * override this.
   */
  public boolean hasDanglingReference() {
    return false;
  }

  /**
   * By default executing does nothing and reports UNAVAILABLE.
   */
  public Outcome execute(Environment env) {
    return Outcome.UNAVAILABLE;
  }

  public abstract Action2 withId(int id);
  public abstract ActionType getEventType();
  public abstract Marker getBinding();
}
