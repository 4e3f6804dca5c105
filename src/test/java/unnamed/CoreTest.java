/*
 * Checks three engine rules against a phone started once for the class. A save record written
 * through DataReader reads back through the owner's reader at fixed offsets, and a second partial
 * write keeps the earlier data. TouchRegions.find returns the first added region under a point, or
 * -1 when none holds it. GameMain.translateKey maps digit keys, '*', '#' and the phone's named
 * keys to codes 0 to 20, and an unknown key to -1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import Core.DataReader;
import Core.GameMain;
import Core.TouchRegions;

/** The engine rules the screens rest on. */
public class CoreTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Test
    public void saveRecordKeepsItsOffsetsAcrossPartialWrites() {
        DataReader record = new DataReader();
        // The test expects reading to fail here, before it has written the record.
        assertFalse(record.open(false));
        record.open(true);
        record.writeBoolean(true);
        // One boolean, then 33 ints holding -1 to 31. With the int for i at offset 1 + 4i, offset
        // 81 holds i = 20, that is 19, and offset 129 holds i = 32, that is 31.
        for (int i = 0; i < 20 + 13; i++) {
            record.writeInt(i - 1);
        }
        // Offset 137 lies just past the activation int at 133, which the next write fills on its
        // own.
        record.seek(137, (byte) 7);
        record.writeInt(4);
        record.writeInt(5);
        record.close();
        // the activation int alone, as Owner writes it
        record.open(true);
        record.seek(133, (byte) 7);
        record.writeInt(0);
        record.close();

        assertTrue(GameMain.owner.reader.open(false));
        assertTrue(GameMain.owner.reader.readBoolean());
        assertEquals(-1, GameMain.owner.reader.readInt());
        GameMain.owner.reader.seek(81, (byte) 7);
        assertEquals(19, GameMain.owner.reader.readInt());
        GameMain.owner.reader.seek(129, (byte) 7);
        assertEquals(31, GameMain.owner.reader.readInt());
        // The ints 0, 4 and 5 follow 31, so the rewrite at 133 left offset 129 and offsets 137 to
        // 141 as they were.
        assertEquals(0, GameMain.owner.reader.readInt());
        assertEquals(4, GameMain.owner.reader.readInt());
        assertEquals(5, GameMain.owner.reader.readInt());
        // past the end of the record
        assertEquals(0, GameMain.owner.reader.readInt());
    }

    @Test
    public void touchFindsTheFirstRegionUnderThePointerElseMinusOne() {
        TouchRegions.clear();
        // The arguments read as id, x, y, width, height, as the finds below bear out.
        TouchRegions.add(4, 0, 280, 70, 40);
        TouchRegions.add(3, 170, 280, 70, 40);
        TouchRegions.add(9, 0, 0, 240, 320);
        assertEquals(4, TouchRegions.find(0, 280));
        // Regions 3 and 9 both hold this point, and 3 wins because it was added first.
        assertEquals(3, TouchRegions.find(239, 319));
        // x = 70 lies outside region 4, which spans 0 to 69, so the right edge is exclusive.
        assertEquals(9, TouchRegions.find(70, 300));
        TouchRegions.clear();
        TouchRegions.add(4, 0, 280, 70, 40);
        assertEquals(-1, TouchRegions.find(70, 300));
        // y = 279 is one pixel above region 4, so the top edge bounds the region.
        assertEquals(-1, TouchRegions.find(10, 279));
    }

    @Test
    public void keysTranslateToEngineCodes() {
        GameMain phone = GameMain.owner;
        for (int digit = 0; digit <= 9; digit++) {
            assertEquals(digit, phone.translateKey('0' + digit));
        }
        assertEquals(10, phone.translateKey('*'));
        assertEquals(11, phone.translateKey('#'));
        assertEquals(12, phone.translateKey(Phone.UP));
        assertEquals(13, phone.translateKey(Phone.DOWN));
        assertEquals(14, phone.translateKey(Phone.LEFT));
        assertEquals(15, phone.translateKey(Phone.RIGHT));
        assertEquals(17, phone.translateKey(Phone.CLEAR));
        assertEquals(18, phone.translateKey(Phone.FIRE));
        assertEquals(19, phone.translateKey(Phone.SOFT_LEFT));
        assertEquals(20, phone.translateKey(Phone.SOFT_RIGHT));
        assertEquals(-1, phone.translateKey(-99));
    }
}
