/*
 * Lists blocks from the context's BlockEditor and shows a form with direction, width, alignment
 * and a switchboard toolbar. The page holds one current SignalPart. setBlock loads it into the
 * controls, and changes to alignment or width write all three control values back into it through
 * updateBlock. A RouteResolver is shared between the BlockEditPanel and the toolbar, and the
 * toolbar is refilled from it on activation and after each write.
 */
package nl.gallafen.train.swing.pages;

import javax.swing.event.ChangeEvent;

import nl.gallafen.swing.file.WidthSpinner;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.text.Alignment;
import nl.gallafen.train.layout.RouteResolver;
import nl.gallafen.train.layout.SignalPart;
import nl.gallafen.train.layout.TransferTableConnection;
import nl.gallafen.train.layout.TurntableConnection;
import nl.gallafen.train.model.BlockEditor;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor5.AlignmentSelector;
import nl.gallafen.train.swing.editor3.BlockEditPanel;
import nl.gallafen.train.swing.editor5.OrientationSelector;
import nl.gallafen.train.swing.editor3.SwitchboardToolbar;
import nl.gallafen.train.swing.table.adapter.BlockAdapter;
import nl.gallafen.train.swing.table.models.BlockModel;
import nl.gallafen.train.swing.view.group.BlockGroup;
import nl.gallafen.util.Messages;

/**
 * Panel for editing blocks.
 */
public final class BlockPanel extends BasePage
{
	private final BlockModel model;
	private final BlockAdapter listener;
	private final BlockEditor catalog;
	private final OrientationSelector direction;
	private final AlignmentSelector align;
	private final WidthSpinner width;
	private final SwitchboardToolbar toolbar;
	/**
	 * This is the same resolver instance that is handed to BlockEditPanel, and its items feed the
	 * toolbar.
	 */
	private final RouteResolver selection = new RouteResolver();
	private final BoardPreview preview = new BoardPreview();
	/**
	 * Holds the block being edited, or null when there is none. setBlock sets it, while deactivate
	 * and dispose clear it.
	 */
	private SignalPart block;

	public BlockPanel(MainFrame mainWindow)
	{
		super(mainWindow);

		//create fields.
		this.toolbar = new SwitchboardToolbar(mainWindow.getSwitchboard(), mainWindow);
		this.model = new BlockModel();
		this.listener = new BlockAdapter(model);
		this.catalog = mainWindow.getContext().getBlockEditor();
		this.direction = new OrientationSelector("text.direction");
		this.align = new AlignmentSelector("text.align", Alignment.CENTER, Alignment.LEFT, Alignment.RIGHT);
		// A change of alignment is written through to the current block at once.
		this.align.setChangeListener(event -> updateBlock());
		this.width = WidthSpinner.create("text.width", 1f, 10f, 0.5f, 1f, 0f);
		// A width change first updates whether alignment is enabled, then writes all values to the
		// block.
		this.width.setChangeListener(this::onWidthChanged);
		
		// modify panel
		BlockEditPanel panel = new BlockEditPanel(mainWindow, null, this.selection);

		// modify table
		BlockGroup table = BlockGroup.create("block", mainWindow.getTrackStyle());
		table.setModel(model);

		addPanel(panel, table);
	}

	@Override
	protected void fillPanel(FormBuilder builder)
	{
		builder.add(this.direction.getLabel());
		builder.add(this.direction.getControl());
		builder.add(this.width.getComponent());
		builder.add(this.width.getLabel());
		builder.add(this.align.getLabel());
		builder.add(this.align.getControl());
		builder.nextRow();
		builder.addLabel(Messages.get("switchboard"));
		builder.addSpanning(this.toolbar.getComponent());
	}

	private void updateBlock()
	{
		// The field is read once into a local, so the null check and the write both use the same
		// block.
		SignalPart block = this.block;
		if (block != null)
		{
			applyToBlock(block);
			// After the write, the toolbar is refilled from the shared selection.
			this.toolbar.setItems(this.selection.getItems());
		}
	}

	private void onWidthChanged(ChangeEvent e)
	{
		updateWidthState();
		updateBlock();
	}

	private void updateWidthState()
	{
		float width = this.width.getValue();
		// Alignment stays enabled only for a positive width: 0.5 enables it, and 0 disables it.
		this.align.setEnabled(width > 0f);
	}

	public RouteResolver getSelection()
	{
		return this.selection;
	}

	public BoardPreview getPreview()
	{
		return this.preview;
	}

	/**
	 * The block must not be null. Setting the controls fires their change listeners, which write the same
	 * values straight back to the block.
	 */
	public void setBlock(SignalPart block)
	{
		this.block = block;
		this.direction.setValue(block.getOrientation());
		this.align.setValue(block.getAlignment());
		this.width.setValue(block.getSpacing());
		updateWidthState();
		// Only the two table connection types change the edit panel's block type; for any other
		// part the panel keeps its current type. getContent() must return the BlockEditPanel added
		// in the constructor, or the cast fails.
		if (block instanceof TurntableConnection)
		{
			((BlockEditPanel)getContent()).setBlock(BlockType.TURNTABLE);
		}
		else if (block instanceof TransferTableConnection)
		{
			((BlockEditPanel)getContent()).setBlock(BlockType.TRANSFER_TABLE);
		}
	}

	public void applyToBlock(SignalPart block)
	{
		// This class sets no change listener on direction, so a direction change reaches the block
		// only through this method.
		block.setOrientation(this.direction.getValue());
		block.setAlignment(this.align.getValue());
		block.setSpacing(this.width.getValue());
	}

	@Override
	public void activate()
	{
		// The toolbar is filled first, then the model takes a snapshot, and then the adapter
		// subscribes for later changes.
		toolbar.setItems(this.selection.getItems());
		model.setItems(catalog.toList());
		catalog.addListener(listener);
		super.activate();
	}

	@Override
	public void deactivate()
	{
		// The base is deactivated first, then the listener is removed and the model emptied, then
		// the selection and toolbar are reset and the block dropped.
		super.deactivate();
		catalog.removeListener(listener);
		model.clear();
		this.selection.reset();
		this.toolbar.deactivate();
		this.block = null;
	}

	@Override
	public void dispose()
	{
		this.block = null;
		toolbar.dispose();
		super.dispose();
	}

}
