/*
 * A choice field offering the TurnoutType constants for which isSelectable returns true, drawn
 * with a TurnoutRenderer and reset to TurnoutType.NONE.
 */
package nl.gallafen.train.swing.selector;

import java.util.function.Function;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.swing.renderer.TurnoutRenderer;
import nl.gallafen.util.ImmutableList;

/**
 * ChoiceField for selectable turnout types.
 */
public final class TurnoutTypeSelector extends ChoiceField {
	private static ImmutableList getModel() {
		// Each constant is mapped to itself when selectable and to null otherwise. A fresh list is
		// built every time a selector is constructed.
		return ImmutableList.filtered(TurnoutType.values(),
				(Function<TurnoutType, TurnoutType>) position -> position.isSelectable() ? position : null);
	}

	/**
	 * Create a selector.
	 */
	public TurnoutTypeSelector() {
		this("turnout.type");
	}

	/**
	 * Create a selector.
	 */
	public TurnoutTypeSelector(String labelText) {
		super(labelText, null);
		setItems(getModel(), 0);
		setItemRenderer(new TurnoutRenderer());
	}

	@Override
	public void clearSelection() {
		setSelected(TurnoutType.NONE);
	}
}
