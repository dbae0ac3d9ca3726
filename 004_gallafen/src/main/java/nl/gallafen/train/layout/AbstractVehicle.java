/*
 * Keeps a vehicle's type, gauge, length, speed, flags and permissions in the inherited property
 * store under VehicleProperty keys, and each getter reads its key back as a typed object, boolean
 * or float. The constructor seeds every key a getter reads: type and the ACTIVE flag come from its
 * arguments, and it sets gauge N, zero length and maximum speed, both other flags false and empty
 * permissions. Listener calls go to the superclass, and setListener passes its listener to
 * setController.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.events.SignalDecoderAdapter;
import nl.gallafen.train.measure.Gauge2;
import nl.gallafen.train.model.Permissions;
import nl.gallafen.train.model.TrainPurpose;
import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.model.VehicleProperty;

public abstract class AbstractVehicle extends PropertyObject implements Vehicle {

	public AbstractVehicle(final String name, final String description, final TrainPurpose type, final boolean active) {
		super(name, description);
		putProperty(VehicleProperty.TYPE, type);
		putProperty(VehicleProperty.GAUGE, Gauge2.N);
		setBoolean2(VehicleProperty.ACTIVE, active);
		setFloat2(VehicleProperty.LENGTH, 0F);
		setBoolean2(VehicleProperty.DETECTED, false);
		setBoolean2(VehicleProperty.CONTROL_CAR, false);
		setFloat2(VehicleProperty.MAX_SPEED, 0F);
		putProperty(VehicleProperty.PERMISSIONS, Permissions.EMPTY);
	}

	@Override
	public void setName(final String name) {
		applyProperty(VehicleProperty.NAME, name);
	}

	@Override
	public void setDescription(final String description) {
		applyProperty(VehicleProperty.DESCRIPTION, description);
	}

	@Override
	public void setComment(final String comment) {
		applyProperty(VehicleProperty.COMMENT, comment);
	}

	@Override
	public TrainPurpose getType() {
		return getTypedProperty(VehicleProperty.TYPE, TrainPurpose.class);
	}

	@Override
	public void setType(final TrainPurpose type) {
		applyProperty(VehicleProperty.TYPE, type);
	}

	@Override
	public Gauge2 getGauge() {
		return getTypedProperty(VehicleProperty.GAUGE, Gauge2.class);
	}

	@Override
	public void setGauge(final Gauge2 gauge) {
		applyProperty(VehicleProperty.GAUGE, gauge);
	}

	@Override
	public boolean isReadOnly() {
		// Reads the ACTIVE key that the constructor's active argument fills, so a new vehicle
		// reports that argument here until setReadOnly stores another value.
		return getBooleanValue(VehicleProperty.ACTIVE);
	}

	@Override
	public void setReadOnly(final boolean readOnly) {
		putBoolean(VehicleProperty.ACTIVE, readOnly);
	}

	@Override
	public float getLength() {
		return getFloatValue(VehicleProperty.LENGTH);
	}

	@Override
	public void setLength(final float length) {
		putFloat(VehicleProperty.LENGTH, length);
	}

	@Override
	public float getMaxSpeed() {
		return getFloatValue(VehicleProperty.MAX_SPEED);
	}

	@Override
	public void setMaxSpeed(final float maxSpeed) {
		putFloat(VehicleProperty.MAX_SPEED, maxSpeed);
	}

	@Override
	public boolean isControlCar() {
		return getBooleanValue(VehicleProperty.CONTROL_CAR);
	}

	@Override
	public void setControlCar(final boolean controlCar) {
		putBoolean(VehicleProperty.CONTROL_CAR, controlCar);
	}

	@Override
	public boolean isDetected() {
		return getBooleanValue(VehicleProperty.DETECTED);
	}

	@Override
	public void setDetected(final boolean detected) {
		putBoolean(VehicleProperty.DETECTED, detected);
	}

	@Override
	public Permissions getPermissions() {
		return getTypedProperty(VehicleProperty.PERMISSIONS, Permissions.class);
	}

	@Override
	public void setPermissions(final Permissions permissions) {
		applyProperty(VehicleProperty.PERMISSIONS, permissions);
	}

	@Override
	public void addListener(final SignalDecoderAdapter listener) {
		// Forwards unchanged to the superclass listener registration.
		super.addListener(listener);
	}

	@Override
	public void removeListener(final SignalDecoderAdapter listener) {
		super.removeListener(listener);
	}

	@Override
	public void setListener(final DeviceListener listener) {
		// This is the same hand-off AbstractStation uses for its route-event listener: the
		// listener goes to the inherited setController.
		setController(listener);
	}

	@Override
	public String toString() {
		final String name = getName2();
		final String description = getDescription();
		// Name and description must not be null, since their lengths size the buffer.
		final StringBuffer buffer = new StringBuffer(10 + name.length() + description.length());
		buffer.append(name);
		// Example: a new vehicle named V1 with an empty description prints "V1, type=<type>,
		// length=0.0, maxSpeed=0.0", with floats in Java's default float form.
		if (description.length() > 0) {
			buffer.append(" / ");
			buffer.append(description);
		}
		buffer.append(", type=");
		buffer.append(getType());
		buffer.append(", length=");
		buffer.append(getLength());
		buffer.append(", maxSpeed=");
		buffer.append(getMaxSpeed());
		return buffer.toString();
	}

}
