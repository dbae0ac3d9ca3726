/*
 * Edits a car-permission value: a car from the given CarList, a lane from the given LaneList and
 * the assignment kept by ComponentEditorBase. The editor listens to both selectors, and addFields
 * places each one with its label in the form. buildState builds the CarPermission. setValue loads
 * a CarPermission's model, lane and assignment back in that order and ignores other values.
 * getValue delegates to buildState, and getEditorKey returns CAR_PERMISSION.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.ActionKind;
import nl.gallafen.train.model.CarPermission;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.TrainValue;
import nl.gallafen.train.swing.data.lists.CarList;
import nl.gallafen.train.swing.data.lists.LaneList;
import nl.gallafen.train.swing.field.item.CarEditorFactory;
import nl.gallafen.train.swing.field.item.LaneEditorFactory;

final class CarPermissionEditor
	extends ComponentEditorBase
{
	private final CarEditorFactory carModel;
	private final LaneEditorFactory laneModel;
	final ItemTablePanel panel;

	public CarPermissionEditor(ItemTablePanel panel, CarList cars, LaneList lanes)
	{
		super(panel);
		this.panel = panel;
		this.carModel = CarEditorFactory.create("car");
		this.carModel.setSource(cars);
		this.carModel.addListener(this);
		this.laneModel = LaneEditorFactory.create("lane");
		this.laneModel.setSource(lanes);
		this.laneModel.addListener(this);
	}

	public ActionKind getEventType()
	{
		return ActionKind.CAR_PERMISSION;
	}

	@Override
	protected void addFields(LayoutBuilder layout)
	{
		layout.add(carModel.getLabel());
		layout.addRight(carModel.getField());
		layout.add(laneModel.getLabel());
		layout.addRight(laneModel.getField());
	}

	@Override
	public void setActive(boolean active)
	{
		// The base's fields are toggled first and then both selectors, so the whole form switches
		// together.
		super.setActive(active);
		carModel.setEnabled(active);
		laneModel.setEnabled(active);
	}

	/**
	 * The lane selection is read as a Turnout; the permission also carries the inherited
	 * assignment and the type index.
	 */
	public CarPermission buildState()
	{
		// A selector with nothing chosen yields null, which passes through the casts into the
		// CarPermission unchanged.
		final Accessory2 car = (Accessory2) carModel.getSelected();
		final Turnout lane = (Turnout) laneModel.getSelected();
		return new CarPermission(car, lane, getAssignment(), this.panel.getSelectedTypeIndex());
	}

	@Override
	public void setValue(TrainValue value)
	{
		if (value instanceof CarPermission)
		{
			final CarPermission permission = (CarPermission) value;
			carModel.setSelected(permission.getModel());
			laneModel.setSelected(permission.getLane());
			setAssignment(permission.getAssignment());
		}
	}

	@Override
	public TrainValue getValue()
	{
		return buildState();
	}

	@Override
	public Object getEditorKey()
	{
		return getEventType();
	}

}
