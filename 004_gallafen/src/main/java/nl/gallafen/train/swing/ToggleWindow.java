package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import nl.gallafen.common.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.swing.dialog2.BaseDialog;
import nl.gallafen.swing.zoom.ZoomPanel;
import nl.gallafen.train.swing.editor.ObjectEditor;
import nl.gallafen.train.swing.editor3.PanelBase;
import nl.gallafen.train.swing.editor3.PopupMenuHandler;

/**
 * <p>Utility for managing the visibility of a "tool-window" that supports visibility-changes and localisation.</p>
 */
public abstract class ToggleWindow implements ActionListener
{
    private static final String CONTENTS_KEY = "contents";

    private final JFrame frame;
    private final ConfigElement settings;
    private final JCheckBoxMenuItem menuItem;

    private String title;
    private BaseDialog window;

    /**
     * <p>Initializes a new state handler for a global toggle-window.</p>
     *
     * @param controller The controller to save the show-settings to.
     * @param titleRef   The key of the user-visible name of the window.
     * @param tagRef     The node in the controller-settings that holds the settings-storage.
     * @param menuItem   The check-box item that controls visibility.
     */
    public ToggleWindow(TrainController controller, String titleRef, String tagRef, JCheckBoxMenuItem menuItem)
    {
        // The title is looked up through Messages, and the settings node is created when it does
        // not exist.
        this(controller.getFrame(), Messages.get(titleRef), controller.getSettings(tagRef, true), menuItem);
    }

    /**
     * <p>Initializes a new state handler for a global toggle-window.</p>
     *
     * @param controller The controller to save the show-settings to.
     * @param titleRef   The key of the user-visible name of the window.
     * @param labelRef   The label appended to the title and shown on the menu item.
     * @param tagRef     The node in the controller-settings that holds the settings-storage.
     */
    public ToggleWindow(TrainController controller, String titleRef, String labelRef, String tagRef)
    {
        // The label is added to the title as given and is not looked up; a new check-box item is
        // made from it.
        this(controller.getFrame(), Messages.get(titleRef) + " " + labelRef, controller.getSettings(tagRef, true), new JCheckBoxMenuItem(labelRef));
    }

    /**
     * <p>Initializes a new state handler for a global toggle-window.</p>
     *
     * @param controller The controller to save the show-settings to.
     * @param titleRef   The user-visible name of the window.
     * @param tagRef     The node in the controller-settings that holds the settings-storage.
     */
    public ToggleWindow(TrainController controller, String titleRef, String tagRef)
    {
        // Here the title is used as given and there is no menu item, so menu updates are skipped.
        this(controller.getFrame(), titleRef, controller.getSettings(tagRef, true), null);
    }

    /**
     * <p>Initializes a new state handler for a global toggle-window.</p>
     *
     * @param frame    The main application frame.
     * @param title    The user-visible name of the window.
     * @param settings The node in the controller-settings that holds the settings-storage.
     * @param menuItem The check-box item that controls visibility.
     */
    private ToggleWindow(JFrame frame, String title, ConfigElement settings, JCheckBoxMenuItem menuItem)
    {
        this.frame = frame;
        this.settings = settings;
        this.title = title;
        this.menuItem = menuItem;

        // Clicking the menu item toggles the window through actionPerformed.
        if (menuItem != null) menuItem.addActionListener(this);
    }

    /**
     * <p>Finds the user-visible name of the toggled window.</p>
     *
     * @return The name of the tool-window.
     */
    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;

