public final class PaletteSprite extends Element {

    /**
     * Three components are read and written together through Vec3 and used as the fill colour.
     */
    public short[] color = Vec3.create();

    public static PaletteSprite fromObject(Object obj) {
        return (PaletteSprite) obj;
    }

    private void drawBox(Graphics gfx, short x, short y, short w, short h) {
        gfx.fillRect(x, y, w, h, true, Vec3.getX(color), Vec3.getY(color), Vec3.getZ(color));
    }

    public final void paint(Graphics gfx) {
        drawBox(gfx, left, top, width, height);
    }

    public final void readFrom(DataReader reader) {
        super.readFrom(reader);
        Vec3.read(reader, color);
    }

    /**
     * Command 8 moves colour both ways: with flag set it copies the actor's values into this
     * sprite, otherwise it pushes this colour to the actor.
     */
    public final void handleCommand(int cmd, boolean flag, Actor actor) {
        switch (cmd) {
        case 8:
            if (flag) {
                setPalette(actor.getPositions());
            } else {
                actor.setOffsets(color);
            }
            break;
        default:
            super.handleCommand(cmd, flag, actor);
        }
    }

    public final void setPalette(short[] colors) {
        // Redraw is requested only when a component actually changes.
        if (!Vec3.equals(colors, color)) {
            Vec3.copy(colors, color);
            refresh();
        }
    }
}
