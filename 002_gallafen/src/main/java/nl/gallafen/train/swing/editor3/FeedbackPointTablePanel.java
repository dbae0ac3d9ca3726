package nl.gallafen.train.swing.editor3;

import java.util.Collection;

import nl.gallafen.swing.format.LengthFormat;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.PositionedRef;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Span;
import nl.gallafen.train.model.SpanList;
import nl.gallafen.train.swing.items.models.FeedbackListModel;
import nl.gallafen.train.swing.formatters.TrackInfoFormatter;
import nl.gallafen.train.swing.render.DetectorRenderer;
import nl.gallafen.train.swing.controls.choice.FeedbackChooser;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;

/**
 * Table of feedback spans for one item; each row pairs a rail item with a position along it.
 */
public final class FeedbackPointTablePanel extends PointTablePanel {
	
	private final FeedbackChooser					feedbackChooser;
	private final DetectorRenderer renderer;

	public FeedbackPointTablePanel (TrackInfoFormatter formatter, LengthFormat lengthFormat, boolean showBothDirections) {
		
		super(lengthFormat, RailItem.class, "feedbacks", new FeedbackListModel(), true);
		
		feedbackChooser = FeedbackChooser.create(formatter);
		this.renderer = new DetectorRenderer(formatter);
		
		// Columns are added only after both feedbackChooser and renderer exist, because setupColumns
		// installs the renderer and the editor from feedbackChooser.
		setupColumns(showBothDirections);
	}
	
	private void setupColumns (boolean showBothDirections) {
		
		String startName = Messages.get("item.position.start");
		String endName = Messages.get("item.position.end");
		
		buildUi();
		
		addReferenceColumn(Messages.get("feedback"));
		addLengthColumn(Messages.get("feedback.length"));
		
		if (showBothDirections) {
			addDistanceColumn(startName + " →");
			addOffsetColumn(endName + " →");
			addRemainingOffsetColumn(startName + " ←");
			addRemainingDistanceColumn(endName + " ←");
		}
		else {
			addDistanceColumn(startName);
			addOffsetColumn(endName);	
		}

		table.setColumnRenderer(renderer);
		table.setDefaultEditor(RailItem.class, feedbackChooser.getCellEditor());
		table.setRowHeight(feedbackChooser.getRowHeight());
		
		// Widths start at index 1, so the first column keeps its default width; three fixed
		// columns, plus two more when both directions are shown.
		int col = 0;
		table.setColumnWidth(++col, 90);
		table.setColumnWidth(++col, 90);
		table.setColumnWidth(++col, 90);
		
		if (showBothDirections) {
			table.setColumnWidth(++col, 90);
			table.setColumnWidth(++col, 90);
		}
	}
	
	private void addLengthColumn(String name) {
		addColumn(new FeedbackLengthColumn(this, name));
	}

	public void setFilter (FeedbackListModel filter) {
		feedbackChooser.setSource(filter);
	}
	
	public SpanList getSelection2 () {
		return SpanList.of(getSortedTracks());
	}
	
	public void applyValue (float offset, SpanList selection) {
		setBaseValueAndTracks(offset, selection.getSpans());
	}
	
	protected Span createFeedback (RailItem feedback, float position) {
		return Span.of(feedback, position);
	}
	
	protected float getFeedbackValue (Span item) {
		return item.getPosition();
	}
	
	public void setFeedbacks (Collection feedbacks) {
		ImmutableList<Span> pairs = getSortedTracks();
		// Rows for feedbacks already present keep their span and position; only new ones get a
		// fresh span. The result follows the order of feedbacks.
		ImmutableList<Span> updated = ImmutableList.mapCollection(feedbacks, track -> {
			Span pair = pairs.find(item -> item.getFeedback() == track);
			return pair != null ? pair : Span.of((RailItem) track);
		});
		// Tracks are replaced only when the mapped list differs, so an unchanged set leaves the
		// table alone.
		if (!updated.sameElements(pairs)) {
			setTracks(updated);
		}
	}
	
