package nl.gallafen.train.control;

import java.io.IOException;

/**
 * An interface whose serial link can be opened and closed directly, apart from its active flag.
 */
public interface SerialController extends Controller {

  void connect() throws IOException;
}
