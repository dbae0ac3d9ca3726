/*
 * Edits one Train2 row: the selector shows the train's route as a TrainType2 value, and the
 * timetable comes from the element being edited. createElement builds a new train through the
 * parent dialog's TrainRoster, and applyElement updates an existing one; both write the selector
 * value before copying.
 */
package nl.gallafen.train.swing.editor2;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainRoster;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.swing.typeselector.TrainTypeSelector;
import nl.gallafen.util.Messages;

class TrainEditor extends TableRow {
	private final LabeledSelector panel;
	final TrainDialog parent;

	TrainEditor(TrainDialog parent, Train2 train) {
		super(train);
		// Built with the factory TrainTypeSelector.create, using the prefix "train.type".
		panel = new LabeledSelector(Messages.get("train"), TrainTypeSelector.create("train.type"));
		this.parent = parent;
	}

	@Override
	public LabeledSelector getNode() {
		if (needsUpdate(panel)) {
			panel.setValue(((Train2) element).getRoute());
		}

		return panel;
	}

	public Train2 createElement(String id, String description) {
		Train2 result = ((TrainRoster) parent.getCollection()).createTrain(id, description, true);

		result.setRoute((TrainType2) panel.getValue());

		// With no element, the new train keeps whatever timetable createTrain gave it.
		if (element != null) {
			copyFromParent(result);
		}

		return result;
	}

	/**
	 * This always copies from element, so element must be non-null, or copyFromParent throws
	 * NullPointerException.
	 */
	public void applyElement(Train2 result) {
		result.setRoute((TrainType2) panel.getValue());

		copyFromParent(result);
	}

	private void copyFromParent(Train2 result) {
		result.setTimetable(((Train2) element).getTimetable());
	}

	@Override
	public void applyElement(ResourceItem item) {
		applyElement((Train2) item);
	}

	@Override
	public ResourceItem createElement2(String id, String description) {
		return createElement(id, description);
	}
}
