/*
 * Passes the source of each action event back to the SplitControl this listener was created for.
 */
package nl.gallafen.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleListener implements ActionListener {

  final SplitControl control;

  ToggleListener(SplitControl control) {
    this.control = control;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    control.onItemSelected(e.getSource());
  }

}
