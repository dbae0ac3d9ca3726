package nl.gallafen.swing.window;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import nl.gallafen.util.Preconditions;
import nl.gallafen.util.PlatformInfo;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.WindowAction;
import nl.gallafen.swing.state.WindowBounds;
import nl.gallafen.swing.layout.ButtonBar;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.swing.state.ViewState;

/**
 * A simple OK/Cancel dialog box that is set up after the look and feel of the current platform. 
 */
public class OkCancelDialog extends BaseDialog {

	private static final long serialVersionUID = -3577446896602805383L;
	
	private JComponent content;
	private JPanel buttonPanel;
	private JButton okButton, cancelButton;
	private DialogResult result;
	
	public static OkCancelDialog create(Component component, String title, JComponent content, boolean withCancel) {
		// Walks up the parent chain to the first Frame or Dialog and uses it as owner; this also
		// works before the component is shown.
		while (component != null) {
			if (component instanceof Frame) {
				return new OkCancelDialog((Frame)component, title, content, withCancel);
			} else if (component instanceof Dialog) {
				return new OkCancelDialog((Dialog)component, title, content, withCancel);
			}
			
			component = component.getParent();
		}
		
		// When no ancestor window is found, the dialog is created without an owner.
		return new OkCancelDialog((Frame)null, title, content, withCancel);
	}
	
	// ----- Busy -----------------------
	
	private int busyCount = 0;
	
	/**
	 * Increase the busy count
	 */
	public final void beginBusy() {
		// Calls must be balanced with endBusy; the count is not used anywhere else in this class.
		busyCount += 1;
	}
	
	/**
	 * Decrease the busy count when &gt; 0 or do nothing if already zero
	 */
	public final void endBusy() {
		// The count never drops below zero, so an extra endBusy call does nothing.
		if (busyCount > 0) {
			busyCount -= 1;
		}
	}
	
	/**
	 * True when the busy count is zero, false when &gt; 0
	 * @return {@code true} when the busy count is 0, {@code false} otherwise
	 */
	public final boolean isIdle() {
		return busyCount == 0;
	}
	
	
	/**
	 * Return the OK button of this dialog
	 */
	protected JComponent getOkButton() {
		return okButton;
	}
	
	/**
	 * Create a modal dialog box owned by {@code owner} with the given {@code title} and {@code content}
	 * 
	 * @param owner the owner. If {@code null} the dialog will be initialized without owner (not recommended)
	 * @param title the title for the dialog
	 * @param content the dialog content
	 * @param includeCancel when {@code true} the dialog will have a cancel button
	 */
	public OkCancelDialog(Frame owner, String title, JComponent content, boolean includeCancel) {
		super(owner, title, true);
		
		if (includeCancel)
			this.cancelButton = new JButton();
		
		build(content);
	}
	
	/**
	 * Create a modal dialog box owned by {@code owner} with the given {@code title} and {@code content}
	 * 
	 * @param owner the owner. If {@code null} the dialog will be initialized without owner (not recommended)
	 * @param title the title for the dialog
	 * @param content the dialog content
	 * @param withCancel when {@code true} the dialog will have a cancel button
	 */
	public OkCancelDialog(Dialog owner, String title, JComponent content, boolean withCancel) {
		super(owner, title, true);
		
		// Only this constructor enables window events.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK); // enable window events

		if (withCancel)
			this.cancelButton = new JButton();
		
		build(content);
	}
	
	/**
	 * Construct this components elements
	 * @param content the content to install in the dialog, may be {@code null}
	 */
	protected void build(JComponent content) {
		final Container contentPane = this.getContentPane();
		this.setResizable(true);

		this.okButton = new JButton();
		Localizer.setButton(okButton, "dialog.ok");
	    okButton.addActionListener(e -> accept());
		// Makes Enter activate OK while focus is anywhere in the dialog.
		getRootPane().setDefaultButton(okButton);

		if (cancelButton != null) {
		    WindowAction actionCancel = new WindowAction("dialog.cancel", this::cancel);			
		    Localizer.setButton(cancelButton, "dialog.cancel");
			cancelButton.addActionListener(actionCancel);
			
			// Adds the platform close shortcut for Cancel: Cmd+W on macOS and Alt+F4 on Windows.
			// Other systems get no shortcut.
			switch (PlatformInfo.current().getOsType()) {
			case MACOS:
				bindAction(cancelButton, KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.META_DOWN_MASK), actionCancel);
				break;
			case WINDOWS:
				bindAction(cancelButton, KeyStroke.getKeyStroke(KeyEvent.VK_F4, KeyEvent.ALT_DOWN_MASK), actionCancel);
				break;
			default:
				// Do nothing
			}
		}
		
