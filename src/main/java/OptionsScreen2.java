/**
 * Options menu screen tied to the music and sound settings. onShow removes one entry when the
 * screen is opened from screen 26 and lays out the two setting groups by their current state.
 * onKey routes confirmations through hasKey, and onHide saves through the app's commit.
 */
public final class OptionsScreen2 extends MenuEntity {

    public OptionsScreen2(int id, int resourceId) {
        super(id, resourceId);
    }

    public final boolean canUse(int result) {
        // Result 1 is usable only while music is enabled.
        if (result == 1) {
            return App.instanceApp().getMusic().isEnabled();
        }
        return super.canUse(result);
    }

    public final boolean hasKey(int code) {
        boolean music = false;
        // The music state is read before the base handler runs, so onTick fires only when code -44
        // arrives while music is off.
        if (code == -44) {
            music = !SettingsAccessor.isMusicEnabled();
        }
        boolean result = super.hasKey(code);
        if (music) {
            onTick();
        }
        return result;
    }

    public final void resetSound() {
        App.instanceApp().getMusic().setVolume(0);
    }

    /** The settings are saved as the options go (the record is written only when one changed). */
    public final void onHide() {
        super.onHide();
        App.instanceApp().commit();
    }

    public final boolean onKey(Element elem, int code, int type) {
        boolean result = super.onKey(elem, code, type);
        if (code == -127 && (elem instanceof OptionItem)) {
            OptionItem item = (OptionItem) elem;
            // An item in state -2 enables the main holder on event type 1 and disables it on any
            // other type.
            if (item.state == -2) {
                mainHolder.setEnabled(type == 1);
            }
        } else if (code == -104 && type == 1) {
            Container cont = (Container) elem;
            OptionItem item = cont.getChild(cont.selectedIndex);
            // A confirm replays the selected item's code through hasKey, unless that item is in
            // state -2.
            if (item.state != -2) {
                result = hasKey(item.code);
            }
        }
        return result;
    }

    public final void onShow() {
        super.onShow();
        BaseScreen parent = this.next;
        if (parent != null) {
            if (parent.screenId == 26) {
                int index = Utils.findIndex(items, -39);
                Utils.removeAt(items, index);
            }
        }
        int flags = 0;
        Container text = Container.cast(resources.getChild(4));
        if (SettingsAccessor.isMusicEnabled()) {
            flags = 1;
        }
        LayoutHelper.layout(text, flags);
        flags = 0;
        Container sound = Container.cast(resources.getChild(5));
        if (App.instanceApp().getPlayer().enabled) {
            flags = 1;
        }
        LayoutHelper.layout(sound, flags);
        // The main holder starts disabled until an item in state -2 enables it.
        mainHolder.setEnabled(false);
        ColumnLayout.layoutColumns(items, 0, savedId);
    }

}
