package nl.gallafen.train.swing.editor4;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.listener2.RouteToolListener;
import nl.gallafen.train.model.CarProperties;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.RouteProvider;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.render.ItemComboRenderer;
import nl.gallafen.train.swing.listeners.LayoutListener;
import nl.gallafen.train.swing.tables.BaseTableModel;
import nl.gallafen.train.swing.tables.RelayTableModel;

/**
 * Display and edit route items in a table view.
 */
public final class RoutePanel extends ItemTablePanel
{

// constructors

  /**
   * Construct instance
   *
   * @param a_owner parent
   * @param a_model items for master model
   * @param a_edit allow user editing
   */
  public RoutePanel(MainFrame a_owner, RouteProvider a_model, boolean a_edit)
  {
    // The table model made here is the one later cast in createListener.
    super(a_owner, a_model, new RelayTableModel(), a_edit);
    initUi();
  }


// methods

  /**
   * Get tools listener.
   *
   * @param a_model the model to listen to
   */
  protected RouteToolListener createListener(RelayTableModel a_model)
  {
    return new LayoutListener(a_model);
  }


  /** Forwards to the typed listener factory. */
  @Override
  protected Listener createListener(BaseTableModel a_model)
  {
    // The cast holds only because the constructor always supplies a RelayTableModel.
    return createListener((RelayTableModel)a_model);
  }


  /**
   * Construct the user interface.
   */
  @Override
  protected void initUi()
  {
    super.initUi();

    table.setSortColumn(0);
    // Only one extra column, sized by the sample text; there are no row renderers here.
    table.fitColumnToValueOption(1, ID_MASK, false);

    table.setHeaderHeight(20);

    toolbar.setRenderer(new ItemComboRenderer());
  }


  /**
   * Construct the editor.
   *
   * @param a_item the item contained in this table
   * @return item editor
   */
  protected ItemEditor createEditor(CarProperties a_item)
  {
    return new RouteEditor(this, a_item);
  }


  /** Forwards to the typed editor factory. */
  @Override
  protected ItemEditor createEditor(Item2 a_item)
  {
    // Callers must pass a CarProperties, otherwise the cast throws ClassCastException.
    return createEditor((CarProperties)a_item);
  }

} //RoutePanel
