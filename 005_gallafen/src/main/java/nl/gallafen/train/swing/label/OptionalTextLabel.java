/*
 * Renders a TrainType as its icon, with the name as tooltip. The name is also added as label text
 * only when showText was set at construction. An icon-only renderer centres its label once, in the
 * constructor. Values that are not train types render as empty text.
 */
package nl.gallafen.train.swing.label;

import javax.swing.JLabel;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.LabelRenderer;
import javax.swing.SwingConstants;

import nl.gallafen.train.swing.icon.TrainTypeIcon;
import nl.gallafen.train.vehicle.TrainType;

/**
 * Table cell renderer for {@link TrainType train types}, showing an icon and
 * optionally the name.
 */
public final class OptionalTextLabel extends LabelRenderer {

  private final TrainTypeIcon icon = new TrainTypeIcon();
  private final boolean showText;

  public OptionalTextLabel(boolean showText) {
    this.showText = showText;
    // Centring is set once on the renderer's own label rather than on each render, so it holds for
    // every cell this renderer draws.
    if (!showText) {
      getLabel().setHorizontalAlignment(SwingConstants.CENTER);
    }
  }

  @Override
  public Class getType() {
    return TrainType.class;
  }

  @Override
  protected void renderValue(Object value, JLabel label,
                        RenderContext context,
                        StyleTarget cell) {
    if (value instanceof TrainType) {
      TrainType item = (TrainType) value;
      String text = item.getName();
      if (showText) {
        label.setText(text);
      }
      // The single icon instance is updated on each call, so it shows only the type rendered most
      // recently.
      icon.setItem(item);
      label.setToolTipText(text);
      label.setIcon(icon);
    } else {
      renderDefault("", label);
    }
  }
}
