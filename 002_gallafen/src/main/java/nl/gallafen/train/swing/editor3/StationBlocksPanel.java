package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.swing.JScrollPane;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import nl.gallafen.swing.table.Column;
import nl.gallafen.swing.table.ListTableModel;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.StationBlock;
import nl.gallafen.train.model.StationBlocks;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.data.model.BlockModelSource;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.Messages;

/**
 * Class for editing the blocks of a station.
 */
public final class StationBlocksPanel extends ListEditorPanel {

  /** Data source for all blocks that may be added. */
  private BlockModelSource blockSource;

  /** The block types the station accepts, or null when it accepts every type. */
  private ImmutableSet<BlockType> blockTypes;

  /** The blocks of the station, by their block, in the order they were chosen. */
  private final Map<Block2, StationBlock> chosen = new LinkedHashMap<>();

  /**
   * Constructor of class StationBlocksPanel.
   *
   *          The controller.
   */
  public StationBlocksPanel(final MainFrame controller) {
    super(controller, new ListTableModel(), "station.blocks");
    tableModel.addColumn(new ChosenColumn());
    tableModel.addColumn(new NameColumn());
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

  public StationBlocks getBlocks() {
    return StationBlocks.of(ImmutableList.mapCollection(chosen.values(), Function.identity()));
  }

  /**
   * Set the station blocks; blocks of a type the station does not accept are left out.
   *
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
   *          The block types.
   */
  public void setBlockTypes(final ImmutableSet<BlockType> blockTypes) {
    this.blockTypes = blockTypes;
    setBlocks(getBlocks());
  }

  /**
   * Data source for all blocks that may be added.
   *
   *          The data source for the blocks.
   */
  public void setBlockSource(final BlockModelSource blockSource) {
    this.blockSource = blockSource;
    blockSource.addListDataListener(new ListDataListener() {
      @Override
      public void intervalAdded(final ListDataEvent e) {
        showRows();
      }

      @Override
      public void intervalRemoved(final ListDataEvent e) {
        showRows();
      }

      @Override
      public void contentsChanged(final ListDataEvent e) {
        showRows();
      }
    });
    showRows();
  }

  /**
   * One row for each block of the source that the station type accepts, then the blocks of the
   * station the source does not hold; the chosen ones are checked.
   */
  private void showRows() {
    final List<Object> rows = new ArrayList<>();
    if (blockSource != null) {
      for (int i = 0; i < blockSource.getSize(); i++) {
        final Block2 block = (Block2) blockSource.getElementAt(i);
        if (blockTypes == null || blockTypes.contains(block.getType2())) {
          rows.add(block);
        }
      }
    }
    for (final Block2 block : chosen.keySet()) {
      if (block != null && !rows.contains(block)) {
        rows.add(block);
      }
    }
    tableModel.setItems(rows);
  }

  private boolean accepts(final StationBlock block) {
    return blockTypes == null || block.getBlock() == null || blockTypes.contains(block.getBlock().getType2());
  }

  /**
   * Whether the block belongs to the station; checking it adds the block.
   */
  private final class ChosenColumn extends Column<Block2> {

    ChosenColumn() {
      super(Messages.get("station"));
    }

    @Override
    public Class getValueClass() {
      return Boolean.class;
    }

    @Override
    public Object getValue(final Block2 block) {
      return Boolean.valueOf(chosen.containsKey(block));
    }

    @Override
    public boolean isEditable(final Block2 block) {
      return true;
    }

    @Override
    public Object convertValue(final Block2 block, final Object value) {
      if (Boolean.TRUE.equals(value)) {
        chosen.putIfAbsent(block, StationBlock.fromBlock(block));
      } else {
        chosen.remove(block);
      }
      return block;
    }
  }

  private static final class NameColumn extends Column<Block2> {

    NameColumn() {
      super(Messages.get("block"));
    }

    @Override
    public Class getValueClass() {
      return String.class;
    }

    @Override
    public Object getValue(final Block2 block) {
      return block.getName();
    }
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
