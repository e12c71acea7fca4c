/*
 * Encodes bytes to Base64 text with '=' padding and decodes it back. The decoder skips every
 * character outside the 64-symbol table, including '=' and line breaks, and returns an empty array
 * when the valid characters do not fill the expected length.
 */
package org.cocos2dx.plugin;

public class Base64Util {

    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    /**
     * Maps each char code 0–255 to its 6-bit value, or to -1; '=' stays -1, so decode skips
     * padding.
     */
    private static byte[] codes = new byte[256];
    static {
        for (int i=0; i<256; i++) codes[i] = -1;
        for (int i='A'; i<='Z'; i++) codes[i] = (byte)(i-'A');
        for (int i='a'; i<='z'; i++) codes[i] = (byte)(26+i-'a');
        for (int i='0'; i<='9'; i++) codes[i] = (byte)(52+i-'0');
        codes['+'] = 62;
        codes['/'] = 63;
    }

    /**
     * The output size comes from the count of valid characters. For "TWE=", 3 are valid: 3/4*3 + 2
     * = 2 bytes. Each character adds 6 bits, and a byte is emitted whenever 8 or more are held: T
     * gives 6 bits, W gives 12 and emits one byte, E gives 10 and emits another.
     */
    public static byte[] decode(String s) {

        int len = s.length();
        for (int m=0; m < s.length(); m++)
            if (s.charAt(m) > 255 || codes[s.charAt(m)]<0)
                len--;

        byte[] dst = new byte[len/4*3 + (len%4 == 3 ? 2 : 0) + (len%4 == 2 ? 1 : 0)];

        int j=0;
        int nBits=0;
        int b=0;
        for (int p=0;p<s.length();p++) {
            int d = s.charAt(p)>255 ?-1 : codes[s.charAt(p)];
            if (d < 0) continue;
            b = (b<<6)|d;
            nBits+=6;
            if (nBits >= 8) {
                nBits-=8;
                // b is never masked; older bits shift out of the int, which is harmless because
                // only the low nBits+8 bits are read.
                dst[j++]=(byte)((b>>nBits)&0xff);
            }
        }
        // Input that does not decode to the expected length yields an empty result
        if (j != dst.length) {
            return new byte[0];
        }
        return dst;
    }

    public static String encode(byte[] src) {
        return encode(src, src.length);
    }

    /**
     * Encodes the first len bytes of src into ((len+2)/3)*4 characters. For {'M','a'}, n =
     * 0x4D6100, which splits into 19, 22, 4 and a missing third byte, giving "TWE=".
     */
    public static String encode(byte[] src, int len) {
        char[] dst = new char[((len+2)/3)*4];
        int i = 0;
        int j = 0;
        while (i < len) {
            int n = (src[i++]&0xff)<<8;
            boolean hasSecond = true;
            boolean hasThird = true;
            if (i<len) {
                n |= (src[i++]&0xff);
            }
            else
                hasSecond = false;
            n<<=8;
            if (i < len) {
                n |= (src[i++]&0xff);
            }
            else
                hasThird = false;

            // hasThird is false when the third byte is absent, so '=' is written in its place.
            dst[j+3] = alphabet[(hasThird?(n&0x3f):64)];
            n>>=6;
            // Index 64 is the '=' at the end of alphabet, written in place of the second byte when
            // it is absent.
            dst[j+2] = alphabet[(hasSecond?(n&0x3f):64)];
            n>>=6;
            dst[j+1] = alphabet[(n&0x3f)];
            n>>=6;
            dst[j] = alphabet[n&0x3f];
            j+=4;
        }

        return new String(dst);
    }
}
