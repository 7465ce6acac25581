/**
 * Holds a fixed table of 12 key values and a selected key, which only takes a value found in the
 * table and otherwise falls back to 12. resolveKey returns mode unless mode is 2; in that case it
 * returns the locale from LocaleConfig.
 */
public final class KeyTable
{

	public static int keyCount()
	{
		return 12;
	}

	/**
	 * Linear search that returns the first matching position, or -1.
	 */
	public final int indexOf(short key)
	{

		int index = 0;
		while (index < 12)
		{

			if (key == this.keys[index])
			{
				return index;
			}

			++index;

		}

		return -1;
	}

	public final void setKey(short key)
	{
		if (this.indexOf(key) != -1)
		{
			this.selectedKey = key;
		} else
		{
			// 12 is also keys[1], so the fallback is itself a table value.
			this.selectedKey = 12;
		}
	}

	public final short resolveKey()
	{
		if (this.mode != 2)
		{
			return this.mode;
		}
		return LocaleConfig.getLocale();
	}

	public short selectedKey;
	public short[] keys = null;
	public short mode;

	public KeyTable()
	{

		this.selectedKey = 12;

		this.mode = 2;

		short[] defaults = new short[12];

		defaults[0] = 10;

		defaults[1] = 12;

		defaults[2] = 13;

		defaults[3] = 4109;

		defaults[4] = 15;

		defaults[5] = 20;

		defaults[6] = 29;

		defaults[7] = 30;

		defaults[8] = 4126;

		defaults[9] = 32;

		defaults[10] = 4138;

		defaults[11] = 8234;

		this.keys = new short[12];

		int index = 0;

		while (index < 12)
		{
			this.keys[index] = defaults[index];

			++index;

		}

	}
}
