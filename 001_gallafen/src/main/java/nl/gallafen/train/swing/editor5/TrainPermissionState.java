package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.input.FloatSliderField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.ActionKind;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.LaneSpeed;
import nl.gallafen.train.model.TrainPermissionValue;
import nl.gallafen.train.model.TrainValue;
import nl.gallafen.train.swing.input.item.TrainField;
import nl.gallafen.train.swing.data.lists.BlockList;
import nl.gallafen.train.swing.source.item.TrainList;

/**
 * Editor for a train permission state.
 */
final class TrainPermissionState extends BlockEditor
{
	private final TrainField train;
	/** The speed the train may run in the block. */
	private final FloatSliderField speed;
	final ItemTablePanel owner;
	/**
	 * The train field is optional; the block list goes to the block editor base.
	 */
	public TrainPermissionState(final ItemTablePanel owner, TrainList trainList, BlockList blockList)
	{
		super(owner, blockList);
		this.owner = owner;
		speed = FloatSliderField.create("lane.speed", 10.0f, 130f, 10f, 50f, owner.getContext().getStyle(), 0f);
		speed.addChangeListener(this);
		if (trainList != null)
		{
			train = TrainField.create("train");
			train.setSource(trainList);
			train.addListener(this);
		}
		else
		{
			train = null;
		}
	}
	public ActionKind getStateType()
	{
		return ActionKind.TRAIN_PERMISSION;
	}
	@Override
	protected void addFields(final LayoutBuilder builder)
	{
		if (train != null)
		{
			builder.add(train.getLabel());
			builder.addWide(train.getEditor());
		}
		// The train comes before the inherited block fields in the menu, the speed after them.
		super.addFields(builder);
		builder.add(speed.getLabelComponent());
		builder.add(speed.getInputComponent());
	}
	@Override
	public void setActive(boolean active)
	{
		super.setActive(active);
		speed.setEnabled(active);
		if (train != null)
		{
			train.setEnabled(active);
		}
	}

	/**
	 * @return the speed the train may run in the block
	 */
	public LaneSpeed getSpeed()
	{
		return LaneSpeed.of(speed.getValue());
	}

	/**
	 * Shows the given speed; the value must not be null.
	 */
	public void setSpeed(final LaneSpeed value)
	{
		speed.setValue(value.getValue());
	}

	public TrainPermissionValue getState()
	{
		// The train is null when the editor was created without a train list.
		final Decoder train = this.train != null ? (Decoder)this.train.getValue() : null;
		final Block2 block = getBlock();
		return new TrainPermissionValue(train, block, getSpeed(), owner.getModel());
	}

    @Override
    public void setValue(final TrainValue value)
    {
        if (value instanceof TrainPermissionValue)
        {
            final TrainPermissionValue trainPermissionState = (TrainPermissionValue)value;
            if (train != null)
            {
                train.setValue(trainPermissionState.getItem());
            }
            // The cast assumes the stored block is a Block; the speed goes to the speed slider.
            setBlock(trainPermissionState.getBlock());
            setSpeed(trainPermissionState.getSpeed());
        }
    }

    @Override
    public TrainValue getValue()
    {
        return getState();
    }

    @Override
    public Object getEditorKey()
    {
        // The key is the constant action kind, shared by all instances.
        return getStateType();
    }
}
