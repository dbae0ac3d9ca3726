/*
 * Action that, when run, sets a train's signal from the block held by the binding; the train is
 * resolved through the environment.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.control4.RouteBinding;
import nl.gallafen.train.routing.StatusMessage;

public final class TrainInfo extends RouteBinding {

  public TrainInfo(final Train2 elem, final StatusMessage section, final int index) {
    super(elem, section, index);
  }

  @Override
  public ActionType getEventType() {
    return ActionType.TRAIN_INFO;
  }

  @Override
  public ObjectType buildEntry() {
    return ObjectType.TRAIN;
  }

  public TrainInfo withIndex(final int newIndex) {
    if (getId() == newIndex) {
      return this;
    }
    // Keeps the train and checks; only the index changes.
    return new TrainInfo((Train2) getRef(), getChecks(), newIndex);
  }

  @Override
  public Outcome execute(final Environment ams) {
    final Train2 train = (Train2) ams.find(getRef(), Train2.class);
    // FAILED only when the environment has no Train2 for the reference.
    if (train == null) {
      return Outcome.FAILED;
    }
    train.setSignal(getBlock());
    return Outcome.SUCCEEDED;
  }

  @Override
  public Action2 withId(final int newIndex) {
    return withIndex(newIndex);
  }

}