        // A window that is already open is renamed too.
        if (window != null) window.setTitle(title);
    }

    /**
     * <p>Retrieves the menu item that controls visibility of this window.</p>
     *
     * @return The menu item instance.
     */
    public JCheckBoxMenuItem getMenuItem()
    {
        return menuItem;
    }

    /**
     * <p>Finds a reference to the settings storage that this window updates.</p>
     *
     * @return An instance of the settings-chain.
     */
    public ConfigElement getSettings()
    {
        return settings;
    }

    /**
     * <p>Finds the settings node that holds the window contents.</p>
     */
    public ConfigElement getContents(ConfigElement src, boolean create)
    {
        // With create false this may give no node when no contents were ever saved.
        return src.getChild(CONTENTS_KEY, create);
    }

    /**
     * <p>Refreshes the panel component in this dialog.</p>
     */
    public void refresh()
    {
        // Needs an open window, since window is null when closed.
        window.fitWindow();
    }

    /**
     * <p>Launches the toggle-window.</p>
     */
    public abstract void open();

    /**
     * Open a window that contains a given panel.
     *
     * @param panel    The component to show in the content.
     * @param callback The handler to call when closed.
     */
    protected void showComponent(PanelBase panel, CloseHandler callback)
    {
        showDialog(panel.getComponent(), panel, callback);
    }

    /**
     * Open a window that contains a given panel.
     *
     * @param editor The panel to show in the content.
     */
    protected void showPanel(ObjectEditor editor)
    {
        showDialog(editor.getComponent(), editor, new ClosePanelHandler(this, editor));
    }

    /**
     * Open a window that contains a given panel.
     *
     * @param content The panel to show in the content.
     */
    protected void showScrollable(ZoomPanel content)
    {
        // The content supplies its own popup menu, if it has one; it is attached to the scroll
        // pane here and detached again on close.
        PopupMenuHandler popup = content.getPopupHandler();

        // Build a scrollable window around the given content.
        JScrollPane scroll = new JScrollPane(content, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        if (popup != null) popup.attachTo(scroll);

        showDialog(scroll, content, new ScrollPanelCloseHandler(this, popup, scroll, content));
    }

    /**
     * Sets up the dialog with the given content.
     *
     * @param panel    The content component.
     * @param store    The interface to handle storing configuration.
     * @param callback The handler to call when closing.
     */
    protected void showDialog(JComponent panel, Configurable store, CloseHandler callback)
    {
        // Each open builds a new dialog; the previous one is not reused.
        this.window = new ToggleDialog(this, frame, title, store, callback);

        window.setContent(panel);
        // Stored window settings are applied before the contents are loaded and the window is
        // shown.
        window.showNode(settings);
        // Contents are only loaded when stored; the node is not created here.
        if (store != null) store.loadState(getContents(settings, false));
        window.installFitAction();
        window.setVisible(true);
        setMenuSelected(true);
    }

    /**
     * Hide and dispose of the dialog.
     */
    public final void closeWindow()
    {
        if (window != null)
        {
            window.setVisible(false);
            window.dispose();

            window = null;
            // The menu is unchecked only when a window was actually closed.
            setMenuSelected(false);
        }
    }

    /**
     * Update the menu toggle of this frame.
     *
     * @param value The value to set.
     */
    void setMenuSelected(boolean value)
    {
        if (menuItem != null) menuItem.setSelected(value);
    }

    /**
     * Dispose of the dialog without updating the menu item.
     */
    void disposeWindow()
    {
        // Used from the dialog's close path, where the dialog already handles hiding, so only the
        // reference is dropped here.
        if (window != null)
        {
            window.dispose();
            window = null;
        }
    }

    /**
     * Load visibility settings from config.
     */
    public void restoreVisibility()
    {
        // Toggles only when the saved visibility differs from the current state, so calling this
        // twice has no further effect.
        if (settings.getBoolean("visible", false) != isShowing()) toggle();
    }

    /**
     * Save visibility settings to config.
     */
    public void saveVisibility()
    {
        settings.setBoolean("visible", isShowing());
        // Also stores the open window's geometry and contents.
        if (window != null) window.hideNode(settings);
    }

    /**
     * Whether the window is currently visible.
     *
     * @return True when the window should be seen.
     */
    public boolean isShowing()
    {
        return window != null && window.isVisible();
    }

    /**
     * Toggle visibility of this window.
     */
    public void toggle()
    {
        if (isShowing()) closeWindow();
        else open();
    }

    /**
     * By default toggles when clicked.
     *
     * @param e The event that triggered this action.
     */
    public void actionPerformed(ActionEvent e)
    {
        toggle();
    }
}
