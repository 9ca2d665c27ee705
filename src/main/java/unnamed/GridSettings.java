package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A menu background: the image named by name, placed at x, y from the anchor its alignments give;
 * top left at 0, 0 unless set.
 */
public final class GridSettings {
	private String name ;
	private int x = 0;
	private int y = 0;
	private int alignH = Graphics.LEFT,alignV = Graphics.TOP;
	public GridSettings(String name) {
		this.name = name;
	}
	public int getAlignH() {
		return alignH;
	}
	public void setAlignH(int alignH) {
		this.alignH = alignH;
	}
	public int getAlignV() {
		return alignV;
	}
	public void setAlignV(int alignV) {
		this.alignV = alignV;
	}
	public String getName() {
		return name;
	}
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}


}
