package nl.gallafen.swing.file;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.util.Messages;

/**
 * Caption and drop-down list for choosing one of a fixed set of options; reset chooses the default
 * option again.
 */
public final class ChoiceField {

  private final JLabel caption;
  private final JComboBox input;
  private Object defaultValue;

  public ChoiceField(String key) {
    this.caption = new JLabel(Messages.get(key));
    this.input = new JComboBox();
  }

  /**
   * A field offering the given options, with the default one chosen.
   */
  public static ChoiceField createChoice(String key, Object defaultValue, Object[] options) {
    ChoiceField field = new ChoiceField(key);
    field.defaultValue = defaultValue;
    field.setOptions(options);
    field.reset();
    return field;
  }

  public void setOptions(Object[] options) {
    input.setModel(new DefaultComboBoxModel(options));
  }

  /**
   * The listener hears of every change of the choice.
   */
  public void addListener(final ChangeListener listener) {
    input.addActionListener(event -> listener.stateChanged(new ChangeEvent(this)));
  }

  public JComponent getCaption() {
    return caption;
  }

  public JLabel getLabel() {
    return caption;
  }

  public JComponent getInput() {
    return input;
  }

  public JComponent getComponent() {
    return input;
  }

  public void setInputEnabled(boolean enabled) {
    input.setEnabled(enabled);
  }

  public void setEditable(boolean editable) {
    input.setEnabled(editable);
  }

  /**
   * @return the chosen option, or null when none is chosen
   */
  public Object getSelection() {
    return input.getSelectedItem();
  }

  public void setSelection(Object option) {
    input.setSelectedItem(option);
  }

  public Object getValue() {
    return getSelection();
  }

  public void setValue(Object option) {
    setSelection(option);
  }

  public void reset() {
    setSelection(defaultValue);
  }
}
