/*
 * Declares a state listener that is told of a period by a new and an old Version and a new date.
 */
package nl.gallafen.train.application;

import java.time.LocalDate;

import nl.gallafen.app.Version;
import nl.gallafen.train.model.StateListener;

public interface DateRangeListener extends StateListener {

	public void onPeriod( Version newVersion, Version oldVersion, LocalDate newDate );

}
