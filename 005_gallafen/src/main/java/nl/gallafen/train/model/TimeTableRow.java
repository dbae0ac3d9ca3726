package nl.gallafen.train.model;

/**
 * One row of a timetable: a route with the wait and the flag of its station stop. Rows are not
 * changed; the with methods return a new row.
 */
public final class TimeTableRow {

	private final Route route;

	private final StationWait wait;

	private final StationFlag flag;

	public TimeTableRow(final Route route, final StationWait wait, final StationFlag flag) {
		this.route = route;
		this.wait = wait;
		this.flag = flag;
	}

	public Route getRoute() {
		return route;
	}

	public StationWait getWait() {
		return wait;
	}

	public StationFlag getFlag() {
		return flag;
	}

	public TimeTableRow withWait(final StationWait newWait) {
		return new TimeTableRow(route, newWait, flag);
	}

	public TimeTableRow withFlag(final StationFlag newFlag) {
		return new TimeTableRow(route, wait, newFlag);
	}
}
