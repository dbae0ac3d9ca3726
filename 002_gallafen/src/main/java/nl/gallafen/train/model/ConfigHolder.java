package nl.gallafen.train.model;

/**
 ** An object with a configuration representation.
 **
 */
public interface ConfigHolder extends TrainHolder
{
  /**
   * Applies a configuration-variable action to this holder, through the given controller, for the
   * element identified by key.
   */
  public void process(
    final nl.gallafen.train.control.Controller    controller,
    final Identifier          key,
    final Register typeEnum,
    final CvAction            action
  );

  /**
   ** Returns the configuration representation.
   **
   ** @return   a {@link ParameterList} instance.
   **/
  public ParameterList getConfig();

  /**
   ** Assign the configuration representation.
   **
   ** @param config  the {@link ParameterList} instance.
   **/
  public void setConfig(final ParameterList config);

}
