package nl.gallafen.train.swing.controls;

import java.util.function.Function;

import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.layout.FormWriter;
import nl.gallafen.train.model.FeedbackOffset;
import nl.gallafen.train.model.FeedbackOffsets;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.LengthUnit;

/**
 * Holds one offset editor per feedback type, in the order the types were passed.
 */
public final class FeedbackOffsetGroup {

	private final ImmutableList<FeedbackOffsetEditor> editors;
	
	public FeedbackOffsetGroup(nl.gallafen.swing.window.Owner owner, FeedbackType... keys) {
		editors = ImmutableList.mapArray(keys,
				(Function<FeedbackType, FeedbackOffsetEditor>) key -> new FeedbackOffsetEditor(owner, key));
	}
	
	/**
	 * Editors that show the offsets in the given unit.
	 */
	public FeedbackOffsetGroup(LengthUnit unit, FeedbackType... keys) {
		editors = ImmutableList.mapArray(keys,
				(Function<FeedbackType, FeedbackOffsetEditor>) key -> new FeedbackOffsetEditor(unit, key));
	}
	
	/**
	 * Editors that show the offsets in the unit the given formatter shows lengths in.
	 */
	public FeedbackOffsetGroup(EnumFormatter formatter, FeedbackType... keys) {
		this(formatter.getUnit(), keys);
	}
	
	public void clear() {
		editors.forEach(FeedbackOffsetEditor::clear);
	}
	
	public void setEnabled(boolean active) {
		editors.forEach(editor -> editor.setEnabled(active));
	}
	
	/**
	 * Unticked editors give null entries, which are passed on unchanged to FeedbackOffsets.of.
	 */
	public FeedbackOffsets getFeedback() {
		return FeedbackOffsets.of(ImmutableList.mapCollection(editors,
				(Function<FeedbackOffsetEditor, FeedbackOffset>) FeedbackOffsetEditor::getFeedback));
	}
	
	/**
	 * Data must not be null; each editor receives null when data has no offset for its type.
	 */
	public void setFeedback(final FeedbackOffsets data) {
		editors.forEach(editor -> editor.setFeedback(data.offsetFor(editor.getTarget())));
	}
	
	/**
	 * The offsets of the editors, as {@link #getFeedback()}.
	 */
	public FeedbackOffsets getOffsets() {
		return getFeedback();
	}

	/**
	 * Shows the given offsets, as {@link #setFeedback(FeedbackOffsets)}.
	 */
	public void setOffsets(final FeedbackOffsets data) {
		setFeedback(data);
	}

	/**
	 * The offsets of the editors, as {@link #getFeedback()}.
	 */
	public FeedbackOffsets getValue() {
		return getFeedback();
	}

	/**
	 * Shows the given offsets, as {@link #setFeedback(FeedbackOffsets)}.
	 */
	public void setValue(final FeedbackOffsets data) {
		setFeedback(data);
	}

	public void setStyle(nl.gallafen.swing.style.text.TextStyle style) {
		editors.forEach(editor -> editor.setStyle(style));
	}
	
	public void addValueListener(ValueListener listener) {
		editors.forEach(editor -> editor.addValueListener(listener));
	}

	/**
	 * Lays out the editors as one group, a row each.
	 */
	public void addTo(FormBuilder builder) {
		builder.startGroup();
		editors.forEach(editor -> editor.addTo(builder));
		builder.endGroup();
	}

	public void save(FormWriter writer) {
		editors.forEach(editor -> editor.save(writer));
	}
	
	public void saveDefaults(FormWriter writer) {
		editors.forEach(editor -> editor.saveDefaults(writer));
	}

}
