/*
 * Choice field over the TurnoutType values for which isDefined() holds, drawn with a
 * TrackModeRenderer and reset to NONE. getSelectedItem, setSelectedItem, reset and
 * addSelectionListener give typed names to the ChoiceField calls they forward to.
 */
package nl.gallafen.train.swing.typeselector;

import java.util.function.Function;

import javax.swing.event.ChangeListener;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.swing.render.TrackModeRenderer;
import nl.gallafen.util.ImmutableList;

public final class TurnoutTypeSelector extends ChoiceField {
	public TurnoutTypeSelector() {
		this("turnout.type");
	}

	public TurnoutTypeSelector(String prefix) {
		super(prefix, null);

		setItems(validValues(), 0);
		setItemRenderer(new TrackModeRenderer());
	}

	@Override
	public void clearSelection() {
		setSelected(TurnoutType.NONE);
	}

	private static ImmutableList validValues() {
		// Each type maps to itself if it is defined and to null otherwise.
		return ImmutableList.mapArray(TurnoutType.values(),
				(Function<TurnoutType, TurnoutType>) type -> type.isDefined() ? type : null);
	}

	public TurnoutType getSelectedItem() {
		return (TurnoutType) getSelected();
	}

	public void setSelectedItem(TurnoutType value) {
		setSelected(value);
	}

	public void reset() {
		clearSelection();
	}

	public void addSelectionListener(ChangeListener listener) {
		addListener(listener);
	}
}
