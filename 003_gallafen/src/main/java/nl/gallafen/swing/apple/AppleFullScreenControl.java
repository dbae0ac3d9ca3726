/*
 * Reports full-screen support as always available and gives each window a new
 * AppleFullScreenHandle, which registers its listener on construction.
 */
package nl.gallafen.swing.apple;

import java.awt.Window;

import nl.gallafen.swing.FullScreenSupport;

public final class AppleFullScreenControl extends FullScreenSupport {

  @Override
  public boolean isSupported() {

    return true;
  }

  @Override
  public AppleFullScreenHandle create(Window window) {
    
    return new AppleFullScreenHandle(window);
  }

}
