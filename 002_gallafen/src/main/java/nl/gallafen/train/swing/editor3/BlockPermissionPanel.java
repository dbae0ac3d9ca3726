package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.BlockAccess;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.DirectedBlock;
import nl.gallafen.train.model.PermissionEntry;
import nl.gallafen.train.model.PermissionSet;
import nl.gallafen.train.model.TrainGroup;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.controls.selection.BlockSelector;
import nl.gallafen.train.swing.render.ColumnRenderer;

/**
 * Item panel that grants or denies blocks, using a block selector and column renderer.
 */
public final class BlockPermissionPanel extends AbstractItemPanel {

	public BlockPermissionPanel(MainFrame station)
	{
		// The block selector is grouped by the station's block group setting.
		super(station, BlockSelector.forName("block", station.getTrackStyle()), new ColumnRenderer(false));
	}

	protected BlockAccess createAccess(ImmutableList list, boolean allow)
	{
		return BlockAccess.of(list, allow);
	}

	protected DirectedBlock directedBlock(Block2 block)
	{
		return DirectedBlock.of(block);
	}

	@Override
	protected PermissionEntry createEntry(TrainGroup group)
	{
		// The group is cast to Block2, so only blocks may reach this panel.
		return this.directedBlock((Block2) group);
	}

	@Override
	protected PermissionSet buildValue(ImmutableList list, boolean allow)
	{
		// The allow flag tells whether the listed blocks are permitted or denied.
		return this.createAccess(list, allow);
	}

	/**
	 * @return the permissions of the rows; the same as {@link #getValue()}
	 */
	public PermissionSet getPermissions()
	{
		return getValue();
	}

	/**
	 * Shows the given permissions; the same as {@link #setValue(PermissionSet)}.
	 */
	public void setPermissions(PermissionSet permissions)
	{
		setValue(permissions);
	}

	/**
	 * Removes all rows; the same as {@link #clearModel()}.
	 */
	public void clear()
	{
		clearModel();
	}

	/**
	 * Removes all rows; the same as {@link #clearModel()}.
	 */
	public void reset()
	{
		clearModel();
	}

	/**
	 * The same as {@link #setEnabled(boolean)}.
	 */
	public void setEditable(boolean editable)
	{
		setEnabled(editable);
	}

	/**
	 * Restores the table state; the same as {@link #load(ConfigElement)}.
	 */
	public void applyNode(ConfigElement node)
	{
		load(node);
	}

	/**
	 * Restores the table state; the same as {@link #load(ConfigElement)}.
	 */
	public void loadFromNode(ConfigElement node)
	{
		load(node);
	}

	/**
	 * Restores the table state; the same as {@link #load(ConfigElement)}.
	 */
	public void restore(ConfigElement node)
	{
		load(node);
	}

	/**
	 * Stores the table state; the same as {@link #save(ConfigElement)}.
	 */
	public void writeNode(ConfigElement node)
	{
		save(node);
	}

	/**
	 * Stores the table state; the same as {@link #save(ConfigElement)}.
	 */
	public void saveToNode(ConfigElement node)
	{
		save(node);
	}

	/**
	 * Stores the table state; the same as {@link #save(ConfigElement)}.
	 */
	public void store(ConfigElement node)
	{
		save(node);
	}
}
