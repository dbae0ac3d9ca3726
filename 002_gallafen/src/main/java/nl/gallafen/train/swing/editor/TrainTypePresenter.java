/*
 * Extends TableSelectionAdapter and hooks its handle methods. Each one lets the superclass act
 * first and then tells the TrainTypeEditor: a removal goes to onItemRemoved, an addition to
 * onItemAdded, and a bulk change to onModelChanged.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainTypeFactory;
import nl.gallafen.train.swing.table.model.TrainTypeTable;
import nl.gallafen.train.swing.adapter.TableSelectionAdapter;

class TrainTypePresenter extends TableSelectionAdapter {
	final TrainTypeEditor editor;

	TrainTypePresenter(final TrainTypeEditor e, final TrainTypeTable t) {
		super(t);

		editor = e;
	}

	@Override
	protected void handleTrainTypesChanged(final TrainTypeFactory m) {
		// A bulk change makes the editor reload its whole model rather than a single item.
		super.handleTrainTypesChanged(m);

		editor.onModelChanged();
	}

	@Override
	protected void handleTrainTypeRemoved(final TrainTypeFactory m, final TrainType2 t) {
		super.handleTrainTypeRemoved(m, t);

		editor.onItemRemoved(t);
	}

	@Override
	protected void handleTrainTypeAdded(final TrainTypeFactory m, final TrainType2 t) {
		super.handleTrainTypeAdded(m, t);

		editor.onItemAdded(t);
	}
}
