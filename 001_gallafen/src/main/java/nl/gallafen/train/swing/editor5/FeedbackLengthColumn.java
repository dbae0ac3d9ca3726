/*
 * Column for a feedback's length, read and written through the FeedbackLocation of the feedback's
 * location. A cell shows a Float when the device has a length and the text "-  " when it does not.
 * Only measurable devices can be edited, and every row reports ROW scope.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.Column;
import nl.gallafen.swing.table.Scope;
import nl.gallafen.train.model.FeedbackPosition;

class FeedbackLengthColumn extends Column {

	final FeedbackPanel2 owner;

	FeedbackLengthColumn(FeedbackPanel2 owner, String tag) {
		super(tag);
		this.owner = owner;
	}

	@Override
	public Class getValueClass() {
		return Float.class;
	}

	public Object getLength(FeedbackPosition item) {
		FeedbackLocation loc = FeedbackLocation.of(item.getLocation());
		if (loc != null && loc.getDevice().hasLength()) {
			return Float.valueOf(loc.getLength());
		} else {
			return "-  ";
		}
	}

	public FeedbackPosition setLength(FeedbackPosition item, Object value) {
		FeedbackLocation loc = FeedbackLocation.of(item.getLocation());
		
		// Returns null, meaning nothing was set, when the location has no FeedbackLocation or the
		// value is not a Number. Any Number is narrowed to float, so Integer 3 is stored as 3.0f.
		if (loc != null) {
			if (value instanceof Number) {
				loc.setLength(((Number)value).floatValue());
				return item;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	public boolean isLengthEditable(FeedbackPosition item) {
		FeedbackLocation loc = FeedbackLocation.of(item.getLocation());
		
		// This checks isMeasurable while getLength checks hasLength, so a cell can be editable and
		// still show the dash.
		return loc != null && loc.getDevice().isMeasurable();
	}

	public Scope getScope(FeedbackPosition item) {
		return Scope.ROW;
	}	

	@Override
	public Scope getScope(Object item) {
		return getScope((FeedbackPosition)item);
	}

	@Override
	public Object getAggregate(Object target, Object value) {
		return setLength((FeedbackPosition)target, value);
	}

	@Override
	public Object getValue(Object from) {
		return getLength((FeedbackPosition)from);
	}

	@Override
	public boolean isEditable(Object item) {
		return isLengthEditable((FeedbackPosition)item);
	}}
