/*
 * Moves data between the item form and locomotives. getNode fills the form from the template
 * locomotive. create makes a new locomotive through the panel's LocomotiveRegistry and copies the
 * template's settings only when a template exists. copyInto sets the form's type on an existing
 * locomotive and always copies the settings. Name and description come from generateItems, not
 * from the template.
 */
package nl.gallafen.train.swing.itemtable;

import nl.gallafen.common.Messages;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveRegistry;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.swing.settings.LocomotiveTypeSelector;

/**
 * Creates or updates locomotives, copying gauge, speed, the speed tables and top speeds of both
 * directions, sound and similar settings from the template item.
 */
class LocomotiveEditor extends ItemEditor {

    private final ItemForm form = new ItemForm(Messages.get("locomotive"), new LocomotiveTypeSelector());

    final LocomotiveTablePanel panel;

    LocomotiveEditor(LocomotiveTablePanel panel, Locomotive2 item) {
        super(item);
        this.panel = panel;
    }

    @Override
    public ItemForm getNode() {
        // The type is set only when fillNode returns true; otherwise the choice already in the
        // form stays.
        if (fillNode(form)) {
            Locomotive2 locomotive = (Locomotive2) model;
            form.setExtra(locomotive.getType());
        }
        return form;
    }

    public Locomotive2 createLocomotive(String name, String description) {
        // The cast relies on the panel's store being a LocomotiveRegistry, which
        // LocomotiveTablePanel's constructor requires.
        LocomotiveRegistry store =  (LocomotiveRegistry) panel.getStore();
        // The new locomotive starts with the form's type and direction FORWARD; copySettings then
        // overwrites its other settings with the template's values.
        Locomotive2 locomotive = store.createLocomotive(name, description, (LocomotiveType) form.getExtra(), true, TrainDirection.FORWARD);
        if (model != null) {
            copySettings(locomotive);
        }
        return locomotive;
    }

    public void applyTo(Locomotive2 locomotive) {
        locomotive.setType((LocomotiveType) form.getExtra());
        copySettings(locomotive);
    }

    /**
     * Reads each value from the template held in model and writes it to the target, covering both
     * directions of the speed table and of the maximum speed. Type, name and description are not
     * touched here.
     */
    private void copySettings(Locomotive2 locomotive) {
        locomotive.setGauge(((Locomotive2) model).getGauge());
        locomotive.setActive(((Locomotive2) model).isActive());
        locomotive.setDetected(((Locomotive2) model).isDetected());
        locomotive.setTopSpeed(((Locomotive2) model).getTopSpeed());
        locomotive.setSpeedProfile(((Locomotive2) model).getSpeedProfile());
        locomotive.setLights(((Locomotive2) model).getLights());
        locomotive.setSpeedTable(((Locomotive2) model).getSpeedTable(TrainDirection.FORWARD), TrainDirection.FORWARD);
        locomotive.setSpeedTable(((Locomotive2) model).getSpeedTable(TrainDirection.BACKWARD), TrainDirection.BACKWARD);
        locomotive.setMaxSpeed(((Locomotive2) model).getMaxSpeed(TrainDirection.FORWARD), TrainDirection.FORWARD);
        locomotive.setMaxSpeed(((Locomotive2) model).getMaxSpeed(TrainDirection.BACKWARD), TrainDirection.BACKWARD);
        locomotive.setSound(((Locomotive2) model).getSound());
        locomotive.setHorn(((Locomotive2) model).getHorn());
        locomotive.setLength(((Locomotive2) model).getLength());
    }

    @Override
    public void copyInto(Configurable2 item) {
        applyTo((Locomotive2) item);
    }

    @Override
    public Configurable2 create(String name, String description) {
        return createLocomotive(name, description);
    }
}
