/**
 * Deals the seven piece kinds 0 to 6 in shuffled rounds. order holds a permutation, and head
 * indexes the next kind to draw. items[0] always holds the piece to be handed out next, and after
 * seven draws order is reshuffled and head restarts at 0.
 */
public final class ShuffleBag extends RingBuffer {

    public byte[] order;

    private void shuffle() {
        for (int count = 0; count < 7; ++count) {
            order[count] = (byte)(count % 7);
        }
        int start = 0;
        for (int outer = 0; outer < 1; ++outer) {
            for (int idx = 0; idx < 7; ++idx) {
                // Each position swaps with a random one among the seven.
                int swapIdx = start + randomIndex();
                byte temp = order[start + idx];
                order[start + idx] = order[swapIdx];
                order[swapIdx] = temp;
            }
            start += 7;
        }
    }

    public final void resize(int newSize) {
        super.resize(newSize);
        shuffle();
        // Preloads the first piece, so head starts at 1.
        items[0] = owner.getPiece(order[0]);
        head++;
    }

    public final PathWalker peekEmpty() {
        PathWalker peek = items[0];
        items[0] = owner.getPiece(order[head]);
        head++;
        if (head == 7) {
            shuffle();
            head = 0;
        }
        return peek;
    }

    private static int randomIndex() {
        return MathUtils.randomShort((short)0, (short)6);
    }

    public ShuffleBag(GameField owner) {
        super(owner);
        order = new byte[7];
    }
}
