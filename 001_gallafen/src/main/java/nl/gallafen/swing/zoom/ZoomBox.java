package nl.gallafen.swing.zoom;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import nl.gallafen.swing.SuspendCounter;
import nl.gallafen.util.Messages;
import nl.gallafen.util.ValueParser;

/**
 * A combo box that selects the zoom level of a <code>ZoomableComponent</code>. When the zoom factor of the component
 * changes, the selection follows. The reverse also applies, when the selection changes, the component is asked to zoom
 * at a different level.
 */
public final class ZoomBox extends SuspendCounter implements ZoomChangeListener {

    private final JComboBox comboBox;

    private ZoomableComponent zoomable;

    public ZoomBox() {
        comboBox = new JComboBox();
        initComboBox();
    }

    private void initComboBox() {
        comboBox.setToolTipText(Messages.getString("main.zoom"));
        comboBox.setMaximumRowCount(16);

        comboBox.addItem(ZoomLevel.ZOOM_10);
        comboBox.addItem(ZoomLevel.ZOOM_25);
        comboBox.addItem(ZoomLevel.ZOOM_50);
        comboBox.addItem(ZoomLevel.ZOOM_75);
        comboBox.addItem(ZoomLevel.ZOOM_100);
        comboBox.addItem(ZoomLevel.ZOOM_125);
        comboBox.addItem(ZoomLevel.ZOOM_150);
        comboBox.addItem(ZoomLevel.ZOOM_200);
        comboBox.addItem(ZoomLevel.ZOOM_300);
        comboBox.addItem(ZoomLevel.ZOOM_400);
        comboBox.addItem(ZoomLevel.ZOOM_800);
        comboBox.addItem(ZoomLevel.ZOOM_FIT);
        comboBox.addItem(ZoomLevel.ZOOM_FIT_WIDTH);
        comboBox.addItem(ZoomLevel.ZOOM_FIT_HEIGHT);

        comboBox.setSelectedItem(ZoomLevel.ZOOM_100);
        comboBox.addActionListener(new ZoomActionListener(this));
    }

    void applySelection() {
        final ZoomLevel zl;
        final Object selectedItem = comboBox.getSelectedItem();
        if (selectedItem instanceof ZoomLevel) {
            zl = (ZoomLevel) selectedItem;
        } else if (selectedItem != null) {
            String percent = selectedItem.toString().trim();
            final int idx = percent.indexOf('%');
            if (idx > 0) {
                percent = percent.substring(0, idx);
            }
            // Typed text such as "150%" or "150" is accepted; the percent is capped at 1000 and
            // anything unparsable or not positive is ignored.
            final int value = Math.min(ValueParser.parseInt(percent, -1), 1000);
            if (value > 0) {
                zl = ZoomLevel.ofFactor(value / 100.0);
            } else {
                zl = null;
            }
        } else {
            zl = null;
        }

        if (zl != null) {
            // A typed fit label must be replaced by the shared FIT constant so the combo box shows
            // the fit entry rather than the text.
            if (zl != selectedItem && zl.isFitMode()) {
                // Keep the listener from reacting to the programmatic selection.
                suspend();
                comboBox.setSelectedItem(zl);
                resume();
            }
            if (zoomable != null) {
                zoomable.setZoomLevel(zl);
            }
        }
    }

    public JComponent getView() {
        return comboBox;
    }

    public void setEditable(boolean editable) {
        comboBox.setEditable(editable);
    }

    /**
     * Detaches from the previous component first, so only one component drives this selector;
     * attaching triggers zoomChanged at once.
     */
    public void setZoomable(ZoomableComponent component) {
        if (zoomable != component) {
            if (zoomable != null) {
                zoomable.setZoomListener(null);
            }
            zoomable = component;
            if (component != null) {
                component.setZoomListener(this);
                // Keep the listener from reacting to the programmatic selection.
                suspend();
                setZoom(component.getScale());
                resume();
            }
        }
    }

    public ZoomableComponent getZoomable() {
        return zoomable;
    }

    public void setZoom(double value) {
        comboBox.setSelectedItem(ZoomLevel.ofFactor(value));
    }

    @Override
    public void zoomChanged(ZoomableComponent view) {
        final double newValue = view.getScale();
        Object item = comboBox.getSelectedItem();
        // Compared by value, since ZoomLevel.of creates a new instance on every call; the model is
        // set directly to avoid firing the action listener.
        if (!(item instanceof ZoomLevel) || ((ZoomLevel) item).getFactor() != newValue) {
            comboBox.getModel().setSelectedItem(ZoomLevel.ofFactor(newValue));
        }
    }

}
