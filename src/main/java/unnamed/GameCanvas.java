/*
 * Runs the other-games screen as a small state machine. reload clears the list in view and starts
 * a countdown. update counts it down and calls request, which asks the server for the next page.
 * showScore then appends the rows of the newest message and returns to the list. One selection and
 * scroll position serve two lists, games in items and score rows in slots, and useAltSlots chooses
 * which one keys, taps and painting use. Paging goes by count, since each request sends the number
 * of rows already held, and taps on soft keys and rows are turned into the same key codes.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.GameMain;
import Core.MessageBox;
import Core.ScrollList;
import Core.SmsSender;
import Core.TextInput;
import Core.TouchRegions;

/**
 * Other games (screen 9): the games the portal server (GameConfig.host) lists, a page at a time
 * and looked up by code, their download and subscription by SMS, and the online score table of
 * each level. The text comes through ScoreUploader, the icons through ResourceLoaderThread.
 */
public final class GameCanvas extends Core.BaseScreen {

    /** Rows the server sends at a time, and the height of a row. */
    private static final int PAGE = 5, ROW = 30;

    /** States: the games, a game's details, loading, the code field, a score table, the subscriber field. */
    static final int LIST = 0, DETAILS = 1, LOADING = 2, CODE = 3, SCORES = 4, SUBSCRIBE = 5;

    /**
     * Indexed by option: 0 sends the download SMS, 1 opens the subscriber field and 2 returns to
     * the list; touch regions 200 to 202 follow the same order.
     */
    private static final String[] OPTIONS = { "Download", "Subscribe", "Back" };

    private static final String WAIT = "... please wait loading ...";

    /** The server's answers, newest last (null: it could not be reached). */
    Vector messages = new Vector();

    /** The two banners. */
    ResourceBank[] responseSlots = new ResourceBank[2];

    /** The icons of the games of the last page. */
    ResourceBank[] responseCounts = new ResourceBank[PAGE];

    /**
     * Field for the code typed in CODE state; its trimmed text goes into every games request.
     */
    TextInput inputField = new TextInput("", 10, 0);

    /**
     * Field for the subscriber's number in SUBSCRIBE state, sent in the SUB message.
     */
    TextInput subscriberInput = new TextInput("", 12, 0);

    ScrollList scrollList = new ScrollList();

    ResourceLoaderThread resourceLoader;

    MessageBox messageBox = new MessageBox();

    /** The game a download or subscription is for. */
    GameItem subscription;

    /**
     * Text shown centred at textY while LOADING: WAIT for games, the level name for a score table.
     */
    String loadingMessage;

    int state, textY;

    /** The list in view holds games (true) or the rows of a score table (false). */
    boolean useAltSlots = true;

    /**
     * items holds GameItems and slots holds ListItems, each appended page by page; their sizes are
     * the from offsets of the next requests.
     */
    private Vector items = new Vector(), slots = new Vector();

    /**
     * itemLimit and slotLimit are the totals from the first line of the last answer; scoreLevel
     * stays within 1 and GameScreen.maxLevel; option is 0 to 2; waitFrames counts updates down to
     * the next request.
     */
    private int itemLimit, slotLimit, scoreLevel = 1, option, waitFrames;

    /**
     * busy is set by reload or request until an answer arrives; submit is set by fire on a score
     * table and used by the next request only.
     */
    private boolean busy, submit;

    private ScoreUploader uploader = new ScoreUploader(this);

    public final void initScreen() {
        for (int i = 0; i < responseSlots.length; i++) {
            responseSlots[i] = new ResourceBank(this);
            // Each banner bank gets its one path now; the icon banks get theirs only when a page
            // of games arrives.
            ResourceBank.setPaths(responseSlots[i], new String[] { url("/icon?code=banner" + i) });
        }
        for (int i = 0; i < PAGE; i++) {
            responseCounts[i] = new ResourceBank(this);
        }
        resourceLoader = new ResourceLoaderThread(this);
        resourceLoader.start();
        relayout();
        // The first page of games is requested one update later, through the countdown reload
        // starts.
        reload(true, WAIT);
    }

    public final void relayout() {
        // Both fields share one centred 120 by 24 box; only the field of the current state is
        // painted.
        inputField.setBounds(width / 2 - 60, height / 2 - 12, 120, 24, 0xffffff);
        subscriberInput.setBounds(width / 2 - 60, height / 2 - 12, 120, 24, 0xffffff);
    }

    public final void release() {
        uploader.clear();
        for (int i = 0; i < responseCounts.length; i++) {
            responseCounts[i].clear();
        }
    }

