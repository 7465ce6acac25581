/**
 * The engine of App: builds each part it holds, in an order where a part finds the ones it reads
 * while it is built, and ties the key handler to the screen host.
 */
public final class GameContext2 {

	public InputQueue startupStages;
	public MusicState musicState;
	public KeyHandler screenStack;
	public LevelSelector levelSelector;
	public ScoreCounter scoreCounter;
	public DisplayManager displayManager;
	public AudioState audioState;
	public CacheManager cache;
	public MoreGamesConfig moreGames;
	public TimerBank timerBank;
	public CameraState cameraState;
	public ObjectFactory fieldFactory;
	public Sequence progress;
	public SettingsRecord player;
	public KeyTable keyTable;
	public HudState hudState;
	public SpriteTable spriteTable;
	public Settings settings;
	/** Shows the screens of screenStack and gives them the frames. */
	public ScreenHost screenHost;
	/** The saved record: progress, player and settings, in this order. */
	public SaveableGroup saves;

	/**
	 * The saved record is read last, once every part it fills is there.
	 */
	public final void initAll() {
		keyTable = new KeyTable();
		cache = new CacheManager();
		audioState = new AudioState();
		// The boot waits for the menu bank that the music plays from: one bank, not two readers.
		musicState = audioState.player;
		moreGames = new MoreGamesConfig();
		settings = new Settings();
		progress = new Sequence();
		player = new SettingsRecord();
		// Built after progress, because the factory takes it.
		fieldFactory = new ObjectFactory(progress);
		levelSelector = new LevelSelector();
		scoreCounter = new ScoreCounter();
		displayManager = new DisplayManager();
		timerBank = new TimerBank();
		cameraState = new CameraState();
		hudState = new HudState();
		spriteTable = new SpriteTable();
		startupStages = new InputQueue();
		screenHost = new ScreenHost();
		screenStack = new KeyHandler();
		// Ties the key handler to the screen host, so every part it reads already exists.
		screenStack.bind(screenHost, new EntityQueue());

		// Buffer i holds part i of the record: 0 progress, 1 player, 2 settings. The indexes below
		// in initAll and saveAll must keep this order.
		StateBuffer[] items = { new StateBuffer(6), new StateBuffer(2), new StateBuffer(5) };
		saves = new SaveableGroup(ShortStrings.fromString("blocks"), items, 3);
		// Mode 0 reads the record into the buffers before the parts load from them; saveAll uses
		// mode 1 to write them back.
		saves.processRecord(0);
		progress.load(saves.getItem(0));
		player.load(saves.getItem(1));
		new SettingsAccessor().loadFrom(saves.getItem(2));
	}

	/**
	 * Cached resources of another language are let go, so the chosen language is loaded anew.
	 */
	public final void releaseAll() {
		cache.evict();
	}

	/**
	 * Writes progress, player and settings to their buffers and saves those that changed.
	 */
	public final void saveAll() {
		progress.save(saves.getItem(0));
		player.save(saves.getItem(1));
		new SettingsAccessor().saveTo(saves.getItem(2));
		saves.processRecord(1);
	}
}
