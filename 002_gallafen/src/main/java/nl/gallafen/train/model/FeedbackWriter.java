package nl.gallafen.train.model;

import java.util.function.Consumer;

import nl.gallafen.train.item.FeedbackSink;
import nl.gallafen.util.Messages;

/**
 * Writer of feedback data
 *
 */
public final class FeedbackWriter
{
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
  public static final boolean write(FeedbackSink output, RailItem item)
  {
    //------------------------------------------------------------------------
    // Functional API
    //------------------------------------------------------------------------

    //
    // Start output
    //

    output.begin(item);

    // State and its timestamp are written only in verbose mode.
    if (output.getMode().isVerbose())
    {
      //
      // Show item state
      //

      TimedState state = item.getState();

      output.newLine();
      output.write(FEEDBACK_STATE);
      output.write('=');
      output.write(state.getValue());

      if (state.hasTimestamp())
      {
        output.write(" (");
        output.write(state.getLocalTime());
        output.write(')');
      }
    }

    //
    // Show registered interfaces
    //

    FeedbackList feedbacks = item.getFeedbacks();

    // A car reference shows only the car name, not the interface list; it writes nothing when the
    // name is null.
    if (feedbacks instanceof CarRef)
    {
      //
      // Show car name?
      //

      String value = ((CarRef)feedbacks).getCarName();

      if (value != null)
      {
        output.newLine();
        output.write(CAR)
              .write('=')
              .write(value);
      }
    }
    else
    {
      feedbacks.forEach((Consumer<Slot>) (feedback) ->
      {
        Polarity polarity = feedback.getKind();

        output.newLine();
        output.write(INTERFACE_ADDRESS)
              .write(' ')
              .write(feedback.getIndex());

        // Polarity is shown only when it is known, as '-' if inverted, else '+'.
        if (polarity.isKnown())
        {
          output.write(", ");
          output.write(POLARITY)
                .write(' ')
                .write(polarity.isInverted() ? '-'
                                             : '+');
        }
      });
    }

    // Always true.
    return true;
  }
}
