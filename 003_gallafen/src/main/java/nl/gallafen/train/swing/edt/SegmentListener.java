/*
 * Passes segment contact notifications to abstract hooks on the Swing event dispatch thread. A
 * hook runs directly when called on that thread. Otherwise it is queued with invokeLater, so the
 * segment's caller does not wait for the hook.
 */
package nl.gallafen.train.swing.edt;

import javax.swing.SwingUtilities;

import nl.gallafen.train.listener.SegmentObserver;
import nl.gallafen.train.model.Contact;
import nl.gallafen.train.model.ContactProperty;
import nl.gallafen.train.model.Segment;

public abstract class SegmentListener implements SegmentObserver
{

   @Override
   public void contactAdded(Segment segment, Contact contact)
   {
      if (SwingUtilities.isEventDispatchThread())
         added(segment, contact);
      else
         SwingUtilities.invokeLater(() -> added(segment, contact));
   }

   @Override
   public void contactRemoved(Segment segment, Contact contact)
   {
      if (SwingUtilities.isEventDispatchThread())
         removed(segment, contact);
      else
         SwingUtilities.invokeLater(() -> removed(segment, contact));
   }

   @Override
   public void contactsCleared(Segment segment)
   {
      if (SwingUtilities.isEventDispatchThread())
         cleared(segment);
      else
         SwingUtilities.invokeLater(() -> cleared(segment));
   }

   @Override
   public void contactChanged(Segment segment, Contact contact, ContactProperty property, Object value)
   {
      // The new value is dropped; the hook gets the contact and the property and reads the current
      // state.
      if (SwingUtilities.isEventDispatchThread())
         changed(segment, contact, property);
      else
         SwingUtilities.invokeLater(() -> changed(segment, contact, property));
   }

   /**
    * Subclass hooks, each called on the event dispatch thread with the arguments captured when the
    * notification was sent.
    */
   protected abstract void added(Segment segment, Contact contact);

   protected abstract void removed(Segment segment, Contact contact);

   protected abstract void cleared(Segment segment);

   protected abstract void changed(Segment segment, Contact contact, ContactProperty property);

}
