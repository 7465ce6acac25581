/**
 * Has no members; GameContext2.initAll makes the one instance it holds.
 */
public class HudState {
}
