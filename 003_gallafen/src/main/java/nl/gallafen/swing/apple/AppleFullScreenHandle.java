/*
 * Tracks and drives the full-screen state of one window through the Apple eawt API. The
 * constructor makes the window full-screen capable and attaches a FullScreenEventRelay. As system
 * events arrive, the relay updates the fullScreen flag and notifies the single registered
 * callbacks object. toggle only asks the application to switch, so the flag changes later, when
 * the relay reports the entered or exited event.
 */
package nl.gallafen.swing.apple;

import com.apple.eawt.Application;
import com.apple.eawt.FullScreenListener;
import com.apple.eawt.FullScreenUtilities;

import java.awt.Window;

import nl.gallafen.swing.FullScreenControl;
import nl.gallafen.swing.FullScreenListener2;

class AppleFullScreenHandle implements FullScreenControl {
  
  private final Window window;
  private final FullScreenListener listener;
  
  /**
   * Written only through setFullScreenFlag by the relay, so it reflects the last completed
   * transition rather than a pending request.
   */
  private boolean fullScreen;
  private FullScreenListener2 callbacks;

  public AppleFullScreenHandle(Window window) {
    
    this.window = window;
    this.listener = new FullScreenEventRelay(this);
    
    registerListener();
  }

  @Override
  public Window getWindow() {
    
    return window;
  }

  @Override
  public boolean isFullScreen() {
    
    return fullScreen;
  }

  @Override
  public void toggle() {
    
    Application.getApplication().requestToggleFullScreen(window);
  }

  @Override
  public void setFullScreen(boolean on) {
    
    // No request is sent when the last reported state already matches the one asked for.
    if (fullScreen != on) {
      toggle();
    }

  }

  public void registerListener() {
    
    FullScreenUtilities.setWindowCanFullScreen(window, true);
    FullScreenUtilities.addFullScreenListenerTo(window, listener);
  }

  @Override
  public void exitFullScreen() {
    
    setFullScreen(false);
    
    FullScreenUtilities.removeFullScreenListenerFrom(window, listener);
    FullScreenUtilities.setWindowCanFullScreen(window, false);
  }

  @Override
  public void addListener(FullScreenListener2 callbacks) {
    
    // Replaces any earlier callbacks, so only one object is notified at a time.
    this.callbacks = callbacks;
  }

  final void setFullScreenFlag(boolean flag) {
    
    fullScreen = flag;    
  }

  final FullScreenListener2 getCallbacks() {
    return callbacks;
  }

}
