/*
 * Relays block provider events to the BlockEditor after the inherited SectionListener handling. A
 * change of the current block disables the editor's selector. Every change is also passed on to
 * onBlockAdded and so to selectIfEmpty. Start-up makes the editor check its current item.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockProvider;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.swing.listener.BlockHandler;
import nl.gallafen.train.swing.listeners.SectionListener;

class BlockListener extends SectionListener {
	final BlockEditor owner;
	
	BlockListener (BlockEditor owner, BlockHandler listener) {
		super(listener);
		this.owner = owner;
	}
	
	@Override
	protected void onChanged (BlockProvider provider, Block2 block) {
		super.onChanged(provider, block);
		if (block== owner.getCurrent())
			owner.setSelectorEnabled(false);
		// The provider tells of an added block as a change of a block not listed before.
		onBlockAdded(provider, block);
	}
	
	public void onBlockAdded (BlockProvider provider, Block2 block) {
		// This runs for every change, not only for new blocks, because onChanged calls it each
		// time.
		owner.selectIfEmpty((Item2) block);
	}
	
	@Override
	public void onStarted (BlockProvider provider) {
		super.onStarted(provider);
		owner.validateCurrent();
	}
}
