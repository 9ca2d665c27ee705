/*
 * Eagerly created singleton holding one CaseItem that callers share.
 */
package unnamed;

public final class SharedState {

	private static SharedState instance = new SharedState();

	public CaseItem state;

	private SharedState () {
		state = new CaseItem();
	}

	public static SharedState getInstance () { return instance; }

}
