/*
 * Abstract form panel that edits a TrainAction: a train, a block, a direction, a wait position and
 * a vehicle control type, with head and signal state supplied by subclasses. The constructor
 * creates every selector with its defaults and registers this panel as listener, except the block
 * selector, which calls the overridable onBlockChange hook. populate lays the selectors out in a
 * fixed order and then lets subclasses add rows through addExtras. saveState builds a new
 * TrainAction from the current selections plus the context's tick, and restoreState copies one
 * back into the selectors.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormPanel;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockState2;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.RouteMode;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainAction;
import nl.gallafen.train.model.WaitPosition;
import nl.gallafen.train.swing.data.source.BlockSource;
import nl.gallafen.train.swing.data.source.TrainSource;
import nl.gallafen.train.swing.controls.SemiSelector;
import nl.gallafen.train.swing.form.selector.BlockSelector;
import nl.gallafen.train.swing.controls.choice.TrainDirectionSelector;
import nl.gallafen.train.swing.form.selector.TrainSelector;

/**
 * Superclass for train control elements.
 *
 */
abstract class TrainControlBase extends ActionPanel
{
	/**
	 * Selector values are read through the typed getters below and cast to the model types.
	 */
	private final TrainSelector train;
	private final BlockSelector block;
	private final TrainDirectionSelector direction;
	private final WaitPositionField waitPosition;
	private final SemiSelector vehicleControl;
	
	/**
	 * Shared editor context, also the source of the tick stamped onto each created action.
	 */
	final PanelContext context;

	/**
	 * Constructor for a new TrainControlBase object.
	 */
	public TrainControlBase(PanelContext context, TrainSource trains, BlockSource blocks)
	{
		super(context);
		
		this.context = context;
		
		train = TrainSelector.create("train");
		train.setSource(trains);
		train.addListener(this);

		// The block selector is also given the name of the context's panel.
		block = BlockSelector.create("block", context.getPanel().getName());
		block.setSource(blocks);
		// Block changes go through onBlockChange so subclasses can react before or instead of the
		// change notification.
		block.addListener(event -> onBlockChange());
		
		direction = TrainDirectionSelector.create("group.direction");
		direction.addListener(this);
		
		waitPosition = new WaitPositionField("station.wait.position");
		// Defaults make a fresh panel produce a complete action before the user touches these
		// fields.
		waitPosition.setValue(WaitPosition.DEFAULT);
		waitPosition.addListener(this);
		
		vehicleControl = SemiSelector.create("vehicle.control");
		vehicleControl.setValue(ControlType2.AUTOMATIC);
		vehicleControl.addListener(this);
	}
	
	/**
	 * Default hook only reports the change; overrides should keep the notification for listeners
	 * to learn of it.
	 */
	protected void onBlockChange()
	{
		notifyChanged();
	}
	
	@Override
	public final void populate()
	{
		FormPanel panel = newFormPanel();
		panel.addItem(train.getLabel());
		panel.addComponent(train.getComponent());
		panel.addItem(block.getLabel());
		panel.addComponent(block.getComponent());
		panel.addItem(direction.getLabel());
		panel.addItem(direction.getComponent());
		panel.addItem(waitPosition.getLabel());
		panel.addItem(waitPosition.getComponent());
		// Starts a second row so vehicle control sits below the first four fields.
		panel.newRow();
		panel.addItem(vehicleControl.getLabel());
		panel.addItem(vehicleControl.getComponent());
		
		addExtras(panel);
	}
	
	/**
	 * Hook for subclass rows, called once at the end of populate; the base adds nothing.
	 */
	protected void addExtras(FormPanel panel)
	{
		// empty
	}
	
	@Override
	public void setControlsEnabled(boolean enable)
	{
		// Head and signal state controls belong to subclasses and are not touched here.
		train.setEnabled(enable);
		block.setEnabled(enable);
		direction.setEnabled(enable);
		waitPosition.setEnabled(enable);
		vehicleControl.setEnabled(enable);
	}

	public final Train2 getTrain()
	{
		return (Train2)train.getValue();
	}
	
	public final Block2 getBlock()
	{
		return (Block2)block.getValue();
	}
	
	public final TrackSide getDirection()
	{
		return direction.getValue();
	}

    public final WaitPosition getWaitPosition()
    {
	    return waitPosition.getValue();
    }
    
    public final ControlType2 getVehicleControl()
    {
	    return vehicleControl.getValue();
    }

	/**
	 * Subclasses own the head and signal state controls; createState reads them and restoreState
	 * writes them.
	 */
	public abstract RouteMode getHeadState();
	
	public abstract void setHeadState(RouteMode state);
	
	public abstract BlockState2 getSignalState();
	
	public abstract void setSignalState(BlockState2 state);
	
	/**
	 * Calls toDirection on the selected side, so a direction must be selected before this runs.
	 */
	public final TrainAction createState()
	{
	    return TrainAction.create(getTrain(), getBlock(), getDirection().toDirection(), 
	    		getWaitPosition(), getVehicleControl(), getHeadState(), getSignalState(), 
	    		context.getTick());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void restoreState(Action2 event)
	{
		// Actions of any other type leave all fields as they are.
		if(event instanceof TrainAction)
		{
			TrainAction action = (TrainAction)event;
			train.setValue(action.getTrain());
			block.setValue(action.getVehicle());
			// The action stores a raw side, which TrackSide.of turns back into the selector's
			// type.
			direction.setValue(TrackSide.of(action.getSide()));
			waitPosition.setValue(action.getRoute());
			vehicleControl.setValue(action.getEntryBlock());
			// The head state comes from getDirection, while the selector above is filled from
			// the side of the action; these are two separate values.
			setHeadState(action.getDirection());
			setSignalState(action.getCondition());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Action2 saveState()
	{		
		// Each save builds a new action.
		return createState();
	}
}
