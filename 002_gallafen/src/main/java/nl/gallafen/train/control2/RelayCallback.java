package nl.gallafen.train.control2;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.TrainSettings;

/**
 * Callbacks for relay routing. The int parameters carry no meaning that can be seen here.
 */
public interface RelayCallback
{
  public abstract Block2 lookup(TrainSettings paramTrainSettings);

  public abstract void setRoute(int paramInt1, int paramInt2, boolean paramBoolean1, boolean paramBoolean2);

  public abstract void setSignal(int paramInt, boolean paramBoolean1, boolean paramBoolean2);

  public abstract void setAspect(Block2 paramBlock2, int paramInt);
}
