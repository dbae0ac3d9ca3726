package nl.gallafen.train.swing.editor4;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.CarFactory;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.renderer.CarRenderer;
import nl.gallafen.train.swing.renderer.SettingRenderer;
import nl.gallafen.train.swing.listeners.SignalBoxListener;
import nl.gallafen.train.swing.tables.BaseTableModel;
import nl.gallafen.train.swing.tables.FunctionTableModel;

/**
 * Display and edit car items in a table view.
 */
public final class CarPanel extends ItemTablePanel
{

// constructors

  /**
   * Construct instance
   *
   * @param a_owner parent
   * @param a_model items for master model
   * @param a_edit allow user editing
   */
  public CarPanel(MainFrame a_owner, CarFactory a_model, boolean a_edit)
  {
    // The table model made here is the one later cast in createListener.
    super(a_owner, a_model, new FunctionTableModel(), a_edit);
    initUi();
  }


// methods

  /**
   * Get tools listener.
   *
   * @param a_model the model to listen to
   */
  protected SignalBoxListener createListener(FunctionTableModel a_model)
  {
    return new SignalBoxListener(a_model);
  }


  /** Forwards to the typed listener factory. */
  @Override
  protected Listener createListener(BaseTableModel a_model)
  {
    // The cast holds only because the constructor always supplies a FunctionTableModel.
    return createListener((FunctionTableModel)a_model);
  }


  /**
   * Construct the user interface.
   */
  @Override
  protected void initUi()
  {
    super.initUi();

    table.setSortColumn(0);
    table.fitColumnToValueOption(1, TIME_MASK, true);
    table.fitColumnToValueOption(2, ID_MASK, false);

    // Unlike the other panels, no panel setting is passed to this renderer.
    table.setColumnRenderer(new SettingRenderer());

    table.setHeaderHeight(20);

    toolbar.setRenderer(new CarRenderer());
  }


  /**
   * Construct the editor.
   *
   * @param a_item the item contained in this table
   * @return item editor
   */
  protected ItemEditor createEditor(Accessory2 a_item)
  {
    return new CarEditor(this, a_item);
  }


  /** Forwards to the typed editor factory. */
  @Override
  protected ItemEditor createEditor(Item2 a_item)
  {
    // Callers must pass an Accessory2, otherwise the cast throws ClassCastException.
    return createEditor((Accessory2)a_item);
  }

} //CarPanel
