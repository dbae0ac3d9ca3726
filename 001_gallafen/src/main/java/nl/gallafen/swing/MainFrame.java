package nl.gallafen.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import nl.gallafen.swing.dialog.CloseableFrame;
import nl.gallafen.swing.dialog.DialogHelper;
import nl.gallafen.swing.meter.MessagePanel;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.util.Status;
import nl.gallafen.util.Preconditions;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;

public abstract class MainFrame extends CloseableFrame implements Configurable, ApplicationControl {
    private static final long serialVersionUID = -6511410442642623924L;

    public static final int ICON_SIZE = 24;

    public static final Dimension ICON_DIMENSION = new Dimension(ICON_SIZE, ICON_SIZE);

    private int busyCount = 0;
    private MessagePanel statusBar;
    private JPanel contentPanel;
    private final JMenuBar menuBar = new JMenuBar();
    private final DialogHelper dialogs;
    /**
     * Labels and large icons are on from the start, so the large-icon item is in the popup.
     */
    protected final ToolBars toolBarPanel = new ToolBars(true, true);

    /**
     * Creates a new MainFrame-instance with the specified title, using the specified dialog-helper.
     */
    public MainFrame(DialogHelper dialogHelper, String appName) {
        super(null, appName);
        this.dialogs = dialogHelper;
    }

    /**
     * Creates a new Statusbar instance.
     */
    protected MessagePanel createStatusBar() {
        return MessagePanel.create();
    }

    protected void buildLayout() {
        JComponent contentPane = (JComponent) this.getContentPane();

        fillMenuBar(this.menuBar, this.toolBarPanel);
        this.setJMenuBar(this.menuBar);
        this.statusBar = createStatusBar();

        this.contentPanel = new JPanel(new BorderLayout());
        this.contentPanel.setBorder(null);

        contentPane.setLayout(new BorderLayout());
        contentPane.add(this.toolBarPanel.getComponent(), BorderLayout.NORTH);
        contentPane.add(this.contentPanel, BorderLayout.CENTER);
        contentPane.add(this.statusBar.getComponent(), BorderLayout.SOUTH);

        initContent(this.contentPanel);
    }

    /**
     * Appends menus and menu-items to the specified menu-bar.
     * 
     * @param menuBar
     *            Menubar to fill.
     * @param toolBarPanel
     *            Toolbars to fill.
     */
    protected abstract void fillMenuBar(JMenuBar menuBar, ToolBars toolBarPanel);

    /**
     * Fills the content-panel of this frame.
     * 
     * @param contentPane
     *            Pane to fill.
     */
    protected abstract void initContent(JComponent contentPane);

    /** Increases the application busy-count by 1. */
    public final void beginBusy() {
        busyCount++;
    }

    /** Decreases the application busy-count by 1. */
    public final void endBusy() {
        // Never drops below zero, so an extra endBusy cannot leave the frame busy after a later
        // beginBusy.
        if (busyCount > 0)
            busyCount--;
    }

    /** Returns {@code true} if the application busy-count is zero. */
    public final boolean isIdle() {
        return busyCount == 0;
    }

    /** Returns the main panel for this application; panel contains all layouts and subpanels. */
    public final JComponent getContentPanel() {
        return contentPanel;
    }

    public final MessagePanel getStatusBar() {
        return statusBar;
    }

    public final void showStatus(Status notice) {
        statusBar.showMessage(notice);
    }

    /**
     * Adds the specified action to the application.<br>
     * If the action has a {@link KeyStroke} as {@link Action#ACCELERATOR_KEY}, the action is bound to
     * the root-pane of this frame.
     * 
     * @param action
     *            Action to bind to this applications panels.
     */
    public void bindAccelerator(Action action) {
        Object ks = action.getValue(Action.ACCELERATOR_KEY);
        if (ks instanceof KeyStroke) {
            KeyStroke stroke = (KeyStroke) ks;
            JComponent rp = this.getRootPane();
            InputMap inpMap = rp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
            inpMap.put(stroke, action);
            rp.getActionMap().put(action, action);
        }
    }

    /** Returns the location at which an object of the specified size is centered on this frame. */
    public Point getCenteredLocation(Dimension owner) {
        Dimension me = this.getSize();
        Point loc = this.getLocation();

        // A frame lower than the object is treated as twice the object's height, so the object
        // starts half its height below the frame top.
        if (me.height < owner.height)
            me.height = 2 * owner.height;

        // Example: frame 800 wide at x 100 and object 400 wide gives x 100 + 200 = 300.
        loc.x += (me.width - owner.width) / 2;
        loc.y += (me.height - owner.height) / 2;

        return loc;
    }

    public void showInfo(String message) {
        this.dialogs.showInfo(this, message);
    }

    public void showError(String message) {
        this.dialogs.showError(this, message);
    }

    public int askChoice(String message, boolean cancellable) {
        return this.dialogs.confirm(this, message, cancellable);
    }

    /**
     * Restores the application's user-and-session state (stored using method
     * {@link #writeState(ConfigElement)}).<br>
     * If the frame-state cannot be restored, the frame is packed and positioned.
     */
    @Override
    public void readState(ConfigElement element) {
        // Without stored frame state the frame is packed and positioned; the toolbar state below
        // is still read.
        if (!ViewState.restoreWindow(this, element)) {
            this.pack();
            Windows.position(this);
        }

        if (element != null) {
            // The toolbar component is restored from a child "toolbar" (not created when absent),
            // while its settings are read from this element itself.
            ViewState.restoreVisible(this.toolBarPanel.getComponent(), element.getChild("toolbar", false));
            this.toolBarPanel.readState(element);
        }
    }

    /**
     * Writes user-and-session state information for this application.
     * 
     * @param element
     *            Node to write to.
     * @see #readState(ConfigElement)
     */
    @Override
    public void writeState(ConfigElement element) {
        Preconditions.checkNotNull(element, "mainFrameNode");

        ViewState.saveWindow(this, element);
        // The child is created when missing so the next read finds it.
        ViewState.saveVisible(this.toolBarPanel.getComponent(), element.getChild("toolbar", true));
        this.toolBarPanel.writeState(element);
    }
}
