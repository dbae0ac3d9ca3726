/*
 * Root handler for a train-control document, which also acts as the ParserContext that its child
 * parsers use to reach the application context and its layout state. Start tags are routed by
 * name. A single item parser and a single list parser are created once and reused for every
 * matching element. After parsing, getControlList returns what the list parser built.
 */
package nl.gallafen.train.layout2;

import nl.gallafen.common.geom.XmlElementHandler;
import nl.gallafen.train.model.AppContext;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.TrackSets;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class TrainControlParser extends XmlElementHandler implements ParserContext {
	private final AppContext model;
	private final Layout layout;
	private final TagStackParser itemsParser;
	private final VehicleGroupParser listParser;

	public TrainControlParser(final AppContext model) {
		this.model = model;
		// Layout is read once here, so getAccessoryState returns the state object current at
		// construction.
		this.layout = model.getState();
		// Both child parsers receive this instance as their context.
		this.itemsParser = new TagStackParser(this);
		this.listParser = new VehicleGroupParser(this);
	}

	@Override
	public AppContext getLayout() {
		return model;
	}

	@Override
	public Layout getAccessoryState() {
		return layout;
	}

	public TagStackParser getCurrentElement() {
		return itemsParser;
	}

	@Override
	public void removeChild(String itemName) {
		model.showInfo(itemName);
	}

	/**
	 * Dispatches the root element to the base handler, "control-items" to the
	 * list parser and every other element to the item parser.
	 */
	@Override
	protected void startElement(String tagName, Attributes atList) throws SAXException {
		if ("train-control".equals(tagName)) {
			super.startElement(tagName, atList);
		} else if ("control-items".equals(tagName)) {
			appendChild(listParser);
			listParser.start(atList);
		} else {
			appendChild(itemsParser);
			// Every element that is neither the root nor control-items is pushed onto the same
			// item parser by name.
			itemsParser.pushTag(tagName, atList);
		}
	}

	/**
	 * The result comes from the list parser alone, so it reflects only what control-items elements
	 * supplied.
	 */
	public TrackSets getControlList() {
		return listParser.build();
	}

}
