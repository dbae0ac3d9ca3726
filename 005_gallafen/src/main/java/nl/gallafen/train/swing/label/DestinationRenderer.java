package nl.gallafen.train.swing.label;

import javax.swing.Icon;
import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.train.model.CrossingType;
import nl.gallafen.train.swing.icon.TransferTableIcon;

/**
 * {@link DestinationRenderer} is a {@link LabelRenderer} to render an {@link CrossingType} instance.
 */
public final class DestinationRenderer extends LabelRenderer {

  // icon properties
  private final TransferTableIcon iconCache;

  /**
   * Constructs a new {@link DestinationRenderer}.
   */
  public DestinationRenderer() {
    super();

    iconCache = new TransferTableIcon();
  }

  // LabelRenderer methods
  @Override
  public Class getType() {
    return CrossingType.class;
  }

  @Override
  protected void renderValue(final Object value, final JLabel label, final RenderContext context, final StyleTarget result) {
    // Only crossing types show an icon. Any other value, null included, renders as empty text.
    if (value instanceof CrossingType) {
      final CrossingType type;

      type = (CrossingType) value;
      // No tooltip is set here, so whatever the label already holds stays.
      label.setText(type.getLabel());
      label.setIcon(iconFor(type));
    }
    else {
      renderDefault("", label);
    }
  }

  /**
   * Obtains the icon for the specified {@link CrossingType} instance.
   * 
   * @param type type to render
   * @return icon for the specified type
   */
  protected Icon iconFor(final CrossingType type) {
    // The one shared icon is reconfigured on each call, so it reflects only the last type
    // rendered.
    iconCache.setTableType(type);
    return iconCache;
  }
}
