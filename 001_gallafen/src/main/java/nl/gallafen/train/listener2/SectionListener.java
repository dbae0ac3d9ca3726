/*
 * Callbacks about a Section: a tick with only the section, and enter, leave, change and keyed
 * JunctionData events that also name a Junction. AbstractSectionAdapter implements all of them as
 * no-ops.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Junction;
import nl.gallafen.train.model.JunctionData;
import nl.gallafen.train.model.Section;

/*
 * Listener for segments (Sections).
 */
public interface SectionListener extends Listener {

  void onSectionEnter(Section section, Junction junction);

  void onSectionLeave(Section section, Junction junction);

  void onSectionTick(Section section);

  void onSectionWithData(Section section, Junction junction, JunctionData key, Object value);

  void onSectionChange(Section section, Junction junction);
}
