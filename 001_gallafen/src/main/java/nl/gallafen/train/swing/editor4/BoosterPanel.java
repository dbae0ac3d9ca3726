package nl.gallafen.train.swing.editor4;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.BoosterPart;
import nl.gallafen.train.model.BoosterProvider;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.renderer.BoosterFlagRenderer;
import nl.gallafen.train.swing.renderer.LabelRenderer;
import nl.gallafen.train.swing.renderer.SettingRenderer;
import nl.gallafen.train.swing.settings.BoosterSetting;
import nl.gallafen.train.swing.listeners.TurnoutListener;
import nl.gallafen.train.swing.tables.BaseTableModel;
import nl.gallafen.train.swing.tables.LocomotiveTableModel;

/**
 * Toon en bewerk booster items in tabelweergave.
 */
public final class BoosterPanel extends ItemTablePanel
{

// constructors

  /**
   * Construct instance
   *
   * @param a_owner parent
   * @param a_model items for master model
   * @param a_edit allow user editing
   */
  public BoosterPanel(MainFrame a_owner, BoosterProvider a_model, boolean a_edit)
  {
    // The table model made here is the one later cast in createListener.
    super(a_owner, a_model, new LocomotiveTableModel(), a_edit);
    initUi();
  }


// methods

  /**
   * Get tools listener.
   *
   * @param a_model the model to listen to
   */
  protected TurnoutListener createListener(LocomotiveTableModel a_model)
  {
    return new TurnoutListener(a_model);
  }


  /** Forwards to the typed listener factory. */
  @Override
  protected Listener createListener(BaseTableModel a_model)
  {
    // The cast holds only because the constructor always supplies a LocomotiveTableModel.
    return createListener((LocomotiveTableModel)a_model);
  }


  /**
   * Construct the user interface.
   */
  @Override
  protected void initUi()
  {
    super.initUi();

    final BoosterSetting boosterSetting = getSettings().getBoosterSetting();

    // Added before the columns are added, as in BlockPanel.
    table.setColumnRenderer(new BoosterFlagRenderer(false));

    table.setSortColumn(0);
    table.fitColumnToValueOption(1, TIME_MASK, true);
    table.fitColumnToValueOption(2, ID_MASK, false);

    table.setColumnRenderer(new SettingRenderer(boosterSetting));

    table.setHeaderHeight(20);

    toolbar.setRenderer(new LabelRenderer(appSettings.getBoosterSetting()));
  }


  /**
   * Construct the editor.
   *
   * @param a_item the item contained in this table
   * @return item editor
   */
  protected ItemEditor createEditor(BoosterPart a_item)
  {
    return new BoosterEditor(this, a_item);
  }


  /** Forwards to the typed editor factory. */
  @Override
  protected ItemEditor createEditor(Item2 a_item)
  {
    // Callers must pass a BoosterPart, otherwise the cast throws ClassCastException.
    return createEditor((BoosterPart)a_item);
  }

} //BoosterPanel
