/*
 * Adapts frame notifications for Swing code by handing each frame or accessory event to an
 * abstract on-hook on the event dispatch thread. A call made on that thread runs the hook
 * synchronously. A call from any other thread queues the hook with invokeLater, and queued hooks
 * run in the order they were posted.
 */
package nl.gallafen.train.swing.edt;

import javax.swing.SwingUtilities;

import nl.gallafen.train.listener.FrameAdapter;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.ConnectionType;
import nl.gallafen.train.model.Frame2;

public abstract class BaseEventHandler extends FrameAdapter
{
   public BaseEventHandler()
   {
      super();
   }

   @Override
   public void accessoryAdded(Frame2 frame, Accessory accessory)
   {
      if (SwingUtilities.isEventDispatchThread())
      {
         onAdded(frame, accessory);
      }
      else
      {
         SwingUtilities.invokeLater(() -> onAdded(frame, accessory));
      }
   }

   @Override
   public void accessoryRemoved(Frame2 frame, Accessory accessory)
   {
      if (SwingUtilities.isEventDispatchThread())
      {
         onRemoved(frame, accessory);
      }
      else
      {
         SwingUtilities.invokeLater(() -> onRemoved(frame, accessory));
      }
   }

   @Override
   public void frameRemoved(Frame2 frame)
   {
      if (SwingUtilities.isEventDispatchThread())
      {
         onFrameRemoved(frame);
      }
      else
      {
         SwingUtilities.invokeLater(() -> onFrameRemoved(frame));
      }
   }

   /**
    * The new value is not forwarded, so the hook must read the current state from the accessory.
    * By the time a queued hook runs, that state may already have changed again.
    */
   @Override
   public void accessoryChanged(Frame2 frame, Accessory accessory, ConnectionType type, Object value)
   {
      if (SwingUtilities.isEventDispatchThread())
      {
         onChanged(frame, accessory, type);
      }
      else
      {
         SwingUtilities.invokeLater(() -> onChanged(frame, accessory, type));
      }

   }

   @Override
   public void frameAdded(Frame2 frame)
   {
      if (SwingUtilities.isEventDispatchThread())
      {
         onFrameAdded(frame);
      }
      else
      {
         SwingUtilities.invokeLater(() -> onFrameAdded(frame));
      }

   }

   /**
    * The hooks below are called on the event dispatch thread, so they may update Swing components
    * directly.
    */
   protected abstract void onAdded(Frame2 frame, Accessory accessory);

   protected abstract void onRemoved(Frame2 frame, Accessory accessory);

   protected abstract void onFrameRemoved(Frame2 frame);

   protected abstract void onChanged(Frame2 frame, Accessory accessory, ConnectionType property);

   protected abstract void onFrameAdded(Frame2 frame);

}
