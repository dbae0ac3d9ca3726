/*
 * Moves data between the item form and sensors. getNode fills the form from the template sensor.
 * create makes a new sensor through the panel's LayoutModel with the feedback type chosen in the
 * form. copyInto only sets that type on an existing sensor. ItemTablePanel.generateItems calls
 * create for unused names and copyInto for names that already exist.
 */
package nl.gallafen.train.swing.itemtable;

import nl.gallafen.common.Messages;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.LayoutModel;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.swing.type.FeedbackTypeSelector;

class FeedbackEditor extends ItemEditor {

    private final ItemForm form = new ItemForm(Messages.get("feedback"), new FeedbackTypeSelector());

    final SignalTablePanel panel;

    FeedbackEditor(SignalTablePanel panel, Sensor item) {
        super(item);
        this.panel = panel;
    }

    @Override
    public ItemForm getNode() {
        // The extra field is filled from the item only when fillNode allows it, so a value
        // chosen earlier is kept.
        if (fillNode(form)) {
            Sensor sensor = (Sensor) model;
            form.setExtra(sensor.getType());
        }
        return form;
    }

    public Sensor createSensor(String name, String description) {
        // The panel's store is cast to LayoutModel, which the SignalTablePanel constructor
        // guarantees; no settings besides the type are taken from the template.
        LayoutModel store =  (LayoutModel) panel.getStore();
        return store.createFeedback(name, description, (FeedbackType) form.getExtra());
    }

    public void applyTo(Sensor sensor) {
        sensor.setType((FeedbackType) form.getExtra());
    }

    @Override
    public void copyInto(Configurable2 item) {
        applyTo((Sensor) item);
    }

    @Override
    public Configurable2 create(String name, String description) {
        return createSensor(name, description);
    }
}
