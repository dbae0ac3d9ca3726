package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.util.function.IntFunction;

import javax.swing.JScrollPane;

import nl.gallafen.swing.table.ListTableModel;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.StationBlock;
import nl.gallafen.train.model.StationBlocks;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.data.model.BlockModelSource;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ImmutableSet;

/**
 * Class for editing the blocks of a station.
 */
public final class StationBlocksPanel extends ListEditorPanel {

  /** Data source for all blocks that may be added. */
  private BlockModelSource blockSource;

  /** The block types the station accepts, or null when it accepts every type. */
  private ImmutableSet<BlockType> blockTypes;

  /**
   * Constructor of class StationBlocksPanel.
   *
   * @param controller
   *          The controller.
   */
  public StationBlocksPanel(final MainFrame controller) {
    super(controller, new ListTableModel(), "station.blocks");
    buildColumns();
    initListeners();
  }

  /**
   * reset the blocks.
   */
  @Override
  public void reset() {
    setBlocks(StationBlocks.EMPTY);
  }

  /**
   * Get the station blocks.
   *
   * @return The station blocks.
   */
  public StationBlocks getBlocks() {
    return StationBlocks.of(ImmutableList.generate(tableModel.getItemCount(),
        (IntFunction<StationBlock>) index -> (StationBlock) tableModel.getItem(index)));
  }

  /**
   * Set the station blocks; blocks of a type the station does not accept are left out.
   *
   * @param blocks
   *          The station blocks.
   */
  public void setBlocks(final StationBlocks blocks) {
    tableModel.clearItems();
    for (final Object block : blocks) {
      if (block != null && accepts((StationBlock) block)) {
        tableModel.addItem(block);
      }
    }
  }

  /**
   * Set the block types the station accepts; the blocks of other types are removed.
   *
   * @param blockTypes
   *          The block types.
   */
  public void setBlockTypes(final ImmutableSet<BlockType> blockTypes) {
    this.blockTypes = blockTypes;
    setBlocks(getBlocks());
  }

  /**
   * Data source for all blocks that may be added.
   *
   * @param blockSource
   *          The data source for the blocks.
   */
  public void setBlockSource(final BlockModelSource blockSource) {
    this.blockSource = blockSource;
  }

  private boolean accepts(final StationBlock block) {
    return blockTypes == null || block.getBlock() == null || blockTypes.contains(block.getBlock().getType2());
  }

  /**
   * build table with columns.
   */
  @Override
  protected void buildColumns() {
    super.buildColumns();
    getContentPanel().add(new JScrollPane(table), BorderLayout.CENTER);
  }
}
