/*
 * Renders AlignedValue values left aligned, with their text as label text and their toString form
 * as tooltip, and hands any other value to renderDefault centred.
 */
package nl.gallafen.train.swing.label;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.train.model.AlignedValue;

/**
 * {@link AlignedTextRenderer} is a {@link LabelRenderer} to render an {@link AlignedValue} instance.
 */
public final class AlignedTextRenderer extends LabelRenderer {

  // LabelRenderer methods
  @Override
  public Class getType() {
    return AlignedValue.class;
  }

  @Override
  protected void renderValue(final Object value, final JLabel label, final RenderContext context, final StyleTarget result) {
    if (value instanceof AlignedValue) {
      final AlignedValue aligned;

      aligned = (AlignedValue) value;
      label.setText(aligned.getText());
      label.setToolTipText(aligned.toString());
      // Alignment is set in both branches, so the label's alignment depends only on the current
      // value and not on what it showed before.
      label.setHorizontalAlignment(SwingConstants.LEFT);
    }
    else {
      renderDefault(value, label);
      label.setHorizontalAlignment(SwingConstants.CENTER);
    }
  }
}
