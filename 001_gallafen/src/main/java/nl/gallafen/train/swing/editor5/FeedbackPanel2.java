package nl.gallafen.train.swing.editor5;

import java.util.Collection;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.train.model.FeedbackPosition;
import nl.gallafen.train.model.FeedbackPositionList;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.PositionEntry;
import nl.gallafen.train.model.SpanList;
import nl.gallafen.train.swing.chooser.model.FeedbackChooser;
import nl.gallafen.train.swing.listener.lists.LightList;
import nl.gallafen.train.swing.listener.model.ListSelection;
import nl.gallafen.train.swing.render.FeedbackRenderer;
import nl.gallafen.train.swing.settings.FeedbackSetting;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ConsumableDeque;
import nl.gallafen.util.Messages;

/**
 * List input control for feedback devices.
 * This control adds the following extra functionality:<ul>
 * <li> Direct addition of locations to the feedback devices;
 * </ul>
 */
public final class FeedbackPanel2 extends ItemListPanel2 {

	public FeedbackPanel2(FeedbackSetting s, EnumFormatter f, boolean doubleSpeed) {
		super(f, Location.class, "feedbacks", new LightList(), true);
		this.feedbackList = FeedbackChooser.create(s);
		feedbackModel = new FeedbackRenderer(s);
		addFeedbackFields(doubleSpeed);
	}
	
	private final FeedbackChooser feedbackList;
	private final FeedbackRenderer feedbackModel;
	
	protected FeedbackPosition createEntry(Location value, float p) {
		return FeedbackPosition.create(value, p);
	}

	protected float entryValue(FeedbackPosition p) {
		return p.getValue();
	}

	private void addFeedbackFields(boolean double_speed) {
		String start = Messages.getString("item.position.start");
		String end = Messages.getString("item.position.end");
		
		buildUi();
		addTypedAction(Messages.getString("feedback"));
		addLengthColumn(Messages.getString("feedback.length"));
		if (double_speed) {
			addNamedAction(start + " \u2192");
			addLabelAction(end + " \u2192");
			addTextAction(start + " \u2190");
			addStringAction(end + " \u2190");
		} else {
			addNamedAction(start);
			addLabelAction(end);
		}
		table.setColumnRenderer(feedbackModel);
		table.setDefaultEditor(Location.class, feedbackList.getCellEditor());
		table.setRowHeight(feedbackList.getRowHeight());
		// Column 0 is skipped; the fitted columns follow the length column, plus two more in
		// double speed mode.
		int k = 0;
		table.fitColumnWithMin(++k, 90);
		table.fitColumnWithMin(++k, 90);
		table.fitColumnWithMin(++k, 90);
		if (double_speed) {
			table.fitColumnWithMin(++k, 90);
			table.fitColumnWithMin(++k, 90);
		}
	}
	
	private void addLengthColumn(String tag) {
		addColumn(new FeedbackLengthColumn(this, tag));
	}

	public void setFeedbackSettings(LightList fs) {
		feedbackList.setFilter(fs);
	}

	/**
	 * Returns the currently entered feedback device/position pairs.
	 * 
	 * @return	list with the entries
	 */
	public FeedbackPositionList getFeedbacks() {
		return FeedbackPositionList.from(getSortedList());
	}

	/**
	 * Sets the value and the feedback entries of the given list.
	 * 
	 * @param value	position to be set
	 * @param list	new feedback list
	 */
	public void setFeedbackPosition(float value, FeedbackPositionList list) {
		setValueAndItems(value, list.getEntries());
	}
	
	/**
	 * Sets the value and the feedback entries of the given spans.
	 * 
	 * @param value	position to be set
	 * @param spans	spans of the feedbacks
	 */
	public void setFeedbacks(float value, SpanList spans) {
		setFeedbackPosition(value, FeedbackPositionList.fromSpans(spans));
	}

