/**
 * Creates pieces, keeps them in a linked queue, and refreshes them by walking from the queue head
 * along each piece's nextPiece link.
 */
public final class EntityManager {

    public LinkedQueue queue = new LinkedQueue();

    public final void reset() {
        queue.clearAll();
    }

    public final Piece createEntry(GameMap map, PathWalker walker) {
        Piece piece = new Piece(map, walker);
        enqueue(piece);
        return piece;
    }

    private void enqueue(Piece piece) {
        queue.add(piece);
    }

    public final void remove(Piece piece) {
        queue.remove(piece);
    }

    public final void updateAll() {
        // The walk ends at the first null nextPiece, so it visits only pieces linked from the
        // head.
        for (Piece piece = getHead(); piece != null; piece = piece.nextPiece) {
            piece.refresh();
        }
    }

    public final Piece getHead() {
        return queue.head;
    }
}
