package unnamed;

/**
 * Holds the grid layout for a named item; columns default to 4 and rows to 16, while count and
 * offset start at 0.
 */
public final class GridSettings {
	private String name ;
	private int count = 0;
	private int offset = 0;
	private int col = 4,row = 16;
	public GridSettings(String name) {
		this.name = name;
	}
	public int getColumns() {
		return col;
	}
	public void setColumns(int col) {
		this.col = col;
	}
	public int getRows() {
		return row;
	}
	public void setRows(int row) {
		this.row = row;
	}
	public String getName() {
		return name;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getOffset() {
		return offset;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}


}
