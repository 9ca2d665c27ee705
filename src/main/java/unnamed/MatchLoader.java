/*
 * Reads a per-level XML resource as one string and fills the shared DataStore with randomized
 * match numbers, case items and teams, then picks an opponent. loadMatch drives everything: it
 * reads the file through readXml, narrows it with getTagBody to the level's section or a top-level
 * section, splits repeated elements with collectTagValues and reads single fields with
 * getTagValue. The parsing is plain substring search, so tags must appear exactly as <name> with
 * no attributes, and only the first matching open and close tag in the searched text count.
 * rerollTeam later draws another opponent from the team list that loadMatch stores.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

/**
* Loads the in-game XML file with the match cases and teams.
*/
public final class MatchLoader {

	/**
	 * Resource path, fixed once by the constructor.
	 */
	private String path;
	/**
	 * Whole file text, held only during loadMatch and cleared at its end so the large string can
	 * be collected.
	 */
	private String gameXml;

	public MatchLoader () {
		// The file name depends on level at construction time; later changes to level do not
		// affect this loader.
		path = "/res/inGame/holy_" + DataStore.getInstance().level + ".xml";
	}

	/**
	 * Reads one byte at a time and widens each byte to a char, so a multi-byte character comes out
	 * as several chars. Returns null if opening or reading throws, including when the resource is
	 * absent; the close is attempted in every case and its own failure is ignored.
	 */
	private String readXml () {
		InputStream is = getClass().getResourceAsStream(path);
		StringBuffer b = new StringBuffer();
		try {
			int c;
			while ((c = is.read()) != -1) b.append((char)c);
			return b.toString();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	* Loads the match cases of the given level and picks a random team of that level.
	* @param	level	level tag name, such as level_1
	*/
	public final void loadMatch (String level) {
		gameXml = readXml();
		// Requests collection right after the large read, before the many substrings below are
		// built.
		System.gc();
		//read match info and generate random times and scores
		String info = getTagBody(getTagBody(gameXml, level), "info");
		String start = getTagValue(info, "remaining_time_long_random_start_inSec");
		String end = getTagValue(info, "remaining_time_long_random_end_inSec");
		int remainingTimeLong = RandomUtil.randomInt(Integer.parseInt(start), Integer.parseInt(end));
		DataStore.getInstance().matchInfo.put("remainingTimeLong", String.valueOf(remainingTimeLong));
		start = getTagValue(info, "remaining_time_short_random_start_inSec");
		end = getTagValue(info, "remaining_time_short_random_end_inSec");
		int remainingTimeShort = RandomUtil.randomInt(Integer.parseInt(start), Integer.parseInt(end));
		DataStore.getInstance().matchInfo.put("remainingTimeShort", String.valueOf(remainingTimeShort));
		start = getTagValue(info, "home_team_score_start");
		end = getTagValue(info, "home_team_score_end");
		int homeTeamScore = RandomUtil.randomInt(Integer.parseInt(start), Integer.parseInt(end));
		DataStore.getInstance().matchInfo.put("homeTeamScore", String.valueOf(homeTeamScore));
		start = getTagValue(info, "opponent_team_difference_start");
		end = getTagValue(info, "opponent_team_difference_end");
		int opponentTeamDifference = RandomUtil.randomInt(Integer.parseInt(start), Integer.parseInt(end));
		// The opponent score is the home score plus a random difference: home 2 and difference 1
		// store opTeamScore as 3.
		DataStore.getInstance().matchInfo.put("opTeamScore", String.valueOf(opponentTeamDifference + homeTeamScore));
		//gather case items
		Vector opponentCasesVector = collectTagValues(getTagBody(getTagBody(gameXml, level), "opponent_cases"), "case", null);
		for (int i=0; i<opponentCasesVector.size(); i++) {
			// Concatenating with an empty string turns the Vector element back into a String.
			String opponentCaseXml = opponentCasesVector.elementAt(i) + "";
			CaseItem caseItem = new CaseItem();
			// getTagValue takes the first occurrence of a tag, so a case's own name must come
			// before its next_cases block, whose entries also carry name tags.
			String name = getTagValue(opponentCaseXml, "name");
			String timeStart = getTagValue(opponentCaseXml, "time_start");
			String timeEnd = getTagValue(opponentCaseXml, "time_end");
			String image = getTagValue(opponentCaseXml, "case_image");
			String text = getTagValue(opponentCaseXml, "text");
			String action = getTagValue(opponentCaseXml, "action");
			Vector nextCasesVector = collectTagValues(getTagBody(opponentCaseXml, "next_cases"), "next_case", null);
			for (int j=0; j<nextCasesVector.size(); j++) {
				String nextCaseXml = nextCasesVector.elementAt(j) + "";
				String nextCaseName = getTagValue(nextCaseXml, "name");
				String nextCasePercentage = getTagValue(nextCaseXml, "percentage");
				// Percentages stay unparsed strings, keyed by the next case's name.
				caseItem.weights.put(nextCaseName, nextCasePercentage);
			}
			caseItem.text = text;
			caseItem.imageName = image;
			caseItem.minRange = Integer.parseInt(timeStart);
			caseItem.maxRange = Integer.parseInt(timeEnd);
			caseItem.action = action;
			// Opponent and home cases share this one table, keyed by case name.
			DataStore.getInstance().cases.put(name, caseItem);
		}
		//home team cases are looked up in the whole file, not in the level body
		Vector homeTeamCasesVector = collectTagValues(getTagBody(gameXml, "home_team_cases"), "case", null);
		for (int i=0; i<homeTeamCasesVector.size(); i++) {
			String homeTeamCaseXml = homeTeamCasesVector.elementAt(i) + "";
			CaseItem caseItem = new CaseItem();
			String name = getTagValue(homeTeamCaseXml, "name");
			String timeStart = getTagValue(homeTeamCaseXml, "time_start");
			String timeEnd = getTagValue(homeTeamCaseXml, "time_end");
			String image = getTagValue(homeTeamCaseXml, "case_image");
			String text = getTagValue(homeTeamCaseXml, "text");
			String action = getTagValue(homeTeamCaseXml, "action");
			Vector nextCasesVector = collectTagValues(getTagBody(homeTeamCaseXml, "next_cases"), "next_case", null);
			for (int j=0; j<nextCasesVector.size(); j++) {
				String nextCaseXml = nextCasesVector.elementAt(j) + "";
				String nextCaseName = getTagValue(nextCaseXml, "name");
				String nextCasePercentage = getTagValue(nextCaseXml, "percentage");
				caseItem.weights.put(nextCaseName, nextCasePercentage);
			}
			caseItem.text = text;
			caseItem.imageName = image;
			caseItem.maxRange = Integer.parseInt(timeEnd);
			caseItem.minRange = Integer.parseInt(timeStart);
			caseItem.action = action;
			DataStore.getInstance().cases.put(name, caseItem);
		}
		//gather the team from same level
		Vector teamsVector = collectTagValues(getTagBody(gameXml, "teams"), "team", null);
		Vector sameLevels = new Vector();
		for (int i=0; i<teamsVector.size(); i++) {
			String teamXml = teamsVector.elementAt(i) + "";
			String name = getTagValue(teamXml, "name");
			String nameShort = getTagValue(teamXml, "name_short");
			String flagPath = getTagValue(teamXml, "flag_path");
			String tLevel = getTagValue(teamXml, "level");
			DataStore.getInstance().teams.put(name, new String[] { nameShort, flagPath, tLevel });
			// A team level of 1 matches the tag level_1, so the level argument must use that
			// prefix.
			if (("level_" + tLevel).equals(level)) {
				sameLevels.addElement(teamsVector.elementAt(i));
			}
		}
		// levelTeams holds the raw team XML strings, which rerollTeam draws from and may shrink.
		DataStore.getInstance().levelTeams = sameLevels;
		//pick a random team from the level
		String teamXml = DataStore.getInstance().levelTeams.elementAt(RandomUtil.randomInt(0, sameLevels.size()-1)) + "";
		DataStore.getInstance().opponent.put("name", getTagValue(teamXml, "name"));
		DataStore.getInstance().opponent.put("nameShort", getTagValue(teamXml, "name_short"));
		// The flag path is built from the short name, not from the flag_path value recorded in
		// teams above.
		DataStore.getInstance().opponent.put("flagPath", "/res/img/bayraklar/" + getTagValue(teamXml, "name_short") + ".png");
		DataStore.getInstance().opponent.put("level", getTagValue(teamXml, "level"));
		//do some cleaning
		teamsVector.removeAllElements();
		gameXml = null;
		System.gc();
	}

	/**
	 * Draws a new opponent from DataStore.levelTeams and overwrites the same four opponent entries
	 * loadMatch sets, so loadMatch must have run first and homeTeam must hold nameShort.
	 */
	public static void rerollTeam () {
		int r = RandomUtil.randomInt(0, DataStore.getInstance().levelTeams.size() - 1);
		String teamXml = DataStore.getInstance().levelTeams.elementAt(r) + "";
		// Avoids drawing the home team by dropping it from the list once and drawing
		// again; the second draw is not checked again.
		if (getTagValue(teamXml, "name_short").equals(DataStore.getInstance().homeTeam.get("nameShort"))) {
			// The removal is kept in the shared list: with teams [A, B, H] and r = 2 drawing the
			// home team H, the list becomes [A, B] for this and later calls, and the redraw uses
			// indices 0 to 1.
			DataStore.getInstance().levelTeams.removeElementAt(r);
			r = RandomUtil.randomInt(0, DataStore.getInstance().levelTeams.size() - 1);
			teamXml = DataStore.getInstance().levelTeams.elementAt(r) + "";
		}
		DataStore.getInstance().opponent.put("name", getTagValue(teamXml, "name"));
		DataStore.getInstance().opponent.put("nameShort", getTagValue(teamXml, "name_short"));
		DataStore.getInstance().opponent.put("flagPath", "/res/img/bayraklar/" + getTagValue(teamXml, "name_short") + ".png");
		DataStore.getInstance().opponent.put("level", getTagValue(teamXml, "level"));
	}

	/**
	 * Returns the text between the first <tag> and the first </tag>. A missing open tag starts the
	 * cut at 0 and a missing close tag ends it at 0, so with neither present the result is empty.
	 */
	private static String getTagValue (String sourceString, String operationTag) {
		String op1 = "<" + operationTag + ">";
		String op2 = "</" + operationTag + ">";
		int start = 0, end = 0;
		if (sourceString.indexOf(op1) != -1) start = sourceString.indexOf(op1) + op1.length();
		if (sourceString.indexOf(op2) != -1) end = sourceString.indexOf(op2);
		return sourceString.substring(start, end);
	}

	/**
	 * Gathers every <tag> element by taking the first one and recursing on the text after its
	 * close tag, appending to one shared Vector. Each value runs from just past the open tag
	 * through the close tag; with no open tag the Vector comes back unchanged, empty on the first
	 * call.
	 */
	private Vector collectTagValues(String sourceString, String operationTag, Vector values) {
		if (values == null) values = new Vector();
		int start = 0, end = 0;
		String op1 = "<" + operationTag + ">";
		String op2 = "</" + operationTag + ">";
		// a section without such elements gives none
		if (sourceString.indexOf(op1) == -1) return values;
		start = sourceString.indexOf(op1) + op1.length();
		if (sourceString.indexOf(op2) != -1) end = sourceString.indexOf(op2) + op2.length();
		values.addElement(sourceString.substring(start, end));
		//read next element with the same operation tag
		if (sourceString.indexOf(op1, end) != -1) {
			collectTagValues(sourceString.substring(end), operationTag, values);
		}
		return values;
	}

	/**
	 * Same cut as getTagValue; loadMatch uses it to narrow to a section first, so fields inside
	 * are only matched within that section.
	 */
	private static String getTagBody(String sourceString, String parentTag) {
		int start = 0, end = 0;
		String op1 = "<"+parentTag+">";
		String op2 = "</"+parentTag+">";
		if (sourceString.indexOf(op1) != -1) start = sourceString.indexOf(op1) + op1.length();
		if (sourceString.indexOf(op2) != -1) end = sourceString.indexOf(op2);
		return sourceString.substring(start, end);
	}

}
