public final class GameStartup extends Form {
    public WordWrapField scene;

    public final void loadResources() {
        scene.setText(new ShortString(Monitor.owner));
    }

    public final void onLoad(BattleState state) {
        levelCount = GameField.getLevelCount();
        scene = WordWrapField.load(CommandDispatcher.handleSystemCommand(4));
        loadResources();
        super.onLoad(state);
    }

    public GameStartup() {
        formId = 884763;
    }

}
