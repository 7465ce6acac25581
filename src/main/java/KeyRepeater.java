/**
 * Auto-repeat for keys 3 and 4: the first repeat comes after 300 ms, then one every 30 ms while
 * the key stays held.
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
                this.owner.handleInput(0);
                return;
            case 4:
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
                this.owner.handleInput(0);
                return true;
            case 4:
                this.owner.handleInput(1);
                return true;
            default:
                return false;
        }
    }

    public final boolean releaseKey(int key) {
        if (key == this.lastKey) {
            // Releasing some other key leaves the held key repeating.
            this.lastKey = 0;
        }
        return true;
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
