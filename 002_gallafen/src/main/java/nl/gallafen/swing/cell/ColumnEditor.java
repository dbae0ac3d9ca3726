package nl.gallafen.swing.cell;

import javax.swing.JComboBox;

/**
 * Table cell editor of a column whose values are chosen in a combo box; the kind is the number of
 * clicks that starts editing.
 */
public class ColumnEditor
   extends ComboBoxCellEditor
{
   private static final long serialVersionUID = 1L;

   public ColumnEditor(JComboBox comboBox)
   {
      super(comboBox);
   }

   /**
    * @param kind the number of clicks a mouse event needs to start editing
    */
   public void setKind(int kind)
   {
      setClickCount(kind);
   }
}