    /**
     * The soft keys in the bottom corners, the scores button (#), left and right of the title (the
     * score table's level), a game's options (200 + i) while they show, and the rows of the list.
     */
    public final void setSoftKeys() {
        // Regions 19 and 20 are the bottom corner soft keys and 11 the scores button; these ids
        // reach handleKey as key codes.
        TouchRegions.add(19, 0, height - 40, 40, 40);
        TouchRegions.add(20, width - 40, height - 40, 40, 40);
        TouchRegions.add(11, width - 60, 0, 60, 30);
        TouchRegions.add(14, 60, 0, width / 2 - 60, 30);
        TouchRegions.add(15, width / 2, 0, width / 2 - 60, 30);
        // Option regions exist only in DETAILS, so the layout is rebuilt each time that state is
        // entered or left.
        for (int i = 0; state == DETAILS && i < OPTIONS.length; i++) {
            TouchRegions.add(200 + i, width * i / 3, height - 75, width / 3, 25);
        }
        // One region per visible row, from y 60 down to 50 pixels above the bottom, the band paint
        // clips to; a height of 320 gives 7 rows.
        for (int i = 0; i < (height - 110) / ROW; i++) {
            TouchRegions.add(100 + i, 0, 60 + i * ROW, width, ROW);
        }
    }

    void refreshLayout() {
        TouchRegions.clear();
        setSoftKeys();
    }

    /**
     * Static accessors that give other classes of the package the private paging state.
     */
    static void setBusy(GameCanvas canvas, boolean busy) {
        canvas.busy = busy;
    }

    static Vector getItems(GameCanvas canvas) {
        return canvas.items;
    }

    static Vector getSlots(GameCanvas canvas) {
        return canvas.slots;
    }

    static int getSlotLimit(GameCanvas canvas) {
        return canvas.slotLimit;
    }

    static int getItemLimit(GameCanvas canvas) {
        return canvas.itemLimit;
    }

    /** The next page of the list in view is asked for after delay frames; kind 0 is the only one. */
    static void scheduleSwitch(GameCanvas canvas, short kind, int delay) {
        // A delay of 0 leaves the countdown stopped, since update only counts down a positive
        // value.
        canvas.waitFrames = delay;
    }

    /** Clears the list in view and asks for its first page. */
    private void reload(boolean games, String message) {
        useAltSlots = games;
        (games ? items : slots).removeAllElements();
        // Selection and scroll go back to the top, so the new first page starts at row 0.
        scrollList.selected = 0;
        scrollList.scrollTo(0, 0);
        busy = true;
        loadingMessage = message;
        // The request itself is sent from update one frame later, not from here.
        scheduleSwitch(this, (short) 0, 1);
        state = LOADING;
        textY = height / 2 - 5;
    }

    /** Asks the server for the next page: the games of the code typed, or the level's scores. */
    private void request() {
        busy = true;
        if (useAltSlots) {
            // from is the number of games already held, so the server sends the rows after them;
            // with 5 games held, the next page starts at 5.
            uploader.submitScore(-1, (short) -1, "?code=" + inputField.getText().trim() + "&from=" + items.size());
            return;
        }
        String path = "?level=" + scoreLevel + "&from=" + slots.size();
        int best = -1;
        // Only the request after fire on a score table sends a score. It is the first int at the
        // record's scores position, which GameScreen.addScore keeps highest first.
        if (submit && GameMain.owner.reader.open(false)) {
            GameMain.owner.reader.seek(1, (byte) 7);
            best = GameMain.owner.reader.readInt();
        }
        // With no record, or no positive score stored, best stays -1 and the path carries no name
        // or score.
        if (best > 0) {
            path += "&name=" + GameOverScreen.userId + "&score=" + best;
        }
        // Cleared here so that later pages of the same table do not send the score again.
        submit = false;
        uploader.submitScore(best, (short) scoreLevel, path);
    }

