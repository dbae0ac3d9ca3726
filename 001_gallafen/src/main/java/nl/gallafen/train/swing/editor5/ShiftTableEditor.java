package nl.gallafen.train.swing.editor5;

import java.util.Collection;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.ShiftTablePart;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.combo.TransferTableEditorFactory;
import nl.gallafen.train.swing.edt.ItemEventDispatch;
import nl.gallafen.train.swing.editor2.EditorTab;
import nl.gallafen.train.swing.listener.ShiftTablePartHandler;
import nl.gallafen.train.swing.listener.list.PartListModel;
import nl.gallafen.util.ImmutableList;

/**
 * Editor tab for shift tables, taken from the shared item provider.
 */
final class ShiftTableEditor extends EditorTab {
    private final ShiftTableList shiftTables = new ShiftTableList();
    private final ShiftTableForwarder shiftTableListener = new ShiftTableForwarder(shiftTables);
    private final ItemProvider shiftTableProvider;

    ShiftTableEditor(MainFrame context) {
        super(context);
        shiftTableProvider = context.getTrainState().getItemProvider();
        var editor = new ShiftTablePanel(context, null);
        var combo = TransferTableEditorFactory.create("shift.table", context.getViewSettings());
        combo.bindTo(shiftTables);
        setup(editor, combo);
    }

    @Override
    public void onAttach() {
        // The list is loaded before listening, so later change events update existing entries.
        shiftTables.setItems((Collection) shiftTableProvider.shiftTableParts());
        shiftTableProvider.addListener(shiftTableListener);
        super.onAttach();
    }

    @Override
    public void onDetach() {
        // Reverse of onAttach.
        super.onDetach();
        shiftTableProvider.removeListener(shiftTableListener);
        shiftTables.clearItems();
    }

    /**
     * The shift tables of the provider, as the combo lists them.
     */
    private static final class ShiftTableList extends PartListModel implements ShiftTablePartHandler {
        private static final long serialVersionUID = 1L;

        @Override
        public void onRemoved(ShiftTablePart shiftTable) {
            removeItem(shiftTable);
        }

        @Override
        public void onChanged(ShiftTablePart shiftTable) {
            changeItem(shiftTable);
        }

        @Override
        public void onStarted(ImmutableList items) {
            setItems(items);
        }

        @Override
        public void onUpdated(ItemProvider provider, ShiftTablePart shiftTable, TrackPartProperty update) {
            changeItem(shiftTable);
        }
    }

    /**
     * Passes the provider's events on shift tables to the list; other parts are dropped.
     */
    private static final class ShiftTableForwarder extends ItemEventDispatch {
        private final ShiftTablePartHandler handler;

        ShiftTableForwarder(ShiftTablePartHandler handler) {
            this.handler = handler;
        }

        @Override
        protected void onRemoved(ItemProvider provider, TrackPart part) {
            if (part instanceof ShiftTablePart) {
                handler.onRemoved((ShiftTablePart) part);
            }
        }

        @Override
        protected void onChanged(ItemProvider provider, TrackPart part) {
            if (part instanceof ShiftTablePart) {
                handler.onChanged((ShiftTablePart) part);
            }
        }

        @Override
        protected void onStarted(ItemProvider provider) {
            handler.onStarted(provider.shiftTableParts());
        }

        @Override
        protected void onUpdated(ItemProvider provider, TrackPart part, TrackPartProperty update) {
            if (part instanceof ShiftTablePart) {
                handler.onUpdated(provider, (ShiftTablePart) part, update);
            }
        }

        @Override
        protected void onFinished(ItemProvider provider) {
        }
    }
}
