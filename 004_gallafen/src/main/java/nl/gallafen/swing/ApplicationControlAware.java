package nl.gallafen.swing;

/** A desktop integration that routes its events to the application control it is given. */
public interface ApplicationControlAware {

  /** Attaches the integration to the application; called once the main frame is initialized. */
  void setApplicationControl(ApplicationControl control);
}
