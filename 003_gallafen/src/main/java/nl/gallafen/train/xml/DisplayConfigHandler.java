/*
 * Reads a "display-config" element into a ContentSnapshot of current and expected displays with
 * their aspects. A "current" or "expected" child gives a SignalAspect from its "value" attribute
 * and, when that aspect is numbered, an AspectElement looked up by its "name" attribute; a
 * repeated child overwrites the display. Children are accepted only directly under the root, and
 * the text callback that closes a child returns the state to NONE.
 */
package nl.gallafen.train.xml;

import lombok.SneakyThrows;

import java.util.logging.Logger;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.AspectElement;
import nl.gallafen.train.model.ContentSnapshot;
import nl.gallafen.train.model.ContentState;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.SignalAspect;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlExceptions;

import org.xml.sax.Attributes;

public final class DisplayConfigHandler extends ElementHandler {

	private static final Logger LOG = Logger.getLogger(DisplayConfigHandler.class.getName());
	
	/**
	 * Factory used only to look up aspect elements by name for numbered displays.
	 */
	private final LazyTypedFactory display;
	private SignalAspect currentDisplay;
	private SignalAspect expectedDisplay;
	private AspectElement currentAspect;
	private AspectElement expectedAspect;
	private RouteState2 state = RouteState2.NONE;

	public DisplayConfigHandler(ConfigContext context,
		LazyTypedFactory display) {
		super(context);
		this.display = display;
	}

	@Override
	public String elementName() {
		return "display-config";
	}

	@Override
	public void reset() {
		this.currentDisplay = SignalAspect.ALL;
		this.expectedDisplay = SignalAspect.ALL;
		this.currentAspect = null;
		this.expectedAspect = null;
	}

	@Override
	public void onStart(final Attributes attributes) {
		// Both displays start at ALL with no aspects, so a missing child leaves ALL in the
		// snapshot.
		reset();
		this.state = RouteState2.NONE;
	}

	@Override
	public void onChildStart(String name, Attributes attributes) {
		switch (this.state) {
		case NONE:
			if ("current".equals(name)) {
				this.state = RouteState2.CURRENT;
				this.currentDisplay = readDisplayValue(name, attributes);
				if (this.currentDisplay.isNumbered()) {
					this.currentAspect = this.readAspect(name, attributes);
				}
			} else if ("expected".equals(name)) {
				this.state = RouteState2.EXPECTED;
				this.expectedDisplay = readDisplayValue(name, attributes);
				if (this.expectedDisplay.isNumbered()) {
					this.expectedAspect = this.readAspect(name, attributes);
				}
			} else {
				rejectSubtag(name);
			}
			break;
		default:
			rejectSubtag(name);
			break;
		}
	}

	@Override
	public void onChildText(String name, CharSequence text) {
		switch (this.state) {
		case NONE:
			// this will end the parser for 'text-only' elements
			endIfMatches(name);
			break;
		default:
			// Closing a current or expected child returns to NONE so the next sibling can start.
			this.state = RouteState2.NONE;
			break;
		}
	}

	private static SignalAspect readDisplayValue(String name, Attributes attributes) {
		// A missing or negative "value" means ALL; for example -1 gives ALL and 3 gives
		// SignalAspect.fromCode(3).
		final int value = AttributeReader.getInt(name, attributes, "value", -1);
		return value < 0 ? SignalAspect.ALL : SignalAspect.fromCode(value);
	}

	@SneakyThrows
	private AspectElement readAspect(String name, Attributes attributes) {
		final String aspectName = AttributeReader.readName(name, attributes);
		// An empty name yields no aspect, so the snapshot holds null for it.
		if (aspectName.isEmpty()) {
			return null;
		} else {
			// A result that is not an AspectElement, null included, is logged and raised as a
			// wrong "name" value; @SneakyThrows lets any checked exception from this leave without
			// a throws clause.
			final TrackElement accessory = this.display.create(ElementType.ASPECT, aspectName);
			if (accessory instanceof AspectElement) {
				return (AspectElement) accessory;
			} else {
				DisplayConfigHandler.LOG.severe("Aspect '" + aspectName + "' does not exist.");
				throw XmlExceptions.wrongAttributeValue(name, "name", aspectName);
			}
		}
	}

	public ContentSnapshot getDisplayConfig() {
		// Pairs the two displays into one ContentState and adds both aspects, either of which may
		// be null.
		return ContentSnapshot.of(ContentState.of(this.currentDisplay, this.expectedDisplay),
			this.currentAspect, this.expectedAspect);
	}
	
	public ContentSnapshot getDisplayConfigResult() {
		return getDisplayConfig();
	}

	@Override
	public Object getResult() {
		return getDisplayConfigResult();
	}
}
