/*
 * Creates and refreshes feedback items from a template RailItem, for the template action of
 * ScheduleTablePanel. getDetails seeds the details' FeedbackTypeSelector with the template's
 * feedback type, and the type chosen there becomes the type of created and updated items.
 * copyProperties then copies side, offset and direction from the template.
 */
package nl.gallafen.train.swing.editor2;

import nl.gallafen.train.control4.BaseFeedback;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.swing.typeselector.FeedbackTypeSelector;
import nl.gallafen.util.Messages;

class ScheduleRow extends TableRow
{
	private final RowDetails details = new RowDetails(Messages.text("feedback"), new FeedbackTypeSelector());
	final ScheduleTablePanel panel;

	ScheduleRow(ScheduleTablePanel panel, RailItem item)
	{
		super(item);
		this.panel = panel;
	}

	@Override
	public RowDetails getDetails()
	{
		if (needsDetails(details))
		{
			details.setValue(((RailItem)item).getFeedbackType());
		}
		return details;
	}

	public RailItem addItem(String id, String title)
	{
		// The details value comes from getDetails, which createFromTemplate calls before any item
		// is created.
		FeedbackType type = (FeedbackType) details.getValue();
		RailItem item = ((FeedbackManager2) panel.getDocument()).createFeedback(id, title, type);
		if (this.item != null)
		{
			copyProperties(item);
		}
		return item;
	}

	public void updateSchedule(RailItem item)
	{
		FeedbackType type = (FeedbackType) details.getValue();
		item.setType(type);
		copyProperties(item);
	}

	/**
	 * Both items must be BaseFeedback instances, or the casts throw.
	 */
	private void copyProperties(RailItem target)
	{
		((BaseFeedback) target).setSide(((BaseFeedback) item).getSide());
		((BaseFeedback) target).setOffset(((BaseFeedback) item).getOffset());
		((BaseFeedback) target).setDirection(((BaseFeedback) item).getDirection());
	}

	@Override
	public void updateItem(ResourceItem item)
	{
		updateSchedule((RailItem)item);
	}

	@Override
	public ResourceItem createItem(String id, String title)
	{
		return addItem(id, title);
	}
}
