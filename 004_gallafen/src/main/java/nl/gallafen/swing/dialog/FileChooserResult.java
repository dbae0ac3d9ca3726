package nl.gallafen.swing.dialog;

/**
 * Outcome of a file dialog; only the Swing chooser can report ERROR.
 */
public enum FileChooserResult
{
   APPROVE,
   CANCEL,
   ERROR;

   /**
    * @return whether the user approved the dialog
    */
   public boolean isApproved()
   {
      return this == APPROVE;
   }
}
