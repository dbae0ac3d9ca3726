package nl.gallafen.train.xml;

import java.util.function.Predicate;

import lombok.SneakyThrows;

import nl.gallafen.train.model.ChangeDirection;
import nl.gallafen.train.model.StationBlocks;
import nl.gallafen.train.model.TrainType;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainTypes;
import nl.gallafen.train.model.WaitPosition;
import nl.gallafen.train.model.WaitReservation;
import nl.gallafen.train.model.WaitingChance;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.TimeScale;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlExceptions;

import org.xml.sax.Attributes;

/**
 * Handler that processes a list of train types.
 */
public final class TrainTypesHandler2 extends ElementHandler {
	private final ObjectList trainTypes = ObjectList.empty();
	// info of the train type that is read
	private TrainType2 trainType;
	private WaitingChance waitTime;
	private ChangeDirection directionChange;
	/** Whether a default entry is added to a list that does not contain one */
	private boolean addDefaultEntry;
	private TrainTypeState2 state = TrainTypeState2.NONE;

	public TrainTypesHandler2(final ConfigContext appConfig) {
		super(appConfig);
	}

	@Override
	public String elementName() {
		return "train-types";
	}

	@Override
	public void reset() {
		// clear the list
		this.trainTypes.clear();

		this.addDefaultEntry = false;

		resetTrainType();
	}

	private void resetTrainType() {
		this.trainType = null;
		// Each entry starts from the defaults, so a <train-type> without <wait> or
		// <direction-change> gets default values.
		this.waitTime = WaitingChance.EMPTY;
		this.directionChange = ChangeDirection.NONE;
	}
	@Override
	public void onStart(final Attributes attrs) {
		beginList(attrs, StationBlocks.EMPTY);
	}
	public void beginList(final Attributes attrs, final StationBlocks mode) {
		// start empty list
		reset();

		// read the number of train types we expect, when the number is not specified it is 0
		final int count = AttributeReader.getInt(elementName(), attrs, "count", 0);

		// when no count is given, the mode decides whether a default entry is added to the list
		if (count == 0) {
			this.addDefaultEntry = mode.hasPass();
		}
		// A count of 0 still works; the list grows as entries are added.
		this.trainTypes.resetCapacity(count);

		this.state = TrainTypeState2.NONE;
	}
	@Override
	@SneakyThrows
	public void onChildStart(final String name, final Attributes attrs) {
		switch (this.state) {
			case NONE:
				if ("train-type".equals(name)) {
					this.state = TrainTypeState2.TRAIN_TYPE;

					final String typeName = AttributeReader.readName(name, attrs);
					final TrainType2 type = findTrainType(typeName);
					// An empty name is allowed and keeps a null type; a non-empty unknown name
					// fails the load.
					if (type != null || typeName.isEmpty()) {
						this.trainType = type;
					} else {
						throw XmlExceptions.wrongAttributeValueIn(name, typeName);
					}
				} else {
					rejectSubtag(name);
				}
				break;
			case TRAIN_TYPE:
				if ("wait".equals(name)) {
					this.state = TrainTypeState2.WAIT;
					this.waitTime = readWaitTime(name, attrs);
				} else if ("direction-change".equals(name)) {
					this.state = TrainTypeState2.DIRECTION;
					// A missing chance gives 100.
					this.directionChange = ChangeDirection.fromPercent(AttributeReader.getInt(name, attrs, "chance", 100));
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
	public void onChildText(final String name, final CharSequence chars) {
		switch (this.state) {
			case NONE:
				endIfMatches(name);
				break;
			case TRAIN_TYPE:
			// When we reach this state we have read a complete item and this means we also have read the end tag of the <train-type> element
			{
				// Add the item to the list
				this.trainTypes.add(TrainType.of(this.trainType, this.waitTime, this.directionChange));

				// reset the state and wait for the next <train-type> element
				this.state = TrainTypeState2.NONE;
				// Cleared so the next entry does not inherit this one's type, wait or direction
				// change.
				resetTrainType();
			}
				break;
			case WAIT:
			// in this case we read a value under the <wait> tag and that value can be used
			{
				this.state = TrainTypeState2.TRAIN_TYPE;
			}
				break;
			case DIRECTION:
			// in this case we read a value under the <direction-change> tag and that value can be used
			{
				this.state = TrainTypeState2.TRAIN_TYPE;
			}
				break;
		}
	}

	/**
	 * Reads the waiting of a "wait" element: a chance (default 100) of waiting between "min" and
	 * "max", both defaulting to "duration" (default 0), in the "unit" attribute's unit (default
	 * seconds) and converted to seconds, with a position and a reservation.
	 */
	/** The train type of the layout of that name; null when the layout holds none. */
	private TrainType2 findTrainType(final String name) {
		return (TrainType2) getLayout().getTrainTypeFactory().get(name);
	}

	private WaitingChance readWaitTime(final String name, final Attributes attrs) {
		final TimeScale unit = readUnit(name, attrs, TimeScale.S);
		final float duration = AttributeReader.getFloat(name, attrs, "duration", 0f);
		final float min = unit.convert(TimeScale.S, AttributeReader.getFloat(name, attrs, "min", duration));
		final float max = unit.convert(TimeScale.S, AttributeReader.getFloat(name, attrs, "max", duration));
		final int chance = AttributeReader.getInt(name, attrs, "chance", 100);
		final WaitPosition position = AttributeReader.getEnum(name, attrs, "position", WaitPosition.DEFAULT);
		final WaitReservation reservation = AttributeReader.getEnum(name, attrs, "reservation", WaitReservation.NONE);
		return WaitingChance.of(chance, min, max, position, reservation);
	}

	public TrainTypes getTrainTypes() {
		if (this.addDefaultEntry) {
			final int count = this.trainTypes.size();
			// when the list has values but does not contain the default entry we add the default
			if (count > 0 && !this.trainTypes.anyMatch((Predicate<TrainType>) TrainType::isNone)
					&& count < getLayout().getTrainTypeFactory().getSize()) {
				this.trainTypes.add(TrainType.of(null, WaitingChance.EMPTY, ChangeDirection.NONE));
			}
		}
		return TrainTypes.of(this.trainTypes.toImmutable());
	}

	public TrainTypes getValue() {
		return getTrainTypes();
	}

	@Override
	public Object getResult() {
		return getValue();
	}
}
