package nl.gallafen.train.swing.render;

import nl.gallafen.train.swing.SwitchboardLook;
import nl.gallafen.train.swing.dispatch.PanelListener;

/**
 * A listener for changes of a layout.
 */
public interface LayoutListener extends PanelListener {

  /**
   * Notification for update of the name.
   */
  void onNameChanged(String name);

  /**
   * Notification for update a new position.
   */
  void onPositionChanged(int x, int y);

  /**
   * Notification for a new look of the layout.
   */
  void setLook(SwitchboardLook look);
}
