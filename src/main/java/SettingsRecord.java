/**
 * Holds mode, level and enabled. save writes level then enabled and sets a flag. load reads them
 * in that order only when boolValue is true. mode is never stored.
 */
public final class SettingsRecord {

	public byte mode;
	public byte level;
	public boolean enabled;

	public SettingsRecord() {
		reset();
	}

	public final void reset() {
		mode = -1;
		level = 0;
		enabled = true;
	}

	public final void load( StateBuffer buffer ) {
		if ( buffer.boolValue ) {
			level = buffer.readByte();
			enabled = buffer.readBool();
		}
	}

	public final void save( StateBuffer buf ) {
		buf.writeByte( this.level );
		buf.writeBool( this.enabled );
		buf.setFlag( true );
	}

	public final void setMode( byte mode ) {
		this.mode = mode;
	}
}
