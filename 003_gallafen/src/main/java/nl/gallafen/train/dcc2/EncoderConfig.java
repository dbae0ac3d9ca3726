/*
 * Settings MessageEncoder copies at construction: an address limit and two mode flags.
 */
package nl.gallafen.train.dcc2;

import nl.gallafen.train.accessory.ModelContext;

public interface EncoderConfig extends ModelContext {
    int getAddressLimit();
    
    boolean isShortAddressing();
    
    boolean isAspectMode();
}
