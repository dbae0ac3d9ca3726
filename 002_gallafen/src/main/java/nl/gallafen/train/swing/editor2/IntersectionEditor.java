package nl.gallafen.train.swing.editor2;

import nl.gallafen.train.model.ControlCollection;
import nl.gallafen.train.model.InterfaceConfig;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.ItemKind;
import nl.gallafen.train.swing.typeselector.IntersectionTypeSelector;
import nl.gallafen.util.Messages;

/**
 * Table row editing an InterfaceConfig; the selector holds its ItemKind, kept as the mode.
 */
class IntersectionEditor extends TableRow {
	private final LabeledSelector panel;
	final ControlTablePanel parent;

	IntersectionEditor(ControlTablePanel parent, InterfaceConfig config) {
		super(config);
		panel = new LabeledSelector(Messages.get("intersection"), new IntersectionTypeSelector());
		this.parent = parent;
	}

	@Override
	public LabeledSelector getNode() {
		// Reloads the selector from the element only when needsUpdate says the panel is out of
		// date.
		if (needsUpdate(panel)) {
			panel.setValue(((InterfaceConfig) element).getMode());
		}

		return panel;
	}

	/**
	 * The new config gets the selected kind; options and transition time are copied only when an
	 * element is being edited.
	 */
	public InterfaceConfig createElement(String id, String description) {
		InterfaceConfig result = ((ControlCollection) parent.getCollection()).create(id, description,
				(ItemKind) panel.getValue());

		if (element != null) {
			copyFromParent(result);
		}

		return result;
	}

	/**
	 * Writes the selected kind first, then copies options and transition time from the edited
	 * element.
	 */
	public void applyElement(InterfaceConfig result) {
		result.setMode((ItemKind) panel.getValue());

		copyFromParent(result);
	}

	/**
	 * Requires a non-null element, because it casts and reads it directly.
	 */
	private void copyFromParent(InterfaceConfig result) {
		result.setOptions(((InterfaceConfig) element).getOptions());
		result.setTransitionTime(((InterfaceConfig) element).getTransitionTime());
	}

	@Override
	public void applyElement(ResourceItem item) {
		applyElement((InterfaceConfig) item);
	}

	@Override
	public ResourceItem createElement2(String id, String description) {
		return createElement(id, description);
	}
}
