package nl.gallafen.train.swing.editor4;

import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.TrackRegistry;
import nl.gallafen.util.Messages;

/**
 * Template editor for Location rows. New and updated rows take the enabled state of the edited
 * location.
 */
class LocationRowEditor extends ItemEditor {
   final TrackTablePanel panel;

   private final ItemTemplatePanel template = new ItemTemplatePanel(Messages.getString("feedback"), null);

   LocationRowEditor(final TrackTablePanel panel, final Location item) {
      super((Item2) item);
      this.panel = panel;
   }

   @Override
   public ItemTemplatePanel getTemplatePanel() {
      isValid(this.template);
      return this.template;
   }

   /**
    * When no source location is set, the new location keeps the state createLocation gave it.
    */
   public Location createItem(final String name, final String description) {
      final Location newRow = ((TrackRegistry) this.panel.getModel()).createLocation(name, description);

      if (this.item != null) {
         copyFields(newRow);
      }
      return newRow;
   }

   public void updateItem(final Location newRow) {
      copyFields(newRow);
   }

   private void copyFields(final Location newRow) {
      newRow.setActive(((Location) this.item).isEnabled());
   }

   @Override
   public void setElement(final Item2 newRow) {
      updateItem((Location) newRow);
   }

   @Override
   public Item2 createElement(final String name, final String description) {
      return (Item2) createItem(name, description);
   }
}
