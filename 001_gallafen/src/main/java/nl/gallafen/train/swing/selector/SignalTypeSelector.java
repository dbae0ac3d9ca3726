package nl.gallafen.train.swing.selector;

import java.util.function.Function;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.swing.renderer.SignalRenderer;
import nl.gallafen.util.ImmutableList;

/**
 * ChoiceField with selectable signal types.
 */
public final class SignalTypeSelector extends ChoiceField {

	private static ImmutableList getModel() {
		// SymbolKind constants are filtered by isAvailable before being offered as signal
		// types.
		return ImmutableList.filtered(SymbolKind.values(),
				(Function<SymbolKind, SymbolKind>) value -> value.isAvailable() ? value : null);
	}

	/**
	 * Create a selector.
	 */
	public SignalTypeSelector() {
		this("signal.type");
	}

	/**
	 * Create a selector.
	 */
	public SignalTypeSelector(String text) {
		super(text, null);
		setItems(getModel(), 0);
		setItemRenderer(new SignalRenderer());
	}

	@Override
	public void clearSelection() {
		setSelected(SymbolKind.NONE);
	}
}
