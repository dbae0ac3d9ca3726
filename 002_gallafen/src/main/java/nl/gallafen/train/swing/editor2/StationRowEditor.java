package nl.gallafen.train.swing.editor2;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.StationFactory;
import nl.gallafen.train.model.StationType;
import nl.gallafen.train.swing.typeselector.StationTypeSelector;
import nl.gallafen.util.Messages;

/**
 * Row editor for a station; the selector sets its StationType.
 */
class StationRowEditor extends TableRow {
	private final LabeledSelector panel;
	final StationDialog parent;

	StationRowEditor(StationDialog parent, StationData station) {
		super(station);
		panel = new LabeledSelector(Messages.get("station"), new StationTypeSelector());
		this.parent = parent;
	}

	@Override
	public LabeledSelector getNode() {
		if (needsUpdate(panel)) {
			panel.setValue(((StationData) element).getType());
		}

		return panel;
	}

	/**
	 * Creates with the selected type; settings and selection are copied only when an element is
	 * being edited.
	 */
	public StationData createElement(String id, String description) {
		StationData result = ((StationFactory) parent.getCollection()).createStation(id, description,
				(StationType) panel.getValue());

		if (element != null) {
			copyFromParent(result);
		}

		return result;
	}

	public void applyElement(StationData result) {
		result.setType((StationType) panel.getValue());

		copyFromParent(result);
	}

	/**
	 * Requires a non-null element; copies settings and selection.
	 */
	private void copyFromParent(StationData result) {
		result.setSettings(((StationData) element).getSettings());
		result.setSelection(((StationData) element).getSelection());
	}

	@Override
	public void applyElement(ResourceItem item) {
		applyElement((StationData) item);
	}

	@Override
	public ResourceItem createElement2(String id, String description) {
		return createElement(id, description);
	}
}
