package nl.gallafen.train.swing.editor3;

import java.util.function.Function;

import nl.gallafen.train.model.Block2;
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
public final class StationBlocksPanel extends ChosenItemsPanel<Block2, StationBlock> {

  /** The block types the station accepts, or null when it accepts every type. */
  private ImmutableSet<BlockType> blockTypes;

  public StationBlocksPanel(final MainFrame controller) {
    super(controller, "station.blocks", "station", "block");
  }

  /**
   * reset the blocks.
   */
  @Override
  public void reset() {
    setBlocks(StationBlocks.EMPTY);
  }

  public StationBlocks getBlocks() {
    return StationBlocks.of(ImmutableList.mapCollection(chosen.values(), Function.identity()));
  }

  /**
   * Set the station blocks; blocks of a type the station does not accept are left out.
   *
   * @param blocks
   *          The station blocks.
   */
  public void setBlocks(final StationBlocks blocks) {
    chosen.clear();
    for (final Object block : blocks) {
      if (block != null && accepts((StationBlock) block)) {
        chosen.put(((StationBlock) block).getBlock(), (StationBlock) block);
      }
    }
    showRows();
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
    setSource(blockSource);
  }

  /** Only the blocks of a type the station accepts get a row. */
  @Override
  protected boolean accepts(final Block2 block) {
    return blockTypes == null || blockTypes.contains(block.getType2());
  }

  private boolean accepts(final StationBlock block) {
    return block.getBlock() == null || accepts(block.getBlock());
  }

  @Override
  protected StationBlock createEntry(final Block2 block) {
    return StationBlock.fromBlock(block);
  }

  @Override
  protected String getItemName(final Block2 block) {
    return block.getName();
  }
}
