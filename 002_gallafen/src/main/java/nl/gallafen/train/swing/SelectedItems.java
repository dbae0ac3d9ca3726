package nl.gallafen.train.swing;

import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Locomotive;

/**
 * Holds the decoder, locomotive, accessories and signal that the main window works on now; the
 * last one added of each kind is the current one.
 */
public final class SelectedItems {
    private Decoder decoder;
    private Locomotive locomotive;
    private Accessories accessories;
    private Accessory2 signal;

    public void add(Decoder decoder) {
        this.decoder = decoder;
    }

    public void add(Locomotive locomotive) {
        this.locomotive = locomotive;
    }

    public void add(Accessories accessories) {
        this.accessories = accessories;
    }

    public void add(Accessory2 signal) {
        this.signal = signal;
    }

    public Decoder getDecoder() {
        return decoder;
    }

    public Locomotive getLocomotive() {
        return locomotive;
    }

    public Accessories getAccessories() {
        return accessories;
    }

    public Accessory2 getSignal() {
        return signal;
    }
}
