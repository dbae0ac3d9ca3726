package nl.gallafen.swing.file;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.form.field.FieldListener;
import nl.gallafen.swing.form.field.FormField;
import nl.gallafen.util.Messages;

/**
 * Caption and formatted input field for one value of a form; subclasses read and write the
 * value through the input.
 */
public abstract class FormattedInput {

  private final JLabel caption;
  protected final FormField input;

  protected FormattedInput(String key, FormField input) {
    this.caption = new JLabel(key != null ? Messages.get(key) : "");
    this.input = input;
  }

  public JComponent getCaption() {
    return caption;
  }

  public JComponent getInput() {
    return input.getInputComponent();
  }

  public void addListener(FieldListener listener) {
    input.addListener(listener);
  }

  public void removeListener(FieldListener listener) {
    input.removeListener(listener);
  }

  /**
   * Tells the listener of every change of the value, with this input as the source.
   */
  public void addListener(ChangeListener listener) {
    input.addListener((field, oldValue, newValue) -> listener.stateChanged(new ChangeEvent(this)));
  }

  public void setInputEnabled(boolean enabled) {
    caption.setEnabled(enabled);
    input.setEnabled(enabled);
  }
}