    /** An answer came: rows of games (level -1) or of the level's score table; null means no connection. */
    void showScore(short level, String extra) {
        busy = false;
        // The newest message is the answer; the level argument alone tells games (below 0) from
        // score rows.
        String answer = (String) messages.lastElement();
        if (answer == null) {
            new ConnectFailedListener(this).execute();
            state = useAltSlots ? LIST : SCORES;
            return;
        }
        // The first line is the total count; each later line is one row of fields split on '|',
        // three for a game and two for a score row.
        String[] lines = GameUtil.splitString(answer.trim(), "\n");
        // Read before any rows are added, so it is the index of this page's first game.
        int first = items.size();
        for (int i = 1; i < lines.length; i++) {
            String[] fields = GameUtil.splitString(lines[i].trim(), "|");
            if (level < 0) {
                GameItem game = new GameItem(this);
                game.index = items.size();
                game.code = fields[0];
                game.name = fields[1];
                game.description = fields[2];
                items.addElement(game);
            } else {
                ListItem row = new ListItem(this);
                // Ranks count from 1 across pages: the first row of a second page of 5 gets rank
                // 6.
                row.index = slots.size() + 1;
                row.label = fields[0];
                row.text = fields[1];
                slots.addElement(row);
            }
        }
        if (level < 0) {
            itemLimit = Integer.parseInt(lines[0].trim());
            // The banks load the icons of the page that just arrived.
            for (int i = 0; i < PAGE; i++) {
                ResourceBank icon = responseCounts[i];
                icon.clear();
                // Banks beyond the rows that came get no game and no path; with 3 new rows, banks
                // 3 and 4 are emptied.
                icon.info = first + i < items.size() ? (GameItem) items.elementAt(first + i) : null;
                ResourceBank.setPaths(icon, icon.info == null ? null : new String[] { url("/icon?code=" + icon.info.code) });
            }
            // The loader is restarted only after all five banks hold their new paths.
            resourceLoader.restart();
            state = LIST;
        } else {
            slotLimit = Integer.parseInt(lines[0].trim());
            state = SCORES;
        }
    }

    public final void update() {
        messageBox.update();
        // A positive waitFrames reaching 0 sends one request; a delay of 1 fires on the very next
        // update.
        if (waitFrames > 0 && --waitFrames == 0) {
            request();
        }
        // showScore leaves LOADING itself; this catches busy cleared by other means, such as
        // setBusy, while the loading text still shows.
        if (state == LOADING && !busy) {
            uploader.clear();
            state = useAltSlots ? LIST : SCORES;
        }
    }

    public final void handleKey(int key) {
        // Up and down move in whichever list is in view, games or score rows.
        Vector list = useAltSlots ? items : slots;
        if (state == LIST || state == SCORES) {
            if (key == 12 && scrollList.selected > 0) {
                select(scrollList.selected - 1);
            } else if (key == 13 && scrollList.selected < list.size() - 1) {
                select(scrollList.selected + 1);
            } else if (key == 13) {
                new SlotCheckAction(this).execute();
            } else if (state == SCORES && (key == 14 || key == 15)) {
                // Left and right change the level by one, clamped to 1 and GameScreen.maxLevel; at
                // level 1, left keeps 1 but still reloads the table.
                scoreLevel = Math.max(1, Math.min(GameScreen.maxLevel, scoreLevel + (key == 14 ? -1 : 1)));
                reload(false, "Level " + scoreLevel);
            } else if (state == SCORES && key == 18) {
                // The next request of this table will carry the stored best score.
                submit = true;
                reload(false, "Level " + scoreLevel);
            } else if (state == LIST && key == 18 && items.size() > 0) {
                // Fire on a game opens its details with Download chosen.
                subscription = (GameItem) items.elementAt(scrollList.selected);
                option = 0;
                state = DETAILS;
                refreshLayout();
            } else if (state == LIST && key == 19) {
                state = CODE;
            } else if (state == LIST && key == 11) {
                reload(false, "Level " + scoreLevel);
            } else if (key == 17 || key == 20) {
                if (state == SCORES) {
                    reload(true, WAIT);
                } else {
                    changeScreen((short) 1);
                    ((MainMenu) GameMain.owner.menuScreen).initMainMenu();
                    MainMenu.screenState = 2;
                }
            }
        } else if (state == DETAILS) {
            if (key == 14 || key == 15) {
                // Left adds 2 and right adds 1, modulo 3, so both wrap: left from Download (0)
                // lands on Back (2).
                option = (option + (key == 14 ? 2 : 1)) % 3;
            } else if (key == 18 && option == 0) {
                SmsSender.send("DL " + subscription.code, GameConfig.confirmTitle, new ApplicationSentListener(this), new DownloadFailedAction(this));
            } else if (key == 18 && option == 1) {
                state = SUBSCRIBE;
            } else if (key == 18 || key == 17 || key == 19 || key == 20) {
                state = LIST;
                refreshLayout();
            }
        } else if (state == CODE || state == SUBSCRIBE) {
            // Keys not handled below go to the field of the current state.
            TextInput field = state == CODE ? inputField : subscriberInput;
            if (key == 18 && state == CODE) {
                new SendCodeAction(this).execute();
            } else if (key == 18) {
                SmsSender.send("SUB " + subscription.code + " " + subscriberInput.getText().trim(), GameConfig.confirmTitle,
                        new SubscriptSentListener(this), new ConnectFailedListener(this));
                // Details come back at once; the SMS result goes to the listeners given to
                // SmsSender.
                state = DETAILS;
            } else if (key == 19 || key == 20) {
                state = state == CODE ? LIST : DETAILS;
            } else {
                field.handleKey(key);
            }
        } else if (state == LOADING && (key == 17 || key == 19)) {
            // Back while loading runs SlotResetAction.
            new SlotResetAction(this).execute();
        }
    }

