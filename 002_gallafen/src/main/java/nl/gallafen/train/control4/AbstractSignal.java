package nl.gallafen.train.control4;

import nl.gallafen.file.ResourceKey;
import nl.gallafen.train.model.AccessoryMode;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.Configurable;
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
		// Bounds are the last reached and the current (requested) states, cast to Limits, so those
		// states must be Limits instances.
		return (Limits)super.getLastState();
	}

	/**
	 * {@inheritDoc}
	 *
	 * @return The end.
	 */
	@Override
	public Limits getUpperBounds() {
		return (Limits)super.getCurrentState();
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


	/**
	 * The key of the image shown for the accessory.
	 */
	private ResourceKey imageKey;

	/**
	 * The element the accessory is linked to.
	 */
	private Configurable linkedElement;

	@Override
	public final ResourceKey getImageKey() {
		return this.imageKey;
	}

	@Override
	public final void setImageKey(ResourceKey imageKey) {
		this.imageKey = imageKey;
	}

	@Override
	public final Configurable getLinkedElement() {
		return this.linkedElement;
	}

	@Override
	public final void setLinkedElement(Configurable element) {
		this.linkedElement = element;
	}

	/**
	 * Whether the accessory is switched on.
	 */
	private boolean enabled = true;

	/**
	 * Returns whether the accessory is switched on.
	 *
	 * @return Whether the accessory is switched on.
	 */
	public final boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * Switches the accessory on or off.
	 *
	 * @param enabled Whether the accessory is switched on.
	 *
	 * @see #refresh()
	 */
	public final void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			this.refresh();
		}
	}

	/**
	 * Sets the end state feedback item; null clears it.
	 *
	 * @param feedback The end state feedback item.
	 *
	 * @see #setTarget(RailItem)
	 */
	protected final void setFeedback(RailItem feedback) {
		this.setTarget(feedback);
	}

	/**
	 * Requests the state; it is set once the container has switched the accessory.
	 *
	 * @param state The requested state.
	 *
	 * @see #switchTo(State)
	 */
	protected final void requestStep(State state) {
		this.switchTo(state);
	}

	/**
	 * Moves the accessory to an intermediate state on its way to the requested state.
	 *
	 * @param state The intermediate state.
	 *
	 * @see #updateLastState(State)
	 */
	protected final void setTargetStep(State state) {
		this.updateLastState(state);
	}

	/**
	 * Applies a state as both the reached and the requested state.
	 *
	 *
	 * @see #updateState(State)
	 */
	protected final void applyStep(State state) {
		this.updateState(state);
	}

	/**
	 * Sets the state the accessory is at rest in.
	 *
	 *
	 * @see #setState(State)
	 */
	protected final void setCurrentStep(State state) {
		this.setState(state);
	}

	/**
	 * Returns the time between two steps.
	 *
	 * @return The step delay.
	 *
	 * @see #getCount()
	 */
	protected final int getPendingSteps() {
		return this.getCount();
	}

	/**
	 * Brings the accessory in line with its states; called after each change of them.
	 */
	protected void refresh() {
	}

	@Override
	protected void notifyStateChanging() {
		super.notifyStateChanging();
		this.refresh();
	}

	@Override
	protected void notifyStateChanged() {
		super.notifyStateChanged();
		this.refresh();
	}

	@Override
	protected void onValueChanged(StateFlags field, Object value) {
		this.onPropertyChanged(field, value);
	}

	/**
	 * Handles the change of a property.
	 *
	 */
	protected void onPropertyChanged(StateFlags property, Object value) {
		super.onValueChanged(property, value);
	}

}
