package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.layout.RouteResolver;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockEditor;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.util.Messages;
import nl.gallafen.util.ResourceItem;

/**
 * Editor for blocks: name, description and block type, and a comment tab.
 */
public final class BlockEditPanel extends BaseEditorPanel {
	private final ChoiceField typeChooser;
	/** The parts the page of the panel has selected, shared with its toolbar. */
	private final RouteResolver selection;

	private final JTabbedPane tabs;

	/**
	 * @param owner the list or page that shows the panel, or null
	 */
	public BlockEditPanel(MainFrame controller, Object owner) {
		this(controller, owner, new RouteResolver());
	}

	public BlockEditPanel(MainFrame controller, Object owner,
			RouteResolver selection) {
		super(controller, controller.getContext().getBlockEditor(), owner);
		this.selection = selection;
		tabs = getTabs();
		typeChooser = new ChoiceField("block.type", null);
		typeChooser.setItems((Object[]) BlockType.values());
		bindListeners();
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		typeChooser.addChangeListener(getChangeListener());
		FormBuilder blockLayout = FormBuilder.create(null);
		blockLayout.begin();
		addNameFields(blockLayout);
		blockLayout.add(typeChooser.getLabel());
		blockLayout.add(typeChooser.getComponent());
		tabs.addTab(Messages.get("item.comment"), getCommentComponent());
		JPanel panel = getContentPanel();
		panel.add(blockLayout.build(), BorderLayout.NORTH);
		panel.add(tabs, BorderLayout.CENTER);
		// The panel starts read-only until an item is shown for editing.
		setEditable(false);
	}

	/**
	 * The parts the page of the panel has selected.
	 */
	public RouteResolver getSelection() {
		return selection;
	}

	public BlockType getBlock() {
		return (BlockType) typeChooser.getSelected();
	}

	/**
	 * Select the block type, as a page does for the blocks of a turntable or transfer table.
	 */
	public void setBlock(BlockType type) {
		typeChooser.setSelected(type);
	}

	@Override
	public void resetAll() {
		super.resetAll();
		typeChooser.setSelected(BlockType.FREE);
	}

	@Override
	public void setEditable(boolean enabled) {
		super.setEditable(enabled);
		typeChooser.setEditable(enabled);
	}

	/**
	 * With no block a new one is made by the block list; otherwise the block is changed in place.
	 */
	@Override
	public ResourceItem createItem(ResourceItem item) {
		Block2 block = (Block2) item;
		if (block == null) {
			block = ((BlockEditor) getFactory()).createBlock(getName(), getDescription());
		} else {
			block.setStoredName(getName());
			block.setDescription(getDescription());
		}
		block.setNote(getComment());
		block.setType(getBlock());
		return block;
	}

	@Override
	protected void applyItem(ResourceItem item) {
		Block2 block = (Block2) item;
		if (block != null) {
			setBlock(block.getType2());
		}
		super.applyItem(item);
	}
}
