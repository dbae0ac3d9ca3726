package nl.gallafen.swing.file;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.util.Messages;

/**
 * Caption and drop-down list over constants of an enum; subclasses say which constants are
 * offered and which one reset selects.
 */
public class EnumChoice {

  private final JLabel label;
  private final JComboBox control;

  public EnumChoice(String key) {
    this.label = new JLabel(Messages.get(key));
    this.control = new JComboBox();
  }

  public void setItems(Object[] items) {
    control.removeAllItems();
    for (Object item : items) {
      control.addItem(item);
    }
  }

  public void setSelectedItem(Object item) {
    control.setSelectedItem(item);
  }

  /**
   * Selects the first constant; subclasses select their own default.
   */
  public void reset() {
    if (control.getItemCount() > 0) {
      control.setSelectedIndex(0);
    }
  }

  /**
   * The listener hears of every change of the choice.
   */
  public void addListener(final ChangeListener listener) {
    control.addActionListener(event -> listener.stateChanged(new ChangeEvent(this)));
  }

  public void setEnabled(boolean enabled) {
    control.setEnabled(enabled);
  }

  public Object getValue() {
    return control.getSelectedItem();
  }

  public void setValue(Object item) {
    control.setSelectedItem(item);
  }

  public JLabel getLabel() {
    return label;
  }

  public JComponent getControl() {
    return control;
  }
}
