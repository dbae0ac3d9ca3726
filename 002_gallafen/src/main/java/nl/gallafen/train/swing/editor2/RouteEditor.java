package nl.gallafen.train.swing.editor2;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.RouteType;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainFactory;
import nl.gallafen.train.swing.controls.choice.RouteTypeSelector;
import nl.gallafen.util.Messages;

/**
 * Row editor for a train route; the selected RouteType is stored through setType and read back
 * through getType.
 */
class RouteEditor extends TableRow {
	private final LabeledSelector panel;
	final ElementDialog parent;

	RouteEditor(ElementDialog parent, Train train) {
		super(train);
		panel = new LabeledSelector(Messages.get("train"), new RouteTypeSelector());
		this.parent = parent;
	}

	@Override
	public LabeledSelector getNode() {
		if (needsUpdate(panel)) {
			panel.setValue(((Train) element).getType());
		}

		return panel;
	}

	public Train createElement(String id, String description) {
		Train result = ((TrainFactory) parent.getCollection()).createTrain(id, description, false);

		result.setType((RouteType) panel.getValue());

		return result;
	}

	public void applyElement(Train result) {
		result.setType((RouteType) panel.getValue());
	}

	@Override
	public void applyElement(ResourceItem item) {
		applyElement((Train) item);
	}

	@Override
	public ResourceItem createElement2(String id, String description) {
		return createElement(id, description);
	}
}
