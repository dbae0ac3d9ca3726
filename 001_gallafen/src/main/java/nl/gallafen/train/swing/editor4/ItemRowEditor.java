/*
 * Edits start-up event rows for the train table. The template dialog of ItemTablePanel calls
 * createElement for each new name and setElement for each existing one. Both paths copy this
 * editor's own item's timing and offset onto the target, and also its action when the action's
 * condition is set. New events come from the panel's registry, which must be an ActionProvider, as
 * the TrainTablePanel constructor ensures.
 */
package nl.gallafen.train.swing.editor4;

import nl.gallafen.train.model.ActionProvider;
import nl.gallafen.train.model.ActionSpec;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.StartupEvent;
import nl.gallafen.util.Messages;

class ItemRowEditor extends ItemEditor {
   final TrainTablePanel panel;

   /**
    * Built with no source field, so the form shows only name, description and range.
    */
   private final ItemTemplatePanel template = new ItemTemplatePanel(Messages.getString("action"), null);

   ItemRowEditor(final TrainTablePanel panel, final StartupEvent item) {
      super(item);
      this.panel = panel;
   }

   @Override
   public ItemTemplatePanel getTemplatePanel() {
      if (isValid(this.template)) {
      }
      return this.template;
   }

   public StartupEvent createItem(final String name, final String description) {
      final StartupEvent newRow = ((ActionProvider) this.panel.getModel()).createEvent(name, description, true);

      // With no item of its own, the editor hands back the bare event made by the registry.
      if (this.item != null) {
         copyFields(newRow);
      }
      return newRow;
   }

   public void updateItem(final StartupEvent newRow) {
      copyFields(newRow);
   }

   private void copyFields(final StartupEvent newRow) {
      final ActionSpec action = ((StartupEvent) this.item).getAction();

      newRow.setTiming(((StartupEvent) this.item).getTiming());
      newRow.setOffset(((StartupEvent) this.item).getOffset());

      // An action is copied only when its condition is non-empty, and a row that gets one is also
      // switched inactive.
      if (!action.getCondition().isEmpty()) {
         newRow.setAction(action);
         newRow.setActive(false);
      }
   }

   @Override
   public void setElement(final Item2 newRow) {
      updateItem((StartupEvent) newRow);
   }

   @Override
   public Item2 createElement(final String name, final String description) {
      return createItem(name, description);
   }
}
