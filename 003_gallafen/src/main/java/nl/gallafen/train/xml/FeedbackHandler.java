package nl.gallafen.train.xml;

import nl.gallafen.train.model.FeedbackOffset;
import nl.gallafen.train.model.FeedbackOffsets;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.ObjectList;
import nl.gallafen.xml.parse.AttributeReader;

import org.xml.sax.Attributes;

/**
 * Reads the "feedback" element of a vehicle: its "offset" children are collected into one
 * FeedbackOffsets, each front and rear value converted by the element's length unit.
 */
public final class FeedbackHandler extends ElementHandler {
	private final ObjectList offsets;
	private LengthUnit unit;

	public FeedbackHandler(final ConfigContext context) {
		super(context);
		this.offsets = ObjectList.withCapacity(4);
	}

	@Override
	public String elementName() {
		return "feedback";
	}

	@Override
	public void reset() {
		this.offsets.clear();
		this.unit = LengthUnit.defaultUnit;
	}

	@Override
	public void onStart(final Attributes attrs) {
		super.onStart(attrs);
		// count only reserves space; the offsets read decide the size.
		this.offsets.resetCapacity(AttributeReader.getInt(elementName(), attrs, "count", 0));
		this.unit = readLengthUnit(elementName(), attrs);
	}

	@Override
	public void onChildStart(final String name, final Attributes attrs) {
		if ("offset".equals(name)) {
			final FeedbackType type = AttributeReader.getEnum(name, attrs, "type", FeedbackType.OTHER);
			// A missing front or rear becomes 0 before conversion.
			final float front = this.unit.toDefault(AttributeReader.getFloat(name, attrs, "front", 0.0f));
			final float rear = this.unit.toDefault(AttributeReader.getFloat(name, attrs, "rear", 0.0f));
			this.offsets.add(FeedbackOffset.of(type, front, rear));
		} else {
			rejectSubtag(name);
		}
	}

	@Override
	public void onChildText(final String name, final CharSequence text) {
		if (!"offset".equals(name)) {
			unexpectedText(name);
		}
	}

	public FeedbackOffsets getFeedback() {
		return FeedbackOffsets.of(this.offsets.toList());
	}

	public FeedbackOffsets createFeedback() {
		return getFeedback();
	}

	@Override
	public Object getResult() {
		return getFeedback();
	}
}
