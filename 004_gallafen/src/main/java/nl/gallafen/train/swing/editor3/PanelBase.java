package nl.gallafen.train.swing.editor3;

import javax.swing.JComponent;
import javax.swing.JPanel;

import nl.gallafen.swing.SuspendCounter;
import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.common.config.Configurable;

/**
 * Generic panel for use within the context of the layout editor.
 * 
 */
public abstract class PanelBase extends SuspendCounter implements Configurable, ComponentProvider {

	/**
	 * Subclasses build their content into this single panel, which getComponent returns.
	 */
	protected final JPanel panel = new JPanel();
	protected final TrainController context;

	public PanelBase(TrainController context) {
		this.context = context;
	}

	public Layout getSession() {
		// The session is the controller's current layout state, looked up on each call.
		return this.context.getState();
	}

	public TrainController getContext() {
		return this.context;
	}
	
	/**
	 * Returns The panel component behind the element.
	 * 
	 * @return THe component.
	 */
	public JComponent getComponent() {
		return this.panel;
	}

	/**
	 * Repaints the panel.
	 */
	public void repaintPanel()
	{
		this.panel.repaint();
	}
}
