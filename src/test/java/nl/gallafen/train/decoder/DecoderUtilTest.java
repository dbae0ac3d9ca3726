package nl.gallafen.train.decoder;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import nl.gallafen.train.model.LocomotiveType;

public class DecoderUtilTest {

    @Test
    public void miscTypeSurvivesTheRoundTrip() {
        assertEquals(LocomotiveType.MISC, DecoderUtil.toLocoType(DecoderUtil.toTypeCode(LocomotiveType.MISC)));
    }
}
