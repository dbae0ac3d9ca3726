package nl.gallafen.train.swing.label;

import nl.gallafen.train.model.DescribedItem;
import nl.gallafen.train.model.DescriptionFormatter;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.swing.entries.ComponentKind;

/**
 * Table cell renderer for {@link DescribedItem} items, shown by their
 * description.
 */
public final class DescribedItemLabel extends AbstractRenderer {

  @Override
  public Class getValueClass() {
    return DescribedItem.class;
  }

  protected String getText(DescribedItem id) {
    // The text comes entirely from DescriptionFormatter.describe.
    return DescriptionFormatter.describe(id);
  }

  @Override
  protected String nullText() {
    return ComponentKind.DESCRIBED_ITEM.getText();
  }

  @Override
  protected String textOf(Item item) {
    // The cast assumes the item is a DescribedItem, matching getItemType.
    return getText((DescribedItem) item);
  }
}
