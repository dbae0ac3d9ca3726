/*
 * Parses a "tractions" section, turning each traction element into a Traction made from the
 * existing locomotives it names. The first locomotive in a traction becomes the lead and any later
 * ones go to extraLocomotives. Both are cleared when a traction opens and combined when it closes.
 * state tracks the nesting depth. start must run first because it creates the result list.
 */
package nl.gallafen.train.layout2;

import java.util.Collection;
import java.util.logging.Logger;

import nl.gallafen.common.ItemList;
import nl.gallafen.common.geom.XmlAttributes;
import nl.gallafen.common.geom.XmlErrors;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.Traction;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TractionHandler extends BaseElementParser {
	private static Logger		logger		= Logger.getLogger(TractionHandler.class.getName());

	private ItemList	tractions;
	private Locomotive2			locomotive;
	/**
	 * Final and reused for every traction; cleared in reset and whenever a traction opens.
	 */
	private final ItemList	extraLocomotives	= ItemList.create();
	private TractionState		state		= TractionState.NONE;

	public TractionHandler(ParserContext context) {
		super(context);
	}

	@Override
	public String getTagName() {
		return "tractions";
	}

	public void reset() {
		tractions = null;
		locomotive = null;
		extraLocomotives.clear();
	}

	@Override
	public void start(Attributes attributes) {
		reset();
		tractions = ItemList.create();
		state = TractionState.NONE;
	}

	@Override
	public void startElement(String element, Attributes attributes) throws SAXException {
		switch (state) {
		case NONE:
			if ("traction".equals(element)) {
				state = TractionState.TRACTION;
				locomotive = null;
				extraLocomotives.clear();
			} else
				unexpected(element);
			break;
		case TRACTION:
			if ("locomotive".equals(element)) {
				state = TractionState.LOCOMOTIVE;
				String name = XmlAttributes.getRequiredString(element, attributes, "name");
				// This local variable hides the field; an unknown name is logged and then fails
				// the parse.
				Locomotive2 locomotive = findLocomotive(name);
				if (locomotive == null) {
					logger.severe("Locomotive '" + name + "' does not exist.");
					throw XmlErrors.invalidAttribute(element, "name", name);
				}
				// Only the first locomotive becomes the lead; duplicates are not checked.
				if (this.locomotive == null) {
					this.locomotive = locomotive;
				} else {
					extraLocomotives.add(locomotive);
				}
			} else
				unexpected(element);
			break;
		default:
			unexpected(element);
			break;
		}
	}

	@Override
	public void endElement(String element, CharSequence chars) throws LicenseException {
		switch (state) {
		case NONE:
			finishSection(element);
			break;
		case TRACTION:
			// A traction with no locomotive element adds nothing to the result.
			if (locomotive != null) {
				tractions.add(Traction.ofCollection(locomotive, extraLocomotives));
			}
			state = TractionState.NONE;
			break;
		case LOCOMOTIVE:
			state = TractionState.TRACTION;
			break;
		default:
			break;
		}
	}

	public Collection getTractions() {
		return tractions;
	}

	@Override
	public Object getResult() {
		return getTractions();
	}
}
