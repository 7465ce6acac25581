/**
 * Turns integer command codes into operations on a screen stack (stage) and on what the ScreenHost
 * shows. dispatch offers a code to three handlers in turn: the special handler stops or ticks the
 * top screen, the action handler reshapes the stack or pushes a new screen built by createEntity,
 * and the system handler covers app-level actions. Some system codes feed another code back
 * through process. bind must set both fields before any command is handled, because both are used
 * without null checks.
 */
public class CommandDispatcher {

    public ScreenHost screen;
    public EntityQueue stage;

    /**
     * Order matters, because the action handler's default pushes any screen createEntity can
     * build. A code reaches the system handler only when no screen exists for it. For example, -53
     * falls through createEntity and createSpecialEntity to null, so handleActionCommand returns
     * false and handleSystemCommand restarts the app.
     */
    public final boolean dispatch(int command) {
        return handleSpecialCommand(command)
            || handleActionCommand(command)
            || handleSystemCommand(command);
    }

    public final boolean handleSpecialCommand(int command) {
        boolean processed = true;
        EntityQueue stack = stage;
        switch (command) {
        case -56:
            stopEntity(stack.currentScreen());
            break;
        case -55:
            tickEntity(stack.currentScreen());
            break;
        default:
            processed = false;
        }
        return processed;
    }

    /**
     * The system handler re-dispatches through this overridable method, so a subclass override
     * also sees the codes it forwards.
     */
    public boolean process(int command) {
        return dispatch(command);
    }

    public boolean handleActionCommand(int command) {
        boolean processed = true;
        EntityQueue stack = stage;
        switch (command) {
        case -66:
            refreshCurrent();
            break;
        case -65:
            spawnSequence();
            break;
        // -64, -63 and 27 each empty the whole stack and then push a single new screen, so no
        // earlier screen is left to go back to.
        case -64:
            stack.clearStack();
            addEntity(createEntity(-20));
            break;
        case -63:
            stack.clearStack();
            addEntity(createEntity(-18));
            break;
        case 27:
            stack.clearStack();
            addEntity(createEntity(19));
            break;
        // -54 behaves like -66: it pops the top screen and shows the one beneath.
        case -54:
            refreshCurrent();
            break;
        case -43:
            stack.clearStack();
            break;
        case -62:
            showCurrent();
            break;
        default:
            // Any other code becomes a push if createEntity can build a screen for it; otherwise
            // the command counts as unhandled.
            BaseScreen entity = createEntity(command);
            if (entity != null) {
                addEntity(entity);
            } else {
                processed = false;
            }
            break;
        }
        return processed;
    }

    public boolean handleSystemCommand(int command) {
        App app = App.instanceApp();
        boolean processed = true;
        switch (command) {
        case -60:
            // -60 refreshes the view and ticks the current screen, then pops it through -54.
            app.refreshView();
            stage.currentScreen().onTick();
            process(-54);
            break;
        case -57:
            // -57 and 28 are aliases resolved by a second dispatch: -57 becomes -64 and 28 becomes
            // -63.
            process(-64);
            break;
        case 28:
            process(-63);
            break;
        case -53:
            app.restart();
            break;
        case -44:
            SettingsAccessor.setMusicEnabled(true);
            break;
        case -45:
            // Unlike -44, -45 also clears the store's musicOn flag.
            SettingsAccessor.setMusicEnabled(false);
            App.instanceApp().getStore().musicOn = false;
            break;
        default:
            // The rest are the app's own (-49 quits).
            processed = app.handleAction(null, command, 0);
        }
        return processed;
    }

