package com.cymeza.sqlitedatabase;

/**
 * The column order given here fixes the position of each value in Record.getValues and in the
 * insert statement.
 */
public abstract class Table {

	/**
	 * Returns the table name
	 * @return Table name.
	 */
	public abstract String getName();

	/**
	 * Returns the name of the primary key column.
	 * @return Null if there is no primary key.
     */
	public abstract String getPrimaryKey();

	/**
	 * Returns the name of the columns of this table.
	 * @return An array containing all the column name of this table.
     */
	public abstract String[] getColumnNames();

	/**
	 * Returns the index of the primary key column.
	 * @return The index of the primary key column.
     */
	public abstract int getPrimaryKeyIndex();

	/**
	 * Returns the insert statement for this table.<br>
	 * Is composed like this: <br>
	 * <br><code>"insert into [TABLE NAME] ([COLUMN NAME 0], ..., [COLUMN NAME N]) values (?, ..., ?)"</code>
	 * @return The String to use to insert row in this table.
     */
	public String getInsertCmd() {
		// Columns {"a", "b"} of table "t" give "insert into t (a, b) values (?, ?)"; at least one
		// column is required.
		StringBuilder insertCmd = new StringBuilder();
		insertCmd.append("insert into ");
		insertCmd.append(getName());
		insertCmd.append(" (");

		String[] colNames = getColumnNames();
		int len = colNames.length;
		for(int i = 0; i < len-1; i++) {
			insertCmd.append(colNames[i]);
			insertCmd.append(", ");
		}
		insertCmd.append(colNames[len-1]);
		insertCmd.append(") values (");
		for(int i=0; i < len-1; i++) {
			insertCmd.append("?, ");
		}
		insertCmd.append("?)");
		return insertCmd.toString();
	}
}
