package nl.gallafen.train.swing.edt;

import javax.swing.SwingUtilities;

import nl.gallafen.train.model.Feedback;
import nl.gallafen.train.model.FeedbackFrame;
import nl.gallafen.train.model.FeedbackProperty;

/**
 * Feedback frame events relayed to abstract hooks, always run on the Swing event thread.
 */
public abstract class BaseFeedbackHandler
{

   protected abstract void elementAdded(FeedbackFrame frame, Feedback feedback);

   protected abstract void elementRemoved(FeedbackFrame frame, Feedback feedback);

   protected abstract void reloaded(FeedbackFrame frame);

   protected abstract void elementChanged(FeedbackFrame frame, Feedback feedback, FeedbackProperty property);

   protected abstract void elementRefreshed(FeedbackFrame frame, Feedback feedback);

}