    public BaseScreen createEntity(int code) {
        BaseScreen entity = null;
        // Codes -8, -9 and -18 fill menu instead of entity. After the switch, menu takes
        // precedence, and a code that built nothing falls through to createSpecialEntity.
        MenuEntity menu = null;
        switch (code) {
        case -2:
            entity = new PlayScreen(2, 720918, 3000);
            break;
        case -8: {
            // The cast throws ClassCastException unless KeyScreen is a MenuEntity. The controller
            // is set on the same object that is returned.
            BaseScreen created = new KeyScreen(8, 786456);
            menu = (MenuEntity)created;
            created.controller = new ButtonController();
            break;
        }
        case -20:
            entity = new BattleState(26, 1212453);
            entity.controller = new ButtonController();
            break;
        case -18:
            menu = new GameScreen(9, 917532);
            break;
        case -3:
            entity = new PlayScreen(4, 753687, 3000);
            break;
        case -9: {
            BaseScreen created = new KeyScreen(16, 786456);
            menu = (MenuEntity)created;
            created.controller = new ButtonController();
            break;
        }
        case -14:
            entity = new ViewerScreen(7, 1245222, -44, -45, 16);
            break;
        case -17:
            entity = new PlayScreen(5, 688149, 6000);
            break;
        case -22:
            entity = new OptionsScreen2(15, 1081377);
            break;
        case -25:
            entity = new ViewerScreen(22, 1179684, -53, -54, 8);
            break;
        case -26:
            entity = new ViewerScreen(23, 1179684, 28, -54, 9);
            break;
        case -23:
            entity = new SpriteScreen(11, 983070);
            break;
        case -39:
            entity = new ViewerScreen(25, 1179684, -60, -54, 11);
            break;
        case -24:
            entity = new ActionScreen(10, 1015839);
            break;
        default:
            break;
        }
        if (menu != null) {
            entity = menu;
        } else if (entity == null) {
            entity = createSpecialEntity(code);
        }
        return entity;
    }

    /**
     * The screen is enqueued before it is shown, so currentEntity already reports it while it is
     * being shown.
     */
    public final void addEntity(BaseScreen entity) {
        stage.enqueue(entity);
        showEntity(entity);
    }

    /**
     * Pops the top and shows the new current screen. If the stack is now empty, nothing is shown.
     */
    public final void refreshCurrent() {
        EntityQueue stack = stage;
        stack.dequeue();
        BaseScreen current = stack.currentScreen();
        if (current != null) {
            showEntity(current);
        }
    }

    public final void showEntity(BaseScreen entity) {
        screen.show(entity);
    }

    public final void showCurrent() {
        BaseScreen current = stage.currentScreen();
        if (current != null) {
            screen.show(current);
        }
    }

    public final BaseScreen currentEntity() {
        return stage.currentScreen();
    }

    public static void tickEntity(BaseScreen entity) {
        if (entity != null) {
            entity.tick();
        }
    }

    public static void stopEntity(BaseScreen entity) {
        if (entity != null) {
            entity.stop();
        }
    }

    /**
     * Builds each listed screen in order, enqueueing those createEntity can make and skipping the
     * rest, then shows only whatever the queue reports as current. Always returns true.
     */
    public final boolean spawnSequence() {
        // Screen codes to push, terminated by 0.
        int[] screenCodes = { -18, -17, -2, -3, -14, -8, 0 };
        for (int index = 0; screenCodes[index] != 0; ++index) {
            BaseScreen entity = createEntity(screenCodes[index]);
            if (entity != null) {
                KeyTable keys = App.instanceApp().getKeyTable();
                // Kind 8 screens need the key table resolved before they are pushed: the kept
                // choice, else the phone's or the forced locale.
                if (entity.screenId == 8) {
                    keys.setKey(keys.resolveKey());
                }
                stage.enqueue(entity);
            }
        }
        showEntity(stage.currentScreen());
        return true;
    }

    /**
     * Codes -29 and -31 build screens directly. -28 and -32 choose by checking settings and
     * recurse only into those two direct codes or into -32, so the recursion ends. -32 falls back
     * to the dialog (-29) when launchWap fails, first popping the top screen if the settings flag
     * was set. Any other code yields null.
     */
    public final BaseScreen createSpecialEntity(int code) {
        BaseScreen entity = null;
        if (code == -29) {
            entity = new DialogScreen(18, 1146915, 12, 0, 6, -54, 5);
        } else if (code == -32) {
            boolean flag = Settings.checkFlag();
            if (App.instanceApp().getMoreGames().launchWap(flag)) {
                entity = createEntity(-18);
            } else {
                if (flag) {
                    stage.dequeue();
                }
                entity = createSpecialEntity(-29);
            }
        } else if (code == -28) {
            if (Settings.alwaysTrue()) {
                entity = Settings.checkFlag() ? createSpecialEntity(-31) : createSpecialEntity(-32);
            } else {
                entity = createSpecialEntity(-29);
            }
        } else if (code == -31) {
            entity = new ViewerScreen(20, 1179684, -32, -54, 15);
        }
        return entity;
    }

    /**
     * Must be called before dispatch, because every handler uses both fields without null checks.
     */
    public final void bind(ScreenHost screen, EntityQueue stage) {
        this.screen = screen;
        this.stage = stage;
    }
}
