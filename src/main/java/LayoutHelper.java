/**
 * Lays out a horizontal option container: its first child becomes a grid one item wide, centred on
 * the container, and every item is placed side by side inside it. When asked, it also places two
 * arrow buttons beside the centred item and vertically centres each item's word-wrap text.
 */
public final class LayoutHelper {

    public static void layout(Container container, int index) {
        layout(container, index, true, true);
    }

    public static void layout(Container container, int index, boolean needNav, boolean needAlign) {
        Component grid = (Component) container.getComponent(0);
        Element firstItem = container.get(0);
        short totalWidth = container.width;
        short totalHeight = container.height;
        short itemW = firstItem.width;
        short itemH = firstItem.height;
        short itemY = firstItem.top;
        // Example: a container 176 wide with items 100 wide gives centerX 38, so the visible item
        // spans 38 to 138.
        int centerX = (totalWidth - itemW) / 2;

        if (needNav) {
            Component navBar = (Component) container.getComponent(1);
            OptionItem leftBtn = (OptionItem) navBar.getComponent(0);
            OptionItem rightBtn = (OptionItem) navBar.getComponent(1);
            short btnW = leftBtn.width;
            // The buttons are vertically centred on the item row, using the left button's height
            // for both.
            int btnY = itemY + (itemH - leftBtn.height) / 2;

            container.nextFocus = rightBtn;
            container.prevFocus = leftBtn;
            navBar.setSize(totalWidth, totalHeight);
            navBar.setPosition((short) 0, (short) 0);
            // The left button ends where the item begins, and the right button starts where it
            // ends; with the example, the right button sits at 138.
            leftBtn.setPosition((short) (centerX - btnW), (short) btnY);
            rightBtn.setPosition((short) (centerX + itemW), (short) btnY);
        }

        grid.setPosition((short) centerX, (short) 0);
        // The grid is only one item wide, so only the selected item lines up with the centre slot.
        grid.setSize(itemW, itemH);
        container.contentRoot = grid;
        container.horizontal = true;

        int accumX = 0;
        int count = container.size();
        for (int i = 0; i < count; i++) {
            OptionItem item = container.get(i);
            item.setParent(grid);
            item.setPosition((short) accumX, itemY);
            // Items sit at x 0, 100, 200 and so on inside the grid, spaced by the first item's
            // width.
            accumX += itemW;

            if (item.getComponent(0) instanceof WordWrapField && needAlign) {
                WordWrapField textField = (WordWrapField) item.getComponent(0);
                // Only the vertical position changes; the text keeps its own left offset.
                short vertPad = (short) ((itemH - textField.height) / 2);
                textField.setPosition(textField.left, vertPad);
            }
        }

        container.relayout();
        // Selection runs after relayout so it uses the new positions.
        container.select(index, false);
    }

    /**
     * Puts the source text into the list's first item, a text window, and scrolls the list back to
     * its start.
     */
    public static void showText(Scroller list, ShortString source) {
        ((WordWrapField) list.getItem(0)).setText(source);
        list.resetState();
    }
}
