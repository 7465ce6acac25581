/**
 * The keys of the game (LevelSelector mode 2): left and right (3 and 4, or digits 4 and 6) move,
 * up or 2 and 3 turn one way and 1 the other, down or 8 drop softly while held, fire or 5 drop
 * hard, 0 holds. Auto-repeat for left and right: the first repeat comes after 300 ms, then one
 * every 30 ms while the key stays held.
 */
public final class KeyRepeater {
    public GameField owner;
    public int repeatTimer;
    public int lastKey;

    public final void reset() {
        this.lastKey = 0;
    }

    private void dispatchKey(int key) {
        if (!this.owner.canDrop()) {
            return;
        }
        switch (key) {
            case 3:
            case 21:
                this.owner.handleInput(0);
                return;
            case 4:
            case 23:
                this.owner.handleInput(1);
                return;
            default:
        }
    }

    public final boolean pressKey(int key) {
        this.lastKey = key;
        this.repeatTimer = 300;
        if (!this.owner.canDrop()) {
            return false;
        }

        switch (key) {
            case 3:
            case 21:
                this.owner.handleInput(0);
                return true;
            case 4:
            case 23:
                this.owner.handleInput(1);
                return true;
            case 1:
            case 19:
            case 20:
                this.owner.handleInput(2);
                return true;
            case 18:
                this.owner.handleInput(3);
                return true;
            case 2:
            case 25:
                this.owner.setSoftDrop(true);
                return true;
            case 7:
            case 22:
                this.owner.hardDrop();
                return true;
            case 17:
                this.owner.holdPiece();
                return true;
            default:
                return false;
        }
    }

    /** Letting go of down or 8 ends the soft drop; keys the game does not use go on to the screen. */
    public final boolean releaseKey(int key) {
        if (key == this.lastKey) {
            // Releasing some other key leaves the held key repeating.
            this.lastKey = 0;
        }
        if (key == 2 || key == 25) {
            this.owner.setSoftDrop(false);
        }
        return key != 5 && key != 6;
    }

    public final void tick(int delta) {
        if (this.repeatTimer > 0) {
            // The timer may go below zero; adding 30 keeps the overshoot, so the rate stays steady
            // with uneven deltas.
            this.repeatTimer -= delta;
            return;
        }
        int key = this.lastKey;
        if (key != 0) {
            this.dispatchKey(key);
            this.repeatTimer += 30;
        }
    }

    public KeyRepeater(GameField owner) {
        this.owner = owner;
        this.repeatTimer = 300;
        this.lastKey = 0;
    }
}
