/*
 * Action editor for a wagon function. A wagon picker sits beside the function controls of its base
 * panel, which is built with the function catalog for the wagon vehicle kind. buildWagonFunction
 * combines the chosen wagon, a snapshot of the function controls and the editor's panel state.
 * applyAction restores the wagon and the function controls from an existing wagon function.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ChannelBinding;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonFunction;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.train.swing.controls.choice.LabelSelector;
import nl.gallafen.train.swing.provider.handler.WagonHandler;

final class WagonFunctionItem extends FunctionBase {

	private final LabelSelector selector = LabelSelector.forName("wagon");
	// Owning editor; supplies the panel state for built actions.
	final PanelContext context;

	public WagonFunctionItem(PanelContext context, WagonHandler handler)
	{
		super(context, FunctionCatalog.forKind(VehicleType2.WAGON));
		this.context = context;
		this.selector.setHandler(handler);
		this.selector.setListener(this);
	}

	public ActionType getEventType()
	{
		return ActionType.WAGON_FUNCTION;
	}

	@Override
	protected void addControls(FormBuilder builder)
	{
		builder.add(this.selector.getLabelPanel());
		builder.addLine(this.selector.getFieldPanel());
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		this.selector.setEnabled(enabled);
	}

	public WagonFunction buildWagonFunction()
	{
		TrainVehicle w = (TrainVehicle) this.selector.getValue();
		// buildSnapshot captures the base panel's current function settings as a channel binding.
		ChannelBinding function = this.buildSnapshot();
		return new WagonFunction(w, function, this.context.getPanelState());
	}

	@Override
	public void applyAction(Action2 action)
	{
		if (action instanceof WagonFunction)
		{
			WagonFunction e = (WagonFunction) action;
			// The picker is set from the action's getRef value.
			this.selector.setValue(e.getRef());
			// The function controls are restored through applySnapshot from the action's getOwner
			// value.
			this.applySnapshot(e.getOwner());
		}
	}

	@Override
	public Action2 buildAction()
	{
		return this.buildWagonFunction();
	}

	@Override
	public Object getType()
	{
		return this.getEventType();
	}
}
