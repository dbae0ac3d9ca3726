package nl.gallafen.train.control.handle;

import nl.gallafen.train.control.MessageTest;

/**
 * Marks the filter type for handle messages; it adds nothing to MessageTest.
 */
public interface HandleFilter extends MessageTest {

}
