/**
 * Manages a chain of screens linked through previous, with Game.display as the current screen.
 * switchTo can push a node, then sets Game.phase, releases input and sends -110. On -110,
 * processTransition shows this node in phase 1 or closes its previous screen in phase 2, then
 * redraws, captures input and sets the phase back to 0. Command -109 unwinds the chain from a node
 * back to this one, posting -111 so that each node is closed.
 */
public final class ScreenNode extends Component {

	private static void popScreen(int param) {

		Game game = Game.instance();
		ScreenNode current = game.display;

		ScreenNode previousNode = current.previous;
		// With no earlier screen the chain ends: input is released, display cleared and the
		// current screen closed.
		if (previousNode != null) {

			switchTo((byte) 1, previousNode, param);

		} else {
			game.clearPending();

			InputHandler2 input = InputHandler2.instance();
			input.releaseInput();
			game.display = null;

			current.close();
		}
	}

	private void processTransition() {
		Game game = Game.instance();
		byte phase = game.phase;

		Element target;
		if (phase == 1) {
			target = game.display;
		} else {
			target = this.previous;
		}

		if (target != null) {
			Component targetParent = null;

			// A node without a parent takes the target's parent, so it appears where the target
			// was.
			if (this.parent == null) {
				targetParent = target.parent;
			}

			if (phase == 1) {

				this.post(target, -109);

				game.display = this;
			} else if (phase == 2) {
				target.close();
			}

			if (targetParent != null) {
				this.setParent(targetParent);
			}
		}

		game.redrawAll();

		this.clearPending();

		InputHandler2 input = InputHandler2.instance();
		input.captureInput();

		game.phase = 0;
	}

	private void forwardEvent(Element element, int command, int param) {

		this.close();

		this.previous.handleEvent(element, command, param);
	}

	public final boolean handleEvent(Element element, int command, int param) {
		switch (command) {
			case -108:
				if (this.previous != null) {
					this.forwardEvent(element, command, param);
				} else {
					Game game = Game.instance();

					this.post(game.display, -109);

					game.display = this;
					game.phase = 0;

					ScreenNode.popScreen(-3);
				}
				return true;
			case -110:
				processTransition();
				return true;
			case -109:
				ScreenNode prev;
				// element must reach this through previous links; each node is cut loose before
				// its close is posted.
				for (ScreenNode node = (ScreenNode) element; node != this; node = prev) {
					prev = node.previous;
					node.previous = null;
					prev.post(node, -111);
				}
				return true;
			case -111:
				element.close();
				return true;
		}
		return false;
	}

	private static void switchTo(byte phase, ScreenNode node, int param) {
		Game game = Game.instance();
		// Only -2 pushes the node; other values switch without changing the chain.
		if (param == -2) {
			node.previous = game.display;
			game.display = node;
		}

		game.phase = phase;

		game.clearPending();
		InputHandler2 input = InputHandler2.instance();
		input.releaseInput();

		node.handleEvent(game.display, -110, param);
	}

	public ScreenNode previous;
}
