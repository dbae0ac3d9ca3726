/*
 * Edits one feedback type's pair of front and rear offsets: a checkbox decides whether the type is
 * used at all, and two length fields hold the offsets. The checkbox's change listener keeps both
 * length fields active only while it is ticked. getFeedback and setFeedback convert between the
 * unit the fields show and the default unit the FeedbackOffset model holds. The same three
 * controls are laid out by addTo, written by save and partly written by saveDefaults.
 */
package nl.gallafen.train.swing.controls;

import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.file.CheckField;
import nl.gallafen.swing.file.LengthField;
import nl.gallafen.swing.layout.FormWriter;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.train.model.FeedbackOffset;
import nl.gallafen.train.model.FeedbackType;

public final class FeedbackOffsetEditor {
	
	private final CheckField enabled;
	private final LengthField frontOffset;
	private final LengthField rearOffset;
	/**
	 * The feedback type this editor covers; getTarget returns it and getFeedback stamps it on each
	 * result.
	 */
	private final FeedbackType key;
	/** Unit the offsets are shown in; they are kept in the default unit. */
	private final LengthUnit unit;
	
	/**
	 * Shows the offsets in the default unit and hands the window owner on to both length fields.
	 */
	public FeedbackOffsetEditor(nl.gallafen.swing.window.Owner owner, FeedbackType key) {
		this(owner, LengthUnit.defaultUnit, key);
	}

	/**
	 * An editor that shows the offsets in the given unit.
	 */
	public FeedbackOffsetEditor(LengthUnit unit, FeedbackType key) {
		// No owner is passed, so both length fields are created with a null owner.
		this(null, unit, key);
	}

	private FeedbackOffsetEditor(nl.gallafen.swing.window.Owner owner, LengthUnit unit, FeedbackType key) {
		this.key = key;
		this.unit = unit;
		this.enabled = CheckField.create(false, key.getLabel());
		this.frontOffset = LengthField.create("feedback.offset.front", 0, 1000, 0.5f, 0, owner);
		this.rearOffset = LengthField.create("feedback.offset.rear", 0, 1000, 0.5f, 0, owner);
		// Each change of the checkbox reruns updateFromEnabled; the constructor itself never calls
		// it.
		this.enabled.addChangeListener((entry, value, init) -> updateFromEnabled());
	}

	public FeedbackType getTarget() {
		return key;
	}
	
	// the offsets can only be edited while the checkbox is ticked
	private void updateFromEnabled() {
		boolean active = enabled.isChecked();
		frontOffset.setActive(active);
		rearOffset.setActive(active);
	}
	
	public void clear() {
		enabled.reset();
		frontOffset.reset();
		rearOffset.reset();
		// The checkbox is reset just above, so both offsets are also made inactive here to match
		// it.
		frontOffset.setActive(false);
		rearOffset.setActive(false);
	}

	/**
	 * Greys out all three controls, the checkbox included, which is separate from the active flag
	 * that only the checkbox drives.
	 */
	public void setEnabled(boolean active) {
		enabled.setEnabled(active);
		frontOffset.setEnabled(active);
		rearOffset.setEnabled(active);
	}

	/**
	 * Yields null while unticked; otherwise both shown values are turned back into the default
	 * unit before the offset is built.
	 */
	public FeedbackOffset getFeedback() {
		if (enabled.isChecked()) {
			float front = unit.toDefault(frontOffset.getValue());
			float rear = unit.toDefault(rearOffset.getValue());
			return FeedbackOffset.of(key, front, rear);
		}
		return null;
	}
	
	public void setFeedback(FeedbackOffset offset) {
		// A null offset is shown as an unticked checkbox with both offsets reset and inactive.
		if (offset == null) {
			this.enabled.setChecked(false);
			this.frontOffset.reset();
			this.rearOffset.reset();
			this.frontOffset.setActive(false);
			this.rearOffset.setActive(false);
		} else {
			this.enabled.setChecked(true);
			// The inverse of getFeedback: stored default-unit values are converted into the shown
			// unit before they are put in the fields.
			frontOffset.setValue(LengthUnit.defaultUnit.convert(unit, offset.getFront()));
			rearOffset.setValue(LengthUnit.defaultUnit.convert(unit, offset.getRear()));
			frontOffset.setActive(true);
			rearOffset.setActive(true);
		}
	}

	public void setStyle(nl.gallafen.swing.style.text.TextStyle style) {
		this.enabled.setStyle(style);
		this.frontOffset.setStyle(style);
		this.rearOffset.setStyle(style);
	}

	/**
	 * The listener hears of changes of the checkbox and of both offsets.
	 */
	public void addValueListener(ValueListener listener) {
		// The one listener goes on all three fields, so it can be called once for each field that
		// changes.
		enabled.addChangeListener(listener);
		frontOffset.addValueListener(listener);
		rearOffset.addValueListener(listener);
	}

	/**
	 * Lays out the checkbox and both offsets as one row.
	 */
	public void addTo(LayoutBuilder builder) {
		builder.add(enabled.getComponent());
		builder.add(frontOffset.getLabel());
		builder.add(frontOffset.getComponent());
		builder.add(rearOffset.getLabel());
		builder.add(rearOffset.getComponent());
		builder.nextRow();
	}

	/**
	 * Writes the same five components as addTo, in the same order, but leaves the row open.
	 */
	public void save(FormWriter writer) {
		writer.add(enabled.getComponent());
		writer.add(frontOffset.getLabel());
		writer.add(frontOffset.getComponent());
		writer.add(rearOffset.getLabel());
		writer.add(rearOffset.getComponent());
	}
	
	/**
	 * Writes only the checkbox and the front offset, then ends the row.
	 */
	public void saveDefaults(FormWriter writer) {
		writer.add(enabled.getComponent());
		writer.add(frontOffset.getLabel());
		writer.add(frontOffset.getComponent());
		writer.endRow();
	}
	
}
