package nl.gallafen.train.swing.editor2;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.LaneVisitor;
import nl.gallafen.train.model.Tunnel;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.swing.typeselector.LaneTypeSelector;
import nl.gallafen.util.Messages;

/**
 * Row editor for a lane; the selector sets its Tunnel type.
 */
class LaneEditor extends TableRow {
	private final LabeledSelector panel;
	final LaneDialog parent;

	LaneEditor(LaneDialog parent, Turnout lane) {
		super(lane);
		panel = new LabeledSelector(Messages.get("lane"), new LaneTypeSelector());
		this.parent = parent;
	}

	@Override
	public LabeledSelector getNode() {
		if (needsUpdate(panel)) {
			panel.setValue(((Turnout) element).getKind());
		}

		return panel;
	}

	/**
	 * createLane supplies the object by id and description, and its type is then set from the
	 * selector.
	 */
	public Turnout createElement(String id, String description) {
		Turnout result = ((LaneVisitor) parent.getCollection()).createLane(id, description);

		result.setTrackType((Tunnel) panel.getValue());

		if (element != null) {
			copyFromParent(result);
		}

		return result;
	}

	/**
	 * Sets the type, then copies both sides and the direction from the element, which must not be null.
	 */
	public void applyElement(Turnout result) {
		result.setTrackType((Tunnel) panel.getValue());

		copyFromParent(result);
	}

	private void copyFromParent(Turnout result) {
		result.setPrevSideInfo(((Turnout) element).getPrevSideInfo());
		result.setNextSideInfo(((Turnout) element).getNextSideInfo());
		result.setDirection(((Turnout) element).getDirection());
	}

	@Override
	public void applyElement(ResourceItem item) {
		applyElement((Turnout) item);
	}

	@Override
	public ResourceItem createElement2(String id, String description) {
		return createElement(id, description);
	}
}
