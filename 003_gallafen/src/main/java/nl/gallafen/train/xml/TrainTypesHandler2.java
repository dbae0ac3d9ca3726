package nl.gallafen.train.xml;

import java.util.function.Predicate;

import lombok.SneakyThrows;

import nl.gallafen.train.model.DirectionChange;
import nl.gallafen.train.model.ListMode;
import nl.gallafen.train.model.TrainType;
import nl.gallafen.train.model.TrainTypeEntry;
import nl.gallafen.train.model.TrainTypeList;
import nl.gallafen.train.model.WaitTime;
import nl.gallafen.util.ObjectList;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlExceptions;

import org.xml.sax.Attributes;

/**
 * Handler that processes a list of train types.
 */
public final class TrainTypesHandler2 extends ElementHandler {
	private final ObjectList trainTypes = ObjectList.empty();
	// info of the train type that is read
	private TrainType trainType;
	private WaitTime waitTime;
	private DirectionChange directionChange;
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
		this.waitTime = WaitTime.DEFAULT;
		this.directionChange = DirectionChange.DEFAULT;
	}
	@Override
	public void onStart(final Attributes attrs) {
		beginList(attrs, ListMode.DEFAULT);
	}
	public void beginList(final Attributes attrs, final ListMode mode) {
		// start empty list
		reset();

		// read the number of train types we expect, when the number is not specified it is 0
		final int count = AttributeReader.getInt(elementName(), attrs, "count", 0);

		// when no count is given, the mode decides whether a default entry is added to the list
		if (count == 0) {
			this.addDefaultEntry = mode.addsDefaultEntry();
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
					final TrainType type = findTrainType(typeName);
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
					this.directionChange = DirectionChange.of(AttributeReader.getInt(name, attrs, "chance", 100));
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
				this.trainTypes.add(TrainTypeEntry.of(this.trainType, this.waitTime, this.directionChange));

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

	public TrainTypeList getTrainTypes() {
		if (this.addDefaultEntry) {
			final int count = this.trainTypes.size();
			// when the list has values but does not contain the default entry we add the default
			if (count > 0 && !this.trainTypes.anyMatch((Predicate<TrainTypeEntry>) TrainTypeEntry::isDefault)
					&& count < getLayout().getTrainTypeRegistry().count()) {
				this.trainTypes.add(TrainTypeEntry.of(null, WaitTime.DEFAULT, DirectionChange.DEFAULT));
			}
		}
		return TrainTypeList.of(this.trainTypes.toImmutable());
	}

	public TrainTypeList getValue() {
		return getTrainTypes();
	}

	@Override
	public Object getResult() {
		return getValue();
	}
}
