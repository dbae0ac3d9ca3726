package nl.gallafen.train.swing.editor5;

// The source of a row that shows a block: the selection holds the block as its element.
public interface BlockSource extends SelectionHolder {
}
