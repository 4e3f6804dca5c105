/*
 * Shows the end-of-game result: a win or lose image, the score and, when the score is non-zero, a
 * name field plus a command bar for saving the score or sending it by SMS. setResult stores the
 * score and chooses the timer and result image; initScreen builds the labels, images, command bar
 * and name field, then relayout positions the field. The state field drives input and drawing: 0
 * while the name is entered, 5 after the SMS region is pressed, and 2 while setMessage's message
 * shows, after which update returns to the main menu when the timer runs out. A game with zero
 * score skips name entry and returns to the menu once the timer reaches 0. The static helpers give
 * the callback classes in this package access to private members.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.BaseScreen;
import Core.Cipher;
import Core.CommandBar;
import Core.GameMain;
import Core.SmsSender;
import Core.TextInput;
import Core.TouchRegions;

/**
 * Màn hình kết thúc (GameOver)
 */
public final class GameOverScreen extends BaseScreen {

    /**
     * Biểu tượng nút lưu điểm
     */
    private Image saveIcon = null;
    /**
     * Third image of the command bar; the middle slot is left empty.
     */
    private Image turnIcon = null;
    /** Result image (win / lose) */
    private Image resultImage = null;
    /**
     * Drawn behind the name field while the name is being entered.
     */
    private Image textboxImage = null;
    /** Bộ đếm hiệu ứng trượt của panel */
    private int panelOffset = 0;
    /** Điểm số */
    private int score;
    /** Điểm số hiển thị */
    private int displayedScore = 0;
    /** Bộ đếm thời gian */
    private int timer = 100;
    /** Trạng thái hiện tại */
    private int state = 0;
    /**
     * Text shown in state 2; set only through setMessage, which also starts its 50-frame timer.
     */
    private String message = "";
    /**
     * Player name; saveScore trims it, and sendScore puts it into the SMS record.
     */
    private TextInput nameField;
    /**
     * Command bar that is drawn and pressed only in touch mode with a non-zero score.
     */
    private CommandBar menu;
    /**
     * First word of the SMS body.
     */
    public static String gameName;
    /**
     * Destination of the score SMS; it must be non-null before sendScore runs, and an empty value
     * makes sendScore show a message instead of sending.
     */
    public static String smsNumber;
    /**
     * Second word of the SMS body.
     */
    public static String smsCode = "SMS_CODE_PLACEHOLDER";
    public String title;
    /**
     * Shown by sendScore when smsNumber is empty.
     */
    public String emptyNameMessage;
    /**
     * Blinks inside the empty name field.
     */
    private String nameHint;
    /**
     * Key-mode hint centred at the bottom during name entry.
     */
    private String centerHint;
    private String enterNamePrompt;
    private String highlightLabel;
    /**
     * Drawn at the bottom right in state 1 and at the bottom left in key mode otherwise.
     */
    private String bottomLeftLabel;
    /**
     * Prepended to the score in the top-right corner.
     */
    private String scorePrefix;
    private String bottomRightLabel;
    private Image tileImage;
    private Image groundTileImage;
    private Image cloudImage;
    /**
     * Cloud x positions, advanced and wrapped in update the same way as on the credits screen.
     */
    private int[] cloudOffsets;
    public static long lastUpdateTime;
    public static String userId = "";
    short yesValue, noValue;

