/*
 * Grid panel keyed "car" whose cells are CarPanel instances built from the controller, listing the
 * car collection held in the controller's state. The one-argument constructor uses one row and a
 * minimum of one.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.ItemCollection;
import nl.gallafen.train.layout.LocomotiveListener;
import nl.gallafen.train.swing.TrainController;

public final class CarDialogFactory extends GridPanel {
	public CarDialogFactory(final TrainController app) {
		this(app, 1, 1);
	}

	public CarDialogFactory(final TrainController app, final int rows, final int minimum) {
		super(app, "car", rows, minimum); //$NON-NLS-1$
		registerKeyBindings();
	}

	protected CarPanel createPanel() {
		return (new CarPanel(getApp()));
	}

	protected LocomotiveListener getCarFactory() {
		return (getApp().getState().getCars());
	}

	@Override
	protected PanelView createCell() {
		return (createPanel());
	}

	@Override
	protected ItemCollection getItemSource() {
		return (getCarFactory());
	}
}
