package nl.gallafen.swing.layout;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Lays out the fields of a form row by row: each component added goes to the next column of the
 * current row, and endRow starts a new row.
 */
public final class FormWriter {

  private final JPanel panel = new JPanel(new GridBagLayout());
  private int row;
  private int column;

  public void add(JComponent component) {
    final GridBagConstraints c = new GridBagConstraints();
    c.gridx = column++;
    c.gridy = row;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(2, 4, 2, 4);
    panel.add(component, c);
  }

  public void endRow() {
    row++;
    column = 0;
  }

  public JPanel getPanel() {
    return panel;
  }
}
