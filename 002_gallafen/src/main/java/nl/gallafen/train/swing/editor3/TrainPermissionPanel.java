/*
 * Form panel for train permission actions, built on PermissionPanelBase, which supplies the block
 * and permission fields. An optional train selector, present only when a TrainSource is given, is
 * placed above the base's fields. createState combines train, block, permission and the context's
 * tick into a TrainPermission, and restoreState writes each of them back.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormPanel;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainPermission;
import nl.gallafen.train.swing.data.source.BlockSource;
import nl.gallafen.train.swing.data.source.TrainSource;
import nl.gallafen.train.swing.form.selector.TrainSelector;

/**
 * Panel for creating train permission actions.
 *
 */
final class TrainPermissionPanel extends PermissionPanelBase
{
	/**
	 * Null when no TrainSource was supplied.
	 */
	private final TrainSelector train;
	
	final PanelContext context;
	
	/**
	 * Constructor for a new TrainPermissionPanel object.
	 */
	public TrainPermissionPanel(PanelContext context, TrainSource trains, BlockSource blocks)
	{
		super(context, blocks);
		
		this.context = context;
		
		if(trains != null)
		{
			train = TrainSelector.create("train");
			train.setSource(trains);
			train.addListener(this);
		}
		else
		{
			train = null;
		}
	}
	
	public ActionType getType()
	{
		return ActionType.TRAIN_PERMISSION;
	}
	
	@Override
	protected void addComponents(FormPanel form)
	{
		// The train row comes first, then the base adds its block and permission rows.
		if(train != null)
		{
			form.addItem(train.getLabel());
			form.addComponent(train.getComponent());
		}
		
		super.addComponents(form);
	}
	
	@Override
	public void setControlsEnabled(boolean enable)
	{
		super.setControlsEnabled(enable);
		
		if(train != null)
		{
			train.setEnabled(enable);
		}
	}
	
	public TrainPermission createState()
	{
		// A null train is stored when the selector is absent.
		Train2 selected = train != null ? (Train2)train.getValue() : null;
		
		Block2 block = getBlock();
		
		return new TrainPermission(selected, block, getPermission(), context.getTick());
	}

	@Override
	public void restoreState(Action2 state)
	{
		// Other action types are ignored.
		if(state instanceof TrainPermission)
		{
			TrainPermission action = (TrainPermission)state;
			if(train != null)
			{
				train.setValue(action.getRef());
			}
			
			// The block is taken from getSideRef and cast to Block2 before it is restored.
			setBlock((Block2)action.getSideRef());
			setPermission(action.getPermission());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Action2 saveState()
	{
		return createState();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getKind()
	{
		return getType();
	}
}
