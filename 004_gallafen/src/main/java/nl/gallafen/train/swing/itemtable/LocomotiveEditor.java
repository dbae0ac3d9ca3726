package nl.gallafen.train.swing.itemtable;

import nl.gallafen.common.Messages;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveRegistry;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.swing.settings.LocomotiveTypeSelector;

/**
 * Creates or updates locomotives, copying gauge, speed, sensors, signals, sound and similar
 * settings from the template item.
 */
class LocomotiveEditor extends ItemEditor {

    private final ItemForm form = new ItemForm(Messages.get("locomotive"), new LocomotiveTypeSelector());

    final LocomotiveTablePanel panel;

    LocomotiveEditor(LocomotiveTablePanel panel, Locomotive2 item) {
        super(item);
        this.panel = panel;
    }

    @Override
    public ItemForm getForm() {
        if (needsRefresh(form)) {
            Locomotive2 locomotive = (Locomotive2) item;
            form.setExtra(locomotive.getType());
        }
        return form;
    }

    public Locomotive2 createLocomotive(String id, String description) {
        LocomotiveRegistry store =  (LocomotiveRegistry) panel.getStore();
        // New locomotives start active with direction FORWARD. Template settings are copied only
        // when there is a template item.
        Locomotive2 locomotive = store.createLocomotive(id, description, (LocomotiveType) form.getExtra(), true, TrainDirection.FORWARD);
        if (item != null) {
            copySettings(locomotive);
        }
        return locomotive;
    }

    /**
     * Needs a non-null template item: copySettings reads from it without checking for null.
     */
    public void applyTo(Locomotive2 locomotive) {
        locomotive.setType((LocomotiveType) form.getExtra());
        copySettings(locomotive);
    }

    private void copySettings(Locomotive2 locomotive) {
        locomotive.setGauge(((Locomotive2) item).getGauge());
        locomotive.setActive(((Locomotive2) item).isActive());
        locomotive.setDetected(((Locomotive2) item).isDetected());
        locomotive.setTopSpeed(((Locomotive2) item).getTopSpeed());
        locomotive.setSpeedProfile(((Locomotive2) item).getSpeedProfile());
        locomotive.setLights(((Locomotive2) item).getLights());
        locomotive.setSensorAt(((Locomotive2) item).getSensorAt(TrainDirection.FORWARD), TrainDirection.FORWARD);
        locomotive.setSensorAt(((Locomotive2) item).getSensorAt(TrainDirection.BACKWARD), TrainDirection.BACKWARD);
        locomotive.setSignalAt(((Locomotive2) item).getSignalAt(TrainDirection.FORWARD), TrainDirection.FORWARD);
        locomotive.setSignalAt(((Locomotive2) item).getSignalAt(TrainDirection.BACKWARD), TrainDirection.BACKWARD);
        locomotive.setSound(((Locomotive2) item).getSound());
        locomotive.setHorn(((Locomotive2) item).getHorn());
        locomotive.setLength(((Locomotive2) item).getLength());
    }

    @Override
    public void setItem(Configurable2 item) {
        applyTo((Locomotive2) item);
    }

    @Override
    public Configurable2 createItem(String id, String description) {
        return createLocomotive(id, description);
    }
}
