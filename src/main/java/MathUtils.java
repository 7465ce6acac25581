/**
 * Integer helpers for absolute value, min, max and a non-negative modulo, plus a random short. The
 * random short comes from a generator whose seed is kept in GameContext, so after setSeed the same
 * draws follow.
 */
public final class MathUtils
{

	public static int abs(int value)
	{
		// Integer.MIN_VALUE has no positive counterpart, so negating it overflows and it comes
		// back unchanged.
		if (value < 0)
		{
			value = -value;
		}

		return value;
	}

	public static int min(int first, int second)
	{
		if (first < second)
		{
			second = first;
		}

		return second;
	}

	public static int max(int first, int second)
	{
		if (first > second)
		{
			second = first;
		}

		return second;
	}

	public static short randomShort(short low, short high)
	{
		// Equal bounds return low without drawing, so the seed does not advance.
		if (high == low)
		{

			return low;
		} else
		{
			// The draw is in 0..32767 and the remainder maps it to low..high; e.g. low 2 and high
			// 5 give r % 4 in 0..3, so 2..5.
			return (short) (low + nextRandom(true) % (high - low + 1));
		}
	}

	// Linear congruential generator whose state lives in GameContext
	private static int nextRandom(boolean smallRange)
	{

		int seed = GameContext.get().randomSeed;
		int result;
		// The wide path multiplies in 64 bits and keeps bits 32..62 of the product. The small path
		// wraps in 32 bits and keeps bits 16..30, giving 0..32767. Both paths store the low 32
		// bits of the new state as the next seed.
		if (!smallRange)
		{
			GameContext context = GameContext.get();

			long next = seed * 214013L + 2531011L;
			result = (int) (next >> 32) & 0x7FFFFFFF;
			context.randomSeed = (int) next;
		} else
		{
			int next = seed * 214013 + 2531011;
			result = next >> 16 & 0x7FFF;
			GameContext.get().randomSeed = next;
		}

		return result;
	}

	public static void setSeed(int seed)
	{
		GameContext.get().randomSeed = seed;
	}

	public static int modulo(int value, int divisor)
	{

		// Java's % keeps the sign of value, so a negative remainder is shifted up: -7 mod 3 gives
		// -1, then 2. A divisor of zero throws ArithmeticException.
		int remainder = value % divisor;
		if (remainder < 0)
		{
			remainder += divisor;
		}

		return remainder;
	}

	// Sine of 0..90 degrees scaled by 1024
	static
	{
		int[] sineTable = new int[91];
		sineTable[0] = 0;
		sineTable[1] = 18;
		sineTable[2] = 36;
		sineTable[3] = 54;
		sineTable[4] = 71;
		sineTable[5] = 89;
		sineTable[6] = 107;
		sineTable[7] = 125;
		sineTable[8] = 143;
		sineTable[9] = 160;
		sineTable[10] = 178;
		sineTable[11] = 195;
		sineTable[12] = 213;
		sineTable[13] = 230;
		sineTable[14] = 248;
		sineTable[15] = 265;
		sineTable[16] = 282;
		sineTable[17] = 299;
		sineTable[18] = 316;
		sineTable[19] = 333;
		sineTable[20] = 350;
		sineTable[21] = 367;
		sineTable[22] = 384;
		sineTable[23] = 400;
		sineTable[24] = 416;
		sineTable[25] = 433;
		sineTable[26] = 449;
		sineTable[27] = 465;
		sineTable[28] = 481;
		sineTable[29] = 496;
		sineTable[30] = 512;
		sineTable[31] = 527;
		sineTable[32] = 543;
		sineTable[33] = 558;
		sineTable[34] = 573;
		sineTable[35] = 587;
		sineTable[36] = 602;
		sineTable[37] = 616;
		sineTable[38] = 630;
		sineTable[39] = 644;
		sineTable[40] = 658;
		sineTable[41] = 672;
		sineTable[42] = 685;
		sineTable[43] = 698;
		sineTable[44] = 711;
		sineTable[45] = 724;
		sineTable[46] = 737;
		sineTable[47] = 749;
		sineTable[48] = 761;
		sineTable[49] = 773;
		sineTable[50] = 784;
		sineTable[51] = 796;
		sineTable[52] = 807;
		sineTable[53] = 818;
		sineTable[54] = 828;
		sineTable[55] = 839;
		sineTable[56] = 849;
		sineTable[57] = 859;
		sineTable[58] = 868;
		sineTable[59] = 878;
		sineTable[60] = 887;
		sineTable[61] = 896;
		sineTable[62] = 904;
		sineTable[63] = 912;
		sineTable[64] = 920;
		sineTable[65] = 928;
		sineTable[66] = 935;
		sineTable[67] = 943;
		sineTable[68] = 949;
		sineTable[69] = 956;
		sineTable[70] = 962;
		sineTable[71] = 968;
		sineTable[72] = 974;
		sineTable[73] = 979;
		sineTable[74] = 984;
		sineTable[75] = 989;
		sineTable[76] = 994;
		sineTable[77] = 998;
		sineTable[78] = 1002;
		sineTable[79] = 1005;
		sineTable[80] = 1008;
		sineTable[81] = 1011;
		sineTable[82] = 1014;
		sineTable[83] = 1016;
		sineTable[84] = 1018;
		sineTable[85] = 1020;
		sineTable[86] = 1022;
		sineTable[87] = 1023;
		sineTable[88] = 1023;
		sineTable[89] = 1024;
		sineTable[90] = 1024;
	}
}
