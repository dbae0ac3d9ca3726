/*
 * Grid of locomotive editors in which each cell is a new LocomotiveEditor. The items shown come
 * from the locomotive registry in the application state.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.ItemCollection;
import nl.gallafen.train.model.LocomotiveRegistry;
import nl.gallafen.train.swing.TrainController;

public final class LocomotiveEditor2 extends GridPanel {

	public LocomotiveEditor2(TrainController app) {
		// Defaults to a single cell, one row by one column.
		this(app, 1, 1);
	}
	
	public LocomotiveEditor2(TrainController app, int rows, int cols) {
		super(app, "locomotive", rows, cols);
		// Key bindings are registered only after the superclass constructor has built the grid.
		registerKeyBindings();
	}


	protected LocomotiveEditor rebuildLayout() {
		return new LocomotiveEditor(getApp());

	}
	protected LocomotiveRegistry createLayout() {
		return getApp().getState().getLocomotives();
	}

	@Override
	protected PanelView createCell() {
		return rebuildLayout();
	}

	@Override
	protected ItemCollection getItemSource() {
		return  createLayout();
	}

}
