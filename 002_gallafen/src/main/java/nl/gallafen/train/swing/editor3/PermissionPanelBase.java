package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormPanel;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Permission;
import nl.gallafen.train.swing.controls.ChoiceSelector;
import nl.gallafen.train.swing.data.source.BlockSource;
import nl.gallafen.train.swing.form.selector.BlockSelector;

/**
 * Base for the panels of permission actions: the fields of the subclass come first, then the
 * block and whether the permission allows or forbids it.
 */
abstract class PermissionPanelBase extends ActionPanel
{
	private final BlockSelector block;
	private final ChoiceSelector permission;

	PermissionPanelBase(PanelContext context, BlockSource blocks)
	{
		super(context);

		block = BlockSelector.create("block", context.getPanel().getName());
		block.setSource(blocks);
		block.addListener(this);

		permission = new ChoiceSelector("permission");
		permission.addListener(this);
	}

	/**
	 * Add the fields of the panel; a subclass adds its own before calling this.
	 */
	protected void addComponents(FormPanel form)
	{
		form.addItem(block.getLabel());
		form.addComponent(block.getComponent());
		form.addItem(permission.getLabel());
		form.addComponent(permission.getControl());
	}

	@Override
	public void buildLayout()
	{
		final FormPanel form = newFormPanel();
		addComponents(form);
		form.layoutForm();
	}

	@Override
	public void setControlsEnabled(boolean enabled)
	{
		super.setControlsEnabled(enabled);
		block.setEnabled(enabled);
		permission.setEnabled(enabled);
	}

	final Block2 getBlock()
	{
		return (Block2) block.getValue();
	}

	final void setBlock(Block2 value)
	{
		block.setValue(value);
	}

	final Permission getPermission()
	{
		return (Permission) permission.getSelected();
	}

	final void setPermission(Permission value)
	{
		permission.setSelected(value);
	}
}
