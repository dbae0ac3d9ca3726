package nl.gallafen.swing.cell;

/**
 * Table cell editor backed by a spinner field; starts on a double click.
 */
public class SpinnerEditor
   extends FormFieldCellEditor
{
   private static final long serialVersionUID = 1L;

   public SpinnerEditor(nl.gallafen.swing.editor.SpinnerEditor spinner)
   {
      super(spinner);
   }
}
