package Core;

/**
 * process() hands its input back unchanged: the hidden labels stay as they are written. encode()
 * is the score record's encoding for the score SMS: each byte XOR-ed with the key, then Base64.
 */
public final class Cipher {

    /**
     * The standard Base64 alphabet: every 3 input bytes become 4 characters.
     */
    private static final String BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    /**
     * encode() needs a non-empty key. The no-argument constructor leaves it null, so only
     * process() works then.
     */
    private byte[] key;

    public Cipher() {
    }

    public Cipher(byte[] key) {
        this.key = key;
    }

    public byte[] process(byte[] data) {
        return data;
    }

    public byte[] encode(byte[] data) {
        byte[] mixed = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // The key repeats: with a 4-byte key, data byte 4 uses key[0] again.
            mixed[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < mixed.length; i += 3) {
            int n = (mixed[i] & 0xff) << 16;
            if (i + 1 < mixed.length) {
                n |= (mixed[i + 1] & 0xff) << 8;
            }
            if (i + 2 < mixed.length) {
                n |= mixed[i + 2] & 0xff;
            }
            out.append(BASE64.charAt((n >> 18) & 63)).append(BASE64.charAt((n >> 12) & 63));
            // A short last group is padded: one leftover byte gives 2 characters plus "==", two
            // give 3 plus "=". So 4 bytes become 8 characters.
            out.append(i + 1 < mixed.length ? BASE64.charAt((n >> 6) & 63) : '=');
            out.append(i + 2 < mixed.length ? BASE64.charAt(n & 63) : '=');
        }
        return out.toString().getBytes();
    }
}
