package nl.gallafen.swing.file;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

import nl.gallafen.swing.field.CheckBoxField;
import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.util.Messages;

/**
 * Caption and check box for a setting that is on or off; reset sets the default again. The
 * listeners hear of each change until the field is detached.
 */
public final class BooleanField {

  private final JLabel caption;
  private final CheckBoxField input;
  private final List<ValueListener> listeners = new ArrayList<>();

  public static BooleanField create(String key, boolean value) {
    return new BooleanField(key, value);
  }

  private BooleanField(String key, boolean value) {
    this.caption = new JLabel(key != null ? Messages.get(key) : "");
    this.input = new CheckBoxField("", value);
  }

  public JLabel getLabel() {
    return caption;
  }

  public JComponent getComponent() {
    return input.getComponent();
  }

  public void addListener(ValueListener listener) {
    listeners.add(listener);
    input.addListener(listener);
  }

  /**
   * Stops telling the listeners of changes.
   */
  public void detach() {
    for (ValueListener listener : listeners) {
      input.removeListener(listener);
    }
    listeners.clear();
  }

  public boolean isSelected() {
    return input.isChecked();
  }

  public void setSelected(boolean selected) {
    input.setChecked(selected);
  }

  public void reset() {
    input.reset();
  }

  public void setEnabled(boolean enabled) {
    caption.setEnabled(enabled);
    input.setEnabled(enabled);
  }
}
