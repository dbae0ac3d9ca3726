package nl.gallafen.train.swing.label;

import nl.gallafen.train.model.NamedText;
import nl.gallafen.train.swing.entries.ComponentKind;

/**
 * {@link NamedTextRenderer} is a {@link AbstractColorRenderer} to render a {@link NamedText} instance.
 *
 */
public final class NamedTextRenderer extends AbstractColorRenderer {

  // LabelRenderer methods
  @Override
  public Class getValueClass() {
    return NamedText.class;
  }

  // AbstractColorRenderer methods
  @Override
  protected String nullText() {
    // This text is shown for cells with no named text.
    return ComponentKind.NAMED_TEXT.getText();
  }
}
