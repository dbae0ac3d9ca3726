package nl.gallafen.swing.file;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

/**
 * Caption and input for choosing one item; the listeners hear of every change of the choice.
 */
public interface SelectionField {

  JComponent getLabel();

  JComponent getEditor();

  void addListener(ChangeListener listener);

  /**
   * @return the chosen item, or null when none is chosen
   */
  Object getValue();

  void setValue(Object item);

  void setEnabled(boolean enabled);
}
