package nl.gallafen.train.swing.selection;

import javax.swing.event.ChangeListener;

import nl.gallafen.train.board.grid.GridModel;
import nl.gallafen.train.swing.grid.GridView;

/**
 * Keeps the routes marked on a grid view in sight: each change of the view's model repaints it
 * until the selection is disposed.
 */
public final class RouteSelection {

	public RouteSelection(GridView view) {
		this.view = view;
		this.model = view.getModel();
		model.addChangeListener(listener);
	}

	public GridView getView() {
		return view;
	}

	public void dispose() {
		model.removeChangeListener(listener);
	}

	private final GridView view;
	private final GridModel model;
	private final ChangeListener listener = e -> getView().refreshView();
}
