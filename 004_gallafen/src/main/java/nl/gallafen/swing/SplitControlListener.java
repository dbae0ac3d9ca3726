package nl.gallafen.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listens for the selection of a check box menu item. */
class SplitControlListener implements ActionListener {

  /** See {@link #actionPerformed(ActionEvent)}. */
  final SplitControl splitControl;

  /** Creates a new {@link ActionListener} that forwards item selections to the owner. */
  SplitControlListener(SplitControl splitControl) {
    this.splitControl = splitControl;
  }

  /** @see ActionListener#actionPerformed(ActionEvent) */
  @Override
  public void actionPerformed(ActionEvent event) {
    // Passes on only the source; onItemSelected ignores sources that are not a bound item.
    this.splitControl.onItemSelected(event.getSource());
  }
}
