package nl.gallafen.swing;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

import nl.gallafen.common.Status;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.monitor.StatusPanel;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.train.swing.MessageDialogs;

/**
 * Base of an application's main window: a menu bar and a toolbar filled by the subclass, a
 * content area and a status bar below it. The content pane of the frame is the content area, so
 * a subclass lays out its own components only.
 */
public abstract class ApplicationFrame extends JFrame {

  private static final long serialVersionUID = -2790377183453460224L;

  /** The modifier of menu shortcuts on this platform (Ctrl, or Command on a Mac). */
  protected static final int MENU_SHORTCUT_KEY_MASK =
    Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();

  /** Labels and large icons are on from the start. */
  protected final ToolbarPanel toolBarPanel = new ToolbarPanel(true, true);

  private final MessageDialogs dialogs;
  private final JMenuBar menuBar = new JMenuBar();
  private JPanel contentPanel;
  private StatusPanel statusBar;

  protected ApplicationFrame(MessageDialogs dialogs) {
    this.dialogs = dialogs;
  }

  /** @return the title shown in the title bar. */
  protected abstract String getWindowTitle();

  /** Fills the menu bar and the toolbar. */
  protected abstract void buildMenus(JMenuBar bar, ToolbarPanel toolbar);

  /** Fills the content area of the frame. */
  protected abstract void buildContent(JComponent component);

  protected StatusPanel createStatusBar() {
    return StatusPanel.createEmpty();
  }

  /**
   * Builds the menus, the toolbar, the content area and the status bar, in that order: the status
   * bar may show components that the menus created.
   */
  protected void initLayout() {
    setTitle(getWindowTitle());
    buildMenus(menuBar, toolBarPanel);
    setJMenuBar(menuBar);
    statusBar = createStatusBar();
    JPanel outer = new JPanel(new BorderLayout());
    contentPanel = new JPanel(new BorderLayout());
    outer.add(toolBarPanel.getComponent(), BorderLayout.NORTH);
    outer.add(contentPanel, BorderLayout.CENTER);
    outer.add(statusBar.getComponent(), BorderLayout.SOUTH);
    getRootPane().setContentPane(outer);
    buildContent(contentPanel);
  }

  /** The content area once the layout is built; the root pane's content pane before that. */
  @Override
  public Container getContentPane() {
    return contentPanel != null ? contentPanel : super.getContentPane();
  }

  public void setStatus(Status status) {
    statusBar.showMessage(status);
  }

  /**
   * Asks a question; the answer is a JOptionPane option (0 is yes).
   *
   * @param cancellable whether a cancel button is offered as well
   */
  public int readWindowInt(String message, boolean cancellable) {
    return dialogs.askConfirm(this, message, cancellable);
  }

  /** Shows an error or warning message over this frame. */
  protected void saveWindow(String message) {
    dialogs.showError(this, message);
  }

  /** Shows an information message over this frame. */
  protected void restoreWindow(String message) {
    dialogs.showInfo(this, message);
  }

  /**
   * Restores bounds and toolbar visibility; without stored bounds the frame is packed and
   * centered on the screen.
   */
  public void loadState(ConfigElement config) {
    if (!ViewState.restoreWindow(this, config)) {
      pack();
      setLocationRelativeTo(null);
    }
    if (config != null) {
      ViewState.restoreVisible(
        toolBarPanel.getComponent(),
        config.getChild("toolbar", false)
      );
    }
  }

  public void saveState(ConfigElement config) {
    ViewState.saveWindow(this, config);
    ViewState.saveVisible(
      toolBarPanel.getComponent(),
      config.getChild("toolbar", true)
    );
  }
}
