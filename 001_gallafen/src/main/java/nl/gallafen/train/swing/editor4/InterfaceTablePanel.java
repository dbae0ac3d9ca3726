package nl.gallafen.train.swing.editor4;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.InterfaceCollection;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.tables.BaseTableModel;
import nl.gallafen.train.swing.tables.OccupancyTableModel;

/**
 * Display and edit the interfaces to the command stations in a table view.
 */
public final class InterfaceTablePanel extends ItemTablePanel
{

// constructors

  /**
   * Construct instance
   *
   * @param a_owner parent
   * @param a_model items for master model
   * @param a_edit allow user editing
   */
  public InterfaceTablePanel(MainFrame a_owner, InterfaceCollection a_model, boolean a_edit)
  {
    super(a_owner, a_model, new OccupancyTableModel(), a_edit);
    initUi();
  }


// methods

  /**
   * The table has no listener of its own: the interface editor forwards the changes of the
   * collection to its table model.
   *
   * @param a_model the model to listen to
   */
  @Override
  protected Listener createListener(BaseTableModel a_model)
  {
    return null;
  }


  /**
   * Construct the user interface.
   */
  @Override
  protected void initUi()
  {
    super.initUi();

    table.setSortColumn(2);
    table.fitColumn(0);
    table.fitColumn(1);
  }

} //InterfaceTablePanel
