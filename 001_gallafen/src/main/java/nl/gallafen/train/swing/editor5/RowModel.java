/*
 * Editable row of the block trains table. It holds a train, its control mode, side and value, and
 * converts from and to a TrainEntry record. A row with no train is empty and yields no record.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.ControlMode;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.RouteResult2;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.TrainEntry;

class RowModel {

	public RowModel(boolean useDefault) {
		control = ControlMode.CONTROL;
		state = Direction.NEXT;
		// NaN marks a value not set yet, which the start and end columns show as a dash.
		this.value = Float.NaN;
		forceControl = useDefault;
	}

	public RowModel(TrainEntry orgRecord, boolean useDefault) {
		this.item = orgRecord.getItem();
		this.control = orgRecord.getControl();
		this.state = orgRecord.getSide();
		this.value = orgRecord.getValue();
		this.forceControl = useDefault;
	}

	public TrainEntry toRecord() {
		if (item == null) {
			return null;
		}

		ControlMode myControl;
		// forceControl overrides the stored control mode with CONTROL in the record.
		if (forceControl) {
			myControl = ControlMode.CONTROL;
		} else {
			myControl = control;
		}
		double range = TrainEntry.toRange(item, value);
		return TrainEntry.create(item, myControl, state, range, null, RouteResult2.DEFAULT,
				RouteResult2.DEFAULT);
	}

	public boolean isEmpty() {
		return item == null;
	}

	public Decoder getItem() {
		return item;
	}

	public void setItem(Decoder item) {
		this.item = item;
	}

	public float getLength() {
		// An empty row counts as length 0 in the mirroring formulas.
		return item != null ? item.getLength() : 0f;
	}

	public Direction getState() {
		return state;
	}

	public void setState(Direction state) {
		this.state = state;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public void adjustValue(float speed) {
		// Mirrors the value around the speed. Speed 100, value 30 and length 20 give 90, and
		// applying it again returns 30.
		this.value = speed - value + getLength();
	}

	public boolean isForceControl() {
		return forceControl;
	}

	public void setForceControl(boolean forceControl) {
		this.forceControl = forceControl;
	}

	private Decoder item;
	private ControlMode control;
	private Direction state;
	private float value;
	private boolean forceControl = false;
}
