package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.swing.MainFrame;

/**
 * Base of the panels that work in the main window: it keeps the window and reaches the context of
 * the running layout through it.
 */
public class FramePanel extends BasePanel {
	protected final MainFrame appController;

	protected FramePanel(MainFrame appController) {
		this.appController = appController;
	}

	/**
	 * The context of the layout that runs in the main window.
	 */
	public final TrainContext getContext() {
		return appController.getContext();
	}

	/**
	 * The panel the content is laid out on.
	 */
	protected final JPanel getContentPanel() {
		return panel;
	}

	/**
	 * Shows the given component as the whole content of the panel.
	 */
	protected final void setContent(JComponent content) {
		panel.removeAll();
		panel.setLayout(new BorderLayout());
		panel.add(content, BorderLayout.CENTER);
	}
}
