/*
 * States move from NONE to MAPPING on a device, to RELAY on a relay and back, with the text
 * callback marking each child's end. Relay mappings collect in relays for the open device; when
 * the device closes they are frozen into a StateRelays appended to pins, and relays is cleared.
 * setMappingClass must be called before parsing, since each device is read with that class.
 * getResult wraps all pins in one RelayMappings.
 */
package nl.gallafen.train.xml;

import lombok.SneakyThrows;

import java.util.logging.Logger;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.RelayMappings;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayMapping;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.StateRelays;
import nl.gallafen.util.ObjectList;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlExceptions;

import org.xml.sax.Attributes;

/**
 * Reads "relay-mappings": each turnout or signal holds relay children, and each becomes one
 * StateRelays.
 */
public final class RelayMappingsHandler extends ElementHandler {
	private static final Logger LOG =
		Logger.getLogger(RelayMappingsHandler.class.getName());

	/**
	 * Resolves relay names to track elements; a result that is not a Relay is rejected.
	 */
	private final LazyTypedFactory relayMappings;
	/**
	 * One StateRelays per finished turnout or signal, in document order.
	 */
	private final ObjectList pins;
	private Class type;
	private State mapping;
	/**
	 * RelayMapping entries for the device currently open, emptied after each device.
	 */
	private final ObjectList relays;
	private MappingState state = MappingState.NONE;
	
	public RelayMappingsHandler(ConfigContext context,
		LazyTypedFactory relayMappings) {
		super(context);
		this.relayMappings = relayMappings;
		this.pins = ObjectList.withCapacity(4);
		this.relays = ObjectList.withCapacity(2);
	}

	@Override
	public String elementName() {
		return "relay-mappings";
	}

	@Override
	public void reset() {
		this.pins.clear();
		this.relays.clear();
		this.mapping = null;
	}

	public void setMappingClass(Class type) {
		this.type = type;
	}

	@Override
	public void onStart(Attributes attributes) {
		// A missing "count" gives 0; the value is passed as the expected number of devices for
		// pins.
		final int count = AttributeReader.getInt(elementName(), attributes, "count", 0);
		this.pins.resetCapacity(count);
		this.relays.clear();
		this.mapping = null;
		this.state = MappingState.NONE;
	}

	@Override
	@SneakyThrows
	public void onChildStart(String name, Attributes attributes) {
		switch (this.state) {
		case NONE:
			if ("turnout".equals(name) || "signal".equals(name)) {
				this.state = MappingState.MAPPING;
				this.mapping = readDevice(this.type, name, attributes);
			} else {
				rejectSubtag(name);
			}
			break;
		case MAPPING:
			if ("relay".equals(name)) {
				this.state = MappingState.RELAY;
				final String relayName = AttributeReader.readRequiredName(name, attributes);
				final TrackElement accessory = this.relayMappings.create(ElementType.RELAY, relayName);
				if (accessory instanceof Relay) {
					final Relay relay = (Relay) accessory; 
					final RelayState pins = readRelayPins(name, attributes);
					this.relays.add(new RelayMapping(relay, pins));
				} else {
					LOG.severe("Relay '" + relayName + "' does not exist.");
					// @SneakyThrows lets any checked exception here leave without a throws clause.
					throw XmlExceptions.wrongAttributeValue(name, "name", relayName);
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
			// this will end the parser for 'text-only elements'
			endIfMatches(name);
			break;
		case MAPPING:
			// Example: a turnout with two relay children ends here with two entries in relays,
			// giving one StateRelays holding both mappings; clearing afterwards starts the next
			// device empty.
			this.pins.add(StateRelays.of(this.mapping, this.relays.toImmutable()));
			this.relays.clear();
			this.state = MappingState.NONE;
			break;
		case RELAY:
			// end of a relay element, back inside its mapping
			this.state = MappingState.MAPPING;
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the "state" attribute of a relay; a missing state gives NONE.
	 */
	private static RelayState readRelayPins(String name, Attributes attributes) {
		return AttributeReader.getEnum(name, attributes, "state", RelayState.NONE);
	}

	public RelayMappings getMappings() {
		return RelayMappings.of(this.pins.toImmutable());	
	}
	
	public RelayMappings getMappingsResult() {
		return getMappings();	
	}

	@Override
	public Object getResult() {
		return getMappingsResult();
	}
}
