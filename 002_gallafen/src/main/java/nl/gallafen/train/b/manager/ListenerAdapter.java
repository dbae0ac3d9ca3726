package nl.gallafen.train.b.manager;

import nl.gallafen.train.control.ItemFilter;
import nl.gallafen.train.control.Packet2;

/**
 * Item filter that hands each accepts check to its BoosterManager, so the manager decides which
 * packets pass.
 */
class ListenerAdapter implements ItemFilter {

  final BoosterManager owner;

  ListenerAdapter(BoosterManager manager) {
    owner = manager;
  }

  @Override
  public boolean accepts(Packet2 packet) {
    return owner.accepts(packet);
  }

}
