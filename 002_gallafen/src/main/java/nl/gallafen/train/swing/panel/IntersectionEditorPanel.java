package nl.gallafen.train.swing.panel;

import nl.gallafen.swing.input.QuantitySpinnerField;
import nl.gallafen.train.model.Intersection;
import nl.gallafen.train.model.ItemKind;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.table.model.NameDescriptionTable;
import nl.gallafen.train.swing.typeselector.IntersectionTypeSelector;
import nl.gallafen.util.QuantityUnit;
import nl.gallafen.util.ResourceItem;

/**
 * The form of the intersection editor; a new intersection is of the kind OTHER and has no
 * description. The type and the transition time, in seconds, are the fields of the intersection form
 * of the track plan.
 */
public final class IntersectionEditorPanel extends NameEditorPanel {

	private final IntersectionTypeSelector typeField = new IntersectionTypeSelector();

	private final QuantitySpinnerField transitionTime = new QuantitySpinnerField(
			"intersection.transition.time", 1, 60, 0.5f, 2, QuantityUnit.SECOND);

	public IntersectionEditorPanel(final MainFrame mainWindow, final NameDescriptionTable table) {
		super(mainWindow, table);
		// An intersection always has a type, as in the track plan's form.
		typeField.setNullable(false);
		addField("intersection.type", typeField.getInputComponent());
		typeField.addChangeListener(e -> fireChanged());
		addField("intersection.transition.time", transitionTime.getInputComponent());
		transitionTime.addListener((field, oldValue, newValue) -> fireChanged());
	}

	@Override
	protected ResourceItem createItem(final String name) {
		return new Intersection(name, "", ItemKind.OTHER);
	}

	@Override
	protected void showFields(final ResourceItem item) {
		if (item instanceof Intersection) {
			typeField.setSelected(((Intersection) item).getMode());
			transitionTime.setValue(((Intersection) item).getTransitionTime());
		} else {
			typeField.clearSelection();
			transitionTime.clear();
		}
	}

	@Override
	protected void applyFields(final ResourceItem item) {
		if (item instanceof Intersection) {
			((Intersection) item).setMode((ItemKind) typeField.getSelected());
			((Intersection) item).setTransitionTime(transitionTime.getValue());
		}
	}

	@Override
	protected boolean fieldsChanged(final ResourceItem item) {
		return item instanceof Intersection && (((Intersection) item).getMode() != typeField.getSelected()
				|| ((Intersection) item).getTransitionTime() != transitionTime.getValue());
	}
}
