package nl.gallafen.swing.file;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import nl.gallafen.swing.field.CheckBoxField;
import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.style.text.TextStyle;

/**
 * Check box with its text for a setting that is on or off; reset sets the default again.
 */
public final class CheckField {

  private final CheckBoxField input;
  private final boolean defaultValue;

  public static CheckField create(boolean value, String key) {
    return new CheckField(value, key);
  }

  private CheckField(boolean value, String key) {
    this.defaultValue = value;
    this.input = new CheckBoxField(key != null ? key : "", value);
  }

  public JComponent getComponent() {
    return input.getComponent();
  }

  public JCheckBox getCheckBox() {
    return input.getCheckComponent();
  }

  public void addListener(ValueListener listener) {
    input.addListener(listener);
  }

  /**
   * The listener hears of each change of the check mark.
   */
  public void addChangeListener(ValueListener listener) {
    input.addListener(listener);
  }

  public void removeListener(ValueListener listener) {
    input.removeListener(listener);
  }

  public boolean isSelected() {
    return input.isChecked();
  }

  public void setSelected(boolean selected) {
    input.setChecked(selected);
  }

  public boolean isChecked() {
    return input.isChecked();
  }

  public void setChecked(boolean checked) {
    input.setChecked(checked);
  }

  public void reset() {
    input.setChecked(defaultValue);
  }

  public void setEnabled(boolean enabled) {
    input.setEnabled(enabled);
  }

  public void setVisible(boolean visible) {
    input.setVisible(visible);
  }

  public void setStyle(TextStyle style) {
    style.applyTo(input.getCheckComponent());
  }
}
