/**
 * Stacks a container's enabled option items in one column inside its first child, and uses the
 * footer's first two children as the previous and next focus targets. Item 0's height is used for
 * every row. When the items overflow, the content is cut to whole rows above the footer, and the
 * footer is moved to the bottom edge. The container then lays itself out again and selects the
 * focus index.
 */
public final class ColumnLayout
{
	public static void layoutColumns(Container container, int spacing, int focusIndex)
	{
		ColumnLayout.layoutColumnsEx(container, spacing, focusIndex, false);
	}

	private static void layoutColumnsEx(Container container, int spacing, int focusIndex, boolean singleRow)
	{


		OptionItem prevItem;
		OptionItem nextItem;


		Component content = (Component) container.getComponent(0);


		Component footer = (Component) container.getComponent(1);
		prevItem = (OptionItem) footer.getChild(0);
		nextItem = (OptionItem) footer.getChild(1);


		short width = container.width;
		int visibleHeight = container.height;
		short footerHeight = footer.height;

		container.nextFocus = nextItem;
		container.prevFocus = prevItem;
		container.contentRoot = content;


		int count = container.size();

		short itemHeight = container.get(0).height;
		// Counts every item, including disabled ones, though only enabled items are placed below;
		// e.g. 5 items of 20 with spacing 4 give 100 + 16 = 116.
		int totalHeight = count * itemHeight + (count - 1) * spacing;
		if (totalHeight > visibleHeight)
		{


			int rowHeight = spacing + itemHeight;
			int rows;
			// layoutColumns always passes false, so calls through it take the division path.
			if (singleRow)
			{
				rows = 1;
			} else
			{
				// Example: height 100, footer 20, item 20 and spacing 4 give (100 - 20) / 24 = 3
				// rows, so 72 pixels stay visible.
				rows = (visibleHeight - footerHeight) / rowHeight;
			}

			visibleHeight = rowHeight * rows;


			footer.setPosition(footer.left, (short) (container.height - footerHeight));
		}


		content.setSize(width, (short) visibleHeight);

		int offsetY = 0;

		for (int index = 0; index < count; ++index)
		{

			OptionItem item = container.get(index);
			if (item.enabled)
			{
				item.setPosition((short) 0, (short) offsetY);
				item.setParent(content);
				offsetY += itemHeight + spacing;
			}
		}

		container.relayout();

		container.select(focusIndex, false);
	}
}
