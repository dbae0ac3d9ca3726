package nl.gallafen.train.swing.label;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import nl.gallafen.swing.renderer.CellState;
import nl.gallafen.swing.renderer.CellStyle;
import nl.gallafen.swing.renderer.LabelRenderer;
import nl.gallafen.train.model.AlignedValue;

/**
 * {@link AlignedTextRenderer} is a {@link LabelRenderer} to render an {@link AlignedValue} instance.
 */
public final class AlignedTextRenderer extends LabelRenderer {

  // LabelRenderer methods
  @Override
  public Class getValueClass() {
    return AlignedValue.class;
  }

  @Override
  protected void render(final Object value, final JLabel label, final CellState context, final CellStyle result) {
    if (value instanceof AlignedValue) {
      final AlignedValue aligned;

      aligned = (AlignedValue) value;
      label.setText(aligned.getText());
      // The tooltip shows the full string form, while the cell shows only getText.
      label.setToolTipText(aligned.toString());
      // Aligned values are left aligned and other values centred, and both are set each time
      // because the label is reused.
      label.setHorizontalAlignment(SwingConstants.LEFT);
    }
    else {
      renderValue(value, label);
      label.setHorizontalAlignment(SwingConstants.CENTER);
    }
  }
}
