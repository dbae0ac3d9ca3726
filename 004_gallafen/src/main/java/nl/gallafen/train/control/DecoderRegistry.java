/*
 * Keeps one map from locomotive to decoder spec, and every method but toString is synchronized on
 * the registry, so reads and updates from several threads see one consistent map.
 */
package nl.gallafen.train.control;

import java.util.Map;

import nl.gallafen.common.MapFactory;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.decoder.DecoderSpec;

/**
 * Stores all mappings of locomotives to decoders.
 * Access is synchronized on this
 */
public final class DecoderRegistry
{
  private final Map mappings = MapFactory.create();

  public synchronized void clear()
  {
    mappings.clear();
  }

  public synchronized boolean remove(Locomotive2 loco)
  {
    return mappings.remove(loco) != null;
  }

  public synchronized DecoderSpec get(Locomotive2 loco)
  {
    return (DecoderSpec) mappings.get(loco);
  }

  public synchronized boolean put(Locomotive2 loco, DecoderSpec spec)
  {
    boolean result = true;
    // Returns true when an equal spec was already stored and nothing changes, and false when the
    // new spec replaces an absent or different one.
    if (!spec.equals(mappings.get(loco)))
    {
      mappings.put(loco, spec);
      result = false;
    }
    return result;
  }

  public String toString()
  {
    return "DecoderMappings: " + mappings;
  }
}
