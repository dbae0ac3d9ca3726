/*
 * An accessory that passes its name, description and enabled state to BaseAccessory.
 */
package nl.gallafen.train.layout;

public class Sensor2 extends BaseAccessory {

    public Sensor2(String name, String description, boolean enabled) {
        super(name, description, enabled);
    }
}
