package nl.gallafen.train.swing.panel;

import nl.gallafen.swing.form.field.FormField;
import nl.gallafen.swing.form.field.ValueChangeAdapter;

/**
 * Updates the {@link TrainControlPanel} when a field value changes.
 */
class FinishListener
   extends ValueChangeAdapter {

   /** The panel to update. */
   private final TrainControlPanel owner;


   FinishListener(final TrainControlPanel owner) {
      this.owner = owner;
   }


   @Override
   public void handleChange(
      final FormField field) {

      // Any field change refreshes all controls, not only those tied to that field.
      owner.updateControls();
   }
}