	/**
	 * Sets one feedback entry for each of the given locations, at its default position.
	 * 
	 * @param locations	locations to display
	 */
	public void selectFeedbacks(ImmutableList locations) {
		setItems((Collection)FeedbackPosition.forLocations(locations));
	}

	/**
	 * Offers the locations of the given list as the feedback choices, kept current with the list.
	 * 
	 * @param entries	locations to choose from
	 */
	public void bindEntries(final ListSelection entries) {
		feedbackList.setFilter(entries);
		entries.addListDataListener(new ListDataListener() {
			@Override
			public void intervalAdded(ListDataEvent e) {
				feedbackList.setFilter(entries);
			}

			@Override
			public void intervalRemoved(ListDataEvent e) {
				feedbackList.setFilter(entries);
			}

			@Override
			public void contentsChanged(ListDataEvent e) {
				feedbackList.setFilter(entries);
			}
		});
	}

	/**
	 * Sets the feedback devices for the given locations.<br>
	 * If a location is not yet associated with a feedback,
	 * a new feedback entry is added.
	 * Feedbacks for locations that are not in the list are removed.
	 * 
	 * @param ls	locations to display
	 */
	public void setLocations(ConsumableDeque ls) {
		ImmutableList entries = getSortedList();
		ImmutableList newEntries = ImmutableList.mapCollection(
				ls,
				(Function<Location, FeedbackPosition>) l -> {
					// Matching is by location identity, so an existing entry keeps its position;
					// locations missing from ls lose their entries.
					FeedbackPosition existing = (FeedbackPosition)entries.find((Predicate<FeedbackPosition>) p -> p.getLocation() == l);
					
					return existing != null ? existing : FeedbackPosition.forLocation(l);
				});
		// The table is reloaded only when the set of entries actually differs.
		if (!newEntries.sameElements(entries)) {
			setItems((Collection)newEntries);
		}
	}
	
	/**
	 * Adds new feedback devices for the given locations.<br>
	 * If a location is already associated with a feedback,
	 * its position is not changed.<br>
	 * No feedbacks are removed.
	 * 
	 * @param ls	locations to display
	 */
	public void addLocations(ConsumableDeque ls) {
		if (ls.isEmpty()) {
			return;
		}
		ImmutableList entries = getSortedList();
		if (entries.isEmpty()) {
			setItems((Collection)FeedbackPosition.forLocations(ls));
		} else {
			ImmutableList newEntries = ImmutableList.mapCollection(
					ls,
					(Function<Location, FeedbackPosition>) l -> {
						FeedbackPosition existing = (FeedbackPosition)entries.find((Predicate<FeedbackPosition>) p -> p.getLocation() == l);
						if (existing != null) {
							// Null marks a location already present; it is presumably left out of
							// newEntries, so existing positions are kept.
							return null;
						} else {
							return FeedbackPosition.forLocation(l);
						}
					});
			if (!newEntries.isEmpty()) {
				setItems((Collection)entries.concat((Collection)newEntries));
			}
		}
	}

	@Override
	public void onReady() {
		distributeFeedbacks(true);
	}

	/**
	 * Places the feedbacks that have no position yet, after the table data changed.
	 */
	void onTableChanged() {
		distributeFeedbacks(false);
	}
	
