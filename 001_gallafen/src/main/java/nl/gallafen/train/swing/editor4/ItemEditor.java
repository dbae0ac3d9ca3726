package nl.gallafen.train.swing.editor4;

import nl.gallafen.train.model.Item2;

/**
 * Base of the editors behind the item template dialog of an item table. The template panel is
 * filled from the edited item; new items are created and existing ones updated from the panel.
 */
public abstract class ItemEditor {
   /**
    * The edited item, or null when the editor starts without one.
    */
   protected final Item2 item;

   protected ItemEditor(final Item2 item) {
      this.item = item;
   }

   /**
    * Returns the template panel, filled from the edited item.
    */
   public abstract ItemTemplatePanel getTemplatePanel();

   /**
    * Copies the values of the template panel into an existing item.
    */
   public abstract void setElement(Item2 item);

   /**
    * Creates a new item with the given name and description from the template panel.
    */
   public abstract Item2 createElement(String name, String description);

   /**
    * Puts the name and description of the edited item into the template panel.
    *
    * @return false if there is no edited item, leaving the panel as it is
    */
   protected final boolean isValid(final ItemTemplatePanel template) {
      if (this.item == null) {
         return false;
      }
      template.setName(this.item.getName());
      template.setDescription(this.item.getDescription());
      return true;
   }
}
