package nl.gallafen.train.control;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.accessory.Specifics;
import nl.gallafen.train.control4.FeedbackGrid;
import nl.gallafen.train.control4.TrackEventListener;
import nl.gallafen.train.data.Packet;
import nl.gallafen.train.model.StatusChange;
import nl.gallafen.train.model.FeedbackState;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TimedState;
import nl.gallafen.train.model.TrackElement;

/**
 * Kind, activation, track power state and message logging of a controller, and the
 * feedback and element state it keeps.
 */
public interface Lifecycle {

  ObjectType getKind();

  void setActive(boolean active);

  void setSpecifics(Specifics specifics);

  /**
   * Returns true when the stored state really changed.
   */
  boolean updateState(ControlAction newState);

  void logSent(byte[] data, int offset, int count);
  void logReceived(byte[] data, int offset, int count);
  void logSentPacket(Packet packet);
  void logReceivedPacket(Packet packet);

  void handleEvent(StatusChange change);

  void applyEnds(TrackElement element);
  void applyStarts(TrackElement element);

  void setFeedbackState(FeedbackGrid grid, int index, TimedState value);
  void setFeedbackValue(FeedbackGrid grid, int index);

  void applyRailItem(RailItem item);
  FeedbackState stateOf(RailItem item);

  void setListener(TrackEventListener listener);
}
