package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.ActionKind;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.TrainPermissionValue;
import nl.gallafen.train.model.TrainValue;
import nl.gallafen.train.swing.input.item.TrainField;
import nl.gallafen.train.swing.source.item.BlockList;
import nl.gallafen.train.swing.source.item.TrainList;

/**
 * Editor for a train permission state.
 */
final class TrainPermissionState extends BlockEditor
{
	private final TrainField train;
	final ItemTablePanel owner;
	/**
	 * The train field is optional; the block list goes to the block editor base.
	 */
	public TrainPermissionState(final ItemTablePanel owner, TrainList trainList, BlockList blockList)
	{
		super(owner, blockList);
		this.owner = owner;
		if (trainList != null)
		{
			train = TrainField.create("train");
			train.setSource(trainList);
			train.addChangeListener(this);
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
	protected void fillMenu(final LayoutBuilder builder)
	{
		if (train != null)
		{
			builder.add(train.getLabel());
			builder.addWide(train.getEditor());
		}
		// The train comes before the inherited block fields in the menu.
		super.fillMenu(builder);
	}
	@Override
	public void setActive(boolean active)
	{
		super.setActive(active);
		if (train != null)
		{
			train.setEnabled(active);
		}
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
            // The cast assumes the stored block is a Block; the speed comes from the inherited
            // slider.
            setBlock((Block2)trainPermissionState.getBlock());
            setSpeed(trainPermissionState.getSpeed());
        }
    }

    @Override
    public TrainValue createValue()
    {
        return getState();
    }

    @Override
    public Object getKey()
    {
        // The key is the constant action kind, shared by all instances.
        return getStateType();
    }
}
