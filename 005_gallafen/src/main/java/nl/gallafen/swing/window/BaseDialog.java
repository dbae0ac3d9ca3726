package nl.gallafen.swing.window;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.util.Preconditions;

/**
 * Dialog whose closing goes through {@link #close()}, that is packed once before it is first
 * shown, and whose bounds can be kept in a configuration node.
 */
public class BaseDialog extends JDialog implements Configurable {

	private static final long serialVersionUID = 2876301540918263675L;

	/**
	 * Binds {@code action} to {@code keyStroke} while focus is anywhere in the window holding
	 * {@code component}; the action is its own key in the action map.
	 */
	protected static void bindAction(JComponent component, KeyStroke keyStroke, Action action) {
		component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, action);
		component.getActionMap().put(action, action);
	}

	/**
	 * Becomes true after the first pack, so later prepare calls keep any size the user has set.
	 */
	private boolean prepared = false;

	public BaseDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		init();
	}

	public BaseDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
		init();
	}

	private void init() {
		// Closing from the title bar goes through processWindowEvent to close.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	}

	/**
	 * Runs {@code createContent}, when given, to set the content, then installs the actions.
	 */
	protected void initialize(Runnable createContent) {
		if (createContent != null) {
			createContent.run();
		}
		installActions();
	}

	/**
	 * Installs the actions of this dialog; none by default.
	 */
	public void installActions() {
	}

	/**
	 * Packs the dialog the first time it is called.
	 */
	protected void prepare() {
		if (!prepared) {
			pack();
			prepared = true;
		}
	}

	/**
	 * Prepares the dialog and centers it on its owner.
	 */
	public void centerOnOwner() {
		prepare();
		setLocationRelativeTo(getOwner());
	}

	protected void hideDialog() {
		setVisible(false);
	}

	/**
	 * Hides the dialog; called when the user closes it.
	 */
	public void close() {
		hideDialog();
	}

	/**
	 * Frees the dialog's native resources once it is no longer shown.
	 */
	public void release() {
		dispose();
	}

	@Override
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			close();
		}
	}

	/**
	 * Restores the saved bounds; without them the dialog is centered on its owner.
	 */
	@Override
	public void loadState(ConfigElement node) {
		if (!ViewState.restoreWindow(this, node)) {
			centerOnOwner();
		}
	}

	@Override
	public void saveState(ConfigElement node) {
		Preconditions.checkNotNull(node, "node");
		ViewState.saveWindow(this, node);
	}
}
