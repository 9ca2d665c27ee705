/*
 * Encrypts and decrypts byte arrays with a TEA-style cipher under a 16-byte key, and offers static
 * helpers that read the text between <tag> and </tag>. encrypt builds an odd-length word array:
 * word 0 holds the plaintext length, and the rest hold the bytes packed big-endian and zero-padded
 * to whole 8-byte blocks. encipher then runs 32 rounds on each pair after word 0, leaving the
 * length in clear. decrypt reverses this and trims the result to the stored length.
 */
package unnamed;

public class TeaCipher {

    private int[] key;

    public TeaCipher(byte[] k) {
        key = new int[4];

        if (k == null) {
            throw new RuntimeException("Invalid key: Key was null");
        }
        if (k.length < 16) {
            throw new RuntimeException("Invalid key: Length was less than 16 bytes");
        }

        // Key words are packed little-endian, unlike the data: bytes 01 02 03 04 give 0x04030201,
        // and bytes past the sixteenth are ignored.
        int i = 0;
        for (int off = 0; i < 4; i++) {
            key[i] =
                    (k[off++] & 0xff) |
                    ((k[off++] & 0xff) << 8) |
                    ((k[off++] & 0xff) << 16) |
                    ((k[off++] & 0xff) << 24);
        }
    }

    public final byte[] encrypt(byte[] buf) {
        // A 10-byte input rounds up to two blocks, giving 2 × 2 + 1 = 5 words and 20 output bytes;
        // an empty input gives one word and 4 bytes.
        int[] v = new int[((buf.length / 8) + (((buf.length % 8) == 0) ? 0 : 1)) * 2 + 1];
        v[0] = buf.length;
        toWords(buf, v, 1);
        v = encipher(v);
        return toBytes(v, 0, v.length * 4);
    }

    // 32 TEA-style rounds over each word pair following the length word
    private int[] encipher(int[] v) {
        if (v.length % 2 == 1) {
            for (int i = 1; i < v.length; i += 2) {
                int n = 32;
                int y = v[i];
                int z = v[i + 1];
                int sum = 0;
                while (n-- > 0) {
                    // Subtracting 0x61c88647 adds 0x9E3779B9 modulo 2^32, so after 32 rounds the
                    // sum is 0xC6EF3720, the value decipher starts from.
                    sum -= 0x61c88647;
                    y += (((z << 4) + key[0]) ^ z) + (sum ^ (z >>> 5)) + key[1];
                    z += (((y << 4) + key[2]) ^ y) + (sum ^ (y >>> 5)) + key[3];
                }
                v[i] = y;
                v[i + 1] = z;
            }
        }

        return v;
    }

    public final byte[] decrypt(byte[] v) {
        if (v.length % 4 != 0) {
            return null;
        }

        // Input that is not a whole, odd number of words cannot be encrypt output and yields null.
        if ((v.length / 4) % 2 != 1) {
            return null;
        }

        int[] w = new int[v.length / 4];
        toWords(v, w, 0);
        w = decipher(w);
        return toBytes(w, 1, w[0]);
    }

    // reverses encipher round by round
    private int[] decipher(int[] v) {
        if (v.length % 2 == 1) {
            for (int i = 1; i < v.length; i += 2) {
                int n = 32;
                int y = v[i];
                int z = v[i + 1];
                int sum = 0xC6EF3720;
                while (n-- > 0) {
                    z -= (((y << 4) + key[2]) ^ y) + (sum ^ (y >>> 5)) + key[3];
                    y -= (((z << 4) + key[0]) ^ z) + (sum ^ (z >>> 5)) + key[1];
                    sum += 0x61c88647;
                }
                v[i] = y;
                v[i + 1] = z;
            }
        }

        return v;
    }

    private static void toWords(byte[] b, int[] w, int off) {
        if ((b.length / 4) + off > w.length) {
            return;
        }

        int shift = 24;
        int j = off;
        if (j < w.length) {
            w[j] = 0;
        }
        for (int i = 0; i < b.length; i++) {
            // Bytes fill each word from the most significant end: 01 02 03 04 becomes 0x01020304,
            // and a short tail leaves the low bytes zero.
            w[j] |= (b[i] & 0xff) << shift;
            if (shift == 0) {
                shift = 24;
                j++;
                if (j < w.length) {
                    w[j] = 0;
                }
            } else {
                shift -= 8;
            }
        }
    }

    private static byte[] toBytes(int[] w, int off, int length) {
        // Returns null when a negative length or more bytes are asked than the words after off hold.
        if (length < 0 || length > ((w.length - off) << 2)) {
            return null;
        }

        byte[] b = new byte[length];

        for (int i = 0, j = off, k = 0; i < b.length; i++) {
            b[i] = (byte) (w[j] >> (24 - (k << 3)));
            k++;
            if (k == 4) {
                k = 0;
                j++;
            }
        }
        return b;
    }

    public TeaCipher() {
    }

    /**
     * Uses the first opening tag and the first closing tag: "<a>x</a>" with "a" gives "x", and a
     * missing tag gives "".
     */
    public static String extractTag(String text, String tag2Find) {
        String tmpStr;
        if (text.indexOf("<" + tag2Find + ">") != -1 && text.indexOf("</" + tag2Find + ">") != -1) {

            tmpStr = text.substring(text.indexOf("<" + tag2Find + ">") + ("<" + tag2Find + ">").length(), text.indexOf("</" + tag2Find + ">"));
            return tmpStr;
        } else {
            return "";
        }
    }

    /**
     * A missing tag, or text that Integer.parseInt rejects such as " 42", yields 0.
     */
    public static int extractTagInt(String text, String tag2Find) {
        int result = 0;
        String tmpStr;
        if (text.indexOf("<" + tag2Find + ">") != -1 && text.indexOf("</" + tag2Find + ">") != -1) {

            tmpStr = text.substring(text.indexOf("<" + tag2Find + ">") + ("<" + tag2Find + ">").length(), text.indexOf("</" + tag2Find + ">"));

            try {
                result = Integer.parseInt(tmpStr);
            } catch (Exception ex) {
                result = 0;
            }
        }
        return result;
    }
}
