package nl.gallafen.train.output;

/**
 * Takes the step lists of output pulses and sends them to the output modules.
 */
public interface PathMode {

  /**
   * Sends the steps to every module.
   */
  void sendToAll(StepList commands);
}
