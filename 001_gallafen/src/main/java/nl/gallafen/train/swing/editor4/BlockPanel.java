package nl.gallafen.train.swing.editor4;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.listener2.MarkerListener;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockProvider;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.renderer.BlockFlagRenderer;
import nl.gallafen.train.swing.renderer.GroupRenderer;
import nl.gallafen.train.swing.renderer.SettingRenderer;
import nl.gallafen.train.swing.settings.GroupSetting;
import nl.gallafen.train.swing.listeners.SectionListener;
import nl.gallafen.train.swing.tables.BaseTableModel;
import nl.gallafen.train.swing.tables.DecoderTableModel;

/**
 * Display and edit block items in a table view.
 */
public final class BlockPanel extends ItemTablePanel
{
  /**
   * Construct instance
   *
   * @param a_owner parent
   * @param a_model items for master model
   * @param a_edit allow user editing
   */
  public BlockPanel(MainFrame a_owner, BlockProvider a_model, boolean a_edit)
  {
    // The table model made here is the one later cast in createListener.
    super(a_owner, a_model, new DecoderTableModel(), a_edit);
    initUi();
  }


  /**
   * Get tools listener.
   *
   * @param a_model the model to listen to
   */
  protected MarkerListener createListener(DecoderTableModel a_model)
  {
    return new SectionListener(a_model);
  }


  /** Forwards to the typed listener factory. */
  @Override
  protected Listener createListener(BaseTableModel a_model)
  {
    // The cast holds only because the constructor always supplies a DecoderTableModel.
    return createListener((DecoderTableModel)a_model);
  }


  /**
   * Construct the user interface.
   */
  @Override
  protected void initUi()
  {
    super.initUi();

    final GroupSetting blockSetting = getSettings().getGroupSetting();

    // Added before the columns; the other panels add it afterwards, so renderer order differs
    // between them.
    table.setColumnRenderer(new BlockFlagRenderer(false));

    table.setSortColumn(0);
    // The third argument is true here and false in ElementPanel; its meaning is defined by the
    // table.
    table.fitColumnToValueOption(1, TIME_MASK, true);
    table.fitColumnToValueOption(2, ID_MASK, false);

    table.setColumnRenderer(new SettingRenderer(blockSetting));

    table.setHeaderHeight(20);

    toolbar.setRenderer(new GroupRenderer(blockSetting));
  }


  /**
   * Construct the editor.
   *
   * @param a_item the item contained in this table
   * @return item editor
   */
  protected ItemEditor createEditor(Block2 a_item)
  {
    return new BlockEditor(this, a_item);
  }


  /** Forwards to the typed editor factory. */
  @Override
  protected ItemEditor createEditor(Item2 a_item)
  {
    // Callers must pass a Block, otherwise the cast throws ClassCastException.
    return createEditor((Block2)a_item);
  }

} //BlockPanel
