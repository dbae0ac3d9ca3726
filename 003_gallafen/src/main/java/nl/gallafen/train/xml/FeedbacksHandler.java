package nl.gallafen.train.xml;

import lombok.SneakyThrows;

import nl.gallafen.train.model.PositionedRef;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Span;
import nl.gallafen.train.model.SpanList;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.ObjectList;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlExceptions;

import org.xml.sax.Attributes;

/**
 * Collects feedback elements with their positions into a feedback list.
 */
public final class FeedbacksHandler extends ElementHandler {
	private final ObjectList feedbacks;

	private LengthUnit unitType;

	/** True while inside one feedback element. */
	private boolean inFeedback;

	public FeedbacksHandler(final ConfigContext context) {
		super(context);
		feedbacks = ObjectList.empty();
	}

	@Override
	public String elementName() {
		return "feedbacks";
	}

	@Override
	public void begin() {
		feedbacks.clear();
		unitType = LengthUnit.defaultUnit;
	}

	@Override
	public void onStart(final Attributes atts) {
		final String element = elementName();
		final int count = AttributeReader.getInt(element, atts, "count", 0);
		feedbacks.resetCapacity(count);
		unitType = readLengthUnit(element, atts);
		inFeedback = false;
	}

	@Override
	@SneakyThrows
	public void onChildStart(final String name, final Attributes atts) {
		if (inFeedback || !"feedback".equals(name)) {
			rejectSubtag(name);
			return;
		}
		inFeedback = true;
		// An unknown feedback fails the whole list rather than being dropped.
		final String feedbackName = AttributeReader.readRequiredName(name, atts);
		final RailItem feedback = findFeedback(feedbackName);
		if (feedback == null)
			throw XmlExceptions.wrongAttributeValue(name, "name", feedbackName);
		// Each feedback may give its own unit, falling back to the list unit.
		final float position = readLengthUnitOrDefault(name, atts, unitType)
				.toDefault(AttributeReader.getFloat(name, atts, "position", PositionedRef.NO_POSITION));
		feedbacks.add(Span.of(feedback, position));
	}

	@Override
	public void onChildText(final String name, final CharSequence value) {
		if (inFeedback)
			inFeedback = false;
		else
			unexpectedText(name);
	}

	public SpanList getFeedbacks() {
		return SpanList.of(feedbacks.toImmutable());
	}

	@Override
	public Object getResult() {
		return getFeedbacks();
	}
}
