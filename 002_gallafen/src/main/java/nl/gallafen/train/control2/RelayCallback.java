/*
 * Declares the callbacks that relay routing calls back into: looking up a block for train
 * settings, and setting a route, a signal or a block's aspect.
 */
package nl.gallafen.train.control2;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.TrainSettings;

/**
 * Callbacks for relay routing.
 */
public interface RelayCallback
{
  public abstract Block2 lookup(TrainSettings device);

  public abstract void setRoute(int signal, int destination, boolean signal1, boolean signal2);

  public abstract void setSignal(int destination, boolean signal1, boolean signal2);

  public abstract void setAspect(Block2 block, int blockNumber);
}
