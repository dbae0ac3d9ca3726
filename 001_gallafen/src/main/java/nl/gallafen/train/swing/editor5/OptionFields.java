package nl.gallafen.train.swing.editor5;

import java.util.EnumMap;
import java.util.Map;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.input.BooleanField;
import nl.gallafen.train.model.EditorOption;

/**
 * The check boxes of the options of an accessory editor, one per option, made when first asked
 * for.
 */
final class OptionFields {

	private final Map<EditorOption, BooleanField> fields = new EnumMap<EditorOption, BooleanField>(EditorOption.class);

	BooleanField getField(EditorOption option) {
		BooleanField field = fields.get(option);
		if (field == null) {
			field = BooleanField.create(option.getKey(), false);
			fields.put(option, field);
		}
		return field;
	}

	/** Adds the row of the given option. */
	void addRow(EditorOption option, LayoutBuilder builder) {
		final BooleanField field = getField(option);
		builder.add(field.getLabel());
		builder.add(field.getInputComponent());
	}

	/** Shows or hides the row of the given option. */
	void setShown(EditorOption option, boolean shown) {
		getField(option).setVisible(shown);
	}

	boolean isSelected(EditorOption option) {
		return getField(option).getValue();
	}

	void setSelected(EditorOption option, boolean selected) {
		getField(option).setValue(selected);
	}

	void setEnabled(boolean enable) {
		for (BooleanField field : fields.values()) {
			field.setEnabled(enable);
		}
	}
}
