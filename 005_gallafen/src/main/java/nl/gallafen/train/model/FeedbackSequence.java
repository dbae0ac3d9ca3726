package nl.gallafen.train.model;

import java.util.ArrayList;
import java.util.List;

import nl.gallafen.util.ImmutableList;

/**
 * The feedbacks of a section, in order; it is immutable, so adding one gives a new sequence.
 */
public final class FeedbackSequence {

  public static final FeedbackSequence EMPTY = new FeedbackSequence(new ArrayList<Feedback>());

  public static FeedbackSequence of(final Feedback feedback) {
    return EMPTY.with(feedback);
  }

  private final List<Feedback> feedbacks;

  private FeedbackSequence(final List<Feedback> feedbacks) {
    this.feedbacks = feedbacks;
  }

  public boolean isEmpty() {
    return feedbacks.isEmpty();
  }

  /** @return a sequence of these feedbacks followed by the given one */
  public FeedbackSequence with(final Feedback feedback) {
    final List<Feedback> list = new ArrayList<Feedback>(feedbacks);
    list.add(feedback);
    return new FeedbackSequence(list);
  }

  @SuppressWarnings("unchecked")
  public ImmutableList<Feedback> toList() {
    return ImmutableList.copyOfList(feedbacks);
  }
}
