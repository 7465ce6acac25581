/**
 * A table of shorts in one array: element 0 is the column count, then the rows one after another.
 */
public class ShortGrid {
    public static short[] fromData(Object data) {
        return (short[]) data;
    }

    public static int rowCount(short[] grid) {
        // Example: 3 columns in 7 shorts give (7 - 1) / 3 = 2 rows; a column count of 0 throws.
        return (grid.length - 1) / grid[0];
    }

    public static short getCell(int row, int column, short[] grid) {
        return grid[1 + row * grid[0] + column];
    }
}
