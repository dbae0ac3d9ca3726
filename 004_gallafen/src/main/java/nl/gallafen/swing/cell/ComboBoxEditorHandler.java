/*
 * Maps cell values to and from the combo box model's selection, reading the given empty value back
 * as null. It also commits typed text before an edit ends.
 */
package nl.gallafen.swing.cell;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JComboBox;

class ComboBoxEditorHandler
   extends EditorHandler
{
   private static final long serialVersionUID = 1L;

   final JComboBox comboBox;
   final Object emptyValue;
   final ComboBoxCellEditor editor;

   ComboBoxEditorHandler(ComboBoxCellEditor editor, JComboBox comboBox, Object emptyValue)
   {
      super(editor);
      this.editor = editor;
      this.comboBox = comboBox;
      this.emptyValue = emptyValue;
   }

   @Override
   public void setValue(Object newValue)
   {
      comboBox.getModel().setSelectedItem(newValue != null ? newValue : emptyValue);
   }

   @Override
   public Object getValue()
   {
      Object selObject = comboBox.getModel().getSelectedItem();
      // The check compares identity, so only the very emptyValue object reads back as null; an
      // equal but separate object is returned as is.
      return selObject != emptyValue ? selObject : null;
   }

   @Override
   public boolean isSelectableEvent(EventObject event)
   {
      if((event instanceof MouseEvent))
      {
         return ((MouseEvent)event).getID() != 506;
      }
      return true;
   }

   @Override
   public boolean stopEditing()
   {
      if(comboBox.isEditable())
      {
         // For an editable combo box, this passes the edit request to the combo box before the
         // edit ends, so getValue sees the typed text as the selection.
         comboBox.actionPerformed(new ActionEvent(editor, 0, ""));
      }
      return super.stopEditing();
   }
}
