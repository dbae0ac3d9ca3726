package nl.gallafen.train.swing.editor3;

import java.util.Collection;

import nl.gallafen.swing.panel.BasePanel;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.events.WagonSignalListener;
import nl.gallafen.train.model.DeviceRegistry;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.util.ConnectionSet;

/**
 * Shows one interface window per controller of the model's device registry, kept in step with it
 * through a registered listener.
 */
public final class WindowListPanel extends BasePanel {

  private final ConnectionSet<InterfaceWindow> windows = ConnectionSet.create();

  private final MainFrame view;
  private final DeviceRegistry intersection;
  private final WagonSignalListener listener;

  /**
   * Construct a control window pane for the given application controller.
   */
  public WindowListPanel(MainFrame trainView) {
    super();
    this.view = trainView;
    this.listener = new WindowListener(this);
    this.intersection = trainView.getContext().getDeviceRegistry();
    // Registered before the initial fill, so a controller added during construction still gets a
    // window.
    intersection.addListener(listener);
    setWindows(intersection.getControllers());
  }

  /**
   * @return this panel, as it is placed in the status bar
   */
  public javax.swing.JComponent getComponent() {
    return this;
  }

  /**
   * Remove the window list, including listener.
   */
  public void detach() {
    // Unregister first, so a late registry event cannot rebuild windows after they were released.
    intersection.removeListener(listener);
    clearWindows();
  }

  private void clearWindows() {
    // Every window is released before the set is emptied, so none keeps resources after removal.
    windows.forEach(InterfaceWindow::release);
    windows.clear();
  }

  public void addWindow(Controller controller) {
    // The position is the current window count, so windows are numbered 0, 1, 2 in order of
    // addition.
    int pos = windows.size();
    String tabName = "window.interface" + pos;
    InterfaceWindow editor = new InterfaceWindow(view, controller, pos, tabName);
    windows.add(editor);
    getContentPanel().add(editor.getComponent());
  }

  public void setWindows(Collection<Controller> controlList) {
    clearWindows();
    // The panel content is cleared as well as the set, so stale components do not stay on screen.
    clearContent();
    for (Controller controller : controlList) {
      addWindow(controller);
    }
    refreshContent();
  }

  public void startWindows() {
    for (InterfaceWindow editor : windows) {
      editor.start();
    }
  }

  public void stopWindows() {
    for (InterfaceWindow editor : windows) {
      editor.stop();
    }
  }

  /**
   * Restores the windows of every entry as they were left.
   */
  public void loadState() {
    startWindows();
  }

  /**
   * Hides the windows of every entry; each keeps whether it was shown for the next loadState.
   */
  public void saveState() {
    stopWindows();
  }
}
