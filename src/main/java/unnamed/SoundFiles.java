package unnamed;

/**
 * Quản lý danh sách tập tin nhạc
 */
public final class SoundFiles {

	/** Tên các tập tin âm thanh */
	public static final String[] soundFileNames = {"bg.wav", "shot.wav", "monster_die.wav", "click_on_land.wav",
	"use_item.wav", "passLv.wav" };

	/** Số lượng tập tin nhạc */
	public static final int soundCount = soundFileNames.length;
}
