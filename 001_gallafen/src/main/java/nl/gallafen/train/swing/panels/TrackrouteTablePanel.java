package nl.gallafen.train.swing.panels;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.ItemRegistry;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor4.ItemTablePanel;
import nl.gallafen.train.swing.table.model.TrackrouteTableModel;
import nl.gallafen.train.swing.tables.BaseTableModel;

/**
 * Panel for the track routes of the layout in a TrackrouteTableModel.
 */
public final class TrackrouteTablePanel extends ItemTablePanel {

   public TrackrouteTablePanel(final MainFrame context, final ItemRegistry model, final boolean configurable) {
      super(context, model, new TrackrouteTableModel(), configurable);
      initUi();
   }

   /**
    * The table model is itself the listener of the registry.
    */
   @Override
   protected Listener createListener(final BaseTableModel tableModel) {
      return (TrackrouteTableModel) tableModel;
   }
}
