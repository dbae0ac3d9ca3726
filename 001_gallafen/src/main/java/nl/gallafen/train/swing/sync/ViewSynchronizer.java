package nl.gallafen.train.swing.sync;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

import nl.gallafen.train.core.board.ModelEvent;
import nl.gallafen.train.core.board.SwitchboardModel;
import nl.gallafen.train.core.board.SwitchboardModelListener;
import nl.gallafen.train.swing.scroll.SwitchboardView;

/**
 * Keeps a switchboard view in step with its model: changes of the model lay the view out again or
 * repaint it, and when the view gets another model the synchronizer follows it.
 */
public final class ViewSynchronizer implements SwitchboardModelListener, PropertyChangeListener {

	private final SwitchboardView view;
	private SwitchboardModel model;

	private ViewSynchronizer(SwitchboardView view) {
		this.view = view;
	}

	/**
	 * @return a synchronizer that follows the view and its model until it is detached
	 */
	public static ViewSynchronizer attach(SwitchboardView view) {
		ViewSynchronizer synchronizer = new ViewSynchronizer(view);
		view.addPropertyChangeListener("model", synchronizer);
		synchronizer.follow(view.getModel());
		return synchronizer;
	}

	/**
	 * Stops following the view and its model.
	 */
	public void detach() {
		view.removePropertyChangeListener("model", this);
		follow(null);
	}

	private void follow(SwitchboardModel newModel) {
		if (model != null) {
			model.removeListener(this);
		}
		model = newModel;
		if (model != null) {
			model.addListener(this);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		follow((SwitchboardModel) event.getNewValue());
	}

	@Override
	public void nameChanged(SwitchboardModel source) {
		// the name is not drawn in the view
	}

	@Override
	public void contentChanged(SwitchboardModel source) {
		relayout();
	}

	@Override
	public void layoutChanged(SwitchboardModel source) {
		relayout();
	}

	@Override
	public void elementChanged(SwitchboardModel source, ModelEvent event) {
		SwingUtilities.invokeLater(view::repaint);
	}

	@Override
	public void modelReleased(SwitchboardModel source) {
		if (source == model) {
			model = null;
		}
	}

	private void relayout() {
		SwingUtilities.invokeLater(view::updateLayout);
	}
}
