package nl.gallafen.train.swing.label;

import nl.gallafen.train.model.BlockContext;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.swing.text.SwitchSource;

/**
 * Table cell renderer for {@link BlockContext} items, using a
 * {@link SwitchSource} for their text.
 */
public abstract class ProviderLabel extends AbstractRenderer {

  /**
   * Shared by the subclasses, which take their text from it.
   */
  protected final SwitchSource provider;

  public ProviderLabel(SwitchSource provider) {
    this.provider = provider;
  }

  protected final String getText(BlockContext blockContext) {
    return provider.getText(blockContext);
  }

  @Override
  protected String textOf(Item item) {
    // The cast requires every subclass's item type to be a BlockContext.
    return getText((BlockContext) item);
  }

}
