/*
 * Gives typed getValue and setValue for SymbolKind and returns the input control through getField;
 * items are drawn with an AccessoryIconRenderer.
 */
package nl.gallafen.train.swing.typeselector;

import java.util.function.Function;

import javax.swing.JComponent;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.swing.render.AccessoryIconRenderer;
import nl.gallafen.util.ImmutableList;

/**
 * Lists only SymbolKind values whose isAvailable() is true; NONE is the reset value.
 */
public final class SignalTypeSelector extends ChoiceField {
	public SignalTypeSelector() {
		this("signal.type");
	}

	public SignalTypeSelector(String prefix) {
		super(prefix, null);

		setItems(validValues(), 0);
		setItemRenderer(new AccessoryIconRenderer());
	}

	@Override
	public void clearSelection() {
		setSelected(SymbolKind.NONE);
	}

	public SymbolKind getValue() {
		// Throws ClassCastException if the selection is not a SymbolKind.
		return (SymbolKind) getSelected();
	}

	public void setValue(SymbolKind kind) {
		setSelected(kind);
	}

	public JComponent getField() {
		return getControl();
	}

	private static ImmutableList validValues() {
		// Maps each kind to itself when it is available and to null otherwise, in values() order.
		return ImmutableList.mapArray(SymbolKind.values(),
				(Function<SymbolKind, SymbolKind>) context -> context.isAvailable() ? context : null);
	}
}
