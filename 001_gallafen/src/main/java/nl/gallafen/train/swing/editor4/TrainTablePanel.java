/*
 * Table of start-up events: the base panel with a SensorTableModel, a StationListener on the
 * registry, and ItemRowEditor for templates. The registry must be an ActionProvider, which
 * ItemRowEditor relies on when it creates events.
 */
package nl.gallafen.train.swing.editor4;

import nl.gallafen.train.listener2.ControllerListener;
import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.ActionProvider;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.StartupEvent;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.listeners.StationListener;
import nl.gallafen.train.swing.render.CheckColumnRenderer;
import nl.gallafen.train.swing.render.ItemComboRenderer;
import nl.gallafen.train.swing.tables.BaseTableModel;
import nl.gallafen.train.swing.tables.SensorTableModel;

public final class TrainTablePanel extends ItemTablePanel {

   public TrainTablePanel(final MainFrame context, final ActionProvider model, final boolean configurable) {
      super(context, model, new SensorTableModel(), configurable);
      // Called after the base constructor so the table and toolbar already exist.
      initUi();
   }

   /**
    * Reached from the base constructor through createListener(BaseTableModel), so it may use only
    * its argument.
    */
   protected ControllerListener createListener(final SensorTableModel tableModel) {
      return new StationListener(tableModel);
   }

   @Override
   protected void initUi() {
      super.initUi();
      this.table.setColumnRenderer(new CheckColumnRenderer(false));
      // Columns 0 and 1 fit their content, and column 2 is sized from ID_MASK.
      this.table.fitColumn(0);
      this.table.fitColumn(1);
      this.table.fitColumnToValueOption(2, ID_MASK, false);

      this.table.setViewportRowCount(20);

      this.toolbar.setRenderer(new ItemComboRenderer());
   }

   protected ItemEditor createItemEditor(final StartupEvent item) {
      return new ItemRowEditor(this, item);
   }

   @Override
   protected ItemEditor createEditor(final Item2 item) {
      // Each item is cast to StartupEvent, so the registry must hold only start-up events.
      return createItemEditor((StartupEvent) item);
   }

   @Override
   protected Listener createListener(final BaseTableModel tableModel) {
      return createListener((SensorTableModel) tableModel);
   }
}
