/*
 * Forwards the append, insert and remove buttons of a button bar to the owning block table panel's
 * addBlock, replaceBlock and removeBlock.
 */
package nl.gallafen.train.swing.editor3;

class BlockTableToolbar extends ButtonBarPanel {
    final BlockTablePanel owner;


    BlockTableToolbar(BlockTablePanel owner) {
        this.owner = owner;
    }


    @Override
    protected void onAppend() {
        owner.addBlock();
    }

    @Override
    protected void onInsert() {
        owner.replaceBlock();
    }

    @Override
    protected void onRemove() {
        owner.removeBlock();
    }
}
