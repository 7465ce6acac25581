/**
 * The engine of App: builds each part it holds, in an order where a part finds the ones it reads
 * while it is built, and ties the key handler to the screen host.
 */
public final class GameContext2 {

	public InputQueue soundBank;
	public MusicState musicState;
	public KeyHandler screenStack;
	public LevelSelector inputState;
	public ScoreCounter fontCache;
	public DisplayManager menuState;
	public AudioState flagStore;
	public CacheManager tileSet;
	public MoreGamesConfig mapState;
	public TimerBank timerBank;
	public CameraState cameraState;
	public ObjectFactory effectBank;
	public Sequence paletteBank;
	public SettingsRecord actorPool;
	public KeyTable lineSet;
	public HudState hudState;
	public SpriteTable spriteTable;
	public Settings sceneStack;
	/** Shows the screens of screenStack and gives them the frames. */
	public ScreenHost screenHost;
	/** The saved record: progress, player and settings, in this order. */
	public SaveableGroup saves;

	/**
	 * The saved record is read last, once every part it fills is there.
	 */
	public final void initAll() {
		lineSet = new KeyTable();
		tileSet = new CacheManager();
		flagStore = new AudioState();
		// The boot waits for the menu bank that the music plays from: one bank, not two readers.
		musicState = flagStore.player;
		mapState = new MoreGamesConfig();
		sceneStack = new Settings();
		paletteBank = new Sequence();
		actorPool = new SettingsRecord();
		effectBank = new ObjectFactory(paletteBank);
		inputState = new LevelSelector();
		fontCache = new ScoreCounter();
		menuState = new DisplayManager();
		timerBank = new TimerBank();
		cameraState = new CameraState();
		hudState = new HudState();
		spriteTable = new SpriteTable();
		soundBank = new InputQueue();
		screenHost = new ScreenHost();
		screenStack = new KeyHandler();
		screenStack.bind(screenHost, new EntityQueue());

		StateBuffer[] items = { new StateBuffer(6), new StateBuffer(2), new StateBuffer(5) };
		saves = new SaveableGroup(ShortStrings.fromString("blocks"), items, 3);
		saves.processRecord(0);
		paletteBank.load(saves.getItem(0));
		actorPool.load(saves.getItem(1));
		new SettingsAccessor().loadFrom(saves.getItem(2));
	}

	/**
	 * Cached resources of another language are let go, so the chosen language is loaded anew.
	 */
	public final void releaseAll() {
		tileSet.evict();
	}

	/**
	 * Writes progress, player and settings to their buffers and saves those that changed.
	 */
	public final void saveAll() {
		paletteBank.save(saves.getItem(0));
		actorPool.save(saves.getItem(1));
		new SettingsAccessor().saveTo(saves.getItem(2));
		saves.processRecord(1);
	}
}
