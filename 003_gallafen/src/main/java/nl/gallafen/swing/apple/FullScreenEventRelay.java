/*
 * Adapts the Apple full-screen listener interface to FullScreenListener2 for one
 * AppleFullScreenHandle. The completed enter and exit events set the handle's flag and then call
 * onEnter or onExit, while both in-progress events call onToggle without touching the flag. The
 * callbacks are fetched anew on each event, so callbacks added later still get events, and a null
 * callback is skipped.
 */
package nl.gallafen.swing.apple;

import com.apple.eawt.AppEvent;
import com.apple.eawt.FullScreenListener;

import nl.gallafen.swing.FullScreenListener2;

class FullScreenEventRelay implements FullScreenListener {
  
  final AppleFullScreenHandle handle;

  FullScreenEventRelay(AppleFullScreenHandle handle) {
    this.handle = handle;
  }

  @Override
  public void windowEnteredFullScreen(AppEvent.FullScreenEvent event) {
    
    // The flag is set before the callback so that onEnter already sees isFullScreen return true.
    handle.setFullScreenFlag(true);
    
    FullScreenListener2 cb = handle.getCallbacks();
    if (cb != null) {
      cb.onEnter();
    }
  }

  @Override
  public void windowEnteringFullScreen(AppEvent.FullScreenEvent event) {

    FullScreenListener2 cb = handle.getCallbacks();
    if (cb != null) {
      cb.onToggle();
    }
  }

  @Override
  public void windowExitedFullScreen(AppEvent.FullScreenEvent event) {

    handle.setFullScreenFlag(false);
    
    FullScreenListener2 cb = handle.getCallbacks();
    if (cb != null) {
      cb.onExit();
    }
  }

  @Override
  public void windowExitingFullScreen(AppEvent.FullScreenEvent event) {
    
    FullScreenListener2 cb = handle.getCallbacks();
    if (cb != null) {
      cb.onToggle();
    }
  }

}
