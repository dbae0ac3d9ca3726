package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.listener2.LocationHolder;
import nl.gallafen.train.model.Turnout;

public interface RouteView extends LocationHolder, SelectionHolder {

  /**
   * @return the state source the row follows: its owner, or {@code null} while it follows none.
   */
  default Turnout getSource() {
    return getOwner();
  }
}
