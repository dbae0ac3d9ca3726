/*
 * Forwards CarFactory events to ItemListPanel: added and removed items become row inserts and
 * removals, selecting a block replaces all rows with its items, and property or selection changes
 * re-apply the panel's current sort so affected rows move to their new place.
 */
package nl.gallafen.train.swing.editor5;

class BlockEventListener extends nl.gallafen.train.swing.listener.ModelAdapter
{
   final ItemListPanel owner;

   BlockEventListener(ItemListPanel owner)
   {
      super();
      this.owner = owner;
   }

   @Override
   public void onAdded(
         nl.gallafen.train.model.CarFactory block, nl.gallafen.train.model.Accessory2 item)
   {
      owner.itemAdded(item);
   }

   @Override
   protected void onRemoved(
         nl.gallafen.train.model.CarFactory block, nl.gallafen.train.model.Accessory2 item)
   {
      owner.itemRemoved(item);
   }

   @Override
   protected void onSelect(nl.gallafen.train.model.CarFactory block)
   {
      owner.setItems(block.getItems());
   }

   @Override
   protected void onPropertyChanged(
         nl.gallafen.train.model.CarFactory block, nl.gallafen.train.model.Accessory2 item,
         nl.gallafen.train.model.ItemProperty property)
   {
      // getSortOption returns the comparator as Object; null means no sort has been set, and the
      // cast expects only SortOption values to be installed.
      final SortOption field = (SortOption) owner.getSortOption();
      // A changed property may move the item in any order but none.
      if (field != null && field.isActive())
      {
         owner.setSortOrder(field);
      }
   }

   protected void onSelectionChanged(nl.gallafen.train.model.CarFactory block, nl.gallafen.train.model.Accessory2 item, nl.gallafen.train.model.ItemCollection col)
   {
      final SortOption field = (SortOption) owner.getSortOption();
      // Here the sort is re-applied only when the option matches the changed collection, without
      // the isActive test used above.
      if (field != null && field.matches(col))
      {
         owner.setSortOrder(field);
      }
   }
}
