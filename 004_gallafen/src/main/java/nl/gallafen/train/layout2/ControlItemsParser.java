/*
 * Parses a "control-items" section by handing each known child section (locomotives, accessories,
 * feedbacks, blocks, stations, memory, trains, routes, tractions, cars) to its own sub-parser
 * through startChild, and records which one is active in state. When that child ends, endChild
 * copies its items into the matching registry of the Controller that start took from the context's
 * accessory state. Each copy goes through dropExcess, which clears the registry and throws
 * LicenseException if any item exceeds the registry's limit. Tractions are the exception: they are
 * not added to a registry, and are instead linked back to their head and to each locomotive in
 * their chain. start must run before any element events, because it is what sets controlItems.
 */
package nl.gallafen.train.layout2;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.geom.XmlEndElement;
import nl.gallafen.train.layout.Controller;
import nl.gallafen.train.model.ConfigurableRegistry;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.Traction;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ControlItemsParser extends BaseElementParser {
	/**
	 * Written to only by dropExcess, and only when items had to be dropped.
	 */
	private static final Logger logger = Logger
			.getLogger(ControlItemsParser.class.getName());
	
	/**
	 * Each sub-parser is built once in the constructor and reused for every matching child
	 * section; endChild reads its items back once that section ends.
	 */
	private final FeedbacksParser feedbacksParser;
	private final AccessoryHandler accessoriesParser;
	private final MemoryHandler memoryParser;
	private final BlockParser2 blocksParser;
	private final StationsParser stationsParser;
	private final TrainsParser trainsParser;
	private final RoutesParser routesParser;
	private final LocomotivesHandler locomotivesParser;
	private final TractionHandler tractionsParser;
	private final CarsParser carsParser;
	
	/**
	 * Null after reset and before start; start sets it, and endChild fills its registries in
	 * place.
	 */
	private Controller controlItems;
	/**
	 * NONE means no child section is open; any other value names the child whose items endChild
	 * collects next.
	 */
	private ControlItemsState state = ControlItemsState.NONE;
	
	public ControlItemsParser(ParserContext context) {
		super(context);
		
		feedbacksParser = new FeedbacksParser(context);
		accessoriesParser = new AccessoryHandler(context);
		memoryParser = new MemoryHandler(context);
		blocksParser = new BlockParser2(context);
		stationsParser = new StationsParser(context);
		trainsParser = new TrainsParser(context);
		routesParser = new RoutesParser(context);
		locomotivesParser = new LocomotivesHandler(context);
		tractionsParser = new TractionHandler(context);
		carsParser = new CarsParser(context);
	}
	
	public String getTagName() {
		return "control-items";
	}
	
	public void reset() {
		controlItems = null;
	}
	
	@Override
	public void start(Attributes atts) throws SAXException {
		super.start(atts);
		
		// The same Controller object reached through the context receives every item from this
		// section, so the registries are filled on the context's own state.
		controlItems = (Controller) ((ParserContext) context).getAccessoryState();
		state = ControlItemsState.NONE;
	}
	
	public void startElement(String name, Attributes atts) throws SAXException {
		// Child sections are dispatched only between children; a name that matches none of the
		// branches is not started and leaves state at NONE.
		if (state == ControlItemsState.NONE) {
			if ("locomotives".equals(name)) {
				startChild(locomotivesParser, atts);
				state = ControlItemsState.LOCS;
			}
			else if ("accessories".equals(name)) {
				startChild(accessoriesParser, atts);
				state = ControlItemsState.ACCESSORIES;
			}
			else if ("feedbacks".equals(name)) {
				startChild(feedbacksParser, atts);
				state = ControlItemsState.FEEDBACKS;
			}
			else if ("blocks".equals(name)) {
				startChild(blocksParser, atts);
				state = ControlItemsState.BLOCKS;
			}
			else if ("stations".equals(name)) {
				startChild(stationsParser, atts);
				state = ControlItemsState.STATIONS;
			}
			else if ("memory".equals(name)) {
				startChild(memoryParser, atts);
				state = ControlItemsState.MEMORY;
			}
			else if ("trains".equals(name)) {
				startChild(trainsParser, atts);
				state = ControlItemsState.TRAINS;
			}
			else if ("routes".equals(name)) {
				startChild(routesParser, atts);
				state = ControlItemsState.ROUTES;
			}
			else if ("tractions".equals(name)) {
				startChild(tractionsParser, atts);
				state = ControlItemsState.TRACTIONS;
			}
			else if ("cars".equals(name)) {
				startChild(carsParser, atts);
				state = ControlItemsState.CARS;
			}
		}
		else {
			// Reached when a start event arrives while a child section is recorded as active.
			skipElement(name);
		}
	}
	
	public void endElement(String name, CharSequence content) throws LicenseException {
		// The end tag closes this section only when no child is open; while a child is active the
		// event is left alone.
		if (state == ControlItemsState.NONE) {
			finishSection(name);
		}
	}
	
	@Override
	public void endChild(XmlEndElement child) throws LicenseException {
		// Each case returns state to NONE even when the ending child is not the expected parser,
		// but items are taken only when it is the same object.
		switch (state) {
		case LOCS:
			if (child == locomotivesParser) {
				// If the locomotive registry's limit is 10 and the section held 12 locomotives,
				// addWithinLimit returns 2 leftovers, so the registry is cleared and parsing
				// stops.
				dropExcess(controlItems.getLocomotives(), locomotivesParser.getItems());
			}
			state = ControlItemsState.NONE;
			break;
		
		case ACCESSORIES:
			if (child == accessoriesParser) {
				dropExcess(controlItems.getAccessories(), accessoriesParser.getAccessories());
			}
			state = ControlItemsState.NONE;
			break;
		
		case FEEDBACKS:
			if (child == feedbacksParser) {
				dropExcess(controlItems.getFeedbacks(), feedbacksParser.getFeedbacks());
			}
			state = ControlItemsState.NONE;
			break;
		
		case BLOCKS:
			if (child == blocksParser) {
				dropExcess(controlItems.getBlocks(), blocksParser.getBlocks());
			}
			state = ControlItemsState.NONE;
			break;
		
		case STATIONS:
			if (child == stationsParser) {
				dropExcess(controlItems.getStations(), stationsParser.getStations());
			}
			state = ControlItemsState.NONE;
			break;
		
		case MEMORY:
			if (child == memoryParser) {
				// Items from the "memory" section go into the controller's track routes.
				dropExcess(controlItems.getTrackRoutes(), memoryParser.getItems());
			}
			state = ControlItemsState.NONE;
			break;
		
		case TRAINS:
			if (child == trainsParser) {
				dropExcess(controlItems.getTrains(), trainsParser.getItems());
			}
			state = ControlItemsState.NONE;
			break;
		
		case ROUTES:
			if (child == routesParser) {
				dropExcess(controlItems.getTrainRoutes(), routesParser.getItems());
			}
			state = ControlItemsState.NONE;
			break;
		
		case TRACTIONS:
			if (child == tractionsParser) {
				// Tractions are not checked against a limit; the loop only sets the traction
				// reference on the head and on every locomotive in the chain.
				for (Traction traction : (Collection<Traction>) tractionsParser.getTractions()) {
					traction.getHead().setTraction(traction);
					for (Locomotive2 locomotive : (Iterable<Locomotive2>) traction.getChain()) {
						locomotive.setTraction(traction);
					}
				}
			}
			state = ControlItemsState.NONE;
			break;
		
		case CARS:
			if (child == carsParser) {
				dropExcess(controlItems.getCars(), carsParser.getItems());
			}
			state = ControlItemsState.NONE;
			break;
		}
		// State is updated before the superclass finishes the child.
		super.endChild(child);
	}
	
	/**
	 * Adds the elements to the handle; if any are rejected by its limit,
	 * the handle is cleared and parsing is aborted.
	 */
	@SuppressWarnings("unchecked")
	private void dropExcess(ConfigurableRegistry handle, Collection elements)
			throws LicenseException {
		// addWithinLimit returns the elements it did not add, so an empty result means all of them
		// fit.
		ImmutableList remainder = handle.addWithinLimit(elements);
		if (!remainder.isEmpty()) {
			int size = remainder.size();
			// The whole registry is cleared, including anything added before this call, so a
			// partly filled registry is never left behind.
			handle.clear();
			if (logger.isLoggable(Level.WARNING)) {
				logger.warning("Needed to drop " + size + " elements, because of a limit of " + handle.getLimit());
			}
			throw new LicenseException();
		}
	}
	
	/**
	 * Returns null before start or after reset.
	 */
	public Layout getControlItems() {
		return controlItems;
	}
	
	public Object getResult() {
		return getControlItems();
	}
	
}
