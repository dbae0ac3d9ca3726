package nl.gallafen.train.model;

import nl.gallafen.train.listener2.BaseListener;

/**
 * A startup event of the layout, kept in plain fields; firing it tells its listeners. It is a row
 * of the action table, which switches it on and off as an {@link Element2}.
 */
public final class StartupEventItem extends ListenedItem implements StartupEvent, Element2 {

	private String name;
	private String description;
	private boolean active;
	private int timing;
	private int offset;
	private ActionSpec action = new ActionSpec("");

	public StartupEventItem(String name, String description, boolean active) {
		this.name = name;
		this.description = description;
		this.active = active;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getLabel() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public boolean isEnabled() {
		return active;
	}

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public boolean isVisible() {
		return StartupEvent.super.isVisible();
	}

	@Override
	public int getTiming() {
		return timing;
	}

	@Override
	public void setTiming(int timing) {
		this.timing = timing;
	}

	@Override
	public int getOffset() {
		return offset;
	}

	@Override
	public void setOffset(int offset) {
		this.offset = offset;
	}

	@Override
	public ActionSpec getAction() {
		return action;
	}

	@Override
	public void setAction(ActionSpec action) {
		this.action = action;
	}

	/**
	 * Tells the listeners that the event fired.
	 */
	@Override
	public void fire() {
		for (BaseListener listener : listeners) {
			listener.dispatch(this);
		}
	}
}
