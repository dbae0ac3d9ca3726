package nl.gallafen.train.model;

/**
 * Condition on a train route: it refers to one {@link Train} (the node) through its handle.
 * Subclasses give the object and condition type and create the subscriber that evaluates it.
 */
public abstract class PointRoute extends ReferencedCondition {

  protected PointRoute(final Train node) {
    super(node);
  }

  public abstract ObjectType getObjectType();

  public abstract ComponentType getConditionType();

  public abstract Subscriber createSubscriber(Callback callback);

  /**
   * @return the train route, or null when it is gone
   */
  public final Train getNode() {
    return (Train) getRef();
  }

  /**
   * @return the name of the train route, "???" when it is gone
   */
  public final String getNodeName() {
    return describeRef();
  }

  @Override
  public final ObjectType describe() {
    return getObjectType();
  }

  @Override
  public final ComponentType getType() {
    return getConditionType();
  }

  @Override
  public final Subscriber createTrack(final Callback callback) {
    return createSubscriber(callback);
  }

  /**
   * A route condition binds no state, as the other reference-only conditions.
   */
  @Override
  public Marker getState() {
    return null;
  }

  @Override
  public boolean isSingle() {
    // Single only while the route is referenced.
    return getRef() != null;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    return o != null && getClass() == o.getClass() && sameAs((PointRoute) o);
  }
}