	public void addFeedbacks (Collection feedbacks) {
		if (feedbacks.isEmpty()) {
			return; // nothing to add
		}
		
		ImmutableList<Span> pairs = getSortedTracks();
		if (pairs.isEmpty()) {
			setTracks(Span.fromCollection(feedbacks));
		}
		else {
			// Feedbacks already in the table map to null, so only new ones are appended after the
			// existing rows.
			ImmutableList<Span> newPairs = ImmutableList.mapCollection(feedbacks, track -> {
				return pairs.find(item -> item.getFeedback() == track) != null ? null : Span.of((RailItem) track);
			});
			if (!newPairs.isEmpty()) {
				setTracks(pairs.concat(newPairs));
			}
		}
	}
	
	public void onInit () {
		distributeLengths(true);
	}
	
	/**
	 * Places section rows along the base value: a single section at 0, sections that fill the
	 * total end to end, otherwise the first at 0 and the last ending at the base value.
	 */
	private void distributeLengths (boolean hasBothOrientations) {
		
		ConnectionSet<ItemEntry> items = ConnectionSet.create();
		float totalLength = collectEditable(items, hasBothOrientations);
		
		if (items.isEmpty()) {
			return;
		}
		
		boolean setBaseValue = false;
		float baseValue = getBaseValue();
		// A missing or zero base value is taken from the summed lengths; with no length either,
		// nothing can be placed.
		if (Float.isNaN(baseValue) || baseValue == 0) {
			if (totalLength == 0) {
				return;
			}
			baseValue = totalLength;
			setBaseValue = true;
		}
		
		if (items.size() == 1) {
			// a single section starts at the beginning
			ItemEntry itemEntry = items.getFirst();
			Span connection = itemEntry.getItem();
			if (hasBothOrientations || Float.isNaN(connection.getOffset())) {
				setRow(itemEntry.getIndex(), connection.withOffset2(0));
			}
		}
		else if (Math.abs(baseValue - totalLength) < 0.001f) {
			// lengths add up to the total: place the sections end to end
			float offset = 0;
			for (ItemEntry itemEntry : items) {
				Span connection = itemEntry.getItem();
				float existing = connection.getOffset();
				if (hasBothOrientations || Float.isNaN(existing)) {
					setRow(itemEntry.getIndex(), connection.withOffset2(offset));
				}
				else {
					// With one orientation, an existing offset is kept and the next section
					// continues from it, e.g. offset 10 and length 5 gives 15 for the next.
					offset = existing;
				}
				float length = connection.getFeedback().getLength();
				if (length > 0) {
					offset += length;
				}
			}
		}
		else {
			ItemEntry itemEntry = items.getFirst();
			Span itemConnection = itemEntry.getItem();
			if (hasBothOrientations || Float.isNaN(itemConnection.getOffset())) {
				setRow(itemEntry.getIndex(), itemConnection.withOffset2(0));
			}
			itemEntry = items.getLast();
			itemConnection = itemEntry.getItem();
			if (hasBothOrientations || Float.isNaN(itemConnection.getOffset())) {
				float length = itemConnection.getFeedback().getLength();
				if (length > 0) {
					// The last section ends at the base value, e.g. base 100 and length 20 give
					// offset 80; sections without a positive length are left unplaced.
					setRow(itemEntry.getIndex(), itemConnection.withOffset2(baseValue - length));
				}
			}			
		}
		// A derived base value is stored only after the rows are placed.
		if (setBaseValue) {
			setBaseValue(totalLength);
		}
	}
	
	/**
	 * Gathers section rows and returns their total length; with one orientation a set offset
	 * restarts the sum from that offset.
	 */
	private float collectEditable (ConnectionSet<ItemEntry> result, boolean hasBothOrientations) {
		
		float totalLength = 0;
		
		int count = rowCount();
		for (int i = 0; i < count; i++) {
			Span itemConnection = (Span) getRow(i);
			RailItem item = itemConnection.getFeedback();
			if (item != null && item.getType().isSection()) {
				result.add(new ItemEntry(this, itemConnection, i));
				
				float existing = itemConnection.getOffset();
				if (!hasBothOrientations && !Float.isNaN(existing)) {
					totalLength = existing;
				}
				float length = item.getLength();
				if (length > 0) {
					totalLength += length;
				}
			}
		}
		
		return totalLength;
	}

	protected Span createRow (ResourceItem item, float position) {
		return createFeedback((RailItem)item, position);
	}
	
	protected float computeDistance (PositionedRef pair) {
		return getFeedbackValue((Span)pair);
	}
}
