package nl.gallafen.swing.file;

/**
 * A field whose value a mode binding can set to a preset.
 */
public interface BindableField {

  /**
   * Shows the given preset value.
   */
  void applyPreset(int value);
}
