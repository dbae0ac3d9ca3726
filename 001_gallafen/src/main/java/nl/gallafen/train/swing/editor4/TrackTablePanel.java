/*
 * Table of track locations: the base panel with a BlockTableModel and a TrainListener on the
 * registry. It adds feedback renderers, a RouteComboRenderer on the filter combo, and
 * LocationRowEditor as the template editor.
 */
package nl.gallafen.train.swing.editor4;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.TrackRegistry;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.settings.FeedbackSetting;
import nl.gallafen.train.swing.listeners.TrainListener;
import nl.gallafen.train.swing.render.FeedbackRenderer;
import nl.gallafen.train.swing.renderer.FeedbackAddressRenderer;
import nl.gallafen.train.swing.render.RouteComboRenderer;
import nl.gallafen.train.swing.render.TrackCheckRenderer;
import nl.gallafen.train.swing.tables.BaseTableModel;
import nl.gallafen.train.swing.tables.BlockTableModel;

public final class TrackTablePanel extends ItemTablePanel {

   public TrackTablePanel(final MainFrame context, final TrackRegistry model, final boolean configurable) {
      super(context, model, new BlockTableModel(), configurable);
      // initUi runs here, after the base constructor has built the table, model and toolbar it
      // wires up.
      initUi();
   }

   /**
    * Overload reached from createListener(BaseTableModel) during the base constructor; it uses
    * only its argument because no subclass state exists yet.
    */
   protected TrainListener createListener(final BlockTableModel tableModel) {
      return new TrainListener(tableModel);
   }

   @Override
   protected void initUi() {
      super.initUi();

      // One name setting is shared by both feedback renderers, so they show names the same way.
      final FeedbackSetting displayNames = getController().getNameProvider();

      this.table.setColumnRenderer(new TrackCheckRenderer(false));
      // Column 0 fits its content; columns 1 and 2 are sized from the TIME_MASK and ID_MASK sample
      // strings.
      this.table.fitColumn(0);
      this.table.fitColumnToValueOption(1, TIME_MASK, true);
      this.table.fitColumnToValueOption(2, ID_MASK, false);
      this.table.setColumnRenderer(new FeedbackRenderer(displayNames));
      this.table.setColumnRenderer(new FeedbackAddressRenderer(displayNames));

      // The viewport is sized for 20 rows.
      this.table.setViewportRowCount(20);

      this.toolbar.setRenderer(new RouteComboRenderer(AppSettings.getSortOrder()));
   }

   protected ItemEditor createItemEditor(final Location item) {
      return new LocationRowEditor(this, item);
   }

   @Override
   protected ItemEditor createEditor(final Item2 item) {
      // Items are cast to Location, so this table's registry must hold only locations.
      return createItemEditor((Location) item);
   }

   @Override
   protected Listener createListener(final BaseTableModel tableModel) {
      return createListener((BlockTableModel) tableModel);
   }
}
