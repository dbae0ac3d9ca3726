package nl.gallafen.train.swing.data.binding;

import java.util.Collection;

import javax.swing.SwingUtilities;

import nl.gallafen.train.control4.JunctionController;
import nl.gallafen.train.control4.StateListener;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.train.swing.data.adapter.ListAdapter;
import nl.gallafen.train.swing.data.model.BlockModelSource;

/**
 * Listens to the blocks of the layout on behalf of the block list of an editor.
 */
public class BlockBinding extends ListAdapter implements StateListener {

	public BlockBinding(BlockModelSource source) {
		super(source);
	}

	private BlockModelSource getSource() {
		return (BlockModelSource) getModel();
	}

	@Override
	public void onBlockAdded(JunctionController source, Block2 block) {
		SwingUtilities.invokeLater(() -> getSource().addItem(block));
	}

	@Override
	public void onBlockRemoved(JunctionController source, Block2 block) {
		SwingUtilities.invokeLater(() -> getSource().removeItem(block));
	}

	@Override
	public void onBlocksChanged(JunctionController source) {
		final Collection<?> items = (Collection<?>) source.getItems();
		SwingUtilities.invokeLater(() -> getSource().setItems(items));
	}

	@Override
	public void onBlockUpdated(JunctionController source, Block2 block) {
		SwingUtilities.invokeLater(() -> getSource().itemChanged(block));
	}

	@Override
	public void onBlockStateUpdated(JunctionController source, Block2 block) {
		SwingUtilities.invokeLater(() -> getSource().itemChanged(block));
	}

	@Override
	public void onBlockFlagChanged(JunctionController source, Block2 block) {
		SwingUtilities.invokeLater(() -> getSource().itemChanged(block));
	}

	@Override
	public void onBlockDefinitionChanged(JunctionController source, Block2 block, ElementProperty property, Object value) {
		SwingUtilities.invokeLater(() -> getSource().itemChanged(block));
	}

	@Override
	public void onBlockTrainsChanged(JunctionController source, Block2 block, ActiveTrainSet trains) {
		SwingUtilities.invokeLater(() -> getSource().itemChanged(block));
	}
}
