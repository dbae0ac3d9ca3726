package nl.gallafen.swing.zoom;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import nl.gallafen.util.ValueParser;
import nl.gallafen.common.Messages;
import nl.gallafen.swing.SuspendCounter;

/**
 * Combo selector for zoom level
 */
public final class ZoomSelector extends SuspendCounter implements ZoomListener {

    /**
     * Items are ZoomLevel instances; when editable, the selection may instead be typed text.
     */
    private final JComboBox comboBox = new JComboBox();
    /**
     * The model both receives setZoomLevel requests and notifies this selector through
     * onZoomChanged.
     */
    private ZoomModel listener;


    /**
     * Initial selector
     */
    public ZoomSelector() {
        this.populate();
    }


    /**
     * Populate the combo box with zoom steps
     */
    private void populate() {
        this.comboBox.setToolTipText(Messages.get("main.zoom"));
        // Sixteen rows keeps all fourteen levels visible without scrolling.
        this.comboBox.setMaximumRowCount(16);
        this.comboBox.addItem(ZoomLevel.ZOOM_10);
        this.comboBox.addItem(ZoomLevel.ZOOM_25);
        this.comboBox.addItem(ZoomLevel.ZOOM_50);
        this.comboBox.addItem(ZoomLevel.ZOOM_75);
        this.comboBox.addItem(ZoomLevel.ZOOM_100);
        this.comboBox.addItem(ZoomLevel.ZOOM_125);
        this.comboBox.addItem(ZoomLevel.ZOOM_150);
        this.comboBox.addItem(ZoomLevel.ZOOM_200);
        this.comboBox.addItem(ZoomLevel.ZOOM_300);
        this.comboBox.addItem(ZoomLevel.ZOOM_400);
        this.comboBox.addItem(ZoomLevel.ZOOM_800);
        this.comboBox.addItem(ZoomLevel.ZOOM_FIT);
        this.comboBox.addItem(ZoomLevel.ZOOM_FIT_WIDTH);
        this.comboBox.addItem(ZoomLevel.ZOOM_FIT_HEIGHT);
        // Selected before the action listener is attached, so the initial choice sends no zoom
        // request.
        this.comboBox.setSelectedItem(ZoomLevel.ZOOM_100);
        this.comboBox.addActionListener(new ZoomSelectorListener(this));
    }


    /**
     * Apply the selected zoom level to the model
     */
    void onSelectionChanged() {
        ZoomLevel level = null;

        final Object selection = this.comboBox.getSelectedItem();

        if (selection instanceof ZoomLevel) {
            level = (ZoomLevel) selection;

        } else if (selection != null) {
            // Typed text such as "150%" or "150" is parsed; everything from the first '%' on is
            // dropped.
            String value = selection.toString().trim();

            final int index = value.indexOf('%');
            if (index > 0) {
                value = value.substring(0, index);
            }

            // Unparseable text becomes -1 and is ignored; values are capped at 1000, so "2500"
            // gives a factor of 10.0.
            int amount = Math.min(ValueParser.parseInt(value, -1), 1000);

            if (amount > 0) {
                level = ZoomLevel.ofFactor(amount / 100.0);
            }
        }

        if (level != null) {
            // Since ofFactor always yields a non-negative factor for parsed input, this branch
            // only runs when selection is itself a fit level.
            if ((level != selection) && (level.isFitMode())) {
                // Suspended so the programmatic reselection does not fire onSelectionChanged
                // again.
                this.suspend();
                this.comboBox.setSelectedItem(level);
                this.resume();
            }
            if (this.listener != null) {
                this.listener.setZoomLevel(level);
            }
        }
    }


    /**
     * @return combo box component
     */
    public JComponent getComponent() {
        return this.comboBox;
    }


    public void setEditable(final boolean flag) {
        this.comboBox.setEditable(flag);
    }


    /**
     * Set the model that will receive zoom requests
     *
     * @param listener zoom model
     */
    public void setListener(final ZoomModel listener) {
        // Detaches the old model first, so only one model notifies this selector at a time.
        if (this.listener != listener) {
            if (this.listener != null) {
                this.listener.setZoomListener((ZoomListener) null);
            }
            this.listener = listener;
            if (listener != null) {
                listener.setZoomListener(this);
                // Syncs the combo to the new model's current zoom; suspended so the listener does
                // not send that zoom back to the model.
                this.suspend();
                this.setZoom(listener.getScale());
                this.resume();
            }
        }
    }


    /**
     * @return zoom model
     */
    public ZoomModel getListener() {
        return this.listener;
    }


    /**
     * Set the zoom level
     *
     * @param level zoom
     */
    public void setZoom(final double level) {
        // Creates a new ZoomLevel that is never the same instance as a list entry, so the combo
        // shows it by its label.
        this.comboBox.setSelectedItem(ZoomLevel.ofFactor(level));
    }


    /**
     * {@inheritDoc}
     */
    public void onZoomChanged(final ZoomModel model) {
        final double level = model.getScale();
        final boolean change;

        final Object selection = this.comboBox.getSelectedItem();
        if (selection instanceof ZoomLevel) {
            final double percent = ((ZoomLevel) selection).getFactor();
            // Exact double comparison; an unchanged factor skips the update.
            change = percent != level;
        } else {
            change = true;
        }

        if (change) {
            // Sets the combo model directly; suspended so the action listener does not send the
            // factor back to the model, which would end a fit mode.
            this.suspend();
            this.comboBox.getModel().setSelectedItem(ZoomLevel.ofFactor(level));
            this.resume();
        }
    }

}
