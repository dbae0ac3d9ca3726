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

   public void feedbackAdded(FeedbackFrame frame, Feedback feedback)
   {
      // Inline on the event thread; from other threads the hook runs later, after this method
      // returns.
      if (SwingUtilities.isEventDispatchThread())
         elementAdded(frame, feedback);
      else
         SwingUtilities.invokeLater(() -> elementAdded(frame, feedback));
   }

   public void feedbackRemoved(FeedbackFrame frame, Feedback feedback)
   {
      if (SwingUtilities.isEventDispatchThread())
         elementRemoved(frame, feedback);
      else
         SwingUtilities.invokeLater(() -> elementRemoved(frame, feedback));
   }

   public void frameReloaded(FeedbackFrame frame)
   {
      if (SwingUtilities.isEventDispatchThread())
         reloaded(frame);
      else
         SwingUtilities.invokeLater(() -> reloaded(frame));
   }

   /**
    * The changed value is not forwarded; elementChanged must read it from the feedback.
    */
   public void feedbackChanged(FeedbackFrame frame, Feedback feedback, FeedbackProperty property, Object value)
   {
      if (SwingUtilities.isEventDispatchThread())
         elementChanged(frame, feedback, property);
      else
         SwingUtilities.invokeLater(() -> elementChanged(frame, feedback, property));
   }

   /**
    * The feedback was read anew from the device, with no property changed.
    */
   public void feedbackRefreshed(FeedbackFrame frame, Feedback feedback)
   {
      if (SwingUtilities.isEventDispatchThread())
         elementRefreshed(frame, feedback);
      else
         SwingUtilities.invokeLater(() -> elementRefreshed(frame, feedback));
   }

   protected abstract void elementAdded(FeedbackFrame frame, Feedback feedback);

   protected abstract void elementRemoved(FeedbackFrame frame, Feedback feedback);

   protected abstract void reloaded(FeedbackFrame frame);

   protected abstract void elementChanged(FeedbackFrame frame, Feedback feedback, FeedbackProperty property);

   protected abstract void elementRefreshed(FeedbackFrame frame, Feedback feedback);

}