    /**
     * Khởi tạo thông tin cho màn hình này
     * 
     * @param resultCode Trạng thái chiến thắng hoặc thất bại (0 = thua)
     * @param score điểm người chơi
     */
    public final void setResult(final int resultCode, final int score) {
        this.score = score;
        System.out.println(score);
        // Nếu thua không có điểm, chỉ chờ 30 khung hình
        if (resultCode == 0 && score == 0) {
            timer = 30;
        } else {
            timer = 100;
        }
        // If the image fails to load, resultImage keeps its previous value.
        try {
            // Hình ảnh chiến thắng / thất bại
            resultImage = (resultCode == 0) ? Image
                    .createImage("/lose.png") : Image.createImage("/win.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tải nội dung cho màn hình
     */
    public final void initScreen() {
        // Tải chuỗi mã hóa
        try {
        	// Each label comes from a fixed encoded string, passed as UTF-8 bytes through a new
        	// Cipher and decoded back as UTF-8; if that charset throws, the labels after the
        	// failing one keep their previous values.
        	title = new String(new Cipher().process("AAAAMa4ke7FMnV1KbaEoKpENVW8QqxqbEZM14wi9gkSdud+Wgo6dCxmtdYQHZCYHC0F3HLGzhAAl8IhF".getBytes("UTF-8")), "UTF-8");
            emptyNameMessage = new String(new Cipher().process("AAAAIfqf8RYziqo1VM20fbYerWUdzbWkyzeaRwdkJgcLQXccsbOEACXwiEU=".getBytes("UTF-8")), "UTF-8");
            nameHint = new String(new Cipher().process("AAAAGd5+b87XU9TI0gyWwLtaTn4D84ZWEXPq3BveUV7OCQRl".getBytes("UTF-8")), "UTF-8");
            centerHint = new String(new Cipher().process("AAAADPqf8RYziqo1SjTrkM2hU8o=".getBytes("UTF-8")), "UTF-8");
            highlightLabel = new String(new Cipher().process("AAAAGfqf8RYziqo1wD90uc5AxpYTFgPcqhb2SVfj63GnJZWI".getBytes("UTF-8")), "UTF-8");
            bottomLeftLabel = new String(new Cipher().process("AAAACXkttrsLedLWOvs8EiAgayE=".getBytes("UTF-8")), "UTF-8");
            scorePrefix = new String(new Cipher().process("AAAAC5m5YNtIsfGzTgdmQqGg0Vc=".getBytes("UTF-8")), "UTF-8");
            bottomRightLabel = new String(new Cipher().process("AAAABcNpz74uo8Ex".getBytes("UTF-8")), "UTF-8");
            // This prompt is the only label that is plain text.
            enterNamePrompt = "ENTER YOUR NAME";
        } catch (UnsupportedEncodingException e) {
        	e.printStackTrace();
		}
        // The background images load only once, but the icons, text box, command bar and name
        // field are rebuilt on every init, so any earlier name text is dropped.
        try {
            if (tileImage == null) {
    			tileImage = Image.createImage("/tile_bg_amthanh.png");
    		}
    		if (cloudImage == null) {
    			cloudImage = Image.createImage("/may_amthanh.png");
    		}
    		if (groundTileImage == null) {
    			groundTileImage = Image.createImage("/tile_co_amthanh.png");
    		}
            saveIcon = Image.createImage("/IGP/save.png");
            turnIcon = Image.createImage("/IGP/turn.png");
            textboxImage = Image.createImage("/textbox.png");
            menu = new CommandBar();
            menu.setLayout(-1, -1, true);
            nameField = new TextInput("", 25, 0);
            GameMain.owner.clearCache();
            // The save icon takes the first slot and the turn icon the third; the first action is
            // SaveCallback, which saves through triggerSave.
            menu.setImages(saveIcon, null, turnIcon);
            menu.setActions(new SaveCallback(this), new ShopCloseAction(this));
            // relayout must run after menu and nameField exist, because it does nothing while menu
            // is null.
            relayout();
        } catch (IOException e) {
            e.printStackTrace();
        }
        cloudOffsets = new int[4];
		cloudOffsets[0] = -50;
		cloudOffsets[1] = -150;
		cloudOffsets[2] = -350;
		cloudOffsets[3] = -500;
    }

    /**
     * Tính lại các tham số bố trí của menu (cho màn hình đặt lại kích thước)
     */
    public final void relayout() {
        // Does nothing until initScreen has created menu; nameField is created in the same step,
        // so it is set whenever menu is.
        if (menu != null) {
            // The command bar is 185 pixels tall on screens shorter than 360 and 252 otherwise;
            // its last argument is 2 when the width is at most 360, else 0.
            menu.setGeometry(-1, -1, -1, (GameMain.height < 360) ? 185 : 252,
                    ((GameMain.width <= 360) ? (byte) 2 : (byte) 0));
            // The field top is y plus 30 in touch mode on screens shorter than 300, plus 90 in
            // touch mode otherwise, and plus height - 70 with keys: a touch screen 320 tall with y
            // = 0 gives 90.
            int offset = (GameMain.touchMode) ? ((GameMain.touchMode && GameMain.height < 300) ? 30 : 90) : (height - 70);
            offset = y + offset;

            // When the visible bar would overlap the 26-pixel field, the field moves to sit 26
            // pixels above the bar: height 320 and bar height 252 give 320-252-26 = 42 instead of
            // 90.
            if (menu.isVisible() && (offset + 26) > (GameMain.height - menu.getHeight())) {
                offset = GameMain.height - menu.getHeight() - 26;
            }
            // The 150-wide field ends 10 pixels inside the screen's right edge; init runs after
            // the bounds are set.
            nameField.setBounds(x + width - 160, offset, 150, 25, 0xff0000);
            nameField.init();
        }
    }

    /**
     * Giải phóng tài nguyên cho màn hình
     */
    public final void release() {
        // menu and nameField are kept; initScreen replaces them on the next visit.
        saveIcon = null;
        turnIcon = null;
        resultImage = null;
        textboxImage = null;
        groundTileImage = null;
		cloudImage = null;
		tileImage = null;
    }

    /**
     * Thiết lập danh sách nút
     */
    public final void setSoftKeys() {
        // Region 8, the 70x40 bottom-left block, sends the score by SMS; region 2, the same size
        // at the bottom right, saves and leaves.
        TouchRegions.add(8, 0, GameMain.height - 40, 70, 40);
        TouchRegions.add(2, GameMain.width - 70,
                GameMain.height - 40, 70, 40);
    }

    /**
     * Xử lý phím đã nhấn
     * 
     * @param command Mã phím
     * @param x Vị trí x bắt đầu vùng chạm
     * @param y Vị trí y bắt đầu vùng chạm
     */
    public final void onRegionSelected(final int command, final int x, final int y) {

        // Region 2 acts only when state > 0, so during name entry (state 0) it does nothing.
        switch (command) {
        case 2:

            // Lưu điểm và tiếp tục
            if (state > 0) {
                saveScore();
                changeScreen((short) 1);
                ((MainMenu) GameMain.owner.menuScreen).initMainMenu();
    			MainMenu.screenState = 2;
            	menu.dismiss();
                System.out.println("LUU DIEM");
            }
            break;
        case 8:
        	System.out.println("Click SendSMS" + state);
            // State is set to 5 before sending; if smsNumber is empty, sendScore's setMessage
            // overwrites it with 2.
            state = 5;
            sendScore();
            break;
        default:
            break;
        }
    }

    /**
     * Xử lý phím đã nhấn
     * 
     * @param key Mã phím
     */
    public final void handleKey(final int key) {
        // Ignores keys until initScreen has created the command bar and field.
        if (menu == null || nameField == null) {
            return;
        }

        // During name entry with a non-zero score, every key goes to the field first, so keys 19
        // and 18 also reach the field before the checks below.
        if (state == 0 && score != 0) {
            nameField.handleKey(key);
            nameField.edited = true;
        }

        // Chơi lại game, lưu điểm nếu có thể
        if (state == 0) {
            // Key 19 saves and leaves; key 18 saves and then sends by SMS without leaving, so
            // state stays 0 unless sendScore shows a message.
            if (key == 19) {
                saveScore();
                changeScreen((short) 1);
                ((MainMenu) GameMain.owner.menuScreen).initMainMenu();
    			MainMenu.screenState = 2;
            	menu.dismiss();
                return;
            } else if (key == 18) {
                saveScore();

                // Gửi điểm qua SMS
                sendScore();
            }
        } else {

            // Gửi điểm qua SMS
            if (key == 19 && state == 1) {
                sendScore();
            } else if (key == 20) {
                saveScore();
                changeScreen((short) 1);
                ((MainMenu) GameMain.owner.menuScreen).initMainMenu();
    			MainMenu.screenState = 2;
            	menu.dismiss();
            }
        }
    }

    /**
     * Saves the player's score.
     */
    private void saveScore() {
        // Does nothing when the score is 0. The trimmed name is written back into the field, and
        // an empty name becomes the literal "Unknow". The score is added only when it is positive,
        // but finish and menu.reset always run.
        if (score != 0 && menu != null && nameField != null) {
            nameField.setText(nameField.getText().trim());

            if (nameField.getText().length() == 0) {
                nameField.setText("Unknow");
            }
            GameScreen level = (GameScreen) GameMain.owner.levelScreen;
            if (score > 0)
            	level.addScore(score);
            level.finish();
            menu.reset();
        }
    }

    /**
     * A touch goes to the command bar only in touch mode, with a non-zero score and the bar
     * visible.
     */
    public final void onPointerPressed(final int regionId, final int x, final int y) {
        if (GameMain.touchMode && score != 0 && menu.isVisible()) {
            menu.press(x, y);
        }
    }

    /**
     * A drag releases any press held on the bar and moves the field cursor to the touch point.
     */
    public final void onPointerDragged(final int x, final int y) {

        if (menu == null || nameField == null) {
            return;
        }

        if (GameMain.touchMode && score != 0 && menu.isVisible()) {
            menu.release();
            nameField.setCursor(x, y);
        }
    }

    /**
     * Cập nhật thông tin hiển thị
     */
    public final void update() {

        // Đổ số điểm vào panel
        if (panelOffset < 111) {
            // Eases toward 111 like a slide-in: from 0 it gains 115>>2 = 28, and later steps
            // shrink to 1 until it reaches exactly 111.
            panelOffset += (111 - panelOffset + 4) >> 2;
        }

        // Tăng điểm
        if (displayedScore < score) {
            // Climbs 200 per frame and clamps: a score of 450 shows 200, 400, then 450.
            displayedScore += 200;
            if (displayedScore > score) {
                displayedScore = score;
            }
        }
        // The timer counts down to 0 and then stays there; from then on, each frame returns to the
        // menu if the score is 0 or a message is showing (state 2), and otherwise ticks the name
        // field.
        if (timer > 0) {
            timer--;
        } else {
            // Nếu thua và không có điểm, trở về menu chính
            if (score == 0) {
                changeScreen((short) 1);
                ((MainMenu) GameMain.owner.menuScreen).initMainMenu();
    			MainMenu.screenState = 2;
            	menu.dismiss();
            }

            // Trở về menu chính sau khi hiện thông báo
            if (state == 2) {
                changeScreen((short) 1);
                ((MainMenu) GameMain.owner.menuScreen).initMainMenu();
    			MainMenu.screenState = 2;
            	menu.dismiss();
            }
            if (score != 0) {
                nameField.tick();
            }
        }
        // Same cloud movement as the credits screen: 2, 1, 4 and 5 pixels per frame, wrapping past
        // width + 160.
        if (cloudOffsets[0] <= GameMain.width + 160) {
			cloudOffsets[0] += 2;
		} else {
			cloudOffsets[0] = -350;
		}
		if (cloudOffsets[1] <= GameMain.width + 160) {
			cloudOffsets[1] += 1;
		} else {
			cloudOffsets[1] = -200;
		}
		if (cloudOffsets[2] <= GameMain.width + 160) {
			cloudOffsets[2] += 4;
		} else {
			cloudOffsets[2] = -100;
		}
		if (cloudOffsets[3] <= GameMain.width + 160) {
			cloudOffsets[3] += 5;
		} else {
			cloudOffsets[3] = -50;
		}
    }

    /**
     * Vẽ màn hình GameOver
     * 
     * @param graphics Đối tượng vẽ hình ảnh
     */
    public final void paint(final Graphics graphics) {
        // Draws the same backdrop as the credits screen, then the result image, the name entry or
        // message, the state labels and the score.
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, GameMain.width, GameMain.height);

        // Vẽ nền gạch
        if (tileImage != null) {
			for (int i = 0; i <= GameMain.width / 5; i++) {
				graphics.drawImage(tileImage,	0 + i * 5,
						GameMain.height, Graphics.BOTTOM
								| Graphics.LEFT);
			}
		}
		
		// Vẽ đám mây
		if (cloudImage != null) {
			graphics.drawImage(cloudImage, cloudOffsets[0], GameMain.height - 350, Graphics.TOP
					| Graphics.LEFT);
			graphics.drawImage(cloudImage, cloudOffsets[2], GameMain.height - 440, Graphics.TOP
					| Graphics.LEFT);
			graphics.drawImage(cloudImage, cloudOffsets[1], GameMain.height - 600, Graphics.TOP
					| Graphics.LEFT);
			graphics.drawImage(cloudImage, cloudOffsets[3], GameMain.height - 690, Graphics.TOP
					| Graphics.LEFT);
		}
		
		// Vẽ nền cỏ
		if (groundTileImage != null) {
			for (int i = 0; i <= GameMain.width / groundTileImage.getWidth(); i++) {
				graphics.drawImage(groundTileImage, i * groundTileImage.getWidth(),
						GameMain.height - groundTileImage.getHeight(), Graphics.TOP
								| Graphics.LEFT);
			}
		}
        // The result image's top-left corner is placed at the screen's x and y.
        graphics.drawImage(resultImage, x, y, Graphics.TOP | Graphics.LEFT);
        if (score != 0 && state == 0) {
            graphics.drawImage(textboxImage, nameField.x + 2, nameField.y,
                    0);
            nameField.paint(graphics);
            // Shown when timer % 10 is 3 to 9, so it blinks 7 frames in 10; once the timer stays
            // at 0 the remainder is 0 and the hint no longer shows.
            if (nameField.getText().length() == 0 && timer % 10 > 2) {
                drawText(graphics, nameHint, nameField.x + 10, nameField.y	+ nameField.height / 2 - 7, 0);
            }
            // In key mode, hints appear at the bottom: centerHint centred and the prompt
            // right-aligned 5 pixels from the edge.
            if (!GameMain.touchMode && state == 0) {
                drawText(graphics, centerHint, GameMain.width >> 1, GameMain.height - 15, 2);
                drawText(graphics, enterNamePrompt, GameMain.width - 5, GameMain.height - 15, 1);
            }

            if (GameMain.touchMode) {
                menu.paint(graphics);
            }
        }
        // The message blinks by the same timer % 10 rule during its 50 frames, at the name field's
        // height.
        if (state == 2 && timer % 10 > 2) {
            drawDialogText(graphics, message, GameMain.width >> 1, nameField.y, 2);
        }
        // In state 1, highlightLabel is drawn twice 1 pixel apart so it looks bold.
        if (state == 1) {
            drawText(graphics, bottomLeftLabel, GameMain.width - 5, GameMain.height - 15, 1);
            drawText(graphics, bottomRightLabel, 5, GameMain.height - 15, 0);
            drawDialogText(graphics, highlightLabel, x + 5, y + 3, 0);
            drawDialogText(graphics, highlightLabel, x + 6, y + 3, 0);
        } else if (!GameMain.touchMode) {
            drawText(graphics, bottomLeftLabel, 5, GameMain.height - 15, 0);
        }

        // draw score
        drawDialogText(graphics, "" + scorePrefix + score, x + width - 5, y + 5, 1);
    }

    /**
     * Thiết lập nội dung thông báo.
     * 
     * @param message Nội dung thông báo
     */
    private void setMessage(final String message) {
        // Showing a message switches to state 2 with a 50-frame timer, after which update returns
        // to the main menu.
        this.message = message;
        timer = 50;
        state = 2;
    }

    /**
     * Gửi SMS để nhập điểm.
     */
    private void sendScore() {

        // Kiểm tra đã có số nhận SMS hay chưa
        if (smsNumber.length() == 0) {
            // With no destination number, the message is shown and nothing is sent.
            setMessage(emptyNameMessage);
            return;
        }

        // Tạo nội dung SMS
        String message = GameUtil.encodeRecord(nameField.getText(), score);
        // The body is gameName, smsCode and the record encoded from name and score, joined by
        // single spaces.
        String body = gameName + " " + smsCode + " " + message;
        // Gửi SMS
        SmsSender.send(body, smsNumber, new SmsSentCallback(this), new SmsFailedCallback(this));
    }
    
    /**
     * Lets SaveCallback call the private saveScore.
     */
    static void triggerSave(GameOverScreen screen) {
    	screen.saveScore();
    }

    /**
     * Ignores both arguments and only changes to screen 1.
     */
    static void pressKey(GameOverScreen screen, short key) {
    	changeScreen((short) 1);
    }

    /**
     * Gives callbacks access to the private command bar.
     */
    static CommandBar getMenu(GameOverScreen screen) {
    	return screen.menu;
    }
    
    /**
     * Lets callbacks show a message, which also starts the state-2 countdown back to the menu.
     */
    static void applyMessage(GameOverScreen screen, String msg) {
    	screen.setMessage(msg);
    }
}
