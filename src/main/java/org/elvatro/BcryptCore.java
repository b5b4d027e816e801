/*
 * Holds one Blowfish state as bcrypt uses it. The static block computes the standard initial
 * P-array (18 words) and S-boxes (4 × 256 words) once, from pi. Each instance works on its own p
 * and s, which are null until a caller sets them. expandKey mixes key bytes into p, then enciphers
 * a running block to overwrite p and then s. encipher runs the 16 Feistel rounds with round as the
 * F function. The Base64 helpers use bcrypt's own alphabet order and add no padding.
 */
package org.elvatro;

import java.math.BigInteger;

/**
 * Blowfish's key schedule and cipher as bcrypt uses them, with bcrypt's Base64. The initial
 * P-array and S-boxes are, by Blowfish's definition, the fraction digits of pi; they are computed
 * here (Machin's formula) rather than listed.
 */
public class BcryptCore {
    /** "OrpheanBeholderScryDoubt", the text bcrypt enciphers. */
    public static final int[] CIPHER_TEXT = {
            0x4f727068, 0x65616e42, 0x65686f6c, 0x64657253, 0x63727944, 0x6f756274};
    public static final int[] INITIAL_P = new int[18];
    public static final int[] INITIAL_S = new int[1024];
    private static final String ALPHABET = "./ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    static {
        // 1042 words: 18 for P plus 1024 for the four S-boxes.
        int words = INITIAL_P.length + INITIAL_S.length;
        int guard = 64;
        // 32 bits per word plus 64 guard bits, 33,408 bits in all. The guard bits absorb the
        // rounding error of the truncating divisions and are dropped afterwards.
        int bits = 32 * words + guard;
        // Machin's formula, pi = 16·atan(1/5) − 4·atan(1/239): four times atan(1/5), minus
        // atan(1/239), then times four, all scaled by 2^bits.
        BigInteger pi = arctanInverse(5, bits).shiftLeft(2).subtract(arctanInverse(239, bits)).shiftLeft(2);
        // Subtracting 3·2^bits leaves only the fraction, and the right shift drops the guard bits,
        // leaving 32·words fraction bits.
        BigInteger fraction = pi.subtract(BigInteger.valueOf(3).shiftLeft(bits)).shiftRight(guard);
        for (int i = 0; i < words; i++) {
            // Words are taken from the top. For i = 0 the shift is 32·1041, which yields the first
            // 32 fraction bits; intValue keeps only the low 32 bits.
            int word = fraction.shiftRight(32 * (words - 1 - i)).intValue();
            if (i < INITIAL_P.length) {
                INITIAL_P[i] = word;
            } else {
                // S words follow the 18 P words in order, so S-box k occupies
                // INITIAL_S[256k..256k+255], matching the 0x100, 0x200 and 0x300 offsets in round.
                INITIAL_S[i - INITIAL_P.length] = word;
            }
        }
    }

    public int[] p;
    public int[] s;

    /** arctan(1/x) scaled by 2^bits. */
    private static BigInteger arctanInverse(int x, int bits) {
        BigInteger xSquared = BigInteger.valueOf((long) x * x);
        // The first term is 2^bits/x, i.e. 1/x scaled.
        BigInteger term = BigInteger.ONE.shiftLeft(bits).divide(BigInteger.valueOf(x));
        BigInteger sum = term;
        // Taylor series atan(y) = y − y³/3 + y⁵/5 …. term holds 2^bits/x^(2k+1), part divides it
        // by 2k+1, odd k subtract and even k add. Since term shrinks by a factor of x² per step,
        // for x = 239 it reaches zero after about 33,408/15.8 ≈ 2,100 steps.
        for (int k = 1; term.signum() != 0; k++) {
            term = term.divide(xSquared);
            BigInteger part = term.divide(BigInteger.valueOf(2L * k + 1));
            sum = (k % 2 == 1) ? sum.subtract(part) : sum.add(part);
        }
        return sum;
    }

    /**
     * Packs every 3 bytes into 4 six-bit characters; a trailing single byte gives 2 characters and
     * a trailing pair gives 3, with no padding. Example: length 1 with byte 0xFF gives indices 63
     * and 48, i.e. '9' and 'u'.
     */
    public static void encodeBase64(byte[] data, int length, StringBuilder out) {
        int offset = 0;
        while (offset < length) {
            // & 0xff undoes byte sign extension, so the shifts see a value from 0 to 255.
            int c1 = data[offset++] & 0xff;
            out.append(ALPHABET.charAt((c1 >> 2) & 0x3f));
            c1 = (c1 & 0x03) << 4;
            if (offset >= length) {
                out.append(ALPHABET.charAt(c1 & 0x3f));
                break;
            }
            int c2 = data[offset++] & 0xff;
            c1 |= (c2 >> 4) & 0x0f;
            out.append(ALPHABET.charAt(c1 & 0x3f));
            c1 = (c2 & 0x0f) << 2;
            if (offset >= length) {
                out.append(ALPHABET.charAt(c1 & 0x3f));
                break;
            }
            c2 = data[offset++] & 0xff;
            c1 |= (c2 >> 6) & 0x03;
            out.append(ALPHABET.charAt(c1 & 0x3f));
            out.append(ALPHABET.charAt(c2 & 0x3f));
        }
    }

    public static byte decodeChar(char c) {
        // Gives the index 0–63, or −1 for a character outside the alphabet, so callers must check
        // for a negative result.
        return (byte) ALPHABET.indexOf(c);
    }

    /** The next four bytes, cycling through data, as one word. */
    public static int streamToWord(byte[] data, int[] offset) {
        int word = 0;
        for (int i = 0; i < 4; i++) {
            word = (word << 8) | (data[offset[0]] & 0xff);
            // The offset lives in a one-element array, so the position carries over between calls.
            // It wraps to 0 at the end, so a short key repeats: with a 3-byte key the second word
            // starts at byte 1.
            offset[0] = (offset[0] + 1) % data.length;
        }
        return word;
    }

    /**
     * The next four bytes both read correctly and with the sign extension of old
     * implementations; sign collects whether the two can differ.
     */
    public static int[] streamToWords(byte[] data, int[] offset, int[] sign) {
        int[] words = {0, 0};
        for (int i = 0; i < 4; i++) {
            words[0] = (words[0] << 8) | (data[offset[0]] & 0xff);
            // Without & 0xff, a byte of 0x80 or more sign-extends and sets every higher bit, which
            // ORs over the bytes already collected.
            words[1] = (words[1] << 8) | data[offset[0]];
            if (i > 0) {
                // Tests the high bit of the byte just read. The first byte is skipped because
                // there is nothing before it to overwrite.
                sign[0] |= words[1] & 0x80;
            }
            offset[0] = (offset[0] + 1) % data.length;
        }
        return words;
    }

    private int round(int x) {
        // Blowfish's F function: the four bytes of x index the four S-boxes. >>> keeps the top
        // byte between 0 and 255, and int addition wraps modulo 2^32.
        return ((s[x >>> 24] + s[0x100 | ((x >> 16) & 0xff)]) ^ s[0x200 | ((x >> 8) & 0xff)]) + s[0x300 | (x & 0xff)];
    }

    /** Enciphers the two words at data[offset] in place. */
    public void encipher(int[] data, int offset) {
        int left = data[offset] ^ p[0];
        int right = data[offset + 1];
        // Two rounds per pass over eight passes use p[1] through p[16]. The final swap is folded
        // into the two writes after the loop.
        for (int i = 1; i <= 16; i += 2) {
            right ^= round(left) ^ p[i];
            left ^= round(right) ^ p[i + 1];
        }
        data[offset] = right ^ p[17];
        data[offset + 1] = left;
    }

    /** Blowfish's key schedule over the current state. */
    public void expandKey(byte[] key, boolean signExtension) {
        int[] offset = {0};
        int[] sign = {0};
        for (int i = 0; i < p.length; i++) {
            // XORs 18 key words into p, cycling through the key bytes.
            p[i] ^= signExtension ? streamToWords(key, offset, sign)[1] : streamToWord(key, offset);
        }
        int[] block = {0, 0};
        // The block starts at zero and carries through both loops. Each encipher uses the p and s
        // entries already replaced, so p must be finished before s is refilled.
        for (int i = 0; i < p.length; i += 2) {
            encipher(block, 0);
            p[i] = block[0];
            p[i + 1] = block[1];
        }
        for (int i = 0; i < s.length; i += 2) {
            encipher(block, 0);
            s[i] = block[0];
            s[i + 1] = block[1];
        }
    }
}
