/*
 * Turns signals from the editing component into a stop or cancel on the owning cell editor.
 * Actions, change events, item changes and focus loss, whether from AWT or from an Editor, all
 * call owner.stopCellEditing. That comes back to stopEditing and fires the stop event, while focus
 * gain does nothing. It also stores the cell value for subclasses that keep the default getValue
 * and setValue.
 */
package nl.gallafen.swing.cell;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.EventObject;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.editor.Editor;
import nl.gallafen.swing.editor.EditorListener;

public class EditorHandler
   implements ActionListener, FocusListener, ItemListener, Serializable, Runnable, ChangeListener, EditorListener
{
   private static final long serialVersionUID = -1621392919855156880L;

   protected Object value;
   /**
    * Cell editor this handler reports to; its clickCount and its fire methods are reached through
    * package access.
    */
   final DelegatingCellEditor owner;

   protected EditorHandler(DelegatingCellEditor owner)
   {
      this.owner = owner;
   }

   public Object getValue()
   {
      return value;
   }

   public void setValue(Object value)
   {
      this.value = value;
   }

   public boolean isEditableEvent(EventObject event)
   {
      if(event instanceof MouseEvent)
      {
         // With a click count of 2, a single click is refused and a double click starts editing.
         // Keyboard and other events always start it.
         return ((MouseEvent) event).getClickCount() >= owner.clickCount;
      }
      return true;
   }

   public boolean isSelectableEvent(EventObject event)
   {
      return true;
   }

   public boolean allowsEvent(EventObject event)
   {
      return true;
   }

   public boolean stopEditing()
   {
      owner.fireEditingStopped();
      return true;
   }

   public void cancelEditing()
   {
      owner.fireEditingCanceled();
   }

   /*
    * ActionListener and ChangeListener
    */
   @Override
   public final void actionPerformed(ActionEvent event)
   {
      // Because this method is final, subclasses change what a commit does only through
      // onActionCommit.
      onActionCommit();
   }

   @Override
   public final void stateChanged(ChangeEvent event)
   {
      onActionCommit();
   }

   @Override
   public void onValueChanged(Editor editor, Object oldValue, Object newValue)
   {
   }

   @Override
   public final void onFocusGained(Editor editor)
   {
      onFocusGained();
   }

   @Override
   public final void onFocusLost(Editor editor)
   {
      onFocusLost();
   }

   /*
    * FocusListener
    */
   @Override
   public final void focusLost(FocusEvent focusEvent)
   {
      onFocusLost();
   }

   @Override
   public final void focusGained(FocusEvent focusEvent)
   {
      onFocusGained();
   }

   @Override
   public final void itemStateChanged(ItemEvent itemEvent)
   {
      // Any selection change ends the edit at once, with no separate commit step.
      owner.stopCellEditing();
   }

   public void run()
   {
   }

   protected void onFocusGained()
   {
   }

   protected void onFocusLost()
   {
      // Losing focus stops rather than cancels, so the table still reads the editor's current
      // value.
      owner.stopCellEditing();
   }

   protected void onActionCommit()
   {
      owner.stopCellEditing();
   }
}
