/*
 * A plain holder with no checks: values are kept as given, and both start at zero.
 */
package globe.trotter.utils;

/**
 * Cursor of the last-app action: the next recent task to look at and when the last switch was.
 */
public class PosTime {

	private int pos;
	private long time;

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
