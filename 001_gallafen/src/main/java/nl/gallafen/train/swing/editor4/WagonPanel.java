package nl.gallafen.train.swing.editor4;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Report;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.listeners.ReportListener;
import nl.gallafen.train.swing.tables.BaseTableModel;
import nl.gallafen.train.swing.tables.TrainTableModel;

/**
 * Display and edit wagon items in a table view.
 */
public final class WagonPanel extends ItemTablePanel
{

// constructors

  /**
   * Construct instance
   *
   * @param a_owner parent
   * @param a_model items for master model
   * @param a_edit allow user editing
   */
  public WagonPanel(MainFrame a_owner, Report a_model, boolean a_edit)
  {
    // The table model made here is the one later cast in createListener.
    super(a_owner, a_model, new TrainTableModel(), a_edit);
    initUi();
  }


// methods

  /**
   * Get tools listener.
   *
   * @param a_model the model to listen to
   */
  protected ReportListener createListener(TrainTableModel a_model)
  {
    return new ReportListener(a_model);
  }


  /** Forwards to the typed listener factory. */
  @Override
  protected Listener createListener(BaseTableModel a_model)
  {
    // The cast holds only because the constructor always supplies a TrainTableModel.
    return createListener((TrainTableModel)a_model);
  }


  /**
   * Construct the user interface.
   */
  @Override
  protected void initUi()
  {
    super.initUi();

    table.setSortColumn(0);
    table.fitColumnToValueOption(1, ID_MASK, false);

    table.setHeaderHeight(20);
  }


  /**
   * Construct the editor.
   *
   * @param a_item the item contained in this table
   * @return item editor
   */
  protected ItemEditor createEditor(Accessories a_item)
  {
    return new WagonEditor(this, a_item);
  }


  /** Forwards to the typed editor factory. */
  @Override
  protected ItemEditor createEditor(Item2 a_item)
  {
    // Callers must pass an Accessories, otherwise the cast throws ClassCastException.
    return createEditor((Accessories)a_item);
  }

} //WagonPanel
