/*
 * Writes a rail item's feedback details to an ItemWriter. It writes the item itself, then a state
 * line in full mode, then either a car name or one line per feedback slot. The labels are looked
 * up through Messages once, when the class is initialized. The class holds no state and cannot be
 * instantiated, so write is the only entry point.
 */
package nl.gallafen.train.model;

import java.util.function.Consumer;

import nl.gallafen.train.item.ItemWriter;
import nl.gallafen.util.Messages;

/**
 * Writer of feedback data
 *
 */
public final class FeedbackWriter
{
  /**
   * Resolved at class initialization and reused for every call to write.
   */
  private static final String FEEDBACK_STATE = Messages.get("feedback.state");
  private static final String CAR = Messages.get("car");
  private static final String INTERFACE_ADDRESS = Messages.get("interface.address");
  private static final String POLARITY = Messages.get("polarity");

  /**
   * Do not construct
   */
  private FeedbackWriter()
  {
    super();
  }

  /**
   * Append feedback data to given output using its mode
   */
  public static final boolean write(ItemWriter output, RailItem item)
  {
    //------------------------------------------------------------------------
    // Functional API
    //------------------------------------------------------------------------

    //
    // Start output
    //

    output.writeObject(item);

    // The state line and its timestamp appear only when the writer's current mode reports isFull.
    if (output.getCurrent().isFull())
    {
      //
      // Show item state
      //

      TimedState state = item.getState();

      output.newLine();
      output.writeText(FEEDBACK_STATE);
      output.writeChar('=');
      output.writeInt(state.getValue());

      // The local time follows the value in parentheses only when the state carries a timestamp.
      if (state.hasTimestamp())
      {
        output.writeText(" (");
        output.writeObject(state.getLocalTime());
        output.writeChar(')');
      }
    }

    //
    // Show registered interfaces
    //

    FeedbackList feedbacks = item.getFeedbacks();

    // A CarRef list prints at most its car name, and only when that name is non-null; its
    // individual slots are not listed.
    if (feedbacks instanceof CarRef)
    {
      //
      // Show car name?
      //

      String value = ((CarRef)feedbacks).getCarName();

      if (value != null)
      {
        output.newLine();
        output.writeText(CAR)
              .writeChar('=')
              .writeText(value);
      }
    }
    else
    {
      // FeedbackList extends the raw Iterable, so the cast to Consumer<Slot> makes each element be
      // treated as a Slot.
      feedbacks.forEach((Consumer<Slot>) (feedback) ->
      {
        Polarity polarity = feedback.getKind();

        output.newLine();
        output.writeText(INTERFACE_ADDRESS)
              .writeChar(' ')
              .writeInt(feedback.getIndex());

        // The sign is added only for a known polarity: '-' when inverted, otherwise '+'.
        if (polarity.isKnown())
        {
          output.writeText(", ");
          output.writeText(POLARITY)
                .writeChar(' ')
                .writeChar(polarity.isInverted() ? '-'
                                             : '+');
        }
      });
    }

    // Returns true on every path.
    return true;
  }
}
