/*
 * Callbacks through which an implementer supplies the next NodeTree and receives responses,
 * batched notifications and I/O errors.
 */
package nl.gallafen.train.bidib;

import java.io.IOException;
import nl.gallafen.util.ImmutableList;

public interface AddressListener
  {
  public NodeTree nextMessage();

  public void onResponse(final Response message);

  public void onNotify(final ImmutableList<Response> bytes);

  public void onError(final IOException e);
  }
