/*
 * Reverses zigzag encoding, mapping 0, 1, 2, 3 back to 0, -1, 1, -2.
 */
package app.config;

public abstract class ZigZag {
    public static int decodeInt(int i) {
        return -(i & 1) ^ (i >>> 1);
    }

    public static long decodeLong(long n) {
        return -(n & 1) ^ (n >>> 1);
    }
}
