/*
 * A TrainView over a model Layout that answers index and address lookups straight from the spec or
 * item passed in. It never has a client connection or server location; both getters return null.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.DecoderItem;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.spec.DecoderSpec;

public class ServiceContext implements TrainView {
    private final Layout train;

    public ServiceContext(Layout train) {
        this.train = train;
    }

    public Layout getTrain() {
        return train;
    }

    public int getFunctionIndex(DecoderSpec conversioninfo) {
        return conversioninfo.getIndex();
    }

    public int getControllerId(DecoderItem item) {
        return item.getDecoderAddress();
    }

    public ClientConnection getControl() {
        return null;
    }

    public TrainServer getLocation() {
        return null;
    }
}
