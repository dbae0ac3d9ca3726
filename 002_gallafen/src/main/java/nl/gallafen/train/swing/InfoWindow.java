package nl.gallafen.train.swing;

import java.awt.BorderLayout;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JDialog;

import nl.gallafen.swing.widget.Widget;

/**
 * Small window beside the main window that shows details of an item. The content builder fills it
 * the first time it is shown; hiding and restoring keep whether it was shown.
 */
public final class InfoWindow {

	private final String id;
	private final Consumer<InfoWindow> contentBuilder;
	private final JDialog dialog;
	private boolean built;
	private boolean wasShown;

	/**
	 * @param owner          the main window
	 * @param title          the title of the window
	 * @param id             the key of the window among the windows of the program
	 * @param contentBuilder fills the window when it is first shown
	 */
	public InfoWindow(MainFrame owner, String title, String id, Consumer<InfoWindow> contentBuilder) {
		this.id = id;
		this.contentBuilder = contentBuilder;
		this.dialog = new JDialog(owner.getApplicationControl(), title, false);
		this.dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
	}

	public String getId() {
		return id;
	}

	public void setTitle(String title) {
		dialog.setTitle(title);
	}

	/**
	 * Shows the component as the content of the window.
	 */
	public void setContent(JComponent content) {
		dialog.getContentPane().removeAll();
		dialog.getContentPane().add(content, BorderLayout.CENTER);
		dialog.pack();
	}

	/**
	 * Shows the component of the widget as the content of the window.
	 */
	public void setContent(Widget content) {
		setContent(content.getComponent());
	}

	public void showWindow() {
		if (!built) {
			built = true;
			contentBuilder.accept(this);
		}
		dialog.setVisible(true);
	}

	/**
	 * Hides the window and remembers whether it was shown.
	 */
	public void hideWindow() {
		wasShown = dialog.isVisible();
		dialog.setVisible(false);
	}

	/**
	 * Shows the window again if it was shown when it was hidden.
	 */
	public void restoreWindow() {
		if (wasShown) {
			showWindow();
		}
	}

	public void dispose() {
		dialog.dispose();
	}
}
