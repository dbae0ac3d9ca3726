/*
 * Manages one toggleable tool window tied to an optional menu checkbox and a settings node.
 * Opening goes through the opener callback. The show methods build either a FrameWindow dialog or
 * a ToggleFrame with full-screen control, restore saved state and check the menu item. isOpen
 * depends on the window field. close clears that field from this side, while the hosted windows
 * call disposeWindow and updateMenuSelection when they close themselves.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;
import java.util.function.Consumer;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import nl.gallafen.swing.FullScreenControl;
import nl.gallafen.swing.FullScreenSupport;
import nl.gallafen.swing.dialog.ManagedWindow;
import nl.gallafen.swing.zoom.ZoomableComponent;
import nl.gallafen.train.swing.editor.TrackEditor;
import nl.gallafen.train.swing.editor5.AbstractMouseHandler;
import nl.gallafen.train.swing.editor5.AccessoryPanelBase;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;

public final class ToolWindow {

	private static final String CONTENTS_KEY = "contents";

	/** Assigned */
	private final JFrame frame;

	/** Assigned */
	private final ConfigElement settings;

	/** Assigned */
	private final JCheckBoxMenuItem menuItem;

	/** Assigned */
	private final ImmutableList condition;

	/** Assigned */
	private final Consumer<ToolWindow> opener;

	/** Assigned */
	private String title;

	private ManagedWindow window;

	private FullScreenControl fullScreen;

	private boolean enabled = true;

	private long lastActionTime;

	/** The panel shown by setContent or setExtraContent; null while none is shown. */
	private JComponent content;

	public ToolWindow(MainFrame frame, String key, String settingsKey, JCheckBoxMenuItem item, ImmutableList condition, Consumer<ToolWindow> opener) {
		this(frame.getApplicationControl(), Messages.getString(key), frame.getPreference(settingsKey, true), item, condition, opener);
	}

	public ToolWindow(MainFrame frame, String key, String label, String settingsKey, ImmutableList condition, Consumer<ToolWindow> opener) {
		// A null key makes the label the whole title. Otherwise the looked-up text and the label
		// are joined by a space, for example "Editor" and "B1" give "Editor B1".
		this(frame.getApplicationControl(), key == null ? label : Messages.getString(key) + ' ' + label, frame.getPreference(settingsKey, true), new JCheckBoxMenuItem(label),
			condition, opener);
	}


	public ToolWindow(MainFrame frame, String title, String settingsKey, Consumer<ToolWindow> opener) {
		// No menu item is made, so menu selection updates do nothing and only code can toggle this
		// window.
		this(frame.getApplicationControl(), title, frame.getPreference(settingsKey, true), null, ImmutableList.empty(), opener);
	}

	private ToolWindow(JFrame frame, String title, ConfigElement settings, JCheckBoxMenuItem item, ImmutableList condition, Consumer<ToolWindow> opener) {
		this.frame = frame;
		this.settings = settings;
		this.title = title;
		this.menuItem = item;
		this.opener = opener;
		this.condition = condition;
		if (item != null) {
			// Menu clicks toggle through the debounced handler below.
			item.addActionListener(this::onMenuAction);
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (menuItem != null) {
			menuItem.setVisible(enabled);
		}
		// Disabling also hides the menu item and shuts an open window, and enabling again does not
		// reopen it.
		if (!enabled && isOpen()) {
			close();
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		if (this.window != null) {
			this.window.setTitle(title);
		}
	}

	public JCheckBoxMenuItem getMenuItem() {
		return menuItem;
	}

	public ConfigElement getSettings() {
		return settings;
	}

	static ConfigElement withContents(ConfigElement settings, boolean create) {
		// Loading passes false, so reading state does not ask for the node to be created, while
		// saving passes true.
		return settings.getChild(CONTENTS_KEY, create);
	}

	public void showEntry(AccessoryPanelBase editor, Dismissable close) {
		showWindow(editor.getComponent(), editor, close, false);
	}

	public void showItem(TrackEditor editor) {
		showWindow(editor.getComponent(), editor, editor, false);
	}

	public void showItemModal(TrackEditor editor) {
		showWindow(editor.getComponent(), editor, editor, true);
	}

	protected void showScrollable(ZoomableComponent zoomable) {
		AbstractMouseHandler input = zoomable.getContent();
		// Horizontal scrolling is off because the hosting window refits zoomable content to its
		// width on resize.
		JScrollPane scroller = new JScrollPane(zoomable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		if (input != null) {
			input.attach(scroller);
		}
		// On dismissal the mouse handler is detached from the scroller and the layout is updated.
		showWindow(scroller, zoomable, () -> {
			if (input != null) {
				input.detach(scroller);
			}
			zoomable.updateLayout();
		}, true);
	}

	protected void showWindow(JComponent component, Configurable storable, Dismissable close, boolean applicationModal) {
		// True picks a ToggleFrame with full-screen support; false picks a FrameWindow dialog,
		// which gets no full-screen control.
		if (applicationModal) {
			ToggleFrame f = new ToggleFrame(this, frame, title, storable, close);
			window = f;
			fullScreen = FullScreenSupport.getInstance().create(f);
		} else {
			window = new FrameWindow(this, frame, title, storable, close);
		}
		window.setContent(component);
		window.loadState(settings);
		if (storable != null) {
			// The panel loads its own state from the contents child, after the window has restored
			// its state.
			storable.loadState(withContents(settings, false));
		}
		window.initActions();
		window.bindActions(condition);
		window.setVisible(true);
		// Full screen is restored only after the window is visible, and only when a control exists
		// and the saved flag is true.
		if (fullScreen != null && settings.getBoolean("fullscreen", false)) {
			fullScreen.setFullScreen(true);
		}
		updateMenuSelection(true);
	}

	/**
	 * Shows the panel in a dialog window; a panel that stores its state gets the window's settings.
	 */
	public void setContent(JComponent content) {
		showContent(content, false);
	}

	/**
	 * Shows the panel in a frame of its own, which can go full screen.
	 */
	public void setExtraContent(JComponent content) {
		showContent(content, true);
	}

	private void showContent(JComponent content, boolean ownFrame) {
		this.content = content;
		Configurable storable = content instanceof Configurable ? (Configurable) content : null;
		// The dismiss action forgets the panel, so content is null again once the window closes
		// through its entry.
		showWindow(content, storable, () -> this.content = null, ownFrame);
	}

	/**
	 * Closes the window and lets go of the panel it showed.
	 */
	public void disposeModel() {
		// Unlike close alone, this also clears content, even when no window is open.
		close();
		content = null;
	}

	private void closeFullScreen() {
		if (fullScreen != null) {
			// Leaves full screen before the control is dropped, so the next frame gets a fresh
			// control.
			fullScreen.exitFullScreen();
			fullScreen = null;
		}
	}

	public void openIfClosed() {
		if (isEnabled() && !isOpen()) {
			opener.accept(this);
		}
	}

	public void close() {
		closeFullScreen();
		// Nothing happens when no window exists, so repeated calls are harmless.
		if (window != null) {
			window.setVisible(false);
			window.dispose();
			window = null;
			updateMenuSelection(false);
		}
	}

	void updateMenuSelection(boolean selected) {
		if (menuItem != null) {
			menuItem.setSelected(selected);
		}
	}

	void disposeWindow() {
		// Called by the hosted windows as they close themselves; it leaves the menu item alone
		// because they update it right after.
		closeFullScreen();
		if (window != null) {
			window.dispose();
			window = null;
		}
	}

	public void syncVisible() {
		// Opens or closes to match the saved "visible" flag, which defaults to false. When the
		// tool is disabled, toggle will not open it, so it stays closed.
		if (settings.getBoolean("visible", false) != isOpen()) {
			toggle();
		}
	}

	public void saveState() {
		// "visible" is always written, while "fullscreen" is written only while a control exists,
		// so otherwise the earlier saved value stays.
		settings.putBoolean("visible", isOpen());
		if (window != null) {
			window.saveState(settings);
		}
		if (fullScreen != null) {
			settings.putBoolean("fullscreen", fullScreen.isFullScreen());
		}
	}

	public boolean isOpen() {
		// A window that is hidden but not yet disposed still counts as closed.
		return window != null && window.isVisible();
	}

	public void bringToFront() {
		if (isOpen()) {
			window.toFront();
		}
	}

	public void toggle() {
		if (isOpen()) {
			close();
		} else if (isEnabled()) {
			opener.accept(this);
		}
	}

	/**
	 * Toggle the state, ignoring events that follow within 250 ms of the previous one.
	 *
	 * @param evt
	 */
	private void onMenuAction(ActionEvent evt) {
		long eventTime = evt.getWhen();
		// lastActionTime is updated even for ignored events, so each gap is measured from the
		// latest event. For example, events at 1000, 1200 and 1500 ms toggle, are ignored, then
		// toggle, because 200 is under 250 and 300 is over it.
		if (eventTime - lastActionTime > 250) {
			toggle();
		}
		lastActionTime = eventTime;
	}

}
