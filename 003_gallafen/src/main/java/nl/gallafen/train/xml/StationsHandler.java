package nl.gallafen.train.xml;

import java.util.function.Function;

import nl.gallafen.train.model.StationUtil;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.StationFactory;
import nl.gallafen.train.model.StationKind;
import nl.gallafen.train.model.StationType;
import nl.gallafen.train.routing.SelectionMode;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlElementHandler;

import org.xml.sax.Attributes;

/**
 * Handler for reading all stations from a file.
 */
public final class StationsHandler extends ElementHandler {
	private final StationFactory stationFactory;
	/**
	 * A name that is not known yet creates a station of type OTHER, so permissions can name
	 * stations that appear later in the file.
	 */
	private final BaseTypedFactory stationMap;
	private final OptionsHandler optionsHandler;
	private final BlocksHandler blocksHandler;
	private final TrainTypesHandler2 trainTypesHandler;
	private final PermissionsHandler permissionsHandler;
	private StationState state;

	public StationsHandler(final ConfigContext appConfig) {
		super(appConfig);
		this.stationFactory = getLayout().getStationFactory();
		this.stationMap = new BaseTypedFactory(
				(Function<String, StationData>) name -> this.stationFactory.createStation(name, "", StationType.OTHER));
		this.optionsHandler = new OptionsHandler(appConfig, StationKind.class);
		this.blocksHandler = new BlocksHandler(appConfig);
		this.trainTypesHandler = new TrainTypesHandler2(appConfig);
		this.permissionsHandler = new PermissionsHandler(appConfig, this.stationMap);
	}

	@Override
	public String elementName() {
		return "stations";
	}
	@Override
	public void reset() {
		// Clears the station map shared with the permissions handler.
		this.stationMap.clear();
	}
	private StationData currentStation() {
		return (StationData) this.stationMap.current();
	}
	@Override
	public void onStart(final Attributes attrs) {
		final int count = AttributeReader.getInt(elementName(), attrs, "count", 0);

		// Only a capacity hint; a missing count gives 0.
		this.stationMap.reserve(count);
		this.state = StationState.NONE;
	}
	@Override
	public void onChildStart(final String name, final Attributes attrs) {
		switch (this.state) {
			case NONE:
				if ("station".equals(name)) {
					this.state = StationState.STATION;

					// read the attributes that specify the station
					final String id = AttributeReader.readRequiredName(name, attrs);

					// the station type is required
					final StationType stationType = (StationType) AttributeReader.getRequiredEnum(StationType.class, name, attrs, "type");

					final SelectionMode selection = AttributeReader.getEnum(name, attrs, "selection",
							StationUtil.selectionForType(stationType));
					final int threshold = AttributeReader.getInt(name, attrs, "threshold", 0);

					final StationData station;
					// A station already created by name gets its type from this element instead of
					// being created twice.
					if (this.stationMap.isUnknown(id)) {
						// when a new station is found, create a station of the type read from the file.
						station = this.stationFactory.createStation(id, "", stationType);
						this.stationMap.add(station);
					} else {
						// an existing station gets the type read from the file
						station = (StationData) this.stationMap.get(id);
						// The station keeps its other fields and only gets the type read now.
						station.setType(stationType);
					}
					station.setSelection(selection);
					station.setThreshold(threshold);
				} else {
					rejectSubtag(name);
				}
				break;
			case STATION:
				if ("description".equals(name)) {
					this.state = StationState.DESCRIPTION;
				} else if ("comment".equals(name)) {
					this.state = StationState.COMMENT;
				} else if ("id".equals(name)) {
					this.state = StationState.ID;
				} else if ("options".equals(name)) {
					this.state = StationState.OPTIONS;
					enterChild(this.optionsHandler, attrs);
				} else if ("blocks".equals(name)) {
					this.state = StationState.BLOCKS;
					enterChild(this.blocksHandler, attrs);
				} else if ("train-types".equals(name)) {
					this.state = StationState.TRAIN_TYPES;

					// register the handler for building the train type list
					((ConfigContext) this.registry).pushHandler(this.trainTypesHandler);
					// The mode comes from the current station, which was set by the <station>
					// start tag just before.
					this.trainTypesHandler.beginList(attrs, currentStation().getBlocks());
				} else if ("permissions".equals(name)) {
					this.state = StationState.PERMISSIONS;
					enterChild(this.permissionsHandler, attrs);
				} else {
					rejectSubtag(name);
				}
				break;
			case DESCRIPTION:
			case ID:
			case COMMENT:
			case BLOCKS:
			case TRAIN_TYPES:
			case PERMISSIONS:
			case OPTIONS:
			default:
				rejectSubtag(name);
				break;
		}
	}
	@Override
	public void onChildText(final String name, final CharSequence chars) {
		switch (this.state) {
			case NONE:
				endIfMatches(name);
				break;
			case TYPE:
				// the station types are read as attribute
				this.state = StationState.STATION;
				break;
			case DESCRIPTION:
				currentStation().setDescription(AttributeReader.text(name, chars));
				this.state = StationState.STATION;
				break;
			case COMMENT:
				currentStation().setNote(AttributeReader.asText(name, chars));
				this.state = StationState.STATION;
				break;
			case ID:
				currentStation().setIdentifier(nl.gallafen.util.xml.AttributeReader.parseId(name, chars));
				this.state = StationState.STATION;
				break;
			case STATION:
				// the end of the <station> element; wait for the next station
				this.state = StationState.NONE;
				break;
			default:
				// Child element ends such as </options> return to STATION.
				this.state = StationState.STATION;
				break;
		}
	}
	/**
	 * Copy the result of a finished child handler to the current station.
	 */
	@Override
	public void onChildEnd(final XmlElementHandler handler) {
		switch (this.state) {
			/**
			 * the station options have been processed; copy the result.
			 */
			case OPTIONS:
				if (handler == this.optionsHandler) {
					currentStation().setChecks(this.optionsHandler.getFlags());
				}
				this.state = StationState.STATION;
				break;
			/**
			 * the station block list have been processed; create the list object.
			 */
			case BLOCKS:
				if (handler == this.blocksHandler) {
					// createBlocks builds a new list object for each station.
					currentStation().setBlocks(this.blocksHandler.createBlocks());
				}
				this.state = StationState.STATION;
				break;
			/**
			 * the station train type have been processed; copy the result.
			 */
			case TRAIN_TYPES:
				if (handler == this.trainTypesHandler) {
					currentStation().setTrainTypes(this.trainTypesHandler.getTrainTypes());
				}
				this.state = StationState.STATION;
				break;
			/**
			 * the station list of permissions has been processed; copy the result
			 */
			case PERMISSIONS:
				if (handler == this.permissionsHandler) {
					currentStation().setPermissions(this.permissionsHandler.getPermissions());
				}
				this.state = StationState.STATION;
				break;

			case NONE:
			case TYPE:
			case DESCRIPTION:
			case ID:
			case COMMENT:
			case STATION:
			default:
				break;
		}
		super.onChildEnd(handler);
	}
	/**
	 * Return the list of stations that have been read.
	 *
	 * @return list of 0 or more stations
	 */
	public ImmutableList getStations() {
		// Includes stations that were only named in permissions, as type OTHER.
		return this.stationMap.toList();
	}

	public ImmutableList getValue() {
		return getStations();
	}

	@Override
	public Object getResult() {
		return getValue();
	}
}