		contentPane.setLayout(new BorderLayout());

		// Layout the buttons
		
		ButtonBar bb = ButtonBar.create();
		bb.begin();
		
		// addButtons is overridable, so subclasses can change the button row; it runs from the
		// constructor, before any subclass fields are set.
		addButtons(bb);
		
		this.buttonPanel = bb.getPanel();
		
		if (content != null) {
			contentPane.add(content, BorderLayout.CENTER);
			this.content = content;
		}
		
		contentPane.add(buttonPanel, BorderLayout.SOUTH);
	}
	
	/**
	 * Add the components elements to the given button bar
	 */
	protected void addButtons(ButtonBar bb) {
		bb.addGlue();
		bb.addButton(okButton);
		if (cancelButton != null) {
			bb.addButton(cancelButton);
		}
		bb.addGlue();
	}
	
	/**
	 * Enable or disable the OK button
	 */
	public void setOkEnabled(boolean enabled) {
		okButton.setEnabled(enabled);
	}

	/**
	 * Shows the dialog as a modal dialog without restoring any previously saved state
	 * @return {@code true} if the user accepted the dialog, {@code false} otherwise.
	 */
	public boolean showModal() {
		prepare();
		return runDialog();
	}
	
	/**
	 * Shows the dialog as a modal dialog and restore any previously saved state from the given {@code node} when supported
	 * @param node the node to restore from and save to (before return)
	 * @return {@code true} if the user accepted the dialog, {@code false} otherwise.
	 */
	public boolean showFor(ConfigElement node) {
		if (!ViewState.restoreWindow(this, node)) {
			prepare();
		}
		
		final boolean result = runDialog();
		
		// The state is saved whatever the result, including after a cancel.
		ViewState.saveWindow(this, node);
		
		return result;
	}
	
	/**
	 * Show the dialog and return the result upon its close
	 * @return {@code true} if the user accepted the dialog, {@code false} otherwise.
	 */
	public boolean runDialog() {
		// The result defaults to CANCEL before the dialog is shown, so any way of closing other
		// than accept or close reports false.
		this.result = DialogResult.CANCEL;
		// For this modal dialog, setVisible only returns after accept, cancel or close has hidden
		// it.
		this.setVisible(true); // Note that this actually blocks
		return result == DialogResult.OK;
	}
	
	/**
	 * Return the result of the dialog, when shown
	 * @return the dialogs result
	 */
	public DialogResult getResult() {
		return this.result;
	}
	
	@Override
	public void close() {
		// A close records CLOSE, which runDialog treats as not accepted, in the same way as
		// CANCEL.
		this.result = DialogResult.CLOSE;
		super.close();
	}
	
	/**
	 * Remove the content component so it will no longer be attached to this window
	 */
	public void removeContent() {
		if (content != null) {
			final Container contentPane = this.getContentPane();
			contentPane.remove(content);
			content = null;
		}
	}

	@Override
	public void setLocationRelativeTo(Component c) {
		// A dialog that has never been sized (0 by 0) is first given its preferred size, so
		// centering uses its real extent.
		if (getWidth() == 0 && getHeight() == 0) {
			setSize(getPreferredSize());
		}
		
		super.setLocationRelativeTo(c);
	}

	public void centerPreferred() {
		centerWithSize(getPreferredSize());
	}

	public void centerWithSize(Dimension size) {
		final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers on the primary screen size, not on the owner. For example, a 1920x1080 screen
		// and a 400x300 size give the location (760, 390).
		this.setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
	}
	
	/**
	 * Default showError dialog
	 *
	 * @param message the error message
	 */
	protected void showError(String message) {
		JOptionPane.showMessageDialog(this, message, this.getTitle(), JOptionPane.ERROR_MESSAGE);
	}

	
	/**
	 * Default showInfo dialog
	 *
	 * @param message the info message
	 */
	protected void showInfo(String message) {
		JOptionPane.showMessageDialog(this, message, this.getTitle(), JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Accept the dialog contents and hide the dialog
	 */
	public void accept() {
		this.result = DialogResult.OK;
		this.hideDialog();
	}

	/**
	 * Cancel the dialog operation and hide the dialog
	 */
	private void cancel() {
		this.result = DialogResult.CANCEL;
		this.hideDialog();
	}
	
	@Override
	public void loadState(ConfigElement node) {
		if (!ViewState.restoreWindow(this, node)) {
			prepare();
			WindowBounds.center(this);
		}
	}

	@Override
	public void saveState(ConfigElement node) {
		Preconditions.checkNotNull(node, "node");
		ViewState.saveWindow(this, node);
	}

}
