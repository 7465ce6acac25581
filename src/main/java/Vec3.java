/**
 * Static helpers that treat a three-element short array as x, y and z at indexes 0, 1 and 2.
 */
public final class Vec3 {
    static private short[] of(int x, int y, int z) {
        short[] data = new short[3];
        Vec3.setX(x, data);
        Vec3.setY(y, data);
        Vec3.setZ(z, data);
        return data;
    }

    public static boolean equals(short[] vec1, short[] vec2) {
        boolean result = false;
        // The vectors are equal only when all three components match; a null argument throws.
        if (vec2[0] == vec1[0] && vec2[1] == vec1[1] && vec2[2] == vec1[2]) {
            result = true;
        }
        return result;
    }

    public static int getX(short[] vec) {
        return vec[0];
    }

    public static int getY(short[] vec) {
        return vec[1];
    }

    public static int getZ(short[] vec) {
        return vec[2];
    }

    /**
     * Gives the same zeroed result as create.
     */
    public static short[] zero() {
        return Vec3.of(0, 0, 0);
    }

    public static short[] create() {
        short[] result = new short[3];
        result[0] = 0;
        result[1] = 0;
        result[2] = 0;
        return result;
    }

    /**
     * Setters truncate to short, so 70000 is stored as 4464.
     */
    public static void setX(int value, short[] vec) {
        vec[0] = (short) value;
    }

    public static void setY(int value, short[] vec) {
        vec[1] = (short) value;
    }

    public static void setZ(int value, short[] vec) {
        vec[2] = (short) value;
    }

    /**
     * Reads three bytes in x, y, z order, each passed through Crc32Util.toUnsigned.
     */
    public static void read(DataReader ds, short[] vec) {
        Vec3.setX(Crc32Util.toUnsigned(ds.readByte()), vec);
        Vec3.setY(Crc32Util.toUnsigned(ds.readByte()), vec);
        Vec3.setZ(Crc32Util.toUnsigned(ds.readByte()), vec);
    }

    /**
     * Overwrites dest and returns it, so calls can be chained.
     */
    public static short[] copy(short[] vec, short[] dest) {
        dest[0] = vec[0];
        dest[1] = vec[1];
        dest[2] = vec[2];
        return dest;
    }

    public static short[] asShortArray(Object target) {
        return (short[]) target;
    }

}
