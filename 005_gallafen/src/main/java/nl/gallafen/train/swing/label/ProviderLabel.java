package nl.gallafen.train.swing.label;

import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;

/**
 * Table cell renderer for {@link TrackElement} items, using a
 * {@link SignalInfoFormatter} for their text.
 */
public abstract class ProviderLabel extends AbstractRenderer {

  /**
   * Shared by the subclasses, which take their text from it.
   */
  protected final SignalInfoFormatter provider;

  public ProviderLabel(SignalInfoFormatter provider) {
    this.provider = provider;
  }

  protected final String getText(TrackElement blockContext) {
    return provider.describe(blockContext);
  }

  @Override
  protected String textOf(Item item) {
    // The cast requires every subclass's item type to be a TrackElement.
    return getText((TrackElement) item);
  }

}
