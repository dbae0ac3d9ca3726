package nl.gallafen.train.swing.label;

import javax.swing.JLabel;

import nl.gallafen.swing.renderer.CellState;
import nl.gallafen.swing.renderer.CellStyle;
import nl.gallafen.swing.renderer.LabelRenderer;
import nl.gallafen.train.model.Holder;
import nl.gallafen.train.model.Wrapper;

/**
 * {@link WrapperRenderer} is a {@link LabelRenderer} to render a {@link Wrapper} instance.
 */
public final class WrapperRenderer extends LabelRenderer {

  // LabelRenderer methods
  @Override
  public Class getValueClass() {
    return Wrapper.class;
  }

  @Override
  protected void render(final Object value, final JLabel label, final CellState context, final CellStyle result) {
    Object unpacked = value;

    // unwrap a holder to its value
    if (unpacked instanceof Holder) {
      // The unwrapped value comes from the original value, and a holder may unwrap to a Wrapper,
      // which is then opened as well.
      unpacked = ((Holder) value).unwrap();
    }

    // Covers both a Wrapper passed directly and one found inside a holder.
    if (unpacked instanceof Wrapper) {
      renderValue(((Wrapper) unpacked).getContent(), label);
    }
    else {
      renderValue(unpacked, label);
    }
  }
}
