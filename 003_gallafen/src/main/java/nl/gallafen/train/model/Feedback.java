package nl.gallafen.train.model;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.util.ValueHolder;

/**
 * A feedback (occupancy or contact sensor) of the layout, as shown by feedback items.
 */
public interface Feedback extends ResourceItem {

  /**
   * The holder through which items refer to this feedback; it is cleared when the feedback goes,
   * so they see no feedback from then on.
   */
  default ValueHolder getReference() {
    return ValueHolder.of(getResources());
  }

  /**
   * The type of the feedback, which decides the lamp it is shown with.
   */
  FeedbackType getStateSource();

  /**
   * The addresses the feedback is read at.
   */
  AddressList getAddress();

  /**
   * Makes a contact the source of the feedback.
   */
  void setSource(ContactSource source);

  /**
   * Makes a decoder address the source of the feedback.
   */
  void setSource(AddressSource source);

}
