package Core;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import unnamed.SoundFiles;

/**
 * The sound on/off setting (kept in its own RMS record) and the players of SoundFiles' tracks.
 */
public final class SoundPlayer {

    private static final String STORE = "sound";

    private boolean soundOn = true;

    /**
     * One slot per track, filled on first play and kept until reset().
     */
    private Player[] players = new Player[SoundFiles.soundCount];

    public SoundPlayer() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, false);
            // A missing store or record throws, and soundOn stays true.
            soundOn = store.getRecord(1)[0] != 0;
            store.closeRecordStore();
        } catch (Exception e) {
            // no setting saved yet
        }
    }

    /** Plays effect id once; ids past SoundFiles' list are ignored. */
    public static void playSound(short id) {
        if (id < SoundFiles.soundCount) {
            // Effects play once (loop count 1).
            BaseScreen.sound.play(id, 1);
        }
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    public void setSoundOn(boolean on) {
        // This neither stops playing tracks nor stores the setting; save() does that.
        soundOn = on;
    }

    /** Starts a track loopCount times (-1: forever), unless sound is off or it is playing. */
    public void play(int track, int loopCount) {
        // With sound off, no player is created.
        if (!soundOn) {
            return;
        }
        try {
            if (players[track] == null) {
                // Every track is loaded as WAV from the jar root by its file name.
                players[track] = Manager.createPlayer(getClass().getResourceAsStream("/" + SoundFiles.soundFileNames[track]), "audio/x-wav");
                players[track].realize();
            }
            // A track already playing is not restarted, and its loop count stays as it was.
            if (players[track].getState() != Player.STARTED) {
                players[track].setLoopCount(loopCount);
                players[track].start();
            }
        } catch (Exception e) {
            // Failures are only printed; the game goes on without that sound.
            e.printStackTrace();
        }
    }

    public void stop(int track) {
        try {
            if (players[track] != null) {
                players[track].stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Stops and frees every player. */
    public void reset() {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].close();
                // Nulled so the next play creates a fresh player.
                players[i] = null;
            }
        }
    }

    /** Stores the on/off setting. */
    public void save() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            byte[] record = { (byte) (soundOn ? 1 : 0) };
            if (store.getNumRecords() > 0) {
                // The setting is always the single byte of record 1.
                store.setRecord(1, record, 0, 1);
            } else {
                store.addRecord(record, 0, 1);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
