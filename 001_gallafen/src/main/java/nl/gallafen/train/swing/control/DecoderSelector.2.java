package nl.gallafen.train.swing.control;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.decoder.DecoderType;

public final class DecoderSelector extends ChoiceField {

  public DecoderSelector() {
    this("decoder");
  }

  public DecoderSelector(String label) {
    super(label, null);

    setItems(DecoderType.values());
    clearSelection();
  }

  /**
   * Clearing selects NONE, so the selector always shows a decoder type.
   */
  @Override
  public void clearSelection() {
    setSelected(DecoderType.NONE);
  }
}
