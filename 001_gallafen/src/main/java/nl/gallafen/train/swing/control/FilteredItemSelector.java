/*
 * A choice field over the catalog's function items. With showFilter set, every item is offered and
 * FunctionItem.NONE is preselected; otherwise NONE is removed from the offered items.
 */
package nl.gallafen.train.swing.control;

import java.util.Collection;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.FunctionItem;
import nl.gallafen.train.model.ItemCatalog;
import nl.gallafen.train.swing.renderer.FilterItemRenderer;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;

public final class FilteredItemSelector extends ChoiceField {

  public FilteredItemSelector(ItemCatalog catalog, String label, boolean showFilter) {
    super(label, 24, null);

    FunctionItem defaultItem = FunctionItem.NONE;
    ImmutableList items = catalog.getItems();

    if (showFilter) {
      setItems(items, defaultItem);
    } else {
      // Offer every item except the default one, without a preselection
      CircularArrayDeque remaining = CircularArrayDeque.copyOf((Collection) items);
      // NONE is removed from this deque, not from the list the catalog returned.
      remaining.remove(defaultItem);

      setItems(remaining, null);
    }
    setItemRenderer(new FilterItemRenderer());
  }
}
