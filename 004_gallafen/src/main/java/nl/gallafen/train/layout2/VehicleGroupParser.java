/*
 * Reads the same "control-items" tag as ControlItemsParser but keeps only the locomotives, trains
 * and cars sections. Each section is parsed by its own sub-parser, and its item list is stored
 * when endChild sees that sub-parser finish. build combines the three lists into a TrackSets. Any
 * other element is forwarded to the context's current element parser, and state becomes SKIP.
 * Unlike ControlItemsParser, no registry limits are applied.
 */
package nl.gallafen.train.layout2;

import java.util.List;

import nl.gallafen.common.geom.XmlEndElement;
import nl.gallafen.common.geom.XmlBaseHandler;
import nl.gallafen.train.model.TrackSets;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class VehicleGroupParser extends XmlBaseHandler {

	/** Locomotives in XML file. */
	private final LocomotivesHandler locomotivesParser;
	/** Trains in XML file. */
	private final TrainsParser trainsParser;
	/** Cars in XML file. */
	private final CarsParser carsParser;

	/**
	 * Null when the matching section was absent or after reset, and passed to TrackSets.of as
	 * null.
	 */
	private List locomotives;
	private List trains;
	private List cars;
	private VehicleGroupState state = VehicleGroupState.NONE;


	public VehicleGroupParser(ParserContext context) {
		super(context);
		
		locomotivesParser = new LocomotivesHandler(context);
		trainsParser = new TrainsParser(context);
		carsParser = new CarsParser(context);
	}

	public String getTagName() {
		// Matches the tag of ControlItemsParser, so either parser can handle that element.
		return "control-items";
	}
	
	public void reset() {
		locomotives = null;
		trains = null;
		cars = null;
	}
	
	@Override
	public void start(Attributes atts) throws SAXException {
		super.start(atts);
		state = VehicleGroupState.NONE;
	}
	
	@Override
	public void startElement(String name, Attributes atts) throws SAXException {
		if (state == VehicleGroupState.NONE) {
			if ("locomotives".equals(name)) {
				startChild(locomotivesParser, atts);
				state = VehicleGroupState.LOCS;
			}
			else if ("trains".equals(name)) {
				startChild(trainsParser, atts);
				state = VehicleGroupState.TRAINS;
			}
			else if ("cars".equals(name)) {
				startChild(carsParser, atts);
				state = VehicleGroupState.CARS;
			}
			else {
				// Hand the unknown element over to the context's current parser
				TagStackParser parser = ((ParserContext) context).getCurrentElement();
				((ParserContext) context).appendChild(parser);
				// appendChild runs before the start event is forwarded, so the parser is already
				// attached when it sees the element.
				parser.startElement(name, atts);
				// Skip the remaining elements of this section
				state = VehicleGroupState.SKIP;
			}
		}
		else {
			// Any start event while a child section is open or in SKIP is skipped here.
			skipElement(name);
		}
	}

	@Override
	public void endElement(String name, CharSequence content) throws LicenseException {
		if (state == VehicleGroupState.NONE) {
			// The section closes only from NONE; SKIP returns to NONE only through endChild's
			// default branch.
			finishSection(name);
		}
	}
	
	@Override
	public void endChild(XmlEndElement child) throws LicenseException {
		switch (state) {
		case NONE:
			break;

		case LOCS:
			if (child == locomotivesParser) {
				// Only the list reference is kept here; the combination happens in build.
				locomotives = locomotivesParser.getItems();
			}
			state = VehicleGroupState.NONE;
			break;
			
		case TRAINS:
			if (child == trainsParser) {
				trains = trainsParser.getItems();
			}
			state = VehicleGroupState.NONE;
			break;
			
		case CARS:
			if (child == carsParser) {
				cars = carsParser.getItems();
			}
			state = VehicleGroupState.NONE;
			break;

		default:
			// Leaves SKIP, so later sections can be dispatched again.
			state = VehicleGroupState.NONE;
			break;
		}
		super.endChild(child);
	}
	
	public final TrackSets build() {
		// Each call builds a new TrackSets from the lists stored so far.
		return TrackSets.of(locomotives, trains, cars);
	}
	
	public TrackSets getVehicles() {
		return build();
	}

	@Override
	public Object getResult() {
		return getVehicles();
	}

}
