/*
 * Choice field over the DecoderType3 values for which isShed() holds, with DEFAULT as the cleared
 * value. getAccessoryMode turns the selected type into the option it needs, which is PROGRAMMED
 * for a type with a preset value.
 */
package nl.gallafen.train.swing.typeselector;

import java.util.function.Function;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.AccessoryMode;
import nl.gallafen.train.model.DecoderType3;
import nl.gallafen.train.swing.render.NamedItemRenderer;
import nl.gallafen.util.ImmutableList;

public final class DecoderTypeSelector extends ChoiceField {
	public DecoderTypeSelector() {
		this("decoder");
	}

	public DecoderTypeSelector(String prefix) {
		super(prefix, null);

		setItems(validValues(), 0);
		setItemRenderer(new NamedItemRenderer());
	}

	@Override
	public void clearSelection() {
		setSelected(DecoderType3.DEFAULT);
	}

	private static ImmutableList validValues() {
		// Maps each value to itself when isShed() is true and to null otherwise; setItems receives
		// the resulting list.
		return ImmutableList.mapArray(DecoderType3.values(),
				(Function<DecoderType3, DecoderType3>) type -> type.isShed() ? type : null);
	}

	public DecoderType3 getValue() {
		return (DecoderType3) getSelected();
	}

	public void setValue(DecoderType3 value) {
		setSelected(value);
	}

	/**
	 * The option the selected type needs: a type with a preset value is programmed, the others
	 * need none (null).
	 */
	public AccessoryMode getAccessoryMode() {
		final DecoderType3 type = getValue();
		// A null selection also yields null, because it is checked before hasPresetValue is
		// called.
		return type != null && type.hasPresetValue() ? AccessoryMode.PROGRAMMED : null;
	}

	public void reset() {
		clearSelection();
	}
}
