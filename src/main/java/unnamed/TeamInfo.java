/*
 * Holds four public strings describing a team, with no behavior.
 */
package unnamed;

final class TeamInfo {

	public String label;
	public String description;
	public String code;
	public String text;

	private TeamInfo() {
	}
}
