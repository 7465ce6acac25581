/**
 * Scrolls a list of elements inside an owner component along one axis, with optional start and end
 * arrow bars. readFrom loads the layout and items, updateScroll sets the owner's offset, and
 * updateState refreshes arrow activity and visibility from owner.measure. Events route arrow
 * presses and direction keys into moveBy. moveBy focuses or scrolls to the next item beyond the
 * visible edge and posts event -104.
 */
public class Scroller extends Component {
    public Component owner;
    public Element[] items;
    public int itemCount;
    public OptionItem startBar;
    public OptionItem endBar;
    public int maxItems;
    public boolean vertical = true;
    public boolean wrap;
    public boolean animating;

    /**
     * An item counts as visible when it is focusable and the owner accepts it. When none is,
     * items[0] is returned, so the array needs at least one slot.
     */
    public final Element firstVisibleItem() {
        Element[] items = this.items;
        int size = itemCount;
        int i = 0;
        while (i < size) {
            if (items[i].focusable && owner.accepts(items[i].id)) {
                return items[i];
            }
            ++i;
        }
        return items[0];
    }

    /**
     * Falls back to the last item, or to slot 0 when the list is empty.
     */
    public final Element lastVisibleItem() {
        Element[] items = this.items;
        int i = itemCount - 1;
        while (i >= 0) {
            if (items[i].focusable && owner.accepts(items[i].id)) {
                return items[i];
            }
            --i;
        }
        return items[itemCount > 0 ? itemCount - 1 : 0];
    }

    /**
     * Spans from the first visible item's top to the last one's bottom. Example: first at 10, last
     * at 50 and 20 high gives 50 + 20 - 10 = 60.
     */
    public final short itemsHeight() {
        Element last = lastVisibleItem();
        return (short) (last.getTopOffset() + (last.height - firstVisibleItem().getTopOffset()));
    }

    public final short itemsWidth() {
        Element last = lastVisibleItem();
        return (short) (last.getLeftOffset() + (last.width - firstVisibleItem().getLeftOffset()));
    }

    public final void setItem(int index, Element elem) {
        items[index] = elem;
    }

    public final Element getItem(int index) {
        return items[index];
    }

    /**
     * Any non-zero value flags both bars; endBar is used whenever startBar is present.
     */
    public final void setArrowsEnabled(int enabled) {
        if (startBar != null) {
            startBar.setFlagged(enabled != 0);
            endBar.setFlagged(enabled != 0);
        }
    }

    /** An arrow shows only while there is more to see its way (endBar above, startBar below). */
    public void updateArrowHints() {
        if (startBar != null && itemCount > 0) {
            short[] res = ShortPair.newPair();
            owner.measure(res, firstVisibleItem(), false);
            endBar.setEnabled(ShortPair.getSecond(res) < 0);
            endBar.setVisible(endBar.enabled);
            owner.measure(res, lastVisibleItem(), true);
            startBar.setEnabled(ShortPair.getSecond(res) > 0);
            startBar.setVisible(startBar.enabled);
        }
    }

    public final Element[] newItemArray() {
        return new Element[maxItems];
    }

    /**
     * The arrows stay active unless the owner measures zero on both axes for both the first and
     * the last visible item. With no items they are deactivated.
     */
    public final void updateArrowFlags() {
        boolean enabled = false;
        if (startBar != null) {
            if (itemCount > 0) {
                short[] res = ShortPair.newPair();
                owner.measure(res, firstVisibleItem(), false);
                boolean firstInX = ShortPair.getFirst(res) == 0;
                boolean firstInY = ShortPair.getSecond(res) == 0;
                owner.measure(res, lastVisibleItem(), true);
                boolean lastInX = ShortPair.getFirst(res) == 0;
                boolean lastInY = ShortPair.getSecond(res) == 0;
                enabled = firstInX && firstInY && lastInX && lastInY;
                enabled = !enabled;
            }
            startBar.setActive(enabled);
            endBar.setActive(enabled);
        }
    }

    public final void updateState() {
        updateArrowFlags();
        updateArrowHints();
    }

    /**
     * With wrap set and content that fits, the offset comes from a formula: owner height 100,
     * first top 0 and last height 20 give -(100 + 0 - 20) / 2 = -40. Otherwise the offset lines up
     * with the first visible item. Arrow state is refreshed even when there are no items.
     */
    public final void updateScroll() {
        if (itemCount > 0) {
            Element first = firstVisibleItem();
            Element last = lastVisibleItem();
            Component ownerComp = owner;
            boolean excessScroll = vertical ? itemsHeight() > ownerComp.height : itemsWidth() > ownerComp.width;
            short newOffsetX = ownerComp.offsetX;
            short newOffsetY = ownerComp.offsetY;
            if (wrap && !excessScroll) {
                if (vertical) {
                    newOffsetY = (short) (-(ownerComp.height + first.top - last.getHeight()) / 2);
                } else {
                    newOffsetX = (short) (-(ownerComp.width + first.left - last.getWidth()) / 2);
                }
            } else {
                if (vertical) {
                    newOffsetY = first.top;
                } else {
                    newOffsetX = first.left;
                }
            }
            ownerComp.setOffset(newOffsetX, newOffsetY);
        }
        updateState();
    }

