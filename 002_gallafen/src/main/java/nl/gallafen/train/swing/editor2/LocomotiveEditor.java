/*
 * Edits one DecoderLocomotive row: the type comes from a LabeledSelector and every other property
 * from the element being edited. getNode refreshes the selector from the element when needsUpdate
 * says so. createElement asks the parent dialog's LocomotiveFactory for a new locomotive, and
 * applyElement updates an existing one; both then fill the remaining properties through
 * copyFromParent. The ResourceItem overloads cast and forward to the typed ones.
 */
package nl.gallafen.train.swing.editor2;

import nl.gallafen.train.model.Direction2;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.LocomotiveFactory;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.swing.typeselector.LocomotiveTypeSelector;
import nl.gallafen.util.Messages;

class LocomotiveEditor extends TableRow {
	private final LabeledSelector panel;
	final LocomotiveDialog parent;

	LocomotiveEditor(LocomotiveDialog parent, DecoderLocomotive locomotive) {
		super(locomotive);
		panel = new LabeledSelector(Messages.get("locomotive"), new LocomotiveTypeSelector());
		this.parent = parent;
	}

	@Override
	public LabeledSelector getNode() {
		if (needsUpdate(panel)) {
			panel.setValue(((DecoderLocomotive) element).getType());
		}

		return panel;
	}

	public DecoderLocomotive createElement(String id, String description) {
		// The factory gets the id, the description and the selected type; the last two arguments
		// are always true and Direction2.FORWARD, whatever the selector holds.
		DecoderLocomotive result = ((LocomotiveFactory) parent.getCollection()).createLocomotive(id, description,
				(LocomotiveType) panel.getValue(), true, Direction2.FORWARD);

		if (element != null) {
			copyFromParent(result);
		}

		return result;
	}

	/**
	 * Unlike createElement, this always calls copyFromParent, so element must not be null, or the
	 * first getter throws NullPointerException.
	 */
	public void applyElement(DecoderLocomotive result) {
		result.setType((LocomotiveType) panel.getValue());

		copyFromParent(result);
	}

	/**
	 * Copies field by field from the edited element; a property is carried over only if it is
	 * listed here.
	 */
	private void copyFromParent(DecoderLocomotive result) {
		DecoderLocomotive test = (DecoderLocomotive) element;

		result.setAddress(test.getAddress());

		result.setSoundGroup(test.getSoundGroup());
		result.setFunctionGroup(test.getFunctionGroup());

		result.setSpeedSteps(test.getSpeedSteps());
		result.setMaxSpeed(test.getMaxSpeed());

		result.setSettings(test.getSettings());
		result.setState(test.getState());
		result.setOwner(test.getOwner());
		result.setLength(test.getLength());

		result.setAcceleration(test.getMassFront());

		// Speed tables are stored per direction, so FORWARD and BACKWARD are copied separately.
		result.setSpeedTable(test.getSpeedTable(Direction2.FORWARD), Direction2.FORWARD);
		result.setSpeedTable(test.getSpeedTable(Direction2.BACKWARD), Direction2.BACKWARD);

		result.setLight(test.getLight());

		result.setDefaultDirection(test.getDefaultDirection());

		result.setFunctionCount(test.getFunctionCount());

		result.setDeceleration(test.getMassBack());
	}

	@Override
	public void applyElement(ResourceItem item) {
		applyElement((DecoderLocomotive) item);
	}

	@Override
	public ResourceItem createElement2(String id, String description) {
		return createElement(id, description);
	}
}
