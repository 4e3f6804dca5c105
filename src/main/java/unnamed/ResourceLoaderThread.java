package unnamed;

final class ResourceLoaderThread extends Thread {
    private final GameCanvas owner;

    ResourceLoaderThread(GameCanvas screen) {
        this.owner = screen;
    }

    @Override

    public final void run() {
        // Loads the first 2 slots, then the first 5 counts, so both arrays need at least those
        // lengths.
        int count = 2;

        int i;
        for (i = 0; i < count; i++) {
            owner.responseSlots[i].load();
        }

        count = 5;
        for (i = 0; i < count; i++) {
            owner.responseCounts[i].load();
        }
    }

    /** A thread runs once, so the loading starts again on a new one. */
    final void restart() {
        new ResourceLoaderThread(owner).start();
    }
}
