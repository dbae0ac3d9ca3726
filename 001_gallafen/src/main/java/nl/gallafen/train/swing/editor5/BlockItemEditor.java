package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.board.state.TurnoutState;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.TurnoutKind;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.listener.WorldListenerE;

/**
 * Editor for blocks: the name and description on the general tab. The kind tells whether the
 * block is a plain one or lies on a turntable or a transfer table.
 */
public final class BlockItemEditor extends AccessoryEditorBase {

	/** The kind of the edited block, as its tab set it. */
	private TurnoutKind kind = TurnoutKind.NONE;

	/** The switchboard selection shared with the tab that shows the editor; null when none. */
	private final TurnoutState selection;

	public BlockItemEditor(MainFrame frame, WorldListenerE listener) {
		this(frame, listener, null);
	}

	/**
	 * @param selection the switchboard selection the editor shares with its tab
	 */
	public BlockItemEditor(MainFrame frame, WorldListenerE listener, TurnoutState selection) {
		super(frame, listener);
		this.selection = selection;
		buildPanel();
	}

	/** @return The switchboard selection shared with the tab, or null. */
	public TurnoutState getSelectionState() {
		return selection;
	}

	/** @return The type of item that is edited by this panel. */
	@Override
	public Object getType() {
		return Block2.class;
	}

	@Override
	protected void addFields(LayoutBuilder builder) {
		addCommonFields(builder);

		super.addFields(builder);
	}

	/** @return The kind of the edited block. */
	public TurnoutKind getKind() {
		return kind;
	}

	public void setKind(TurnoutKind kind) {
		this.kind = (kind == null) ? TurnoutKind.NONE : kind;
		notifyChanged();
	}

	@Override
	public void reset() {
		super.reset();
		kind = TurnoutKind.NONE;
	}

	@Override
	protected void loadAccessory(Item2 item) {
		final Block2 block = (Block2) item;
		setName(block.getName());
		setDescription(block.getDescription());
	}

	/**
	 * Copy the details to the given block. A block keeps its name; only the description is
	 * written.
	 * 
	 * @param item The block to update or null to create a new one; the blocks of the layout make
	 *            the new one and the caller adds it.
	 * @return The block that was edited.
	 */
	public Item2 saveItem(Block2 item) {
		if (item == null) {
			item = getModel().getBlock().createBlock(getName(), getDescription());
		}
		item.setDescription(getDescription());
		// The saved element is shown whether it is new or updated.
		showElement((Item2) item);
		return (Item2) item;
	}

	@Override
	public Item2 resolveAccessory(Item2 item) {
		return saveItem((Block2) item);
	}

	@Override
	public Item2 saveAccessory(Item2 item) {
		return saveItem((Block2) item);
	}
}
