/**
 * Fixed sequence of stages, read from the top: 2, 4, 5, 7, then 8. isFinished returns true once
 * only 8 is left.
 */
public final class InputQueue {
    public int top;
    public int[] stack = null;
    public boolean waiting;

    public final boolean isFinished() {
        App app = App.instanceApp();
        // This local top shadows the field and holds the current stage for the rest of this call.
        int top = this.peek();

        if (top == 2) {
            ScoreCounter prompt = app.getScoreCounter();
            // waiting keeps the score counter from being started again on later calls; pop clears
            // it.
            if (!this.waiting) {
                prompt.start();
                this.waiting = true;
            }
            if (prompt.isDone()) {
                prompt.finish(true);
                // The pop result is not stored, so top stays 2 and this call returns false; stage
                // 4 is checked on the next call.
                this.pop();
            }
        } else if (top == 4) {
            int mode = app.getMusic().getMode();
            // Stage 4 holds until the music mode is 2 or 3.
            if (mode == 3 || mode == 2) {
                top = this.pop();
            }
        }

        // Stages 5 and 7 need no waiting, so once stage 4 passes, the same call runs on to 8 and
        // returns true.
        if (top == 5) {
            top = this.pop();
        }

        if (top == 7) {
            app.getInput().process(-65);
            top = this.pop();
        }

        return top == 8;
    }

    public InputQueue() {
        this.top = -1;
        // Nine slots, of which five are pushed.
        this.stack = new int[9];
        this.push(8);
        this.push(7);
        this.push(5);
        this.push(4);
        this.push(2);
    }

    private int peek() {
        return this.stack[this.top];
    }

    private void push(int code) {
        this.stack[++this.top] = code;
    }

    private int pop() {
        this.waiting = false;
        this.top--;
        return this.peek();
    }
}
