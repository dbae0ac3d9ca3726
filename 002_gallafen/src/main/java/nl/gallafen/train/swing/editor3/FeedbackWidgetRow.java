package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.MessageType;
import nl.gallafen.train.model.RailItem;

/**
 * A row of the feedback table of an accessory: an output of the accessory, the feedback that
 * reports it and whether that feedback is taken into account.
 */
final class FeedbackWidgetRow {

  private final MessageType type;
  private final RailItem detector;
  private final boolean enabled;

  FeedbackWidgetRow(MessageType type, RailItem detector, boolean enabled) {
    this.type = type;
    this.detector = detector;
    this.enabled = enabled;
  }

  public MessageType getType() {
    return type;
  }

  public RailItem getDetector() {
    return detector;
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * @return this row when it holds the given values already, else a new row with them
   */
  public FeedbackWidgetRow withValues(RailItem newDetector, boolean newEnabled) {
    return (detector == newDetector && enabled == newEnabled) ? this
        : new FeedbackWidgetRow(type, newDetector, newEnabled);
  }

  public FeedbackWidgetRow withDetector(RailItem newDetector) {
    return withValues(newDetector, enabled);
  }

  public FeedbackWidgetRow withEnabled(boolean newEnabled) {
    return withValues(detector, newEnabled);
  }
}
