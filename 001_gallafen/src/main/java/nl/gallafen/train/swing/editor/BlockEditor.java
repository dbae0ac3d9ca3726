/*
 * Dialog for editing the blocks of a BlockProvider. init builds a BlockPanel and a BlockItemEditor
 * over the same table model, and the base ItemListDialog then joins them. A BlockListener on the
 * provider relays its events only between prepare and saveState. The BlockEventListener sits only
 * on the block now selected: onSelect adds it and onDeselect removes it.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.events.ChangeListener2;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockProvider;
import nl.gallafen.train.model.CarProperties;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Owners;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor4.BlockPanel;
import nl.gallafen.train.swing.editor5.BlockItemEditor;
import nl.gallafen.train.swing.listeners.SectionListener;
import nl.gallafen.train.swing.tables.DecoderTableModel;
import nl.gallafen.util.Messages;

public final class BlockEditor extends ItemListDialog {
	private static final long VERSION_ID = 564663726000971080L;
	
	private SectionListener listener;
	private ChangeListener2 changeListener;
	
    public BlockEditor (MainFrame context, BlockProvider provider) {
        super(context, provider, Messages.getString("block.editor"));
        // init is called here, after super, because it reads the inherited context and model
        // fields.
        init();
    }

    @Override
    protected void init () {
		BlockPanel tablePanel = new BlockPanel(context, (BlockProvider) model, false);
		DecoderTableModel tableModel = (DecoderTableModel) tablePanel.getTableModel();
		
        // The panel and the item editor share tableModel, so both work on the same rows. The
        // listeners are made only after super.init() has run.
        list = tablePanel;
        selector = new  BlockItemEditor(context, tableModel);
        super.init();
        // The provider listener is handed the same table model as the panel and the editor.
        listener = new BlockListener(this, tableModel);
        changeListener = new  BlockEventListener (this);
    }

    protected boolean addBlock (Block2 block) {
    	// The owner is cleared before the name check, so new blocks that hold an owner start with
    	// none.
    	if (block instanceof CarProperties) {
    		((CarProperties) block).setOwner(Owners.NONE);
    	}
    	return super.ensureUniqueName((Item2) block);
    }

    protected void removeListener (Block2 block) {
    	block.removeListener(changeListener);
    }

    protected void addListener (Block2 block) {
    	block.addListener(changeListener);
    }

    @Override
    protected void prepare () {
        // The provider listener is added here and removed in saveState, so provider events reach
        // this dialog only between those two calls.
        super.prepare();
        ((BlockProvider) model).addListener(listener);
    }

    @Override
    protected void saveState () {
        super.saveState();
        ((BlockProvider) model).removeListener(listener);
    }

    @Override
    protected boolean ensureUniqueName (Item2 item) {
        // This goes through addBlock, which calls the base ensureUniqueName directly; calling this
        // override from there would recurse without end.
        return addBlock((Block2) item);
    }

    @Override
	protected void onSelect (Item2 item) {
    	// Only the shown block carries the change listener, and onDeselect takes it off again, so
    	// blocks left behind stop reporting to the dialog.
    	addListener ((Block2) item);
    }

    @Override
	protected void onDeselect (Item2 item) {
    	removeListener ((Block2) item);
    }
}
