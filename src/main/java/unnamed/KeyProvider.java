package unnamed;

/**
 * The key that encodes the score record sent by SMS.
 */
final class KeyProvider {

    static String getKey() {
        // Read from GameConfig on every call; nothing is cached here.
        return GameConfig.scoreKey;
    }
}
