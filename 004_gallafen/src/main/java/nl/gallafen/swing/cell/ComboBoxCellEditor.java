/*
 * Wraps a JComboBox as a cell editor that starts on a double click. The handler maps values, and
 * losing focus or closing the popup ends the edit.
 */
package nl.gallafen.swing.cell;

import javax.swing.JComboBox;

public class ComboBoxCellEditor
   extends DelegatingCellEditor
{
   private static final long serialVersionUID = 1343677409106823375L;

   public ComboBoxCellEditor(JComboBox comboBox)
   {
      // With a null empty value, a null cell clears the selection.
      this(comboBox, null);
   }

   public ComboBoxCellEditor(JComboBox comboBox, Object emptyValue)
   {
      comboBox.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
      this.clickCount = 2;
      this.component = comboBox;
      this.handler = new ComboBoxEditorHandler(this, comboBox, emptyValue);
      comboBox.addFocusListener(handler);
      comboBox.addPopupMenuListener(new PopupCloseListener(this));
   }
}
