package nl.gallafen.train.swing.edt;

import javax.swing.SwingUtilities;

import nl.gallafen.train.model.Interlock;
import nl.gallafen.train.model.InterlockProperty;
import nl.gallafen.train.model.Roster;

/**
 * Roster events relayed to abstract hooks, always run on the Swing event thread.
 */
public abstract class BaseInterlockHandler
{

   public void interlockAdded(Roster frame, Interlock interlock)
   {
      // Inline on the event thread; from other threads the hook runs later, after this method
      // returns.
      if (SwingUtilities.isEventDispatchThread())
         elementAdded(frame, interlock);
      else
         SwingUtilities.invokeLater(() -> elementAdded(frame, interlock));
   }

   public void interlockRemoved(Roster frame, Interlock interlock)
   {
      if (SwingUtilities.isEventDispatchThread())
         elementRemoved(frame, interlock);
      else
         SwingUtilities.invokeLater(() -> elementRemoved(frame, interlock));
   }

   public void frameReloaded(Roster frame)
   {
      if (SwingUtilities.isEventDispatchThread())
         reloaded(frame);
      else
         SwingUtilities.invokeLater(() -> reloaded(frame));
   }

   /**
    * The changed value is not forwarded; elementChanged must read it from the interlock.
    */
   public void interlockChanged(Roster frame, Interlock interlock, InterlockProperty property, Object value)
   {
      if (SwingUtilities.isEventDispatchThread())
         elementChanged(frame, interlock, property);
      else
         SwingUtilities.invokeLater(() -> elementChanged(frame, interlock, property));
   }

   protected abstract void elementAdded(Roster frame, Interlock interlock);

   protected abstract void elementRemoved(Roster frame, Interlock interlock);

   protected abstract void reloaded(Roster frame);

   protected abstract void elementChanged(Roster frame, Interlock interlock, InterlockProperty property);

}
