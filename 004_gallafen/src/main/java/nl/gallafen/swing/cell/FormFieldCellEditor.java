/*
 * Wraps a form Editor as a double-click cell editor; the handler listens to the field, so its
 * focus events end the edit.
 */
package nl.gallafen.swing.cell;

import nl.gallafen.swing.editor.Editor;

public class FormFieldCellEditor
   extends DelegatingCellEditor
{
   private static final long serialVersionUID = -7112209149264435849L;

   public FormFieldCellEditor(Editor formField)
   {
      clickCount = 2;
      component = formField.getComponent();
      handler = new FormFieldEditorHandler(this, formField);
      formField.addListener(handler);
   }
}
