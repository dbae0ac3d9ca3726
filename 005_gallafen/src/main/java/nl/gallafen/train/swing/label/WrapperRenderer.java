package nl.gallafen.train.swing.label;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.train.model.Holder;
import nl.gallafen.train.model.Wrapper;

/**
 * {@link WrapperRenderer} is a {@link LabelRenderer} to render a {@link Wrapper} instance.
 */
public final class WrapperRenderer extends LabelRenderer {

  // LabelRenderer methods
  @Override
  public Class getType() {
    return Wrapper.class;
  }

  @Override
  protected void renderValue(final Object value, final JLabel label, final RenderContext context, final StyleTarget result) {
    Object unpacked = value;

    // unwrap a holder to its value
    if (unpacked instanceof Holder) {
      // The unwrapped value comes from the original value, and a holder may unwrap to a Wrapper,
      // which is then opened as well.
      unpacked = ((Holder) value).unwrap();
    }

    // Covers both a Wrapper passed directly and one found inside a holder.
    if (unpacked instanceof Wrapper) {
      renderDefault(((Wrapper) unpacked).getContent(), label);
    }
    else {
      renderDefault(unpacked, label);
    }
  }
}
