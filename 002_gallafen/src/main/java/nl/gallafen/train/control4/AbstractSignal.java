package nl.gallafen.train.control4;

import nl.gallafen.train.model.AccessoryMode;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.RailConnection;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.train.model.Limits;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.StationSettings;

/**
 * An accessory with a step delay and an end state feedback.
 *
 * @see AbstractAccessory
 */
public abstract class AbstractSignal
		extends AbstractAccessory
		implements StationSettings
{

	/**
	 * Constructor. The step delay defaults to 1500.
	 *
	 * @param id    The ID.
	 * @param name  The name.
	 * @param limit The limit.
	 *
	 * @see #setValue(StateFlags, Object)
	 */
	protected AbstractSignal(String id, String name, Limits limit) {
		// Every signal starts with the DEFAULT feedback mode.
		super(id, name, limit, FeedbackMode.DEFAULT);

		// Sets the default step delay in the constructor, so getCount returns 1500 until setCount
		// changes it.
		this.setValue(ConfigField.STEP_DELAY, Integer.valueOf(1500));
	}

	/**
	 * {@inheritDoc}
	 *
	 * @return The head.
	 */
	@Override
	public Limits getLowerBounds() {
		// Bounds are the head and end states of the superclass, cast to Limits, so those states
		// must be Limits instances.
		return (Limits)super.getHead();
	}

	/**
	 * {@inheritDoc}
	 *
	 * @return The end.
	 */
	@Override
	public Limits getUpperBounds() {
		return (Limits)super.getEnd();
	}

	/**
	 * {@inheritDoc}
	 *
	 * @return The end state feedback item.
	 */
	public final RailItem getTarget() {
		return (RailItem)
				this.getValue(ConfigField.END_STATE_FEEDBACK, RailItem.class);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @param item The end state feedback item.
	 */
	@Override
	public final void setTarget(RailItem item) {
		this.setValue(ConfigField.END_STATE_FEEDBACK, item);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @return The step delay.
	 *
	 * @see #getInt(StateFlags)
	 */
	@Override
	public final int getCount() {
		// The count is the step delay in configuration, not a number of items.
		return this.getInt(ConfigField.STEP_DELAY);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @param count The step delay.
	 *
	 * @see #updateValue(StateFlags, Object)
	 */
	@Override
	public final void setCount(int count) {
		this.updateValue(ConfigField.STEP_DELAY, count);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @param state The aspect.
	 *
	 * @return {@code true}.
	 */
	@Override
	public final boolean acceptsState(State state) {
		return true;
	}

	/**
	 * Returns whether the accessory can be operated for a given item.
	 *
	 * @param cv The CV of the item.
	 *
	 * @return Whether the accessory can be operated.
	 *
	 * @see #hasActiveInterface()
	 * @see #hasOutput(int)
	 */
	protected final boolean canOperate(int cv) {
		// Requires an active interface, plus either a programmed decoder, which knows every
		// position itself, or a connection with a target at this CV.
		return (this.hasActiveInterface() &&
					(this.hasMode(AccessoryMode.PROGRAMMED) ||
						this.hasOutput(cv)));
	}

	/**
	 * Returns whether the accessory can be operated.
	 *
	 * @return Whether the accessory can be operated.
	 *
	 * @see #hasActiveInterface()
	 * @see #getTarget()
	 */
	protected final boolean isEngaged() {
		// Requires an active interface, plus either the feedback option or an end state feedback
		// item.
		return (this.hasActiveInterface() &&
					(this.hasMode(AccessoryMode.FEEDBACK) ||
						(this.getTarget() != null)));
	}

	/**
	 * Returns whether the item has output.
	 *
	 * @param cv The CV of the item.
	 *
	 * @return Whether the items has output.
	 *
	 * @see RailConnection#getTarget()
	 */
	private boolean hasOutput(int cv) {
		RailConnection connection =
			this.getConnections().getConnection(cv);

		// A missing connection and a connection with no target both count as having no output.
		return (connection != null) && (connection.getTarget() != null);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @return The end.
	 *
	 * @see #getUpperBounds()
	 */
	@Override
	public State getEnd() {
		// End and head route through the bound getters, so anything overriding the bounds also
		// changes these two.
		return this.getUpperBounds();
	}

	/**
	 * {@inheritDoc}
	 *
	 * @return The head.
	 *
	 * @see #getLowerBounds()
	 */
	@Override
	public State getHead() {
		return this.getLowerBounds();
	}

}
