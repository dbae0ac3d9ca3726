package nl.gallafen.train.swing.selector;

import java.util.List;
import java.util.function.Predicate;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.station.TrainSettings;
import nl.gallafen.train.swing.renderer.InterfaceRenderer;
import nl.gallafen.util.EmptyArrays;

/**
 * ChoiceField with valid interface choices.
 * <p>
 * The valid options are set by the controlling code with {@link #refreshOptions(TrainSettings, Predicate)}.
 */
public final class InterfaceSelector extends ChoiceField {
	/**
	 * Construct a selector.
	 */
	public InterfaceSelector() {
		this("interface");
	}

	/**
	 * Construct a selector.
	 */
	public InterfaceSelector(final String labelText) {
		// The 30 is a ChoiceField argument not used by the other selectors.
		super(labelText, 30, null);
		setItemRenderer(new InterfaceRenderer());
		// Until refreshOptions runs, DEMO is the only option, so clearSelection always has its
		// target available.
		setItems(new InterfaceType[] { InterfaceType.DEMO });
	}

	@Override
	public void clearSelection() {
		setSelected(InterfaceType.DEMO);
	}

	/**
	 * Set the available options: the interfaces supported by the settings and accepted by the filter, or only DEMO
	 * without settings. The current selection is kept if still offered, else DEMO is selected.
	 */
	public void refreshOptions(final TrainSettings settings, final Predicate<InterfaceType> options) {
		// The items are rebuilt between beginUpdate and endUpdate, so the intermediate state is
		// not published.
		this.beginUpdate();
		final List<InterfaceType> interfaces = EmptyArrays.newList();
		// The selection is read before the items are replaced, so the previous choice can be kept.
		final InterfaceType selected = (InterfaceType) getSelected();

		// Without settings, only DEMO is offered, whatever the filter allows.
		if (settings == null) {
			interfaces.add(InterfaceType.DEMO);
		} else {
			for (final InterfaceType type : InterfaceType.values()) {
				// A null filter accepts every type; the settings must still support each one.
				if (options == null || options.test(type)) {
					if (settings.supports(type)) {
						interfaces.add(type);
					}
				}
			}
		}
		InterfaceType nucleus;
		// The old selection is kept only when it is non-null and still in the new list of options.
		// Otherwise the selection falls back to DEMO, even when the filter dropped DEMO from the
		// list.
		if (selected != null && interfaces.contains(selected)) {
			nucleus = selected;
		} else {
			nucleus = InterfaceType.DEMO;
		}
		setItems(interfaces, nucleus);
		endUpdate();
	}
}
