/**
 * Holds six sprite containers read from a stream and assigns walker pieces to them by level.
 * setNodeLevel moves every piece of a walker into the container for that level, and placeLinks
 * positions the pieces on a 13-pixel grid. releaseSprites detaches the sprites in map rows 20 to
 * 39 and drops the containers.
 */
public final class SpriteLayer {
    public GameMap map;
    public Component[] sprites = null;

    static private void clearElementSprite(Element e) {
        e.setSprite((Component) null);
    }

    public final void releaseSprites() {
        // Only columns 0 to 9 of each non-empty row are checked.
        int y = 0;
        while (y < 20) {
            SlotSet row = map.getRow(y + 20);
            if (row.isNotEmpty()) {
                int x = 0;
                while (x < 10) {
                    if (row.hasSlot(x)) {
                        clearElementSprite(row.getSlot(x).sprite);
                    }
                    ++x;
                }
            }
            ++y;
        }
        // From here on every container lookup fails until a new layer is built.
        sprites = null;
    }

    public SpriteLayer(GameMap aMap) {
        map = aMap;
        sprites = new Component[6];
    }

    public final void setSource(DataReader ds) {
        // Mode 17 is set on the reader before the six components are read.
        ds.mode = 17;
        int i = 0;
        while (i < 6) {
            Component comp = Component.create(ds.readComponent(-1));
            sprites[i] = comp;
            ++i;
        }
    }

    private void placeLinks(PathWalker linkEntity) {
        Piece piece = linkEntity.getShapes();
        while (piece != null) {
            // Example: baseY 1, baseX 0 and direction 0 give a first coordinate of 3*13 - 6 = 33
            // and a second of 2*13 = 26.
            piece.sprite.setPosition((short) ((piece.baseY + 2) * 13 + ((linkEntity.getDirection() == 0 || 3 == linkEntity.getDirection()) ? -6 : 0)), (short) ((piece.baseX + 2) * 13 + (0 == linkEntity.getDirection() ? 0 : 6)));
            piece = piece.nextPiece;
        }
    }

    public final void updateNode(PathWalker linkEntity, byte level) {
        setNodeLevel(linkEntity, level);
        placeLinks(linkEntity);
    }

    public final void updateAll(EntityList entities, byte level) {
        PathWalker ent = entities.first();
        // Walks the list through prev and changes only entities that have the given direction.
        while (ent != null) {
            if (ent.hasDirection(level)) {
                setNodeLevel(ent, level);
            }
            ent = ent.prev;
        }
    }

    public final void setElementSprite(Element elem, byte index) {
        elem.setSprite(sprites[index]);
    }

    /**
     * level is stored as the walker's direction and also indexes sprites, so it must be 0 to 5.
     */
    public final void setNodeLevel(PathWalker linkEntity, byte level) {
        linkEntity.direction = level;
        Piece piece = linkEntity.getShapes();
        while (piece != null) {
            setElementSprite(piece.sprite, level);
            piece = piece.nextPiece;
        }
    }

    /**
     * Puts the sprite into the container of the given index.
     */
    public final void attach(PaletteSprite sprite, byte index) {
        sprite.setParent(sprites[index]);
    }

    public final void setSpritesVisible(boolean visible) {
        // Containers 1 and 4 keep their current visibility.
        sprites[0].setVisible(visible);
        sprites[2].setVisible(visible);
        sprites[3].setVisible(visible);
        sprites[5].setVisible(visible);
    }

}
