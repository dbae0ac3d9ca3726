package nl.gallafen.train.swing.panels;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.ItemRegistry;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor4.ItemTablePanel;
import nl.gallafen.train.swing.listeners.SpurListener;
import nl.gallafen.train.swing.table.model.StationTableModel;
import nl.gallafen.train.swing.tables.BaseTableModel;

/**
 * Panel for the stations of the layout in a StationTableModel.
 */
public final class StationTablePanel extends ItemTablePanel {

   public StationTablePanel(final MainFrame context, final ItemRegistry model, final boolean configurable) {
      super(context, model, new StationTableModel(), configurable);
      initUi();
   }

   /**
    * Typed overload called by the BaseTableModel override below. It runs during the superclass
    * constructor, so it must not use this class's fields.
    */
   protected Listener createListener(final StationTableModel tableModel) {
      return new SpurListener(tableModel);
   }

   @Override
   protected Listener createListener(final BaseTableModel tableModel) {
      return createListener((StationTableModel) tableModel);
   }
}
