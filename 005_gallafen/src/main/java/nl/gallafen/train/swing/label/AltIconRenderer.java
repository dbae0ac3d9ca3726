package nl.gallafen.train.swing.label;

import javax.swing.Icon;

import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.swing.icon.ShiftTableIcon;
import nl.gallafen.train.swing.entries.ComponentKind;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;

/**
 * {@link AltIconRenderer} is a {@link ProviderLabel} to render a {@link DecouplerFeedbacks} instance.
 *
 */
public final class AltIconRenderer extends ProviderLabel {

  // properties
  private final ShiftTableIcon iconCache;

  /**
   * Constructs a new {@link AltIconRenderer}.
   *
   * @param switchSource source for selecting one or more switch instances
   */
  public AltIconRenderer(final SignalInfoFormatter switchSource) {
    super(switchSource);

    iconCache = new ShiftTableIcon();
  }

  // LabelRenderer methods
  @Override
  public Class getValueClass() {
    return DecouplerFeedbacks.class;
  }

  // ProviderLabel methods
  @Override
  protected String nullText() {
    return ComponentKind.DECOUPLER.getText();
  }

  /**
   * Obtains the icon for the specified {@link DecouplerFeedbacks} instance.
   *
   * @param item item to render
   * @return item representation icon
   */
  protected Icon iconFor(final DecouplerFeedbacks item) {
    // The shared icon is reconfigured per item, so only the latest call's icon is valid.
    iconCache.setShiftMode(item.getType());
    return iconCache;
  }

  @Override
  protected Icon iconOf(final Item item) {
    // The cast relies on getValueClass being Decoupler so that only decouplers arrive here.
    return iconFor((DecouplerFeedbacks) item);
  }
}
