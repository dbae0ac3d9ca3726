/*
 * Action binding a channel policy to a train; the with methods copy it under a new index or
 * policy, returning this when nothing would change.
 */
package nl.gallafen.train.model;

public final class TrainFunction extends BaseItem {

  public TrainFunction(final Train2 train, final ChannelBinding policy, final int index) {
    super(train, policy, index);
  }

  @Override
  public ActionType getEventType() {
    return ActionType.TRAIN_FUNCTION;
  }

  @Override
  public ObjectType buildEntry() {
    return ObjectType.TRAIN;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    return sameAs((TrainFunction) obj);
  }

  public TrainFunction withIndex(final int newIndex) {
    if (getId() == newIndex) {
      return this;
    }
    // Copies the train and the current policy; only the index changes.
    return new TrainFunction((Train2) getRef(), getOwner(), newIndex);
  }

  @Override
  public BaseItem withBinding(final ChannelBinding newPolicy) {
    return withPolicy(newPolicy);
  }

  public TrainFunction withPolicy(final ChannelBinding newPolicy) {
    // Unchanged when the current policy is sameAs the new one; a copy keeps the current index.
    if (getOwner().sameAs(newPolicy)) {
      return this;
    }
    return new TrainFunction((Train2) getRef(), newPolicy, getId());
  }

  @Override
  public Action2 withId(final int newIndex) {
    return withIndex(newIndex);
  }

}