	/**
	 * Resets positions of feedbacks along the circuit path.
	 * Sets positions along the circuit with respect
	 * to the length of the circuit path and the feedback's length.
	 * If no circuit path length is set, the summed feedback lengths
	 * are used and stored as circuit path length.
	 * @param force 	positions are overwritten if true; 
	 * 					otherwise, they are set only if undefined
	 */
	private void distributeFeedbacks(boolean force) {
		CircularArrayDeque items = CircularArrayDeque.create();
		float summedLength = collectFeedbacks(items, force);
		
		if (items.isEmpty()) {
			return;
		} 
		boolean storeSummedLength = false;
		float pathLength = getValue();
		// A missing or zero path length falls back to the summed feedback lengths; when that is
		// zero too, no position can be computed.
		if (Float.isNaN(pathLength) || pathLength == 0f) {
			if (summedLength == 0f) {
				return;		// No sensible data available
			}
			pathLength = summedLength;
			storeSummedLength = true;
		}
		// A single feedback is placed at the start of the path.
		if (items.size() == 1) {
			FeedbackEntry fe = (FeedbackEntry)items.getFirst();
			FeedbackPosition feedback = fe.getFeedback();
			float position = feedback.getPosition();
			
			if (force || Float.isNaN(position)) {
				setItem(fe.getIndex(), feedback.withPosition(0f));
			}
		} else if (Math.abs(pathLength - summedLength) < 0.001f) {
			float offset = 0f;
			
			for (FeedbackEntry fe : (Iterable<FeedbackEntry>)items) {
				FeedbackPosition feedback = fe.getFeedback();
				float position = feedback.getPosition();

				if (force || Float.isNaN(position)) {
					setItem(fe.getIndex(), feedback.withPosition(offset));
				} else {
					// A fixed position that is kept also restarts the running offset for the
					// entries after it.
					offset = position;
				}
				FeedbackLocation itemLocation = FeedbackLocation.of(feedback.getLocation());
				float feedbackLength = itemLocation.getLength();
				if (feedbackLength > 0f) {
					offset += feedbackLength;	// add feedback length, if defined
				}
			}
		} else {
			// Only the first and last entries are set
			FeedbackEntry fe = (FeedbackEntry)items.getFirst();
			FeedbackPosition feedback = fe.getFeedback();
			float position = feedback.getPosition();

			if (force || Float.isNaN(position)) {
				setItem(fe.getIndex(), feedback.withPosition(0f));
			}
			fe = (FeedbackEntry)items.getLast();
			feedback = fe.getFeedback();
			position = feedback.getPosition();
			if (force || Float.isNaN(position)) {
				FeedbackLocation itemLocation = FeedbackLocation.of(feedback.getLocation());
				float feedbackLength = itemLocation.getLength();
				if (feedbackLength > 0f) {
					// The last entry is made to end at the path end, for example 100 - 20 = 80;
					// without a length it is left unset.
					setItem(fe.getIndex(), feedback.withPosition(pathLength - feedbackLength));
				}
			}
		}
		// Stores the derived path length so later calls use it.
		if (storeSummedLength) {
			// Remember fixed value
			setValue(summedLength);
			clearModel();
		}
	}
	
	/**
	 * Collects the feedback entries of this panel whose device
	 * takes part in the positioning.
	 * 
	 * @param items		list receiving the feedback entries
	 * @param force 	positions are overwritten if true; 
	 * 					otherwise, they are set only if undefined
	 * @return	sum of lengths of defined feedbacks
	 */
	private float collectFeedbacks(CircularArrayDeque items, boolean force) {
		float length = 0.0f;
		int total = getItemCount();
		
		for (int i = 0; i < total; i++) {
			FeedbackPosition feedback = (FeedbackPosition)getItem(i);

			FeedbackLocation location = FeedbackLocation.of(feedback.getLocation());
			// Only measurable devices take part; the stored indexes let setItem write back to the
			// original rows.
			if (location != null && location.getDevice().isMeasurable()) {
				items.add(new FeedbackEntry(this, feedback, i));
				float position = feedback.getPosition();
				
				// With force, stored positions are ignored and the result is just the sum of the
				// lengths.
				if (force || Float.isNaN(position)) {
					// ignore
				} else {
					// remember last defined position 
					length = position;
				}
				// add length, if it has been set
				float feedbackLength = location.getLength();
				if (feedbackLength > 0f) {
					length += feedbackLength;
				}
			}
		}
		return length;
	}

	@Override
	protected PositionEntry createItem(Item2 itemLocation, float value) {
		return createEntry((Location)itemLocation, value);
	}

	@Override
	protected float defaultValue(PositionEntry p) {
		return entryValue((FeedbackPosition)p);
	}
}
