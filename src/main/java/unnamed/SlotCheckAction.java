/*
 * Plays sound 13 and schedules switch 0 only when there is room: useAltSlots picks whether items
 * are checked against the item limit or slots against the slot limit.
 */
package unnamed;

import Core.Callback;
import Core.SoundPlayer;

final class SlotCheckAction implements Callback {
    private final GameCanvas owner;

    SlotCheckAction(GameCanvas screen) {
        owner = screen;
    }

    public final void execute() {
        boolean useAlt;
        if (!owner.useAltSlots) {
            // Strictly below the limit, so a full list sends nothing.
            useAlt = GameCanvas.getSlots(owner).size() < GameCanvas.getSlotLimit(owner);
        } else {
            if (GameCanvas.getItems(owner).size() < GameCanvas.getItemLimit(owner)) {
                useAlt = true;
            } else {
                useAlt = false;
            }
        }
        if (useAlt) {
            SoundPlayer.playSound((short) 13);
            GameCanvas.scheduleSwitch(owner, (short) 0, 1);
        }
    }
}
