package nl.gallafen.train.swing.selector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.TurnDirection;
import nl.gallafen.train.swing.renderer.SymbolRenderer;

/**
 * ChoiceField with {@link TurnDirection} options.
 * <p>
 * The options are shown with a symbol.
 */
public final class TurnDirectionSelector extends ChoiceField {

	/**
	 * Create a selector.
	 */
	public TurnDirectionSelector() {
		this("turn.direction");
	}

	/**
	 * Create a selector.
	 */
	public TurnDirectionSelector(String labelText) {
		this(labelText, TurnDirection.NONE, TurnDirection.LEFT, TurnDirection.RIGHT);
	}

	/**
	 * Create a selector.
	 */
	public TurnDirectionSelector(String labelText, TurnDirection... directions) {
		// The renderer is set before the items, so the first items are already shown with symbols.
		super(labelText, null);
		setItemRenderer(new SymbolRenderer(true));
		setItems(directions);
	}

	@Override
	public void clearSelection() {
		// DEPENDENT is not among the three default options, so clearing selects a value the
		// default list does not offer.
		setSelected(TurnDirection.DEPENDENT);
	}
}
