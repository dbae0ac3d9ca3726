package nl.gallafen.train.swing.editor4;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.listener2.PointListener;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.pages.ItemPanelFactory;
import nl.gallafen.train.swing.render.FlagRenderer;
import nl.gallafen.train.swing.renderer.PanelRenderer;
import nl.gallafen.train.swing.renderer.ViewRenderer;
import nl.gallafen.train.swing.settings.Panel;
import nl.gallafen.train.swing.listeners.RouteListener;
import nl.gallafen.train.swing.tables.BaseTableModel;
import nl.gallafen.train.swing.table.model.ElementTableModel;

/**
 * Display and edit Element items in a table view.
 */
public final class ElementPanel extends ItemTablePanel
{

// constructors

  /**
   * Construct instance
   *
   * @param a_owner parent
   * @param a_model items for master model
   * @param a_edit allow user editing
   */
  public ElementPanel(MainFrame a_owner, ItemProvider a_model, boolean a_edit)
  {
    // The table model is created here and passed to the superclass, which hands it back through
    // createListener(BaseTableModel).
    super(a_owner, a_model, new ElementTableModel(), a_edit);
    // Runs after super construction so table and toolbar already exist when columns and renderers
    // are added.
    initUi();
  }


// methods

  /**
   * Get tools listener.
   *
   * @param a_model the model to listen to
   */
  protected PointListener createListener(ElementTableModel a_model)
  {
    return new RouteListener(a_model);
  }


  /** Forwards to the typed listener factory. */
  @Override
  protected Listener createListener(BaseTableModel a_model)
  {
    // The cast holds only because the constructor always supplies an ElementTableModel.
    return createListener((ElementTableModel)a_model);
  }


  /**
   * Construct the user interface.
   */
  @Override
  protected void initUi()
  {
    // The superclass builds table and toolbar first; everything below depends on them.
    super.initUi();

    final Panel elementSetting = getSettings().getPanelSetting();

    table.setSortColumn(0);
    // The text is a width sample for sizing the column, not displayed data.
    table.fitColumnToValueOption(1, TIME_MASK, false);
    table.fitColumnToValueOption(2, ID_MASK, false);
    table.setRowHeight(21);

    table.setColumnRenderer(new FlagRenderer(false));
    table.setColumnRenderer(new PanelRenderer(elementSetting));

    table.setHeaderHeight(20);

    toolbar.setRenderer(new ViewRenderer(appSettings.getPanelSetting()));
  }


  /**
   * Construct the editor.
   *
   * @param a_item the item contained in this table
   * @return item editor, null without an item to take the kind of the new elements from
   */
  protected ItemEditor createEditor(TrackPart a_item)
  {
    return a_item == null ? null : new ElementEditor(this, a_item);
  }


  /**
   * A row of an accessory of the layout opens the editor of that accessory; after OK the row
   * shows what the editor set on it.
   */
  @Override
  boolean openEditor(Item2 a_item)
  {
    final TrackElement accessory = a_item instanceof TrackPart ? ((TrackPart)a_item).getLayoutAccessory() : null;
    if (accessory == null)
      return super.openEditor(a_item);
    if (ItemPanelFactory.create(getController(), getComponent()).editElement(accessory) != null)
      tableModel.update(a_item);
    return true;
  }


  /** Forwards to the typed editor factory. */
  @Override
  protected ItemEditor createEditor(Item2 a_item)
  {
    // Callers must pass a TrackPart, otherwise the cast throws ClassCastException.
    return createEditor((TrackPart)a_item);
  }

} //ElementPanel
