/*
 * A choice field over EnumChoice values whose cleared state is the first offered item rather than
 * an empty selection.
 */
package nl.gallafen.train.swing.control;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.EnumChoice;
import nl.gallafen.train.swing.renderer.ItemRenderer;

public final class DefaultEnumSelector extends ChoiceField {

  private final EnumChoice defaultValue;

  public DefaultEnumSelector(String label) {
    this(label, EnumChoice.values());
  }

  public DefaultEnumSelector(String label, EnumChoice... items) {
    super(label);

    // Kept so that clearSelection can restore the first item.
    defaultValue = items[0];

    setItemRenderer(new ItemRenderer() {
      @Override
      public Class getType() {
        return EnumChoice.class;
      }
    });
    setItems(items);
    // Note: items.length must be > 0
  }

  @Override
  public void clearSelection() {
    // Clearing selects the default item instead of emptying the selection.
    setSelected(defaultValue);
  }
}
