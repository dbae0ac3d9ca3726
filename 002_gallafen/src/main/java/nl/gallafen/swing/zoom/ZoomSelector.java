/*
 * Drives a zoom combo box in both directions between the user and a ZoomModel view. Picking a
 * preset level or typing a percentage passes through applyZoom, which normalises the entry to a
 * ZoomLevel and pushes it to the view; while attached, the view calls refresh back so the box
 * follows zoom changes made elsewhere. setView swaps which view is observed and syncs the box to
 * it at once.
 */
package nl.gallafen.swing.zoom;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

import nl.gallafen.swing.BaseModel;
import nl.gallafen.swing.widget.EditableComboBox;
import nl.gallafen.util.Messages;
import nl.gallafen.util.ValueParser;

public final class ZoomSelector extends BaseModel implements ZoomObserver {
    private final EditableComboBox zoomBox = new EditableComboBox();

    private ZoomModel view;

    public ZoomSelector() {
        initComboBox();
    }

    private void initComboBox() {
        zoomBox.setToolTipText(Messages.get("main.zoom"));
        zoomBox.setMaximumRowCount(16);
        zoomBox.addItem(ZoomLevel.ZOOM_1);
        zoomBox.addItem(ZoomLevel.ZOOM_2);
        zoomBox.addItem(ZoomLevel.ZOOM_3);
        zoomBox.addItem(ZoomLevel.ZOOM_4);
        zoomBox.addItem(ZoomLevel.ZOOM_5);
        zoomBox.addItem(ZoomLevel.ZOOM_6);
        zoomBox.addItem(ZoomLevel.ZOOM_7);
        zoomBox.addItem(ZoomLevel.ZOOM_8);
        zoomBox.addItem(ZoomLevel.ZOOM_9);
        zoomBox.addItem(ZoomLevel.ZOOM_10);
        zoomBox.addItem(ZoomLevel.ZOOM_11);
        zoomBox.addItem(ZoomLevel.ZOOM_12);
        zoomBox.addItem(ZoomLevel.ZOOM_13);
        zoomBox.addItem(ZoomLevel.ZOOM_14);
        // ZOOM_5 is the initial selection before any view is attached.
        zoomBox.setSelectedItem(ZoomLevel.ZOOM_5);
        zoomBox.addActionListener(this::onAction);
    }

    private void onAction(ActionEvent event) {
        // Action events are ignored while the model is inactive, so selections made in that state
        // do not reach the view.
        if (isActive()) {
            applyZoom();
        }
    }

    private void applyZoom() {
        Object selectedItem = zoomBox.getSelectedItem();
        ZoomLevel zoom = null;

        if (selectedItem instanceof ZoomLevel) {
            zoom = (ZoomLevel) selectedItem;
        } else if (selectedItem != null) {
            // Typed text: a percentage, optionally followed by '%', capped at 1000
            String text = selectedItem.toString().trim();
            // A '%' at position 0 is not stripped, so "%50" is parsed as a whole. Example: "150%"
            // becomes "150", then 150, then a level for 1.5.
            int marker = text.indexOf('%');
            if (marker > 0) {
                text = text.substring(0, marker);
            }

            // Values are capped at 1000 (zoom 10.0); -1 is passed as the fallback, and any result
            // of 0 or less selects no zoom.
            int value = Math.min(ValueParser.parseInt(text, -1), 1000);
            if (value > 0) {
                zoom = ZoomLevel.fromValue((double) value / 100);
            }
        }

        if (zoom != null) {
            // Typed text is replaced in the box by its ZoomLevel, wrapped in beforeChange and
            // afterChange; levels that are not allowed are still sent to the view.
            if (zoom != selectedItem && zoom.isAllowed()) {
                beforeChange();
                zoomBox.setSelectedItem(zoom);
                afterChange();
            }

            if (view != null) {
                view.setLevel(zoom);
            }
        }
    }

    public JComponent getComponent() {
        return zoomBox;
    }

    public void setEditable(boolean editable) {
        zoomBox.setEditable(editable);
    }

    public void setView(ZoomModel view) {
        if (this.view != view) {
            // The old view is detached first so it stops calling refresh on this selector.
            if (this.view != null) {
                this.view.setObserver(null);
            }
            this.view = view;
            if (view != null) {
                view.setObserver(this);
                setZoom(view.getZoom());
            }
        }
    }

    public ZoomModel getView() {
        return view;
    }

    public void setZoom(double zoom) {
        zoomBox.setSelectedItem(ZoomLevel.fromValue(zoom));
    }

    @Override
    public void refresh(ZoomModel sender) {
        double zoom = sender.getZoom();
        Object selectedItem = zoomBox.getSelectedItem();
        // The box is only updated when it holds typed text or a level whose value differs from the
        // view's zoom.
        if (!(selectedItem instanceof ZoomLevel) || ((ZoomLevel)selectedItem).getValue() != zoom) {
            zoomBox.getModel().setSelectedItem(ZoomLevel.fromValue(zoom));
        }
    }
}
