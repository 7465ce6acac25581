/**
 * A selectable option that turns incoming event codes into selection and flag changes and reports
 * each change by posting an event from itself: -125 for selection (1 on, 0 off, 3 when cleared, 2
 * for each repeat), -126 for enabled, -127 for the flag and -124 on activation. resolve yields the
 * target instead of the option while it is enabled and a target is set. A repeatable option joins
 * the game's repeaters while it is selected, and accumulate then posts a repeat each time its
 * counter passes 150.
 */
public final class OptionItem extends Component
{
  public boolean flagged;
  public boolean selected;
  public Element target = null;
  public short state = -1;
  public short code;
  public boolean repeatable;
  public int counter;
  /** The first child: the text of the option. */
  public Component label;
  
  public OptionItem()
  {
    focusable = false;
  }
  
  public final Element resolve()
  {
    Element target = this;
    if (enabled && this.target != null) {
      target = this.target;
    }
    return target;
  }
  
  public final boolean handleEvent(Element sender, int code, int param)
  {
    // Codes -121 to -119 with param 5 set selection directly: -121 clears it, and -120 or -119 set
    // it.
    if ((code >= -121) && (code <= -119) && (param == 5)) {
      boolean value = code != -121;
      setSelected(value);
      return true;
    }
    
    switch (code)
    {
      // Pointer-off and cancelled presses clear the selection even on a disabled option, because
      // clearSelected does not check enabled.
      case -114: 
      case -113: 
        onPointerOff();
        return true;
      case -118: 
        onPressCancelled();
        return true;
      // Activation sets the flag, posts -124 with 1, and then selects the option.
      case -116: 
      case -115: 
        activate();
        return true;
      case -117: 
        deselectIfFlagged();
        return true;
    }
    
    return super.handleEvent(sender, code, param);
  }
  
  private void onPressCancelled()
  {
    clearSelected();
  }
  
  private void onPointerOff()
  {
    clearSelected();
  }
  
  private void activate()
  {
    if (enabled) {
      updateFlag(true, true);
      setSelected(true);
    }
  }
  
  private void deselectIfFlagged()
  {
    if ((enabled) && (flagged)) {
      setSelected(false);
    }
  }
  
  public final void clearSelected()
  {
    if (selected)
    {
      applySelection(false);
      postEvent(this, -125, 3);
    }
  }
  
  public final void setEnabled(boolean value)
  {
    if (value == enabled) {
      return;
    }
    
    // Selection and flag are cleared while the option is still enabled, because setFlagged does
    // nothing once enabled is false.
    if (!value)
    {
      clearSelected();
      setFlagged(false);
    }
    
    enabled = value;
    postEvent(this, -126, enabled ? 1 : 0);
    // A disabled option gives the focus back.
    if ((!enabled) && (hasFocus())) {
      dropFocus();
    }
  }
  
  public final void updateFlags(boolean enabled, boolean checked, boolean value)
  {
    if (!this.enabled) {
      return;
    }
    
    // Here enabled is the new flag value, not the field; -124 is posted whenever both it and
    // checked are true, even if the flag did not change.
    if (enabled != flagged)
    {
      flagged = enabled;
      postEvent(this, -127, enabled ? 1 : 0);
    }
    if ((enabled) && (checked))
    {
      postEvent(this, -124, value ? 1 : 0);
    }
  }
  
  public final void setFlagged(boolean enabled)
  {
    updateFlag(enabled, false);
  }
  
  private void updateFlag(boolean checked, boolean confirm) {
    updateFlags(checked, confirm, true);
  }
  
  public final void setSelected(boolean selected)
  {
    // No event is posted when the option is disabled or the value is unchanged, so repeated
    // setSelected(true) posts -125 only once.
    if ((!enabled) || (selected == this.selected)) {
      return;
    }
    
    applySelection(selected);
    postEvent(this, -125, selected ? 1 : 0);
  }
  
  private void applySelection(boolean selected)
  {
    this.selected = selected;
    if (repeatable) {
      if (selected)
      {
        // Starting at -350 delays the first repeat: with 100 ms ticks the counter reaches 250 on
        // the sixth tick (600 ms), then after the reset to 0 it repeats on every second tick (200
        // ms).
        counter = -350;
        startRepeat();
      }
      else
      {
        stopRepeat();
      }
    }
  }
  
  /** Stops a running repeat, so the option starts still when shown again. */
  public final void resetTimers()
  {
    counter = 0;
    stopRepeat();
  }

  public final boolean hasFocus()
  {
    return focused;
  }

  /** Hands the focus back to the parent. */
  public final void dropFocus()
  {
    Game.instance().setLayer(parent);
  }

  /** From now on the game's ticks go to accumulate. */
  public final void startRepeat()
  {
    Game.instance().repeaters.addElement(this);
  }

  public final void stopRepeat()
  {
    Game.instance().repeaters.removeElement(this);
  }

  /** The child drawn for the selection state: the second one while selected, else the first. */
  public final Component getSelectedChild()
  {
    return (Component)getChild(selected && children.size() > 1 ? 1 : 0);
  }

  /** The option that has the focus is framed, so the selection shows. */
  public final void paint(Graphics graphics)
  {
    super.paint(graphics);
    if (focused)
      graphics.fillRect(left, top, width, height, false, 255, 221, 0);
  }

  public static OptionItem cast(Object object)
  {
    return (OptionItem)object;
  }
  
  public final void accumulate(int time, int delta)
  {
    counter += delta;
    // The test is strictly above 150, and any excess is dropped by the reset to 0.
    if (counter > 150)
    {
      postEvent(this, -125, 2);
      counter = 0;
    }
  }
  
  public final void readFrom(DataReader reader)
  {
    super.readFrom(reader);
    // Fields are read in their stored order, so this order must match the data.
    target = Element.cast(reader.readItem((byte)67, true, false));
    enabled = reader.readBoolean();
    state = reader.readByte();
    code = reader.readShort();
    repeatable = reader.readBoolean();
    if (!children.isEmpty())
      label = (Component)getChild(0);
  }
}
