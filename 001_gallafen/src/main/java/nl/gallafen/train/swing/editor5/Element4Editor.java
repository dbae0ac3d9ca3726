package nl.gallafen.train.swing.editor5;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * Editor of the state name column: the name of the row is edited as text, and the state column
 * makes the changed row from that text.
 */
class Element4Editor extends DefaultCellEditor {
  private static final long serialVersionUID = 1L;

  Element4Editor() {
    super(new JTextField());
  }
}
