package nl.gallafen.train.model;

/**
 * List of feedback interfaces
 *
 */
public interface FeedbackList extends Iterable
{
  /**
   * Empty instance
   */
  FeedbackList EMPTY = new EmptyInfo();

  /**
   * @return
   *         list is empty
   */
  boolean isEmpty();

  /**
   * @return
   *         number of entries
   */
  int size();

  VehicleType cursor();

  FeedbackList without(int index);

  /**
   * @return
   *         feedbacks with changed polarity at given index
   */
  FeedbackList with(int index, Polarity localPolarity);
}