    /** A row or option tapped once is selected, twice is chosen; the corners are the soft keys. */
    public final void onRegionSelected(int region, int x, int y) {
        // Row regions are numbered from the first visible row, so the scroll offset is added: with
        // scrollY 60, region 101 is row 3.
        int row = scrollList.scrollY / ROW + region - 100;
        Vector list = useAltSlots ? items : slots;
        // Ids below 100 are the soft keys and title buttons, handled as the same key codes.
        if (region < 100) {
            handleKey(region);
        } else if (region >= 200 && state == DETAILS) {
            // Tapping the option already chosen acts as fire on it.
            if (option == region - 200) {
                handleKey(18);
            } else {
                option = region - 200;
            }
        } else if ((state == LIST || state == SCORES) && row < list.size()) {
            if (row == scrollList.selected) {
                handleKey(18);
            } else {
                select(row);
            }
        }
    }

    /** Selects row index and scrolls it into view. */
    private void select(int index) {
        scrollList.selected = index;
        // Scrolls up when the row is above the view, or down just far enough to make it the last
        // visible row: with 7 rows visible at scrollY 0, row 7 scrolls to 30.
        int visible = (height - 110) / ROW;
        if (index * ROW < scrollList.scrollY) {
            scrollList.scrollTo(0, index * ROW);
        } else if (index >= scrollList.scrollY / ROW + visible) {
            scrollList.scrollTo(0, (index - visible + 1) * ROW);
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0x102030);
        g.fillRect(0, 0, width, height);
        // Only the first banner bank is drawn, and nothing shows until its images have loaded.
        Image banner = responseSlots[0].images == null ? null : responseSlots[0].images[0];
        if (banner != null) {
            g.drawImage(banner, 4, 4, Graphics.TOP | Graphics.LEFT);
        }
        drawDialogText(g, useAltSlots ? "Other games" : "< Level " + scoreLevel + " >", width / 2, 10, 2);
        drawText(g, "Scores", width - 5, 10, 1);
        if (state == LIST || state == SCORES) {
            Vector list = useAltSlots ? items : slots;
            // Rows are clipped to the band the row regions cover; the full clip is then restored
            // for the bars.
            g.setClip(0, 60, width, height - 110);
            for (int i = 0; i < list.size(); i++) {
                int y = 60 + i * ROW - scrollList.scrollY;
                if (i == scrollList.selected) {
                    g.setColor(0x806020);
                    g.fillRect(0, y, width, ROW);
                }
                if (useAltSlots) {
                    GameItem game = (GameItem) list.elementAt(i);
                    if (game.icon != null) {
                        g.drawImage(game.icon, 6, y + 3, Graphics.TOP | Graphics.LEFT);
                    }
                    drawText(g, game.name, 36, y + 2, 0);
                    drawText(g, game.code, 36, y + 15, 0);
                } else {
                    ListItem score = (ListItem) list.elementAt(i);
                    drawText(g, score.index + ". " + score.label, 10, y + 8, 0);
                    drawText(g, score.text, width - 10, y + 8, 1);
                }
            }
            g.setClip(0, 0, width, height);
        } else if (state == DETAILS) {
            drawDialogText(g, subscription.name, width / 2, 40, 2);
            String[] lines = GameMain.owner.font.wrap(subscription.description, width - 20);
            for (int i = 0; i < lines.length; i++) {
                drawText(g, lines[i], 10, 70 + i * GameMain.owner.font.lineHeight, 0);
            }
            // The options sit at the centres of the screen's thirds, matching their touch regions,
            // and the chosen one uses the dialog font.
            for (int i = 0; i < OPTIONS.length; i++) {
                (i == option ? GameMain.owner.dialogFont : GameMain.owner.font).drawString(g, OPTIONS[i], width * (2 * i + 1) / 6, height - 70, 2);
            }
        } else if (state == LOADING) {
            drawText(g, loadingMessage, width / 2, textY, 2);
        } else {
            drawText(g, state == CODE ? "Code:" : "Your number:", width / 2, height / 2 - 30, 2);
            (state == CODE ? inputField : subscriberInput).paint(g);
        }
        g.drawImage(GameUtil.frameIcon, 0, height - 40, Graphics.TOP | Graphics.LEFT);
        g.drawImage(GameUtil.frameIcon, width - 40, height - 40, Graphics.TOP | Graphics.LEFT);
        messageBox.paint(g);
    }

    private static String url(String path) {
        // Builds a full address on the configured host, used for the banner and icon paths.
        return "http://" + GameConfig.host + path;
    }
}
