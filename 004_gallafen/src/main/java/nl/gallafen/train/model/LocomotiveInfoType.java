package nl.gallafen.train.model;

/**
 * Information types about a locomotive.
 */

public enum LocomotiveInfoType {
      /** Locomotive auto/semi/manual mode */
      CONTROL_TYPE,
      /** Locomotive route setting */
      ROUTE_STATE,
      /** Loco route information */
      ROUTE_INFO;   
   
}
