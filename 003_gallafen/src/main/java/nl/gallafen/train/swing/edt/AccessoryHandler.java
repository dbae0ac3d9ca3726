/*
 * Relays accessory notifications onto the Swing event dispatch thread and into abstract hooks that
 * subclasses implement. Each callback runs its hook at once when already on that thread, and
 * otherwise queues it with invokeLater, so the notifier may return before the hook runs. Generic
 * part changes are cast and routed through accessoryChanged, which checks accepts first.
 */
package nl.gallafen.train.swing.edt;

import javax.swing.SwingUtilities;

import nl.gallafen.train.listener.AccessoryListener;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.ConnectionType;
import nl.gallafen.train.model.Event;
import nl.gallafen.train.model.PartKey;
import nl.gallafen.train.model.Reservation;

public abstract class AccessoryHandler implements AccessoryListener
{

   public AccessoryHandler()
   {
      super();
   }

   @Override
   public void accessoryShown(Accessory accessory)
   {
      if (SwingUtilities.isEventDispatchThread())
         shown(accessory);
      else
         SwingUtilities.invokeLater(() -> shown(accessory));
   }

   @Override
   public void accessoryHidden(Accessory accessory)
   {
      if (SwingUtilities.isEventDispatchThread())
         hidden(accessory);
      else
         SwingUtilities.invokeLater(() -> hidden(accessory));
   }

   /**
    * The reservation is not passed on; the hook is told only that the accessory was updated.
    */
   @Override
   public void accessoryReserved(Accessory accessory, Reservation reservation)
   {
      if (SwingUtilities.isEventDispatchThread())
         updated(accessory);
      else
         SwingUtilities.invokeLater(() -> updated(accessory));
   }

   /**
    * A rejected type is dropped before any thread hop, so accepts runs on the notifier's thread;
    * the value is not forwarded.
    */
   public void accessoryChanged(Accessory accessory, ConnectionType type, Object value)
   {
      if (accepts(type))
      {
         if (SwingUtilities.isEventDispatchThread())
            changed(accessory, type);
         else
            SwingUtilities.invokeLater(() -> changed(accessory, type));
      }
   }

   public abstract void shown(Accessory accessory);

   public abstract void hidden(Accessory accessory);

   public abstract void updated(Accessory accessory);

   public abstract void changed(Accessory accessory, ConnectionType property);

   /**
    * Returns true unconditionally; override to filter change events.
    */
   public boolean accepts(ConnectionType property)
   {
      return true;
   }

   /**
    * If the event is not an Accessory or the key not a ConnectionType, the cast throws
    * ClassCastException on the notifier's thread.
    */
   @Override
   public void partChanged(Event event, PartKey key, Object value)
   {
      accessoryChanged((Accessory)event, (ConnectionType)key, value);
   }
}
