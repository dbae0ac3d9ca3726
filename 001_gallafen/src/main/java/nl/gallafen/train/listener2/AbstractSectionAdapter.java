/*
 * Concrete SectionListener with empty bodies for all five callbacks, so it can be created directly
 * or subclassed to handle only some section events.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Junction;
import nl.gallafen.train.model.JunctionData;
import nl.gallafen.train.model.Section;

/**
 * No-op adapter for {@link SectionListener}. Subclasses override only what they need.
 *
 */
public class AbstractSectionAdapter implements SectionListener {

  @Override
  public void onSectionEnter(Section section, Junction junction) {
  }

  @Override
  public void onSectionLeave(Section section, Junction junction) {
  }

  @Override
  public void onSectionTick(Section section) {
  }

  /**
   * Keyed JunctionData changes are dropped unless a subclass overrides this.
   */
  @Override
  public void onSectionWithData(Section section, Junction junction, JunctionData key, Object value) {
  }

  @Override
  public void onSectionChange(Section section, Junction junction) {
  }
}
