/*
 * Describes an mfx-only programmable decoder feature whose one value, a counter, lives in the
 * decoder's NEW_MFX_COUNTER property and reads as 0 when unset. It declares a fixed CV support set
 * and creates a generic FeatureHandler for a connection. It reports the Grouping handed to its
 * constructor as its grouping, while COUNTER is only the default.
 */
package nl.gallafen.train.b.counter;

import nl.gallafen.train.core.Connection;
import nl.gallafen.train.core.ConnectionHandler;
import nl.gallafen.train.core.DecoderInfo;
import nl.gallafen.train.core.PropertyKey;
import nl.gallafen.train.core.feature.FeatureHandler;
import nl.gallafen.train.core.feature.ProgrammableFeature;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.CvSupport;
import nl.gallafen.train.model.MessageSupport;
import nl.gallafen.train.speed.Grouping;

public final class MfxCounter extends ProgrammableFeature {

    /**
     * Shared by every instance and built once; allows the byte-write and bit-write CV modes.
     */
    private static final CvSupport DEFAULT_FLAGS
            = CvSupport.of(1024, true, CvMode.WRITE_BYTE, CvMode.WRITE_BIT);

    private Grouping controller;

    public MfxCounter(DecoderInfo decoder, Grouping controller) {
        super(decoder, false);
        this.controller = controller;
    }

    @Override
    public CvSupport getCvSupport() {
        return DEFAULT_FLAGS;
    }

    @Override
    public boolean isSupported(MessageSupport messages) {
        return messages.supportsMfx();
    }

    public int getCounter() {
        return getProperty(PropertyKey.NEW_MFX_COUNTER, 0);
    }

    public void setCounter(int count) {
        setProperty(PropertyKey.NEW_MFX_COUNTER, count, 0);
    }

    @Override
    public ConnectionHandler createHandler(Connection device) {
        return new FeatureHandler(device, this);
    }

    @Override
    public Grouping getDefaultGrouping() {
        return Grouping.COUNTER;
    }

    @Override
    public Grouping getGrouping() {
        return controller;
    }
}
