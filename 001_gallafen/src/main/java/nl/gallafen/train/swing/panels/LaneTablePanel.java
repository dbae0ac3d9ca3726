package nl.gallafen.train.swing.panels;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.ItemRegistry;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor4.ItemTablePanel;
import nl.gallafen.train.swing.listeners.PlatformListener;
import nl.gallafen.train.swing.table.model.LaneTableModel;
import nl.gallafen.train.swing.tables.BaseTableModel;

/**
 * Panel for the lanes of the layout in a LaneTableModel.
 */
public final class LaneTablePanel extends ItemTablePanel {

   public LaneTablePanel(final MainFrame context, final ItemRegistry model, final boolean configurable) {
      super(context, model, new LaneTableModel(), configurable);
      initUi();
   }

   /**
    * Typed overload called by the BaseTableModel override below. It runs during the superclass
    * constructor, so it must not use this class's fields.
    */
   protected Listener createListener(final LaneTableModel tableModel) {
      return new PlatformListener(tableModel);
   }

   @Override
   protected Listener createListener(final BaseTableModel tableModel) {
      return createListener((LaneTableModel) tableModel);
   }
}
