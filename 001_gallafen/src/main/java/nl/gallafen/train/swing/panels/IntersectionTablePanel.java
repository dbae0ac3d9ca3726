package nl.gallafen.train.swing.panels;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.ItemRegistry;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor4.ItemTablePanel;
import nl.gallafen.train.swing.listeners.DepotListener;
import nl.gallafen.train.swing.table.model.IntersectionTableModel;
import nl.gallafen.train.swing.tables.BaseTableModel;

/**
 * Panel for the intersections of the layout in a IntersectionTableModel.
 */
public final class IntersectionTablePanel extends ItemTablePanel {

   public IntersectionTablePanel(final MainFrame context, final ItemRegistry model, final boolean configurable) {
      super(context, model, new IntersectionTableModel(), configurable);
      initUi();
   }

   /**
    * Typed overload called by the BaseTableModel override below. It runs during the superclass
    * constructor, so it must not use this class's fields.
    */
   protected Listener createListener(final IntersectionTableModel tableModel) {
      return new DepotListener(tableModel);
   }

   @Override
   protected Listener createListener(final BaseTableModel tableModel) {
      return createListener((IntersectionTableModel) tableModel);
   }
}
