package nl.gallafen.swing.cell;

import nl.gallafen.swing.editor.Editor;

/**
 * Handler that reads and writes the value through the form field.
 */
class FormFieldEditorHandler
   extends EditorHandler
{
   private static final long serialVersionUID = 1L;
   final Editor formField;
   final FormFieldCellEditor owner;

   FormFieldEditorHandler(FormFieldCellEditor owner, Editor formField)
   {
      super(owner);
      this.owner = owner;
      this.formField = formField;
   }

   @Override
   public void setValue(Object value)
   {
      // Number values are passed on and null resets the field to its default; any other value
      // leaves the field as it was.
      if(value instanceof Number)
      {
         formField.setValue((Number) value);
      }
      else if(value == null)
      {
         formField.reset();
      }
   }

   @Override
   public Object getValue()
   {
      return formField.getValue();
   }
}
