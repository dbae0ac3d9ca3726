/*
 * Renders FeedbackType values with a lamp icon, on a renderer base whose constructor takes the
 * showText flag. The one SignalLampIcon is set to the value's lamp type on each call. The text is
 * left to setLabelText for every value.
 */
package nl.gallafen.train.swing.label;

import javax.swing.JLabel;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.render.LabelRenderer;

import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.swing.icon.SignalLampIcon;

/**
 * Table cell renderer for {@link FeedbackType} items, shown with a lamp icon.
 */
public final class StateSourceLabel
    extends LabelRenderer {

  private final SignalLampIcon icon = new SignalLampIcon();

  public StateSourceLabel(boolean showText) {
    super(showText);
  }

  @Override
  public Class getValueClass() {
    return FeedbackType.class;
  }

  @Override
  protected void renderToLabel(Object value, JLabel label,
                        RenderContext context,
                        RenderStyle cell) {
    if (value instanceof FeedbackType) {
      FeedbackType source = (FeedbackType) value;
      icon.setLampType(source);
      label.setIcon(icon);
    } else {
      // Other values, null included, get no icon but still pass through setLabelText.
      label.setIcon(null);
    }
    setLabelText(label, value);
  }

}
