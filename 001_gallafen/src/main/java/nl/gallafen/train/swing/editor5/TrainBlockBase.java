package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.RouteMode;
import nl.gallafen.train.model.RouteOptions;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.TrainBlockValue;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.WaitPosition;
import nl.gallafen.train.swing.control.SeparatorSelector;
import nl.gallafen.train.swing.combo.BlockEditorFactory;
import nl.gallafen.train.swing.combo.SideModel;
import nl.gallafen.train.swing.input.item.TrainField;
import nl.gallafen.train.swing.data.lists.BlockList;
import nl.gallafen.train.swing.data.lists.TrainList;

/**
 * Editor train, block base
 */
abstract class TrainBlockBase extends AbstractEditor
{
	private final TrainField train;
	private final BlockEditorFactory block;
	private final SideModel direction;
	private final WaitPositionField waitPosition;
	private final SeparatorSelector vehicleControl;
	final ItemTablePanel owner;
	/**
	 * Base for editors that pick a train, block, direction, wait position and control mode;
	 * subclasses supply the route mode and options.
	 */
	public TrainBlockBase(final ItemTablePanel owner, final TrainList trainList, final BlockList blockList)
	{
		super(owner);
		this.owner = owner;
		train = TrainField.create("train");
		train.setSource(trainList);
		train.addChangeListener(this);
		// The block field offers the blocks under the track style of the program.
		block = BlockEditorFactory.create("block", owner.getContext().getTrackStyle());
		block.setSource(blockList);
		// Block changes go through onBlockChanged instead of the editor listener, so subclasses
		// can react before the state is updated.
		block.addChangeListener(e -> onBlockChanged());
		direction = SideModel.create("group.direction");
		direction.addChangeListener(this);
		waitPosition = new WaitPositionField("station.wait.position");
		// Defaults are set before the listeners are added, so they do not trigger a change.
		waitPosition.setValue(WaitPosition.DEFAULT);
		waitPosition.addChangeListener(this);

		vehicleControl = SeparatorSelector.create("vehicle.control");
		// Vehicle control starts as AUTOMATIC.
		vehicleControl.setValue(ControlType2.AUTOMATIC);
		vehicleControl.addChangeListener(this);
	}
	/**
	 * On a block change update the state.
	 */
	protected void onBlockChanged()
	{
		commitValue();
	}
	@Override
	public final void buildPanel()
	{
		// The large layout is used because this panel has more rows than the others.
		final LayoutBuilder builder = getLargeLayout();
		builder.add(train.getLabel());
		builder.addWide(train.getEditor());
		builder.add(block.getLabel());
		builder.addWide(block.getEditor());
		builder.add(direction.getLabel());
		builder.add(direction.getEditor());
		builder.add(waitPosition.getLabel());
		builder.add(waitPosition.getEditor());
		// The vehicle control starts a second row.
		builder.newLine();

		builder.add(vehicleControl.getLabel());
		builder.add(vehicleControl.getEditor());

		// Subclass fields always follow the default fields.
		addFields(builder);
	}
	/**
	 * Add panels after the default.
	 */
	protected void addFields(final LayoutBuilder builder)
	{
		// a sub class may override.
	}
	@Override
	public void setActive(boolean active)
	{
		train.setEnabled(active);
		block.setEnabled(active);
		direction.setEnabled(active);
		waitPosition.setEnabled(active);
		vehicleControl.setEnabled(active);
	}
	/**
	 * Get the train to use.
	 *
	 * @return the train
	 */
	public final Decoder getTrain()
	{
		// The casts in these getters assume each field holds the expected model type; anything
		// else throws ClassCastException.
		return (Decoder)train.getValue();
	}
	/**
	 * Get the block to use.
	 *
	 * @return the block
	 */
	public final Block2 getBlock()
	{
		return (Block2)block.getValue();
	}
	/**
	 * Get the direction
	 *
	 * @return the direction
	 */
	public final Direction getDirection()
	{
		return (Direction)direction.getValue();
	}
	/**
	 * Get the wait position
	 *
	 * @return the wait position
	 */
	public final WaitPosition getWaitPosition()
	{
		return (WaitPosition)waitPosition.getValue();
	}
	/**
	 * Get vehicle control mode.
	 *
	 * @return the control mode
	 */
	public final ControlType2 getVehicleControl()
	{
		return vehicleControl.getValue();
	}
	/**
	 * Get the route mode.
	 *
	 * @return the route mode
	 */
	public abstract RouteMode getRouteMode();
	/**
	 * Set the route mode.
	 *
	 * @param mode
	 */
	public abstract void setRouteMode(RouteMode mode);
	/**
	 * Get route option.
	 *
	 * @return route option
	 */
	public abstract RouteOptions getRouteOptions();
	/**
	 * Set route options.
	 *
	 * @param options
	 */
	public abstract void setRouteOptions(RouteOptions options);
	/**
	 * Get the result as BlockState
	 *
	 * @return the BlockState.
	 */
	public final TrainBlockValue getState()
	{
		// The argument order must match TrainBlockValue.create; the abstract route getters are
		// called at that point, so subclass state must already be set.
		return TrainBlockValue.create(getTrain(), getBlock(), getDirection(), getWaitPosition(), getVehicleControl(), getRouteMode(), getRouteOptions(), owner.getModel());
	}

    @Override
    public void setValue(final Action2 value)
    {
        if (value instanceof TrainBlockValue)
        {
            final TrainBlockValue trainBlockState = (TrainBlockValue)value;
            // Restores the fields in the same order they appear in the panel; route mode and
            // options go to the subclass.
            train.setValue(trainBlockState.getItem());
            block.setValue(trainBlockState.getBlock());
            direction.setValue(trainBlockState.getDirection());
            waitPosition.setValue(trainBlockState.getWaitPosition());
            vehicleControl.setValue(trainBlockState.getControlMode());
            setRouteMode(trainBlockState.getRouteMode());
            setRouteOptions(trainBlockState.getRouteOptions());
        }
    }

    @Override
    public Action2 createValue()
    {
        return getState();
    }
}
