package nl.gallafen.swing.file;

import javax.swing.JComponent;
import javax.swing.JLabel;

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

  public void setInputEnabled(boolean enabled) {
    caption.setEnabled(enabled);
    input.setEnabled(enabled);
  }
}
