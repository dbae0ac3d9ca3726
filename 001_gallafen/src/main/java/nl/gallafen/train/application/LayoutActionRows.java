package nl.gallafen.train.application;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import nl.gallafen.train.listener2.BaseListener;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.ActionFactory;
import nl.gallafen.train.model.ActionSpec;
import nl.gallafen.train.model.Element2;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.ListenedItem;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.StartupEvent;
import nl.gallafen.util.ImmutableList;

/**
 * The actions of the running layout as the rows of the action table: a row for each action, in
 * their order. Its listeners are told to read the rows again when an action is added or removed,
 * or the list is replaced.
 */
final class LayoutActionRows extends LayoutActions
{
	/** The row of each action of the layout, kept so that an action keeps its row. */
	private final Map<ActionElement, ActionRow> rows = new WeakHashMap<>();

	LayoutActionRows(ActionFactory actions)
	{
		super(actions);
	}

	@Override
	public synchronized ImmutableList getActions()
	{
		List<Object> all = new ArrayList<>();
		for (Object action : actions.toList())
		{
			all.add(rows.computeIfAbsent((ActionElement) action, ActionRow::new));
		}
		return ImmutableList.copyOfList(all);
	}

	/**
	 * A new row is a new action of the layout; it joins the layout when the table adds it.
	 */
	@Override
	public synchronized StartupEvent createEvent(String name, String description, boolean active)
	{
		final ActionElement action = actions.createAction(name, description, false);
		action.setActive(active);
		return rows.computeIfAbsent(action, ActionRow::new);
	}

	/**
	 * The layout keeps the actions of the given rows, in their order; the rows of the other
	 * actions are dropped.
	 */
	@Override
	public void setItems(ImmutableList items)
	{
		List<ActionElement> kept = new ArrayList<>();
		actions.clear();
		for (Object item : items)
		{
			kept.add(((ActionRow) item).action);
			actions.add(((ActionRow) item).action);
		}
		synchronized (this)
		{
			rows.keySet().retainAll(kept);
		}
	}

	@Override
	public boolean tryAdd(Item2 item)
	{
		return item instanceof ActionRow && actions.add(((ActionRow) item).action);
	}

	/**
	 * The row of an action of the layout: its name, description and active flag are those of the
	 * action, and what is edited in the row is set on the action. Its timing, offset and action
	 * are kept in the row only: the action table has no column for them and the layout file holds
	 * none of them.
	 */
	private static final class ActionRow extends ListenedItem implements StartupEvent, Element2
	{
		private final ActionElement action;
		private int timing;
		private int offset;
		private ActionSpec spec = new ActionSpec(""); //$NON-NLS-1$

		ActionRow(ActionElement action)
		{
			this.action = action;
		}

		@Override
		public String getName()
		{
			return action.getName();
		}

		@Override
		public void setName(String name)
		{
			action.setName(name);
		}

		@Override
		public String getLabel()
		{
			return action.getName();
		}

		@Override
		public String getDescription()
		{
			return action.getDescription();
		}

		@Override
		public void setDescription(String description)
		{
			action.setDescription(description);
		}

		@Override
		public boolean isEnabled()
		{
			return action.isActive();
		}

		@Override
		public boolean isActive()
		{
			return action.isActive();
		}

		@Override
		public void setActive(boolean active)
		{
			action.setActive(active);
		}

		@Override
		public boolean isVisible()
		{
			return StartupEvent.super.isVisible();
		}

		@Override
		public ObjectType getKind()
		{
			return action.getKind();
		}

		@Override
		public int getTiming()
		{
			return timing;
		}

		@Override
		public void setTiming(int timing)
		{
			this.timing = timing;
		}

		@Override
		public int getOffset()
		{
			return offset;
		}

		@Override
		public void setOffset(int offset)
		{
			this.offset = offset;
		}

		@Override
		public ActionSpec getAction()
		{
			return spec;
		}

		@Override
		public void setAction(ActionSpec action)
		{
			this.spec = action;
		}

		/**
		 * Tells the listeners that the event fired.
		 */
		@Override
		public void fire()
		{
			for (BaseListener listener : listeners)
			{
				listener.dispatch(this);
			}
		}
	}
}
