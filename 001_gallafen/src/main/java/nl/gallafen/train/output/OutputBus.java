package nl.gallafen.train.output;

/**
 * The outputs of the modules on a bus, by 0-based index.
 */
public interface OutputBus {

  /**
   * @param index the 0-based index of the output on the bus
   * @param output the setting of the output
   * @param time the time in 1/60 s ticks the setting lasts, 0 for a steady setting
   */
  void setOutput(int index, int output, int time);
}
