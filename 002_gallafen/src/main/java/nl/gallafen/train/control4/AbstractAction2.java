/*
 * Base for action elements. Options, the active flag, the condition and the items live in the
 * inherited property store, so changing them goes through updateValue and reaches the container or
 * listeners. The address and value are plain fields with no notification. Two atomic counters hold
 * a state and a running count, and each of their setters reports whether the value actually
 * changed. A changed state sends onRemove to the listeners through the asynchronous iteration.
 */
package nl.gallafen.train.control4;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.ActionItems;
import nl.gallafen.train.model.ItemProperty;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.events.ItemRemoveListener;
import nl.gallafen.util.FlagSet;

public abstract class AbstractAction2 extends AbstractElement implements ActionElement {

	private final AtomicInteger state = new AtomicInteger();

	private final AtomicInteger runningCount = new AtomicInteger();

	private Address2 address;

	private int value;

	/**
	 * Seeds the store with setValue, so no container or listener hears of these defaults: options
	 * FLAGS, the given active flag, condition TRUE and empty items.
	 */
	protected AbstractAction2(String name, String description, boolean enabled) {
		super(name, description, ItemProperty.KEYS);
		this.setValue(ItemProperty.OPTIONS, FLAGS);
		assignBoolean(ItemProperty.ACTIVE, enabled);
		this.setValue(ItemProperty.CONDITION, Condition2.TRUE);
		this.setValue(ItemProperty.ITEMS, ActionItems.EMPTY);
	}

	@Override
	public final ObjectType getKind() {
		return ObjectType.ACTION;
	}

	@Override
	public final FlagSet getChecks() {
		return (FlagSet) getValue(ItemProperty.OPTIONS, FlagSet.class);
	}

	@Override
	public final void setOptions(FlagSet options) {
		updateValue(ItemProperty.OPTIONS, options);
	}

	@Override
	public final void setChecks(FlagSet checks) {
		setOptions(checks);
	}

	@Override
	public final boolean isActive() {
		return getBoolean(ItemProperty.ACTIVE);
	}

	/**
	 * The active flag is the one the constructor takes as enabled.
	 */
	@Override
	public final boolean isEnabled() {
		return isActive();
	}

	@Override
	public final void setActive(boolean active) {
		updateBoolean(ItemProperty.ACTIVE, active);
	}

	@Override
	public final Condition2 getCondition() {
		return (Condition2) getValue(ItemProperty.CONDITION, Condition2.class);
	}

	@Override
	public final void setCondition(Condition2 condition) {
		updateValue(ItemProperty.CONDITION, condition);
	}

	@Override
	public Address2 getAddress() {
		return address;
	}

	@Override
	public void setAddress(Address2 address) {
		this.address = address;
	}

	@Override
	public int getValue() {
		return value;
	}

	@Override
	public void setValue(int value) {
		this.value = value;
	}

	@Override
	public final ActionItems getItems() {
		return (ActionItems) getValue(ItemProperty.ITEMS, ActionItems.class);
	}

	@Override
	public final void setItems(ActionItems items) {
		updateValue(ItemProperty.ITEMS, items);
	}

	@Override
	public final int getState() {
		return state.get();
	}

	@Override
	public final boolean updateState(int state) {
		// getAndSet swaps in the new state and compares it with the old one in one atomic step, so
		// two racing calls with the same value report a change only once.
		boolean updated = this.state.getAndSet(state) != state;
		if (updated) {
			notifyRemoved();
		}
		return updated;
	}

	@Override
	public final int getActiveCount() {
		return runningCount.get();
	}

	@Override
	public final boolean setRunningCount(int count) {
		// Same atomic swap-and-compare as updateState, but a changed count notifies nobody.
		return runningCount.getAndSet(count) != count;
	}

	protected final void notifyRemoved() {
		// The cast picks the ItemRemoveListener callback for the raw consumer handed to the
		// listener list's async iteration.
		forEachListenerAsync((Consumer<ItemRemoveListener>) r -> r.onRemove(this));
	}

	@Override
	public void reset() {
		// Do nothing by default, as Device; subclasses that run commands cancel them first
	}

	@Override
	public final void clearTarget() {
		// The cast selects the ResourceItem overload of trigger, which is called with null.
		this.trigger((ResourceItem) null);
	}

	@Override
	public final void clearSource() {
		// The cast selects the ResourceItem overload of cancel, which is called with null.
		this.cancel((ResourceItem) null);
	}

	@Override
	public void setContainer(SpeedListener container) {
		super.setContainer(container);
	}
}