    public boolean handleKey(int code, int type) {
        return false;
    }

    public boolean handleEvent(Element sender, int code, int type) {
        // Event -107 is consumed after rescrolling. Event -128 sets the arrow flags and returns
        // unhandled without reaching the base class.
        if (code == -107) {
            updateScroll();
            return true;
        } else if (code == -128) {
            setArrowsEnabled(type);
            return false;
        } else if (code == -125) {
            boolean start = startBar != null && startBar.contains(sender);
            boolean end = endBar != null && endBar.contains(sender);
            // Types 0 and 3 on a bar post -104. Types 1 and 2 move one step, forward on the start
            // bar and back on the end bar, unless an arrow animation is running.
            if ((0 == type || 3 == type) && (start || end)) {
                postEvent(this, -104, 1);
            } else if ((1 == type || 2 == type) && !animating) {
                if (start) {
                    moveBy(1);
                } else if (end) {
                    moveBy(-1);
                }
            }
        } else if (code == -121 || code == -120 || code == -119) {
            int dir = 0;
            // Vertical lists take types 1 and 2 as back and forward, horizontal lists types 3 and
            // 4.
            if (vertical) {
                if (1 == type) {
                    dir = -1;
                } else if (2 == type) {
                    dir = 1;
                }
            } else {
                if (3 == type) {
                    dir = -1;
                } else if (4 == type) {
                    dir = 1;
                }
            }
            if (dir != 0) {
                if (itemCount <= 0) {
                    return true;
                }
                // With bars, the bar in the direction of the move is selected, and it is marked
                // animating only for codes -120 and -119. Without bars, code -121 posts -104
                // instead.
                if (startBar != null) {
                    OptionItem bar = dir == 1 ? startBar : endBar;
                    animating = -121 != code;
                    bar.setSelected(animating);
                } else if (-121 == code) {
                    postEvent(this, -104, 1);
                }
                // Only code -119 actually moves the list.
                if (code == -119) {
                    moveBy(dir);
                }
                return true;
            } else {
                if (handleKey(code, type)) {
                    return true;
                }
            }
        }
        return super.handleEvent(sender, code, type);
    }

    /**
     * Forward picks the first focusable item the owner measures as positive on the scroll axis,
     * and backward picks the last one measured negative. If no item qualifies, nothing changes and
     * no event is posted.
     */
    public void moveSelection(int dir, boolean firstOrLast) {
        int index = -1;
        Element[] items = this.items;
        short[] res = ShortPair.newPair();
        if (dir == 1) {
            int i = 0;
            while (i < itemCount) {
                Element elem = items[i];
                owner.measure(res, elem, true);
                if ((vertical && ShortPair.getSecond(res) > 0) || (!vertical && ShortPair.getFirst(res) > 0)) {
                    if (elem.focusable) {
                        index = i;
                        break;
                    }
                }
                ++i;
            }
        } else {
            int j = itemCount - 1;
            while (j >= 0) {
                Element elem = items[j];
                owner.measure(res, elem, false);
                if ((vertical && ShortPair.getSecond(res) < 0) || (!vertical && ShortPair.getFirst(res) < 0)) {
                    if (elem.focusable) {
                        index = j;
                        break;
                    }
                }
                --j;
            }
        }
        if (index >= 0) {
            Element selItem = items[index];
            // A wrapped text field scrolls by one line instead of taking focus. Example: line
            // height 12 going backward scrolls by -12.
            if (selItem instanceof WordWrapField) {
                owner.scrollBy((short) 0, (short) (dir * ((WordWrapField) selItem).getLineHeight()));
            } else {
                owner.focusItem(selItem, dir == 1);
            }
            updateArrowHints();
            postEvent(this, -104, 0);
        }
    }

    public void moveBy(int delta) {
        moveSelection(delta, true);
    }

    /**
     * Fields are read in a fixed order. count must not exceed maxItems, because the items array
     * has maxItems slots.
     */
    public void readFrom(DataReader ds) {
        super.readFrom(ds);
        startBar = OptionItem.cast(ds.readRef((byte) 97, true, false));
        endBar = OptionItem.cast(ds.readRef((byte) 97, true, false));
        owner = Component.cast(ds.readRef((byte) 68, true, false));
        vertical = ds.readBoolean();
        wrap = ds.readBoolean();
        int count = ds.readInt();
        itemCount = count;
        maxItems = ds.readInt();
        items = newItemArray();
        int i = 0;
        while (i < count) {
            setItem(i, Element.cast(ds.readRef((byte) 67, true, false)));
            ++i;
        }
        // The scroll offset is recomputed only when the reader asks for a reset.
        if (ds.needsReset()) {
            updateScroll();
        }
    }

    /**
     * Brings the arrows up to date with the scroll position and draws the list again.
     */
    public final void paint() {
        updateState();
        refresh();
    }

    /**
     * Stops the arrow animation and scrolls back to the first item.
     */
    public final void resetState() {
        animating = false;
        updateScroll();
    }

    public static Scroller cast(Object obj) {
        return (Scroller) obj;
    }

}
