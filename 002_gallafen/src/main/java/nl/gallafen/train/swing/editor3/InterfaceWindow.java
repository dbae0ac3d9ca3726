package nl.gallafen.train.swing.editor3;

import javax.swing.JComponent;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.device.ControlInterface;
import nl.gallafen.train.swing.MainFrame;

/**
 * One entry of the window list: the state panel of one controller, with the information and
 * message windows that belong to it.
 */
final class InterfaceWindow {

  private final TrainStatusPanel statusPanel;

  /**
   * @param view       the main window
   * @param controller the controller shown
   * @param position   the position of the entry in the list, counted from 0
   * @param key        the key under which the windows of the entry keep their state
   */
  InterfaceWindow(MainFrame view, Controller controller, int position, String key) {
    this.statusPanel = new TrainStatusPanel(view, (ControlInterface) controller, position, key);
  }

  JComponent getComponent() {
    return statusPanel;
  }

  /**
   * Restores the windows of the entry as they were left.
   */
  void start() {
    statusPanel.showBubbles();
  }

  /**
   * Hides the windows of the entry; their state is kept for the next start.
   */
  void stop() {
    statusPanel.hideBubbles();
  }

  /**
   * Releases the state panel and stops it listening to its controller.
   */
  void release() {
    statusPanel.dispose();
  }
}
