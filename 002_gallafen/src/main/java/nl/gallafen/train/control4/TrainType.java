/*
 * Base for train type elements, which hold speed limit, weight, reservation counts, priority,
 * permissions, options and an active flag in the AbstractElement value store keyed by
 * TrainTypeProperty. The constructor seeds every key so the casting getters find a value. Most
 * setters write through updateValue, while the active flag and both counts use setBoolean and
 * setInt.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.BlockAccess;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.Priority;
import nl.gallafen.train.model.SpeedLimit;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainTypeProperty;
import nl.gallafen.train.model.TrainWeight;
import nl.gallafen.util.FlagSet;

public abstract class TrainType extends AbstractElement implements TrainType2 {

	/**
	 * The defaults are no speed limit, default weight and priority, reservation count 2, reserved
	 * start count 1, TRUE_EMPTY permissions and DEFAULT_OPTIONS. Only the active flag comes from
	 * the caller.
	 */
	public TrainType(final String name, final String description, final boolean active) {
		super(name, description, TrainTypeProperty.COMMON_SET);
		super.setValue(TrainTypeProperty.OPTIONS, TrainType.DEFAULT_OPTIONS);
		super.assignBoolean(TrainTypeProperty.ACTIVE, active);
		super.setValue(TrainTypeProperty.SPEED_LIMIT, SpeedLimit.NONE);
		super.setValue(TrainTypeProperty.WEIGHT, TrainWeight.DEFAULT);
		super.assignInt(TrainTypeProperty.RESERVATION_COUNT, 2);
		super.assignInt(TrainTypeProperty.RESERVED_START_COUNT, 1);
		super.setValue(TrainTypeProperty.PRIORITY, Priority.DEFAULT);
		super.setValue(TrainTypeProperty.PERMISSIONS, BlockAccess.TRUE_EMPTY);
	}

	@Override
	public final ObjectType getKind() {
		return ObjectType.TRAIN_TYPE;
	}

	@Override
	public final FlagSet getChecks() {
		return (FlagSet)super.getValue(TrainTypeProperty.OPTIONS, FlagSet.class);
	}

	@Override
	public final void setChecks(final FlagSet options) {
		super.updateValue(TrainTypeProperty.OPTIONS, options);
	}

	@Override
	public final boolean isActive() {
		return super.getBoolean(TrainTypeProperty.ACTIVE);
	}

	/**
	 * Enabled and active read the same flag here, so setActive changes both.
	 */
	@Override
	public final boolean isEnabled() {
		return isActive();
	}

	@Override
	public final void setActive(final boolean active) {
		super.setBoolean(TrainTypeProperty.ACTIVE, active);
	}

	@Override
	public final SpeedLimit getSpeedLimit() {
		return (SpeedLimit)super.getValue(TrainTypeProperty.SPEED_LIMIT, SpeedLimit.class);
	}

	/**
	 * This is the only setter in the class that is not final, so subclasses may override it.
	 */
	@Override
	public void setSpeedLimit(final SpeedLimit speed) {
		super.updateValue(TrainTypeProperty.SPEED_LIMIT, speed);
	}

	@Override
	public final TrainWeight getWeight() {
		return (TrainWeight)super.getValue(TrainTypeProperty.WEIGHT, TrainWeight.class);
	}

	@Override
	public final void setWeight(final TrainWeight weight) {
		super.updateValue(TrainTypeProperty.WEIGHT, weight);
	}

	@Override
	public final int getReservationCount() {
		return super.getInt(TrainTypeProperty.RESERVATION_COUNT);
	}

	@Override
	public final void setReservationCount(final int count) {
		super.setInt(TrainTypeProperty.RESERVATION_COUNT, count);
	}

	@Override
	public final int getReservedStartCount() {
		return super.getInt(TrainTypeProperty.RESERVED_START_COUNT);
	}

	@Override
	public final void setReservedStartCount(final int count) {
		super.setInt(TrainTypeProperty.RESERVED_START_COUNT, count);
	}

	@Override
	public final Priority getPriority() {
		return (Priority)super.getValue(TrainTypeProperty.PRIORITY, Priority.class);
	}

	@Override
	public final void setPriority(final Priority priority) {
		super.updateValue(TrainTypeProperty.PRIORITY, priority);
	}

	@Override
	public final BlockAccess getPermissions() {
		return (BlockAccess)super.getValue(TrainTypeProperty.PERMISSIONS, BlockAccess.class);
	}

	@Override
	public final void setPermissions(final BlockAccess permissions) {
		super.updateValue(TrainTypeProperty.PERMISSIONS, permissions);
	}

	/**
	 * For example, name "Freight" with description "Heavy" gives "Freight / Heavy, speedLimit="
	 * followed by the limit's toString, and an empty description drops the " / " part. The initial
	 * capacity is only a size hint. Name and description must be non-null, or length() throws.
	 */
	@Override
	public String toString() {
		final String name = this.getName();
		final String description = this.getDescription();
		final StringBuilder s = new StringBuilder(10 + name.length() + description.length());
		s.append(name);
		if (description.length() > 0) {
			s.append(" / ");
			s.append(description);
		}
		s.append(", speedLimit=");
		s.append(this.getSpeedLimit());
		return s.toString();
	}

	/**
	 * The listener becomes the element's container through setContainer.
	 */
	@Override
	public void setListener(final TrackAdapterListener listener) {
		super.setContainer(listener);
	}
}
