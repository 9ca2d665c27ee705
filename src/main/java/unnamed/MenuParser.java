/*
 * Builds Menu objects from a decrypted menu description plus a few fixed menus, storing each in
 * the caller's table by name. The constructor does all the work: it decrypts the resource, reads
 * the intro and sound settings exposed by the getters, hands four sections to parseMenu, then adds
 * the advertisement, demo and demo_next menus. parseMenu walks each node, building backgrounds and
 * items through parseElements and parseElement, and also copies any status and score labels it
 * finds into static fields of VersionChecker and ScoreLabels. Every image a menu uses is queued to
 * GameManager as a command while it is read, and tags are found by plain substring search.
 */
package unnamed;

import com.rennolix.jbf.GameManager;
import com.rennolix.jbf.GameCommand;
import com.rennolix.jbf.JBMIDlet;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
* Reads the encrypted menu XML, builds the menus and puts them into the given table.
*/
public final class MenuParser {

	/**
	 * Caller's table, filled in place; keys are menu names, so a later menu with the same name
	 * replaces an earlier one.
	 */
	private final Hashtable menuTable;
	private boolean introEnabled;
	private boolean soundDialogEnabled;
	private String musicPath;

	public MenuParser (Hashtable table) {
		menuTable = table;
		// Defaults are set before reading so that a missing tag, caught below, leaves these
		// values.
		introEnabled = true;
		soundDialogEnabled = false;
		musicPath = "";

		String menuXml = null;
		try {
			// Tries one resource path and, if that throws, a second; if both fail, menuXml stays
			// null.
			menuXml = ResourceUtil.readEncryptedResource("/res/menu.enc");
		} catch (Exception e) {
			try {
				menuXml = ResourceUtil.readEncryptedResource("/menu.enc");
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		//read intro setting
		try {
			// When the opening tag is absent indexOf gives -1 and substring throws, which is
			// caught so the default stays.
			String introXml = menuXml.substring(menuXml.indexOf("<intro_image>"), menuXml.indexOf("</intro_image>") + "</intro_image>".length());
			// The intro stays on unless show is exactly false, while the sound dialog below needs
			// exactly true, so an empty or other value enables the intro but not the dialog.
			introEnabled = !TeaCipher.extractTag(introXml, "show").equals("false");
		} catch (StringIndexOutOfBoundsException se) {
			//tag missing, keep default
		}
		//read sound dialog setting
		try {
			String soundXml = menuXml.substring(menuXml.indexOf("<sound>"), menuXml.indexOf("</sound>") + "</sound>".length());
			soundDialogEnabled = TeaCipher.extractTag(soundXml, "show_sound_dialog").equals("true");
			musicPath = TeaCipher.extractTag(soundXml, "music_path");
		} catch (StringIndexOutOfBoundsException se) {
			//tag missing, keep defaults
		}
		// These four sections are required, since unlike the settings above a failure here is not
		// caught; their order decides which menu remains when two nodes share an id.
		parseMenu(menuXml.substring(menuXml.indexOf("<main_menu>"), menuXml.indexOf("</main_menu>") + "</main_menu>".length()));
		parseMenu(menuXml.substring(menuXml.indexOf("<pause_menu>"), menuXml.indexOf("</pause_menu>") + "</pause_menu>".length()));
		parseMenu(menuXml.substring(menuXml.indexOf("<update_menu>"), menuXml.indexOf("</update_menu>") + "</update_menu>".length()));
		parseMenu(menuXml.substring(menuXml.indexOf("<top_score>"), menuXml.indexOf("</top_score>") + "</top_score>".length()));

		//create advertisement menu
		GameManager.getInstance().queueCommand(new GameCommand(MenuParser.this, "mi:/res/ad_back.png"));
		GameManager.getInstance().queueCommand(new GameCommand(MenuParser.this, "mi:/res/ad.png"));
		GameManager.getInstance().queueCommand(new GameCommand(MenuParser.this, "mi:/res/ad_selected.png"));
		// Built after parsing, so this name replaces any parsed menu called advertisement; demo
		// and demo_next below do the same.
		Menu adMenu = new Menu("advertisement");
		GridSettings adBg = new GridSettings("mi:/res/ad_back.png");
		adBg.setX(0);
		adBg.setY(0);
		adBg.setAlignH(Graphics.HCENTER);
		adBg.setAlignV(Graphics.VCENTER);
		adMenu.addBackground(adBg);
		adMenu.setMarginLeft(0);
		adMenu.setMarginTop(0);
		adMenu.setMarginRight(0);
		adMenu.setMarginBottom(0);
		adMenu.setFont("10x10");
		adMenu.setAlignment("center");
		adMenu.setButton("mi:/res/ad.png");
		adMenu.setButtonSelected("mi:/res/ad_selected.png");
		adMenu.addItem(new OptionList("More games on gamesite.example", "URL:http|//gamesite.example"));
		adMenu.addItem(new OptionList("Skip", "SKIP:T0"));
		menuTable.put(adMenu.getName(), adMenu);
		//create demo purchase menu
		GameManager.getInstance().queueCommand(new GameCommand(MenuParser.this, "mi:/res/ad_back.png"));
		GameManager.getInstance().queueCommand(new GameCommand(MenuParser.this, "mi:/res/ad.png"));
		GameManager.getInstance().queueCommand(new GameCommand(MenuParser.this, "mi:/res/ad_selected.png"));
		// Scales by screen height against a 320 pixel reference, from a size such as "240x320"; a
		// height of 400 gives 1.25, so the y offset becomes 50 + 50 = 100 and the title padding -100 -
		// 75 = -175.
		float scaleRatio = Float.parseFloat(OptionList.split(GameManager.getInstance().getSession().getScreenSize(), "x")[1]) / 320f;
		Menu demoMenu = new Menu("demo");
		GridSettings demoBg = new GridSettings("mi:/res/ad_back.png");
		demoBg.setX(0);
		// The background moves lower on taller screens; at the 320 pixel reference height it sits
		// at 50 + 40 = 90.
		demoBg.setY(50 + (int)(40 * scaleRatio));
		demoBg.setAlignH(Graphics.HCENTER);
		demoBg.setAlignV(Graphics.VCENTER);
		demoMenu.setText(new StringBuffer(JBMIDlet.gameName).append(";;;").append(JBMIDlet.buyDesc).append(";;").append(JBMIDlet.buyPrice).toString());
		demoMenu.setTitlePadding(-100 - (int)(60 * scaleRatio));
		demoMenu.addBackground(demoBg);
		demoMenu.setMarginLeft(0);
		demoMenu.setMarginTop(0);
		demoMenu.setMarginRight(0);
		demoMenu.setMarginBottom(0);
		demoMenu.setFont("10x10");
		demoMenu.setAlignment("center");
		demoMenu.setButton("mi:/res/ad.png");
		demoMenu.setButtonSelected("mi:/res/ad_selected.png");
		demoMenu.addItem(new OptionList(JBMIDlet.buyContinue, "BUY:"));
		demoMenu.addItem(new OptionList(JBMIDlet.buyQuit, "EG:"));
		menuTable.put(demoMenu.getName(), demoMenu);
		//create demo follow-up menu
		Menu demoNextMenu = new Menu("demo_next");
		GridSettings demoNextBg = new GridSettings("mi:/res/ad_back.png");
		demoNextBg.setX(0);
		demoNextBg.setY(50 + (int)(40 * scaleRatio));
		demoNextBg.setAlignH(Graphics.HCENTER);
		demoNextBg.setAlignV(Graphics.VCENTER);
		demoNextMenu.setTitlePadding(-100 - (int)(60 * scaleRatio));
		demoNextMenu.addBackground(demoNextBg);
		demoNextMenu.setMarginLeft(0);
		demoNextMenu.setMarginTop(0);
		demoNextMenu.setMarginRight(0);
		demoNextMenu.setMarginBottom(0);
		demoNextMenu.setFont("10x10");
		demoNextMenu.setAlignment("center");
		demoNextMenu.setButton("mi:/res/ad.png");
		demoNextMenu.setButtonSelected("mi:/res/ad_selected.png");
		demoNextMenu.addItem(new OptionList(JBMIDlet.buyOK, "MG:"));
		menuTable.put(demoNextMenu.getName(), demoNextMenu);

	}

	/**
	 * These settings are final once the constructor returns.
	 */
	public final boolean isIntroEnabled () { return introEnabled; }
	public final boolean isSoundDialogEnabled () { return soundDialogEnabled; }
	public final String getMusicPath () { return musicPath; }

	/**
	 * Builds one Menu per node in the given section. Each pass takes the first node, reads its
	 * fields, then drops everything up to that node's </node>, so the loop ends when no closing
	 * tag remains and a section without nodes adds nothing.
	 */
	private void parseMenu (String menuXml) {
		while (menuXml.indexOf("</node>") != -1) {
			String nodeXml = menuXml.substring(menuXml.indexOf("<node>"), menuXml.indexOf("</node>") + "</node>".length());
			String name = TeaCipher.extractTag(nodeXml, "id");
			String text = TeaCipher.extractTag(nodeXml, "title");
			int titlePadding = TeaCipher.extractTagInt(nodeXml, "title_padding");
			int marginLeft = TeaCipher.extractTagInt(nodeXml, "left_space");
			int marginRight = TeaCipher.extractTagInt(nodeXml, "right_space");
			int marginTop = TeaCipher.extractTagInt(nodeXml, "top_space");
			int marginBottom = TeaCipher.extractTagInt(nodeXml, "bottom_space");
			String alignment = TeaCipher.extractTag(nodeXml, "align");
			String font = TeaCipher.extractTag(nodeXml, "font");
			String button = TeaCipher.extractTag(nodeXml, "button");
			String buttonSelected = TeaCipher.extractTag(nodeXml, "button_selected");
			Menu menu = new Menu(name);
			// The backgrounds block is consumed the same way, one background per pass, trimming
			// past each </background>.
			String backgroundsXml = nodeXml.substring(nodeXml.indexOf("<backgrounds>"), nodeXml.indexOf("</backgrounds>") + "</backgrounds>".length());
			Vector backgroundsVector = new Vector();
			while (backgroundsXml.indexOf("</background>") != -1) {
				String backgroundXml = backgroundsXml.substring(backgroundsXml.indexOf("<background>"), backgroundsXml.indexOf("</background>") + "</background>".length());
				String resourcePath = TeaCipher.extractTag(backgroundXml, "path");
				int x = TeaCipher.extractTagInt(backgroundXml, "x");
				int y = TeaCipher.extractTagInt(backgroundXml, "y");
				String alignH = TeaCipher.extractTag(backgroundXml, "alignh");
				String alignV = TeaCipher.extractTag(backgroundXml, "alignv");
				GridSettings background = new GridSettings(resourcePath);
				background.setX(x);
				background.setY(y);
				// An empty value leaves the GridSettings default; any text other than left or
				// right, such as middle, centers it, and the vertical check below works alike.
				if (!alignH.equals("")) {
					if (alignH.equals("left"))
						background.setAlignH(Graphics.LEFT);
					else if (alignH.equals("right"))
						background.setAlignH(Graphics.RIGHT);
					else
						background.setAlignH(Graphics.HCENTER);
				}
				if (!alignV.equals("")) {
					if (alignV.equals("top"))
						background.setAlignV(Graphics.TOP);
					else if (alignV.equals("bottom"))
						background.setAlignV(Graphics.BOTTOM);
					else
						background.setAlignV(Graphics.VCENTER);
				}
				backgroundsVector.addElement(background);
				backgroundsXml = backgroundsXml.substring(backgroundsXml.indexOf("</background>") + "</background>".length());
			}
			// Backgrounds are queued for loading and added to the menu in file order.
			for (int i=0; i<backgroundsVector.size(); i++) {
				GridSettings background = (GridSettings)backgroundsVector.elementAt(i);
				//preload background image
				GameManager.getInstance().queueCommand(new GameCommand(MenuParser.this, background.getName()));
				menu.addBackground(background);
			}
			menu.setText(text);
			menu.setTitlePadding(titlePadding);
			menu.setMarginLeft(marginLeft);
			menu.setMarginRight(marginRight);
			menu.setMarginTop(marginTop);
			menu.setMarginBottom(marginBottom);
			menu.setAlignment(alignment);
			menu.setFont(font);
			menu.setButton(button);
			menu.setButtonSelected(buttonSelected);
			// Both button images are queued once per node, so identical buttons on several menus
			// are queued several times.
			GameManager.getInstance().queueCommand(new GameCommand(MenuParser.this, button));
			GameManager.getInstance().queueCommand(new GameCommand(MenuParser.this, buttonSelected));
			String elementsXml = nodeXml.substring(nodeXml.indexOf("<elements>"), nodeXml.indexOf("</elements>") + "</elements>".length());
			Vector elementsVector = parseElements(elementsXml);
			for (int i=0; i<elementsVector.size(); i++) menu.addItem((OptionList)elementsVector.elementAt(i));
			//update checker status labels
			String statusStart = TeaCipher.extractTag(nodeXml, "title_check_start");
			String statusSuccessA = TeaCipher.extractTag(nodeXml, "title_check_success_a");
			String statusSuccessY = TeaCipher.extractTag(nodeXml, "title_check_success_y");
			String statusSuccessN = TeaCipher.extractTag(nodeXml, "title_check_success_n");
			String statusError = TeaCipher.extractTag(nodeXml, "title_check_error");
			// Only non-empty values overwrite these static labels, and every node in every section
			// is checked, so the last node that sets a label wins.
			if (!statusStart.equals("")) VersionChecker.statusStart = statusStart;
			if (!statusSuccessA.equals("")) VersionChecker.statusSuccessA = statusSuccessA;
			if (!statusSuccessY.equals("")) VersionChecker.statusSuccessY = statusSuccessY;
			if (!statusSuccessN.equals("")) VersionChecker.statusSuccessN = statusSuccessN;
			if (!statusError.equals("")) VersionChecker.statusError = statusError;
			//top score labels
			String heading = TeaCipher.extractTag(nodeXml, "title_score_start");
			String lastScoreLabel = TeaCipher.extractTag(nodeXml, "title_your_score");
			String topScoreLabel = TeaCipher.extractTag(nodeXml, "title_your_top_score");
			String topErrorText = TeaCipher.extractTag(nodeXml, "title_score_error");
			String maxTop = TeaCipher.extractTag(nodeXml, "max_top");
			// Same rule for the score labels: if two nodes set max_top, the later one's value
			// stays.
			if (!heading.equals("")) ScoreLabels.heading = heading;
			if (!lastScoreLabel.equals("")) ScoreLabels.lastScoreLabel = lastScoreLabel;
			if (!topScoreLabel.equals("")) ScoreLabels.topScoreLabel = topScoreLabel;
			//title_top_scores is not used
			if (!topErrorText.equals("")) ScoreLabels.topErrorText = topErrorText;
			if (!maxTop.equals("")) ScoreLabels.maxTop = maxTop;

			// The node is trimmed off before the put, so the next pass starts after it.
			menuXml = menuXml.substring(menuXml.indexOf("</node>") + "</node>".length());
			menuTable.put(menu.getName(), menu);
		}
	}

	/**
	 * Splits an elements block into OptionList objects in file order, using the same
	 * take-first-then-trim loop as parseMenu.
	 */
	private static Vector parseElements (String elementsXml) {
		Vector v = new Vector();
		while (elementsXml.indexOf("</element>") != -1) {
			String elementXml = elementsXml.substring(elementsXml.indexOf("<element>"), elementsXml.indexOf("</element>") + "</element>".length());
			v.addElement(parseElement(elementXml));
			elementsXml = elementsXml.substring(elementsXml.indexOf("</element>") + "</element>".length());
		}
		return v;
	}

	/**
	 * Makes one OptionList built from the title, with the action as short name, condition as
	 * label, key as separator and each option text as an item; empty tags leave the OptionList's
	 * own values.
	 */
	private static OptionList parseElement (String elementXml) {
		OptionList ol;
		String action = TeaCipher.extractTag(elementXml, "action");
		String title = TeaCipher.extractTag(elementXml, "title");
		String label = TeaCipher.extractTag(elementXml, "condition");
		String separator = TeaCipher.extractTag(elementXml, "key");
		String optionsXml = elementXml;
		String[] items;
		// Options are read only when both an open and a close option tag exist; each pass takes
		// the text of the first pair and trims past its close tag, so
		// <option>A</option><option>B</option> yields items A and B.
		if ((elementXml.indexOf(("<" + "option" + ">")) != -1) && (optionsXml.indexOf(("</" + "option" + ">")) != -1)) {
			Vector v = new Vector();
			while (optionsXml.indexOf(("</" + "option" + ">")) != -1) {
				v.addElement(optionsXml.substring(optionsXml.indexOf(("<" + "option" + ">")) + ("<" + "option" + ">").length(), optionsXml.indexOf(("</" + "option" + ">"))));
				optionsXml = optionsXml.substring(optionsXml.indexOf(("</" + "option" + ">")) + ("</" + "option" + ">").length());
			}
			items = new String[v.size()];
			for (int i=0; i<v.size(); i++) {
				items[i] = v.elementAt(i) + "";
			}
		} else items = new String[0];
		ol = new OptionList(title);
		// action takes precedence; action_noedit is read only when action is empty.
		if (!action.equals("")) ol.setShortName(action);
		else {
			String action2 = TeaCipher.extractTag(elementXml, "action_noedit");
			if (!action2.equals("")) ol.setShortName(action2);
		}
		if (!label.equals("")) ol.setLabel(label);
		if (!separator.equals("")) ol.setSeparator(separator);
		if (items.length > 0)
			for (int i=0; i<items.length; i++)
				ol.addItem(items[i]);
		return ol;
	}
}
