package nl.gallafen.swing.file;

import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Caption and combo box for choosing one of a list of keys, each shown by its label.
 */
public final class Chooser {

  private final JLabel caption;
  private final JComboBox<Entry> input = new JComboBox<>();

  public Chooser(String caption) {
    this.caption = new JLabel(caption != null ? caption : "");
    this.caption.setLabelFor(input);
  }

  /**
   * Adds a key, shown by the given label.
   */
  public void addItem(Object key, String label) {
    input.addItem(new Entry(key, label));
  }

  /**
   * @return the chosen key, or null when there is none
   */
  public Object getSelection() {
    Entry entry = (Entry) input.getSelectedItem();
    return entry != null ? entry.key : null;
  }

  /**
   * Chooses the given key; a key that is not in the list leaves the choice as it is.
   */
  public void setSelection(Object key) {
    for (int i = 0; i < input.getItemCount(); i++) {
      if (input.getItemAt(i).key.equals(key)) {
        input.setSelectedIndex(i);
        return;
      }
    }
  }

  public void setEnabled(boolean enabled) {
    input.setEnabled(enabled);
  }

  public void addActionListener(ActionListener listener) {
    input.addActionListener(listener);
  }

  public void removeActionListener(ActionListener listener) {
    input.removeActionListener(listener);
  }

  public JComponent getLeftComponent() {
    return caption;
  }

  public JComponent getRightComponent() {
    return input;
  }

  private static final class Entry {

    private final Object key;
    private final String label;

    Entry(Object key, String label) {
      this.key = key;
      this.label = label;
    }

    @Override
    public String toString() {
      return label;
    }
  }
}
