/*
 * Builds KeyMappings from a "key-mappings" section. Each key element yields a KeyStroke2 from its
 * code and modifier attributes, or from a single character when no code is given. Each turnout,
 * signal, relay or decoupler child maps that key to the accessory of that name in the store, and
 * each track child maps it to the track route of that name. Names not found in the store add no
 * mapping.
 */
package nl.gallafen.train.layout2;

import nl.gallafen.common.KeyStroke2;
import nl.gallafen.common.geom.XmlAttributes;
import nl.gallafen.common.geom.XmlErrors;
import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.Signal;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class KeyMappingsParser extends BaseElementParser {

	/**
	 * Null before start; start creates a fresh instance for each section.
	 */
	private KeyMappings mappings;
	/**
	 * Set only while a key element is open; its children map to this stroke.
	 */
	private KeyStroke2 key;
	private KeyMappingState state = KeyMappingState.NONE;

	public KeyMappingsParser(ParserContext context) {
		super(context);
	}

	public String getTagName() {
		return "key-mappings";
	}

	public void reset() {
		mappings = null;
		key = null;
	}

	@Override
	public void start(Attributes atts) {
		reset();
		mappings = new KeyMappings();
		state = KeyMappingState.NONE;
	}

	public void startElement(String name, Attributes atts)
			throws SAXException {
		switch (state) {
			case NONE:
				if ("key".equals(name)) {
					state = KeyMappingState.KEY;
					int code = XmlAttributes.getInt(name, atts, "code", 0);
					int mods = XmlAttributes.getInt(name, atts, "modifier", 0);
					// A code of 0, which is also the default, means the key is given by the "char"
					// attribute instead.
					if (code == 0) {
						String chars = XmlAttributes.getRequiredString(name, atts, "char");
						// Exactly one character is accepted, so "ab" or "" raises an invalid-value
						// error.
						if (chars.length() != 1) {
							throw XmlErrors.invalidValue(name, "char", chars);
						}
						// The character is upper-cased first, so "a" and "A" both give code 65.
						char c = Character.toUpperCase(chars.charAt(0));
						code = c;
					}
					key = new KeyStroke2(code, mods);
				} else {
					skipElement(name);
				}
				break;
			case KEY:
				if ("turnout".equals(name) || "signal".equals(name)
						|| "relay".equals(name) || "decoupler".equals(name)) {
					state = KeyMappingState.ITEM;
					String accessoryName = XmlAttributes.getRequiredString(name, atts, "name");
					// All four accessory tags share one lookup in the store's accessories, and the
					// result is cast to Signal.
					Signal accessory = (Signal) getStore().getAccessories().findByName(accessoryName);
					if (accessory != null) {
						mappings.put(key, accessory);
					}
				} else if ("track".equals(name)) {
					state = KeyMappingState.ITEM;
					String actionName = XmlAttributes.getRequiredString(name, atts, "name");
					// Track entries are looked up among the store's track routes.
					ActionSequence action = (ActionSequence) getStore().getTrackRoutes().findByName(actionName);
					if (action != null) {
						mappings.put(key, action);
					}
				} else {
					skipElement(name);
				}
				break;
			default:
				skipElement(name);
		}
	}

	public void endElement(String name, CharSequence content)
			throws LicenseException {
		switch (state) {
			case NONE:
				finishSection(name);
				break;
			case KEY:
				// Closing the key drops the stroke, so nothing can map to it afterwards.
				key = null;
				state = KeyMappingState.NONE;
				break;
			case ITEM:
				state = KeyMappingState.KEY;
				break;
		}
	}

	public KeyMappings getMappings() {
		return mappings;
	}

	public KeyMappings getMappingsResult() {
		return getMappings();
	}

	public Object getResult() {
		return getMappingsResult();
	}
}
