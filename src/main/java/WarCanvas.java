/*
 * Runs a turn-based map strategy game on one canvas. A frame thread calls repaint and
 * serviceRepaints about every 120 ms, and paintScreen dispatches on pageIndex to the opening, main
 * menu, map, battle, SMS activation, pause and exit pages. Each page both draws and reacts to the
 * pending keyCode. Key events only store a code, and the handler that acts on it resets it to
 * 8888, so a key acts once. Game state lives in shared fields: cityData per city, unitStats per
 * general, and menuState as the sub-state of the current page. Many helpers reuse the scratch
 * fields index, subIndex, amount, countA, countB and attackerIndex, so a call can overwrite values
 * its caller is still using.
 */
import com.nokia.mid.ui.FullCanvas;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * The handlers treat -6 as the left soft key and -7 as the right one, and -1 to -4 as up, down,
 * left and right. keyPressed folds the number pad onto these codes. Runnable supplies the frame
 * loop, which the constructor starts last.
 */
public final class WarCanvas extends FullCanvas implements Runnable {
    /**
     * Splash picture shown by drawSplash. It is replaced from one of two resources once a second
     * and released when the splash ends.
     */
    public Image backImage;
    /**
     * Time in ms at which the splash hands over to the SMS prompt. paintMenuPage sets it to now
     * plus 3000 when a new game is chosen before activation is complete.
     */
    public long splashEnd;
    /**
     * lastFrameTime and lastSwapTime time the splash swaps. A swap happens once lastFrameTime is
     * at least 1000 ms past lastSwapTime.
     */
    private long lastFrameTime = 0L;
    private long lastSwapTime = 0L;
    /**
     * Counts splash swaps. Its parity picks which of the two images loads.
     */
    private int splashFrame = 0;
    /**
     * Written as the first field of the role record by saveRole and read back by loadRole.
     */
    public String channelCode = "2";
    /**
     * Lines of the notice plus the progress text, rebuilt by wrapText on every frame of the prompt
     * page.
     */
    public String[] labels;
    /**
     * Pixel offset subtracted from each notice line's y. The up key lowers it and the down key
     * raises it, by one font height per press.
     */
    private int noticeScroll;
    /**
     * startSmsSend sets this to 1. The sending thread then sets 0 after a confirmed send, or 2
     * otherwise. drawSmsPrompt draws its waiting overlay only while it is 1.
     */
    public int promptState;
    /**
     * Width in pixels of the progress bar on the waiting overlay. It grows by one per frame and
     * wraps to 0 once it passes screenWidth - 20.
     */
    public int frameCounter;
    /**
     * Text wrapped and drawn on the waiting overlay while promptState is 1.
     */
    public String waitMessage = "\u4fe1\u606f\u53d1\u9001\u4e2d\uff0c\u8bf7\u7a0d\u5019...\n";
    // SMS billing: destination number, address prefix and message content
    public String serviceNumber = "106600000";
    /**
     * Message body sent by startSmsSend. The constructor sets it to appKey followed by the text of
     * the /sms.txt resource.
     */
    public String smsContent = "";
    public String appKey = "SMS_CODE_PLACEHOLDER";
    /**
     * Read only by the waiting overlay in drawSmsPrompt. All other drawing uses the static
     * screenWidth2 and screenHeight2 set in the constructor.
     */
    public int screenWidth = 240;
    public int screenHeight = 320;
    /**
     * Number of confirmed sends needed. paintMenuPage starts a new game only when smsProgress
     * equals this value, and drawSmsPrompt switches to the success page at the same point.
     */
    public int smsRequired = 4;
    /**
     * Confirmed sends so far. The constructor restores it through loadRole, and saveRole stores it
     * after each confirmed send, so the count survives a restart.
     */
    public int smsProgress;
    /**
     * Notice text placed before the progress line on the prompt page. wrapText splits it to the
     * screen width minus 50.
     */
    public String subscribeNotice = "\u5f00\u542f\u6b63\u7248\u77ed\u4fe1\u9a8c\u8bc1.\u60a8\u5c06\u9009\u62e9\u4f7f\u7528\u793a\u4f8b\u79d1\u6280\u516c\u53f8\u63d0\u4f9b\u7684\u5168\u80fd\u52a9\u7406\u4e1a\u52a1\uff0c\u4fe1\u606f\u8d391\u5143/\u6761\uff0c\u9700\u53d1\u90014\u6761\uff0c\u51714\u5143(\u4e0d\u542b\u901a\u8baf\u8d39)\u3002\u7ee7\u7eed\u70b9\u64ad\u5f00\u59cb\u4eab\u53d7\u670d\u52a1\uff0c\u8fd4\u56de\u4e0d\u6263\u8d39\u3002\u5ba2\u670d\u7535\u8bdd\uff1a000-0000000000";
    /**
     * Progress line that drawSmsPrompt builds from smsProgress and the remaining count.
     */
    public String message;
    /**
     * Obtained from SmsSender.getInstance on the sending thread each time a send starts.
     */
    public SmsSender smsSender;
    /**
     * Result of markSent after the last send. Only true advances smsProgress.
     */
    public boolean sendConfirmed;
    /**
     * Address passed to platformRequest by main-menu state 7 and by the promo dialog's left soft
     * key.
     */
    public String homeUrl = "http://yicha.cn/";
    /**
     * Screen size used by every page except the sending overlay. The constructor sets 240 by 320,
     * and being static the values are shared by all instances.
     */
    public static int screenWidth2;
    public static int screenHeight2;
    /**
     * Map cells visible across and down. The constructor derives 15 and 20 from the 240 by 320
     * screen and 16-pixel tiles, and drawMap draws two more of each so that partly scrolled cells
     * are still covered.
     */
    public static int viewCols;
    public static int viewRows;
    /**
     * Cell distances from the view edge. loadMap uses them to place the view around the cursor,
     * and getScrollState uses them to decide whether a step scrolls the map or moves the hero.
     */
    public static int scrollMarginX;
    public static int scrollMarginY;
    /**
     * Frame loop flag. Clearing it from any page ends run, which then calls destroyApp on the
     * MIDlet.
     */
    public static boolean running;
    /**
     * index, subIndex, attackerIndex, amount, countA and countB are shared scratch fields.
     * findUnit overwrites amount and attackerIndex, countCityArmies overwrites countA, countB and
     * subIndex, and many drawing loops use index. A caller must not rely on their values across
     * such a call.
     */
    public int index;
    public int subIndex;
    public int attackerIndex;
    public int amount;
    public int countA;
    public int countB;
    /**
     * Terrain tile sheet holding ten 16-pixel tiles per row. drawTiles picks a tile by shifting
     * the sheet under a 16 by 16 clip.
     */
    public Image bk1Image;
    /**
     * Overlay tile sheet for overlayMap values, laid out the same way as bk1Image.
     */
    public Image bk2Image;
    /**
     * Strip of four 25 by 32 frames. drawCursor uses it for the hero and for every menu cursor,
     * and animFrame picks the frame.
     */
    public Image iconHero;
    /**
     * Four 14-pixel frames of the scroll arrow drawn by drawScrollText.
     */
    public Image arrowImage;
    /**
     * Digit strip for drawNumber: digit d sits at x 8*d and is eight pixels wide. Other offsets
     * hold the extra glyphs that drawCityPanel and drawNumber place.
     */
    public Image numberImage;
    public Image logoImage;
    public Image buttonImage;
    public Image button1Image;
    public Image titleImage;
    /**
     * Two title pictures that drawScrollText alternates in mode 1: the first until scrollY reaches
     * 228, then the second.
     */
    public Image[] frames = new Image[2];
    public Image ballImage;
    public Image selectImage;
    public Image bannerImage;
    public Image frameImage;
    /**
     * Troop sprite sheets for troop types 0 to 2, chosen by faction in loadBattleImages. They are
     * set to null when a month ends, so the next battle loads them again.
     */
    public Image[] leftTroopImages = new Image[3];
    public Image[] rightTroopImages = new Image[3];
    public Image backgroundImage;
    public Image hudImage;
    public Image arrowImage2;
    public Image boltImage;
    public Image cursorImage2;
    public Image borderImage;
    /**
     * Top-level page chosen in paintScreen: 0 opening, 1 main menu, 2 map game, 3 battle, 60 to 63
     * splash and SMS activation, 99 pause, 101 exit question and 105 promo.
     */
    public int pageIndex;
    /**
     * Sub-state within the current page. Each page's paint method switches on it, so the same
     * value means different things on different pages.
     */
    public int menuState = 0;
    public boolean busy = false;
    /**
     * True while text added by appendMessage waits in messageText. While it is set, paintScreen
     * hides keys from the page, and drawMessageBox shows the box until the text runs out.
     */
    public boolean hasPendingText = false;
    /**
     * Last key code not yet handled. 8888 means no key, and the SMS pages write 99999999 to the
     * same effect. Handlers clear it so that a key acts once.
     */
    public int keyCode = 0;
    /**
     * Map size in cells, read as two signed bytes at the start of the map resource.
     */
    public short mapWidth = 0;
    public short mapHeight = 0;
    /**
     * Terrain tile index per cell, indexed [x][y]; a negative value is drawn black. null means the
     * map is not loaded, and loadMap reads the resource only in that case.
     */
    public byte[][] terrainMap = null;
    /**
     * City id per cell, indexed [x][y], with 0 for no city. loadMap writes each id into a short
     * vertical run of cells, so a step onto any of them selects the city.
     */
    public byte[][] cityData2 = null;
    /**
     * Overlay tile per cell, indexed [x][y], negative for none. The cell just above a city's top
     * cell holds its owner's marker, written by assignCity and read back by getCityType.
     */
    public byte[][] overlayMap = null;
    /**
     * Tiles per row in both tile sheets, so tile t sits at column t % 10 and row t / 10.
     */
    public int tilesPerRow = 10;
    /**
     * Per-general table of 15 columns read from the map resource. [1] is spent by orders and
     * refilled monthly up to [0]. [2] pays for spells. [8] to [10] count troops of the three
     * types, in units of 100 soldiers. [11] is an escape chance in percent, [12] picks a spell
     * effect from 0 to 5, and [13] is the city. [14] is the status: 0 or more is the month from
     * which the general can be found, -1 unlisted, -2 idle, and below -2 a queued order code minus
     * 50.
     */
    public int[][] unitStats;
    /**
     * Name of each general, by the same index as unitStats, decoded as UTF-8 by loadMap.
     */
    public String[] unitNames;
    /**
     * The player's faction, 0 to 3, and also an index into factionData, kingNames and
     * kingPositions. paintBattlePage sets 5 when the player has lost, which picks the last ending
     * text. sumCityStat also writes its argument here.
     */
    public int playerFaction = 0;
    /**
     * Map cell under the hero. It starts at 3,3 and is later set from factionData for the chosen
     * king.
     */
    public short cursorX = 0;
    public short cursorY = 0;
    /**
     * City under the cursor, taken from cityData2 when a step ends on a city cell. It is also the
     * target of attacks and moves, and the city whose stats the menus show.
     */
    public byte activeCityIndex = 0;
    /**
     * City giving the current orders. findUnit lists the generals stationed here.
     */
    public byte selectedCity = 0;
    /**
     * Cursor position saved when target selection starts and restored by resetTurn.
     */
    public short cursorX2 = 0;
    public short cursorY2 = 0;
    /**
     * Pixel offset of the step in progress: 0, 8 or -8. It returns to 0 when the step ends.
     */
    public byte stepOffsetX = 0;
    public byte stepOffsetY = 0;
    /**
     * 1 when idle and ready for a direction key, 2 while a step is running.
     */
    public byte moveState = 1;
    /**
     * 1 down, 2 up, 3 right, 4 left, as the direction keys set it in updateMovement.
     */
    public byte moveDirection = 4;
    public byte moveFrame = 0;
    /**
     * Months since the start. drawCityPanel shows 130 + monthCount / 12 as the year and monthCount
     * % 12 + 1 as the month, and saveProgress stores it.
     */
    public short monthCount;
    /**
     * Per-city data, rows 1 to 31 filled by initCityData. Column 0 drives food income and column 1
     * gold income. Column 2 is the troop reserve and 3 the population. Column 4 is the owner
     * faction or -1, and 5 to 8 are neighbour city ids or -1. Column 9 is gold, 10 food, and 11 an
     * amount added to garrison counts.
     */
    public short[][] cityData = new short[32][12];
    /**
     * City names by the same index as cityData.
     */
    public String[] cityNames = new String[32];
    /**
     * itemBonuses is each item's stat gain, itemRarity is compared with a search roll in
     * runArmyActions, and itemCounts is how many the player holds. All three use indices 0 to 21:
     * 0 to 4 weapons, 5 to 9 armour, 10 to 13 scrolls and 14 to 21 consumables.
     */
    public short[] itemBonuses = new short[22];
    public short[] itemRarity = new short[22];
    /**
     * Equipment slots hold an item's name, and confiscation finds the item again by comparing
     * names with equals.
     */
    public static final String[] itemNames = new String[22];
    public short[] itemCounts = new short[22];
    /**
     * Description for each item index, shown by drawTextPage after five blank lines.
     */
    private static final String[] itemDescriptions = {"\u7c73\u65af\u7279\u6c40:\u6b66\u529b+2\u70b9",
            "\u5609\u62c9\u6c40:\u6b66\u529b+ 4\u70b9", "\u63d0\u5c14\u950b:\u6b66\u529b+6\u70b9",
            "\u5de8\u4eba\u4e4b\u5251:\u6b66\u529b+8\u70b9", "\u738b\u8005\u4e4b\u5251:\u6b66\u529b+10\u70b9",
            "\u9501\u7532:\u4f53\u529b+2\u70b9", "\u9a91\u58eb\u7532:\u4f53\u529b+4\u70b9",
            "\u98d3\u98ce\u4e4b\u51ef:\u4f53\u529b+6\u70b9", "\u795e\u55bb\u62ab\u98ce:\u4f53\u529b+8\u70b9",
            "\u5fc3\u7075\u6218\u8863:\u4f53\u529b+10\u70b9", "\u521d\u7ea7\u667a\u6167\u5377: \u667a\u6167+5\u70b9",
            "\u9ad8\u7ea7\u667a\u6167\u5377:\u667a\u6167+10\u70b9",
            "\u521d\u7ea7\u9b45\u529b\u5377:\u9b45\u529b+5\u70b9",
            "\u9ad8\u7ea7\u9b45\u529b\u5377:\u9b45\u529b+10\u70b9",
            "\u5c0f\u6b66\u529b\u4e4b\u4e66:\u6b66\u529b+2\u70b9,\u4e3a\u6d88\u8017\u578b\u7269\u54c1,\u53ea\u80fd\u4f7f\u7528\u4e00\u6b21",
            "\u5927\u6b66\u529b\u4e4b\u4e66:\u6b66\u529b+4\u70b9,\u4e3a\u6d88\u8017\u578b\u7269\u54c1,\u53ea\u80fd\u4f7f\u7528\u4e00\u6b21",
            "\u5c0f\u4f53\u529b\u4e4b\u4e66:\u4f53\u529b+2\u70b9,\u4e3a\u6d88\u8017\u578b\u7269\u54c1,\u53ea\u80fd\u4f7f\u7528\u4e00\u6b21",
            "\u5927\u4f53\u529b\u4e4b\u4e66,\u4f53\u529b+4\u70b9,\u4e3a\u6d88\u8017\u578b\u7269\u54c1,\u53ea\u80fd\u4f7f\u7528\u4e00\u6b21",
            "\u5c0f\u667a\u6167\u4e4b\u4e66:\u667a\u6167+2\u70b9,\u4e3a\u6d88\u8017\u578b\u7269\u54c1,\u53ea\u80fd\u4f7f\u7528\u4e00\u6b21",
            "\u5927\u667a\u6167\u4e4b\u4e66:\u667a\u6167+4\u70b9,\u4e3a\u6d88\u8017\u578b\u7269\u54c1,\u53ea\u80fd\u4f7f\u7528\u4e00\u6b21",
            "\u5c0f\u9b45\u529b\u4e4b\u4e66:\u9b45\u529b+2\u70b9,\u4e3a\u6d88\u8017\u578b\u7269\u54c1,\u53ea\u80fd\u4f7f\u7528\u4e00\u6b21"};
    /**
     * Tutorial texts shown once each. flags[0] to flags[5] record which have appeared, and
     * drawMessageBox gives any of them the tall nine-line box.
     */
    private static final String[] tutorialTexts = {"\u6e38\u620f\u6559\u7a0b:\n\u6309\u65b9\u5411\u952e\u79fb\u52a8\u9b54\u6756,\u79fb\u5230\u6211\u65b9\u57ce\u5e02,\u63095\u5065\u6216\u4e2d\u95f4\u952e\u8fdb\u5165\u57ce\u5e02\u53d1\u5e03\u547d\u4ee4,\u5de6\u8f6f\u952e\u7cfb\u7edf\u83dc\u5355,\u53f3\u8f6f\u952e\u6267\u884c\u547d\u4ee4\u7ed3\u675f\u56de\u5408.\u6bcf\u4e2a\u56de\u5408\u5c06\u9886\u6062\u590d\u4f53\u529b",
            "\u6e38\u620f\u6559\u7a0b:\n\u5728\u8fd9\u91cc\u4f60\u53ef\u4ee5\u6267\u884c\u5efa\u8bbe,\u519b\u4e8b,\u5c06\u9886,\u884c\u4f1a\u51e0\u7c7b\u547d\u4ee4",
            "\u6e38\u620f\u6559\u7a0b:\n\u519c\u4e1a:\u589e\u52a0\u8fd9\u4e2a\u57ce\u5e02\u7684\u519c\u4e1a,\u5f71\u54cd\u7cae\u98df\u7684\u6536\u6210,\u53d1\u52a8\u6218\u4e89\u662f\u9700\u8981\u6d88\u8017\u7cae\u98df.\u5546\u4e1a:\u589e\u52a0\u8fd9\u4e2a\u57ce\u5e02\u7684\u5546\u4e1a,\u5f71\u54cd\u94b1\u7684\u6536\u5165,\u6709\u4e86\u94b1\u624d\u80fd\u5f81\u5230\u58eb\u5175\u4e3a\u4f60\u6253\u4ed7.\u53d1\u5c55:\u589e\u52a0\u8fd9\u4e2a\u57ce\u5e02\u7684\u4eba\u53e3,\u4eba\u53e3\u5f71\u54cd\u5175\u529b(\u9884\u5907\u5175),\u6709\u4e86\u5175\u529b\u624d\u80fd\u5f81\u5230\u58eb\u5175",
            "\u6e38\u620f\u6559\u7a0b:\n\u5f81\u5175:\u80fd\u5f81\u7684\u58eb\u5175\u6570\u91cf,\u53d7\u5230\u94b1\u548c\u5175\u529b\u7684\u9650\u5236.\u51fa\u5f81:\u8ba9\u4f60\u7684\u5c06\u9886\u5e26\u9886\u58eb\u5175\u653b\u6253\u522b\u7684\u57ce\u5e02,\u6bcf\u53ea\u90e8\u961f\u6700\u591a\u53ea\u80fd\u67095\u540d\u5c06\u9886.\u5206\u914d:\u91cd\u65b0\u5206\u914d\u6bcf\u540d\u5c06\u9886\u6240\u5e26\u7684\u58eb\u5175\u6570\u91cf\u548c\u5175\u79cd",
            "\u6e38\u620f\u6559\u7a0b:\n\u4efb\u547d:\u6307\u5b9a1\u540d\u5c06\u9886\u4e3a\u6b64\u57ce\u7684\u57ce\u4e3b.\u641c\u7d22:\u8ba9\u5c06\u9886\u5728\u8fd9\u4e2a\u57ce\u5e02\u641c\u7d22\u4eba\u624d\u548c\u5b9d\u7269.\u6388\u4e88:\u628a\u5b9d\u7269\u6388\u4e88\u5c06\u9886\u4ee5\u63d0\u9ad8\u5c06\u9886\u7684\u80fd\u529b.\u79fb\u52a8:\u628a\u5c06\u9886\u79fb\u52a8\u5230\u522b\u7684\u57ce\u5e02.\u5c5e\u6027:\u67e5\u770b\u5c06\u9886\u7684\u5c5e\u6027.",
            "\u6e38\u620f\u6559\u7a0b:\n\u4e70\u7cae:\u7528\u94b1\u591f\u4e70\u7cae\u98df.\u5356\u7cae:\u51fa\u552e\u7cae\u98df\u6362\u53d6\u94b1.\u5b9d\u7269:\u5bdf\u770b\u4f60\u6240\u62e5\u6709\u7684\u5b9d\u7269\u548c\u5b9d\u7269\u5c5e\u6027"};
    /**
     * One entry per tutorial text, set to 1 once that text has been shown. They are cleared when a
     * new game starts.
     */
    public byte[] flags = new byte[7];
    /**
     * True during the scripted opening battle. paintSelection clears it when that battle ends.
     */
    public boolean firstRun = true;
    /**
     * Name of the item in each general's slot, or null. The arrays are sized 109, so unit indices
     * must stay below that.
     */
    public String[] weaponSlots = new String[109];
    public String[] armorSlots = new String[109];
    public String[] scrollSlots = new String[109];
    /**
     * Holds one monthly income value at a time. It is long so that the three-way product cannot
     * overflow.
     */
    public long incomeBuffer = 0L;
    /**
     * Total power of the chosen generals, summed when an attack is confirmed and reset afterwards.
     */
    public int powerSum;
    /**
     * End time of the last sleep in run. The next sleep is shortened by the time spent since then.
     */
    public long lastFrameMillis;
    public long elapsedMillis = 0L;
    /**
     * Key held back while a message box is open; 8888 means none.
     */
    public int heldKey;
    /**
     * Start time of the current timed step: the 1.5 s opening screens and the one-second faction
     * turns.
     */
    public long lastUpdateTime;
    /**
     * Step counter with several uses: the opening screens and title animation in paintTransition,
     * the wipe stages in drawScrollText, and the dialog states -2 and -1 in drawKingSelection.
     */
    public byte phase = 0;
    /**
     * x positions for the title ball animation, one per frame. The last entry also sets the x of
     * every pause-menu button.
     */
    public byte[] menuOffsets = {125, 109, 81, 58, 35, 38, 40, 45};
    /**
     * State saved by hideNotify. savedScreen holds pageIndex and menuState, or 999 and 888 when
     * nothing is saved, so that a second hide does not overwrite the first.
     */
    public boolean savedSoundOn = false;
    public int[] savedScreen = {999, 888};
    /**
     * Sound preference, static and shared. updateMusic starts or stops the player to match it.
     */
    public static boolean soundOn = false;
    /**
     * True until the first showNotify, which must not open the pause page.
     */
    public static boolean firstShow = true;
    /**
     * MIDI player, created on demand by updateMusic and rebuilt when soundChanged is 1.
     */
    public Player player = null;
    public byte soundChanged = 0;
    /**
     * Main menu cursor, 0 to 5. Choosing item i opens menuState i + 1.
     */
    public byte menuIndex = 0;
    /**
     * Main menu labels. paintMenuPage rewrites entry 4 each frame to show the sound state, and
     * because the array is static the change is shared.
     */
    public static final String[] MENU_ITEMS = {"\u65b0\u7684\u6218\u4e89", "\u8bfb\u53d6\u8fdb\u5ea6",
            "\u6e38\u620f\u5e2e\u52a9", "\u5173\u4e8e\u6e38\u620f", "\u58f0\u97f3", "\u9000\u51fa\u6e38\u620f"};
    public String menuLabel;
    public String lastMessage;
    /**
     * Four rows of three bytes each. cityCounts, kingNames and kingPositions also have four
     * entries, so a faction index from 0 to 3 is valid in all of them, and adding a faction means
     * extending every one.
     */
    public byte[][] factionData = {{34, 26, 68}, {14, 30, 66}, {12, 17, 67}, {32, 10, 78}};
    /**
     * City count shown under each king on the selection screen.
     */
    public byte[] cityCounts = {2, 2, 2, 2};
    public static final String[] kingNames = {"\u4e07\u517d\u4e4b\u738b", "\u7f57\u9a6c\u5927\u5e1d",
            "\u6b7b\u4ea1\u9b54\u738b", "\u7cbe\u7075\u5973\u738b"};
    /**
     * One x,y pair per faction, in the same order as kingNames.
     */
    public short[][] kingPositions = {{44, 65}, {126, 65}, {44, 120}, {126, 120}};
    /**
     * Cursor of the confirm dialog: 0 for the left button, 1 for the right.
     */
    public byte selectedIndex = 0;
    /**
     * While this is false, drawConfirmDialog draws nothing and returns -1. The dialog clears it
     * when a choice is made.
     */
    public boolean dialogVisible = false;
    /**
     * Number of lines to skip in drawScrollText, in thousands of lines. While it is 0 the skip
     * loop does not run, so the text always starts at its first character and scrolling comes from
     * scrollY alone.
     */
    public int scrollLimit = 0;
    /**
     * Scroll position in pixels. The text starts at y 180 - scrollY.
     */
    public int scrollY = 0;
    /**
     * Counter with several uses: a load-once flag in several states, and the slide position of the
     * order menu panels.
     */
    public byte aiPhase = 0;
    /**
     * Faction taking its turn during month end: -1 before the first, then 0 to 4, and past 4 once
     * all are done.
     */
    public byte activeFaction = 0;
    /**
     * Six entries, so playerFaction must lie in 0 to 5. That is one more than the four factions.
     */
    public static final String[] endingTexts = {"\u7531\u4e8e\u5404\u9886\u4e3b\u4eec\u7684\u91ce\u5fc3\u4f7f\u5f97\u8d6b\u62c9\u514b\u5e1d\u56fd\u6e10\u6e10\u56db\u5206\u4e94\u88c2\uff0c\u4f5c\u4e3a\u8d6b\u62c9\u514b\u5e1d\u56fd\u7684\u6b63\u7edf\u7ee7\u627f\u4eba\uff0c\u8d6b\u62c9\u514b\u738b\u6700\u7ec8\u51ed\u501f\u81ea\u5df1\u7684\u52aa\u529b\u593a\u56de\u4e86\u5e94\u6709\u7684\u6743\u5229\uff01\n",
            "\u4ece\u9ed1\u9053\u5c71\u8d3c\u8d77\u5bb6\u7684\u9ed1\u98ce\u9886\u4e3b\u7ecf\u8fc7\u4e0d\u65ad\u5730\u52aa\u529b\u594b\u6597\uff0c\u6700\u7ec8\u6253\u4e0b\u4e86\u81ea\u5df1\u7684\u6c5f\u5c71\uff0c\u7edf\u4e00\u4e86\u5854\u5229\u65af\u8482\u5c9b\uff0c\u6210\u4e3a\u4e86\u5386\u53f2\u4e0a\u7684\u4f20\u5947\u4eba\u7269\n",
            "\u7687\u5ba4\u51fa\u8eab\u7684\u8d6b\u8fea\u4eb2\u738b\u59cb\u7ec8\u8ba4\u4e3a\u53ea\u6709\u81ea\u5df1\u624d\u6709\u8d44\u683c\u6210\u4e3a\u8d6b\u62c9\u514b\u5e1d\u56fd\u771f\u6b63\u7edf\u6cbb\u8005\uff0c\u6700\u7ec8\u4ed6\u7528\u5b9e\u529b\u8bc1\u660e\u4e86\u4e00\u5207\n",
            "\u94a2\u94c1\u516c\u7235\u4e0d\u613f\u5c48\u5c45\u4eba\u4e0b\u5f53\u4e00\u540d\u5c06\u519b\uff0c\u51ed\u7740\u81ea\u5df1\u7684\u91ce\u5fc3\u548c\u5f3a\u5927\u7684\u529b\u91cf\uff0c\u4ed6\u541e\u5e76\u4e86\u5404\u6d3e\u52bf\u529b\uff0c\u6700\u7ec8\u7edf\u4e00\u4e86\u5854\u5229\u65af\u8482\u5c9b\n",
            "\u4ece\u5c0f\u63a5\u53d7\u4e25\u683c\u8bad\u7ec3\u7684\u73ab\u7470\u5973\u738b\u5c55\u793a\u4e86\u81ea\u5df1\u5f3a\u5927\u7684\u5b9e\u529b\uff0c\u5854\u5229\u65af\u8482\u5c9b\u4e0a\u7b2c\u4e00\u4f4d\u5973\u6027\u7edf\u6cbb\u8005\u8bde\u751f\u4e86\uff0c\u5979\u8c31\u5199\u4e86\u5854\u5229\u65af\u8482\u5386\u53f2\u65b0\u7684\u7bc7\u7ae0\n",
            "\u5728\u60e8\u70c8\u7684\u6218\u4e89\u4e2d\uff0c\u4f60\u6700\u7ec8\u5931\u8d25\u4e86\uff0c\u8bf7\u4e0d\u8981\u6cc4\u6c14\uff0c\u518d\u6765\u4e00\u6b21\uff01"};
    /**
     * Cities of an AI attack on the player, recorded by processCityTurn and passed to prepareUnits
     * once defenders are chosen.
     */
    public byte attackerCity;
    public byte defenderCity;
    /**
     * Source for randomInt.
     */
    public Random random = new Random();
    /**
     * Column labels for the general list. Entry k labels unitStats column k for k from 1 to 11,
     * and entry 0 heads the name column.
     */
    public static final String[] attributeNames = {"\u5c06\u9886", "\u4f53\u529b", "\u9b54\u529b", "\u6b66\u529b", "\u667a\u529b",
            "\u9b45\u529b", "\u9b54\u6cd5", "\u7b49\u7ea7", "\u67aa\u5175", "\u5251\u58eb", "\u5c04\u624b",
            "\u5fe0\u8bda"};
    /**
     * Index of the first of the two stat columns shown by drawGeneralList, from 0 to 9. The
     * columns shown are armyStep + 1 and armyStep + 2.
     */
    public byte armyStep = 0;
    /**
     * The list shows four generals starting at armyBase, and armyExtra is the cursor row from 0 to
     * 3, so the chosen slot is armyBase + armyExtra.
     */
    public byte armyBase = 0;
    public byte armyExtra = 0;
    /**
     * Up to five chosen general indices, with -1 marking an empty slot.
     */
    public byte[] armyTargets = new byte[5];
    /**
     * Results of the player's queued orders collected during month end and shown at the start of
     * the next month.
     */
    public String reportText = "";
    /**
     * Names of generals captured or defecting, shown with the next report.
     */
    public String lostLog = "";
    /**
     * Four top-level commands. subMenuNames and subMenuHints each have one row per command,
     * and their row lengths (3, 3, 5, 3) must stay equal so a hint can be found for every
     * sub-command index.
     */
    public static final String[] mainActions = {"\u5efa\u8bbe", "\u519b\u4e8b", "\u5c06\u9886", "\u884c\u4f1a"};
    /**
     * Labels for the six city rows of the order menu: four cityData columns, then the general
     * count and their total power.
     */
    public static final String[] cityStatNames = {"\u519c\u4e1a", "\u5546\u4e1a", "\u5175\u529b", "\u4eba\u53e3", "\u6b66\u5c06",
            "\u58eb\u5175"};
    public static final String[][] subMenuNames = {{"\u519c\u4e1a", "\u5546\u4e1a", "\u53d1\u5c55"},
            {"\u5f81\u5175", "\u51fa\u5f81", "\u5206\u914d"},
            {"\u4efb\u547d", "\u641c\u7d22", "\u6388\u4e88", "\u79fb\u52a8", "\u5c5e\u6027"},
            {"\u4e70\u7cae", "\u5356\u7cae", "\u5b9d\u7269"}};
    public static final String[][] subMenuHints = {{"\u53ef\u589e\u52a0\u7cae\u98df\u6536\u5165",
            "\u53ef\u589e\u52a0\u91d1\u5e01\u6536\u5165", "\u53ef\u53d1\u5c55\u4eba\u53e3"},
            {"\u5f81\u96c6\u58eb\u5175", "\u653b\u6253\u5bf9\u65b9\u57ce\u6c60", "\u91cd\u65b0\u5206\u914d\u58eb\u5175"},
            {"\u4efb\u547d\u57ce\u4e3b", "\u5bfb\u627e\u8be5\u57ce\u6b66\u5c06", "\u6388\u4e88\u6b66\u5c06\u5b9d\u7269",
            "\u5728\u5df1\u65b9\u57ce\u6c60\u4e4b\u95f4\u79fb\u52a8", "\u67e5\u770b\u6b66\u5c06\u5c5e\u6027\u503c"},
            {"\u7528\u91d1\u5e01\u6362\u7cae\u98df", "\u7528\u7cae\u98df\u6362\u91d1\u5e01",
            "\u67e5\u770b\u5b9d\u7269\u4fe1\u606f"}};
    /**
     * Order menu choice. Codes combine the two as selectedAction * 10 + selectedSub, so action 1
     * sub 1 is 11. savedAction and savedSub keep the choice across target selection.
     */
    public byte selectedAction = 0;
    public byte selectedSub = 0;
    public byte savedAction = 0;
    public byte savedSub = 0;
    /**
     * Screen of the order menu that drawOrderMenu shows.
     */
    public byte orderScreen = 0;
    /**
     * 1 when the item list is opened only to view, which hides the grant button.
     */
    public byte itemsViewOnly = 0;
    /**
     * Troop screen: 0 buys troops, 1 picks a general, 2 moves troops between that general and the
     * garrison.
     */
    public byte troopScreen;
    /**
     * Troop pool per city and type, counted in units of 100. Buying fills it, and moving troops to
     * generals drains it.
     */
    public byte[][] cityGarrison = new byte[32][3];
    /**
     * Row 0 to 2 in the troop dialogs, one per troop type.
     */
    public byte troopRow;
    /**
     * Trade size. Each unit is 100 food, priced at 120 gold to buy or 80 to sell.
     */
    public int tradeAmount = 0;
    /**
     * Map cell at the top left of the view. It may be -1, which leaves a border of black cells.
     * savedViewX and savedViewY are restored by resetTurn.
     */
    public int viewX = 0;
    public int savedViewX;
    public int viewY = 0;
    public int savedViewY;
    /**
     * Cell or pixel coordinates reused by drawTiles, locateCity and the battle drawing.
     */
    public short armyX;
    public short armyY;
    /**
     * Screen position of the tile being drawn. originX and originY hold the position of the first
     * tile of each row.
     */
    public short tileScreenX = 0;
    public short tileScreenY = 0;
    public int tileCol;
    public int tileRow;
    /**
     * Cell range covered by drawMap: firstCol and firstRow come from the view, and endCol and
     * endRow are exclusive.
     */
    public short firstCol;
    public short firstRow;
    public short endCol;
    public short endRow;
    public short originX;
    public short originY;
    public byte panelState = 0;
    public byte panelOffset = 0;
    /**
     * Frame 0 to 3 of the cursor animation. drawCursor advances it when asked, and drawTiles also
     * uses it for the city ring pulse.
     */
    public byte animFrame = 0;
    public int heroX;
    public int heroY;
    /**
     * Cell of a city found by locateCity: cityRow holds its x and cityCol its y.
     */
    public byte cityRow;
    public byte cityCol;
    /**
     * Pause menu cursor, 0 to 5.
     */
    public byte menuSelection = 0;
    public static final String[] pauseMenuItems = {"\u8fd4\u56de\u6e38\u620f", "\u4fdd\u5b58\u8fdb\u5ea6",
            "\u8bfb\u53d6\u8fdb\u5ea6", "\u6e38\u620f\u5e2e\u52a9", "\u58f0\u97f3", "\u56de\u4e3b\u83dc\u5355"};
    /**
     * Battle rosters, five general indices each, -1 for empty. frontLine is drawn on the left and
     * backLine on the right.
     */
    public byte[] frontLine = new byte[5];
    public byte[] backLine = new byte[5];
    /**
     * Whether the player's troops of each type advance. The computer's side always advances.
     */
    public byte[] attackFlags = new byte[3];
    /**
     * 24 soldier slots: 0 to 11 for the left army and 12 to 23 for the right. The columns are
     * troop type, x, y, hit points (0 means gone) and attack counter (100 marks a strike just
     * made).
     */
    public short[][] combatants = new short[24][5];
    /**
     * Points at whichever roster holds the player's generals.
     */
    public byte[] playerLine;
    /**
     * 0 when the player's generals fight on the left, 1 when they fight on the right.
     */
    public byte side = 0;
    /**
     * Animation rows of (source x offset, width) pairs. The row is type * 2, plus 1 while
     * striking, plus 6 for the right army, and the frame is the tick modulo the number of pairs.
     */
    public short[][] frameSizes=new short[][]{
    		{0,32,32,32,64,32},               //0
    		{96,32},                          //1
    		{0,32,32,32,64,32},               //2
    		{96,48},                          //3
    		{0,32,32,32,64,32},               //4
    		{96,32},                          //5
    		{96,32,64,32,32,32},              //6
    		{0,32},                           //7
    		{112,32,80,32,48,32},             //8
    		{0,48},                           //9
    		{96,32,64,32,32,32},              //10
    		{0,32},                           //11
    };

    /**
     * For each troop type: step per tick, ticks between strikes, starting hit points, reach in x,
     * reach in y and damage per strike.
     */
    public byte[][] troopStats={
			{2,3,70,20,30,10},
			{1,5,100,20,30,15},
			{1,3,40,80,80,4},
    };
    /**
     * frontCursor is the player's roster cursor and backCursor the computer's. Which roster each
     * one indexes depends on side.
     */
    public byte frontCursor;
    public byte backCursor;
    /**
     * Starting x,y of each combatant slot: 0 to 11 in three columns on the left, 12 to 23 mirrored
     * on the right.
     */
    public short[][]  positions = new short[][] {
    		{5,93},{7,121},{5,149},{7,177},
    		{34,90},{36,118},{34,146},{36,174},
    		{56,93},{58,121},{56,149},{58,177},
    		{213,93},{215,121},{213,149},{215,177},
    		{191,90},{193,118},{191,146},{193,174},
    		{168,93},{166,121},{168,149},{166,177},
    		};

    /**
     * 0 while the action menu is open and combat is paused, 1 while combat runs.
     */
    public byte battlePhase=0;
    /**
     * Spell frames: source offset x and y, anchor offset x and y, clip width and height. Rows 0 to
     * 4 serve spell type 0, 5 to 9 type 1, 10 to 17 type 2, 18 to 22 type 3, 23 to 27 type 4 and
     * 28 to 32 type 5.
     */
    public short[][] effectOffsets =new short[][]{
    		{0,0,0,-5,32,128},{-32,0,-1,-4,32,128},{0,0,0,-5,32,128},{-32,0,-1,-4,32,128},{0,0,0,-5,32,128},
            {-64,0,0,-40,32,113},{-96,0,1,-39,32,113},{-64,0,2,-38,32,113},{-96,0,1,-39,32,113},{-64,0,0,-40,32,113},

            {0,0,0,-45,80,64},{-80,0,1,-44,80,64},{-160,0,2,-43,48,40},{-208,0,3,-42,48,40},{-160,0,2,-43,48,40},{-208,0,3,-42,48,40},
            {-80,0,0,-45,80,64},{0,0,0,-45,80,64},

            {0,-48,0,-48,48,96},{-48,-25,0,-25,48,96},{-96,0,0,0,48,96},{-96,0,0,0,48,96},{-144,0,0,0,48,96},
            {0,0,0,-34,32,64},{-32,0,0,-34,32,64},{-64,0,0,-34,32,64},{-96,0,-4,-35,32,64},{0,0,-1,-36,0,0},
            {-160,-108,0,-110,16,24},{-176,-86,0,-88,32,48},{-208,-62,0,-64,32,66},{-176,-86,0,-88,32,48},{-160,-108,0,-64,16,24},
    };
    /**
     * Action menu cursor, 0 to 4.
     */
    public byte battleMenuIndex = 0;

    /**
     * -2 when no spell runs, which lets the computer start one. From 0 upward it counts the frames
     * of a running spell, and combat ticks stop meanwhile.
     */
    public byte effectTimer = -1;
    /**
     * Side that cast the running spell, 0 left or 1 right. The damage goes to the other side.
     */
    public byte attackerSide = -1;
    public static final String[] battleActionNames = {"\u8fd4\u56de\u6218\u573a", "\u67aa\u5175\u51b2\u950b",
            "\u5251\u58eb\u51b2\u950b", "\u5c04\u624b\u51b2\u950b", "\u9b54\u6cd5\u6280\u80fd"};
    public byte actionIndex=0;                                 //当前活动的对象索引
    /**
     * Frame counter for the battle animations, wrapped to 0 once it passes 10000.
     */
    public int battleTick=0;
    /**
     * Damage numbers shown for three frames. [0] is this frame's value; after drawing it shifts to
     * [1] and then [2], so each number rises 5 pixels per frame.
     */
    public int[] leftDamageQueue=new int[3],
          rightDamageQueue = new int[3];

    /**
     * 1 for combatants already drawn this frame.
     */
    public short[] drawnUnits = new short[ 24 ];
    /**
     * Anchor points of the spell effects: arrowPositions for types 0, 1 and 5, effect2Positions
     * for type 2, boltPositions for type 3 and effect4Positions for type 4.
     */
    public short[][] arrowPositions = new short[][] {
    		{32,47+12},{98,53+12},{23,34+12},{67,49+12},{160,52+12},{135,38+12},
    };
    public short[][] boltPositions = new short[][] {
    		{98,65},{45+22,18+12},{0,84+12},{135,58+12},
    };

    public short[][] effect4Positions = new short[][] {
    		{12,78},{30,65},{50,60},
    		{80,55},{116,45},{146,55},
    };

    public short[][] effect2Positions = new short[][] {
    		{5,78},{43,60},{72,55},{138,55},
    };
    /**
     * Step 0 to 14 of drawWipe.
     */
    public int wipeStep=0;
    /**
     * Text waiting for the message box. appendMessage adds to it.
     */
    public String messageText="";
    /**
     * Page of messageText being shown. Each confirm key advances one page.
     */
    public int scrollOffset;
    /**
     * Characters per line in the message box.
     */
    public static int charsPerLine = 9;
    /**
     * General shown on the detail and grant screens.
     */
    public int selectedUnit;
    public byte detailTab=0; // 当前查看按钮的索引
    public byte itemTopIndex=0; // 当前要显示那个项目。
    public byte cursorRow=0; // 物品菜单当前索引。
    /**
     * Page shown by drawTextPage, 0 or 1.
     */
    public int textPage=0;
    /**
     * paintScreen sets smallFont on every frame. bodyFont is used by the SMS pages and by wrapText
     * to measure widths.
     */
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public Image backgroundImage2;
    public static final Font bodyFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * Resets cities 1 to 31 to their starting stats, owners, neighbours and names, and leaves row
     * 0 as it is. It also drops the three map arrays, so the next loadMap reads the map resource
     * again, and with it a fresh unitStats.
     */
    private void initCityData() {
        // ===== 城 1 =====
        cityData[1][0] = 800;   cityData[1][1] = 1000; cityData[1][2] = 1000; cityData[1][3] = 800;
        // Columns 4 to 8 hold the owner, then the four neighbours, with -1 for no road.
        // updateMovement checks these neighbour lists for player attacks and moves, and
        // processCityTurn walks them for AI attacks.
        cityData[1][4] = -1;    cityData[1][5] = -1;   cityData[1][6] = 6;    cityData[1][7] = 2;
        cityData[1][8] = -1;    cityData[1][9] = 300;  cityData[1][10] = 500;
        cityNames[1] = "卡斯罗";
         cityData[1][11] = 0;

        // ===== 城 2 =====
        cityData[2][0] = 810;   cityData[2][1] = 1000; cityData[2][2] = 1000; cityData[2][3] = 800;
        cityData[2][4] = -1;    cityData[2][5] = -1;   cityData[2][6] = -1;   cityData[2][7] = 5;
        cityData[2][8] = 1;     cityData[2][9] = 310;  cityData[2][10] = 400;
        cityNames[2] = "天使之城";
         cityData[2][11] = 0;

        // ===== 城 3 =====
        cityData[3][0] = 900;   cityData[3][1] = 800;  cityData[3][2] = 1000; cityData[3][3] = 500;
        cityData[3][4] = -1;    cityData[3][5] = -1;   cityData[3][6] = -1;   cityData[3][7] = 4;
        cityData[3][8] = 5;     cityData[3][9] = 400;  cityData[3][10] = 400;
        cityNames[3] = "道林格";
         cityData[3][11] = 0;

        // ===== 城 4 =====
        cityData[4][0] = 700;   cityData[4][1] = 600;  cityData[4][2] = 1000; cityData[4][3] = 500;
        cityData[4][4] = -1;    cityData[4][5] = -1;   cityData[4][6] = 9;    cityData[4][7] = -1;
        cityData[4][8] = 3;     cityData[4][9] = 250;  cityData[4][10] = 500;
        cityNames[4] = "卡纳";
         cityData[4][11] = 0;

        // ===== 城 5 =====
        cityData[5][0] = 800;   cityData[5][1] = 500;  cityData[5][2] = 1000; cityData[5][3] = 500;
        cityData[5][4] = -1;    cityData[5][5] = -1;   cityData[5][6] = 8;    cityData[5][7] = 3;
        cityData[5][8] = 2;     cityData[5][9] = 500;  cityData[5][10] = 500;
        cityNames[5] = "怀特";
         cityData[5][11] = 0;

        // ===== 城 6 =====
        cityData[6][0] = 900;   cityData[6][1] = 900;  cityData[6][2] = 1000; cityData[6][3] = 500;
        cityData[6][4] = -1;    cityData[6][5] = 1;    cityData[6][6] = 11;   cityData[6][7] = 2;
        cityData[6][8] = -1;    cityData[6][9] = 300;  cityData[6][10] = 500;
        cityNames[6] = "钢垒";
         cityData[6][11] = 0;

        // ===== 城 7 =====
        cityData[7][0] = 400;   cityData[7][1] = 300;  cityData[7][2] = 1000; cityData[7][3] = 500;
        cityData[7][4] = -1;    cityData[7][5] = 3;    cityData[7][6] = 12;   cityData[7][7] = -1;
        cityData[7][8] = 9;     cityData[7][9] = 200;  cityData[7][10] = 350;
        cityNames[7] = "亚姆特";
         cityData[7][11] = 0;

        // ===== 城 8 =====
        cityData[8][0] = 500;   cityData[8][1] = 600;  cityData[8][2] = 1000; cityData[8][3] = 600;
        cityData[8][4] = 3;     cityData[8][5] = 5;    cityData[8][6] = 16;   cityData[8][7] = -1;
        cityData[8][8] = 10;    cityData[8][9] = 200;  cityData[8][10] = 250;
        cityNames[8] = "斯特利德";
         cityData[8][11] = 0;

        // ===== 城 9 =====
        cityData[9][0] = 500;   cityData[9][1] = 300;  cityData[9][2] = 1000; cityData[9][3] = 500;
        cityData[9][4] = 2;     cityData[9][5] = 4;    cityData[9][6] = 13; cityData[9][7] = 7;
        cityData[9][8] = -1;    cityData[9][9] = 300;  cityData[9][10] = 300;
        cityNames[9] = "积尔达";
         cityData[9][11] = 0;

        // ===== 城 10 =====
        cityData[10][0] = 1000; cityData[10][1] = 1000; cityData[10][2] = 1000; cityData[10][3] = 800;
        cityData[10][4] = 3;    cityData[10][5] = -1;   cityData[10][6] = 15;   cityData[10][7] = 8;
        cityData[10][8] = 11;   cityData[10][9] = 300;  cityData[10][10] = 300;
        cityNames[10] = "湿地城";
         cityData[10][11] = 0;

        // ===== 城 11 =====
        cityData[11][0] = 700;  cityData[11][1] = 500;  cityData[11][2] = 1000; cityData[11][3] = 500;
        cityData[11][4] = -1;   cityData[11][5] = 6;    cityData[11][6] = 15;   cityData[11][7] = 10;
        cityData[11][8] = -1;   cityData[11][9] = 300;  cityData[11][10] = 250;
        cityNames[11] = "麦恰纳";
         cityData[11][11] = 0;

        // ===== 城 12 =====
        cityData[12][0] = 600;  cityData[12][1] = 300;  cityData[12][2] = 1000; cityData[12][3] = 500;
        cityData[12][4] = 2;    cityData[12][5] = 7;    cityData[12][6] = 20;   cityData[12][7] = 14;
        cityData[12][8] = -1;   cityData[12][9] = 250;  cityData[12][10] = 180;
        cityNames[12] = "火云城";
         cityData[12][11] = 0;

        // ===== 城 13 =====
        cityData[13][0] = 900;  cityData[13][1] = 1000; cityData[13][2] = 1000; cityData[13][3] = 700;
        cityData[13][4] = -1;   cityData[13][5] = 9;    cityData[13][6] = 18;   cityData[13][7] = 16;
        cityData[13][8] = 17;   cityData[13][9] = 500;  cityData[13][10] = 300;
        cityNames[13] = "米斯特";
         cityData[13][11] = 0;

        // ===== 城 14 =====
        cityData[14][0] = 800;  cityData[14][1] = 600;  cityData[14][2] = 1000; cityData[14][3] = 600;
        cityData[14][4] = -1;   cityData[14][5] = 7;    cityData[14][6] = 20;   cityData[14][7] = -1;
        cityData[14][8] = 12;   cityData[14][9] = 400;  cityData[14][10] = 200;
        cityNames[14] = "骑龙城";
         cityData[14][11] = 0;

        // ===== 城 15 =====
        cityData[15][0] = 100;  cityData[15][1] = 200;  cityData[15][2] = 1000; cityData[15][3] = 250;
        cityData[15][4] = -1;   cityData[15][5] = 10;   cityData[15][6] = 21;   cityData[15][7] = -1;
        cityData[15][8] = 11;   cityData[15][9] = 100;  cityData[15][10] = 100;
        cityNames[15] = "枯城";
         cityData[15][11] = 0;

        // ===== 城 16 =====
        cityData[16][0] = 900;  cityData[16][1] = 800;  cityData[16][2] = 1000; cityData[16][3] = 900;
        cityData[16][4] = -1;   cityData[16][5] = 8;    cityData[16][6] = 18; cityData[16][7] = 13;
        cityData[16][8] = 19;   cityData[16][9] = 300;  cityData[16][10] = 240;
        cityNames[16] = "维克斯";
         cityData[16][11] = 0;

        // ===== 城 17 =====
        cityData[17][0] = 700;  cityData[17][1] = 800;  cityData[17][2] = 1000; cityData[17][3] = 760;
        cityData[17][4] = -1;   cityData[17][5] = 13;   cityData[17][6] = 24; cityData[17][7] = 20;
        cityData[17][8] = 18; cityData[17][9] = 350; cityData[17][10] = 280;
        cityNames[17] = "冷影城";
         cityData[17][11] = 0;

        // ===== 城 18 =====
        cityData[18][0] = 800;  cityData[18][1] = 800;  cityData[18][2] = 1000; cityData[18][3] = 690;
        cityData[18][4] = 1;    cityData[18][5] = 16;   cityData[18][6] = 23; cityData[18][7] = 17;
        cityData[18][8] = 22;   cityData[18][9] = 300;  cityData[18][10] = 310;
        cityNames[18] = "库巴";
         cityData[18][11] = 0;

        // ===== 城 19 =====
        cityData[19][0] = 1000; cityData[19][1] = 1200; cityData[19][2] = 1000; cityData[19][3] = 900;
        cityData[19][4] = 0;    cityData[19][5] = 16;   cityData[19][6] = 25; cityData[19][7] = -1;
        cityData[19][8] = 21;   cityData[19][9] = 600;  cityData[19][10] = 600;
        cityNames[19] = "富尔格";
         cityData[19][11] = 0;

        // ===== 城 20 =====
        cityData[20][0] = 600;  cityData[20][1] = 600;  cityData[20][2] = 1000;  cityData[20][3] = 100;
        cityData[20][4] = -1;   cityData[20][5] = 14;   cityData[20][6] = 24; cityData[20][7] = -1;
        cityData[20][8] = 17;   cityData[20][9] = 300;  cityData[20][10] = 450;
        cityNames[20] = "考纳斯顿";
         cityData[20][11] = 0;
        // monthCount is set to 0 after each of cities 20 to 31. Only the final assignment takes
        // effect, so the method always returns with monthCount at 0.
        monthCount = 0;

        // ===== 城 21 =====
        cityData[21][0] = 600;  cityData[21][1] = 600;  cityData[21][2] = 1000;  cityData[21][3] = 100;
        cityData[21][4] = 0;   cityData[21][5] = 15;   cityData[21][6] = 25; cityData[21][7] = 19;
        cityData[21][8] = 11;   cityData[21][9] = 300;  cityData[21][10] = 450;
        cityNames[21] = "艾玛尔";
         cityData[21][11] = 0;
        monthCount = 0;

        // ===== 城 22 =====
        cityData[22][0] = 600;  cityData[22][1] = 600;  cityData[22][2] = 1000;  cityData[22][3] = 100;
        cityData[22][4] = -1;   cityData[22][5] = 13;   cityData[22][6] = -1; cityData[22][7] = 18;
        cityData[22][8] = 16;   cityData[22][9] = 300; cityData[22][10] = 450;
        cityNames[22] = "库鲁丝";
         cityData[22][11] = 0;
        monthCount = 0;

        // ===== 城 23 =====
        cityData[23][0] = 600;  cityData[23][1] = 600;  cityData[23][2] = 1000;  cityData[23][3] = 100;
        cityData[23][4] = 1;   cityData[23][5] = 17;  cityData[23][6] = 26; cityData[23][7] = 24;
        cityData[23][8] =18;   cityData[23][9] = 300; cityData[23][10] = 450;
        cityNames[23] = "萨内蒂";
         cityData[23][11] = 0;
        monthCount = 0;

        // ===== 城 24 =====
        cityData[24][0] = 600;  cityData[24][1] = 600;  cityData[24][2] = 1000;  cityData[24][3] = 100;
        cityData[24][4] = -1;   cityData[24][5] = 17;   cityData[24][6] = 28; cityData[24][7] = 20;
        cityData[24][8] =23;   cityData[24][9] = 300; cityData[24][10] = 450;
        cityNames[24] = "罗米西";
         cityData[24][11] = 0;
        monthCount = 0;

        // ===== 城 25 =====
        cityData[25][0] = 600;  cityData[25][1] = 600;  cityData[25][2] = 1000;  cityData[25][3] = 100;
        cityData[25][4] = -1;   cityData[25][5] = 21;   cityData[25][6] = 27; cityData[25][7] = 19;
        cityData[25][8] =29;   cityData[25][9] = 300; cityData[25][10] = 450;
        cityNames[25] = "里亚纳";
         cityData[25][11] = 0;
        monthCount = 0;

        // ===== 城 26 =====
        cityData[26][0] = 600;  cityData[26][1] = 600;  cityData[26][2] = 1000;  cityData[26][3] = 100;
        cityData[26][4] = -1;   cityData[26][5] = 23;   cityData[26][6] = 30; cityData[26][7] = 24;
        cityData[26][8] =31;   cityData[26][9] = 300; cityData[26][10] = 450;
        cityNames[26] = "考纳顿";
         cityData[26][11] = 0;
        monthCount = 0;

        // ===== 城 27 =====
        cityData[27][0] = 600;  cityData[27][1] = 600;  cityData[27][2] = 1000;  cityData[27][3] = 100;
        cityData[27][4] = -1;   cityData[27][5] = 25;   cityData[27][6] = 30; cityData[27][7] = -1;
        cityData[27][8] =29;   cityData[27][9] = 300; cityData[27][10] = 450;
        cityNames[27] = "马尔蒂";
         cityData[27][11] = 0;
        monthCount = 0;

        // ===== 城 28 =====
        cityData[28][0] = 600;  cityData[28][1] = 600;  cityData[28][2] = 1000;  cityData[28][3] = 100;
        cityData[28][4] = -1;   cityData[28][5] = 24;   cityData[28][6] = -1; cityData[28][7] = -1;
        cityData[28][8] =-1;   cityData[28][9] = 300; cityData[28][10] = 450;
        cityNames[28] = "克劳奇";
         cityData[28][11] = 0;
        monthCount = 0;

        // ===== 城 29 =====
        cityData[29][0] = 600;  cityData[29][1] = 600;  cityData[29][2] = 1000;  cityData[29][3] = 100;
        cityData[29][4] = -1;   cityData[29][5] = 25;   cityData[29][6] = 30; cityData[29][7] = 27;
        cityData[29][8] =-1;   cityData[29][9] = 300; cityData[29][10] = 450;
        cityNames[29] = "雷多东";
         cityData[29][11] = 0;
        monthCount = 0;

        // ===== 城 30 =====
        cityData[30][0] = 600;  cityData[30][1] = 600;  cityData[30][2] = 1000;  cityData[30][3] = 100;
        cityData[30][4] = -1;   cityData[30][5] = 26;   cityData[30][6] = 27; cityData[30][7] = 31;
        cityData[30][8] =29;   cityData[30][9] = 300; cityData[30][10] = 450;
        cityNames[30] = "卡罗西";
         cityData[30][11] = 0;
        monthCount = 0;

        // ===== 城 31 =====
        cityData[31][0] = 600;  cityData[31][1] = 600;  cityData[31][2] = 1000;  cityData[31][3] = 100;
        cityData[31][4] = -1;   cityData[31][5] = 23;   cityData[31][6] = 24; cityData[31][7] = 26;
        cityData[31][8] =30;   cityData[31][9] = 300; cityData[31][10] = 450;
        cityNames[31] = "菲韩姆";
         cityData[31][11] = 0;
        monthCount = 0;

        terrainMap = null;
        cityData2 = null;

        overlayMap = null;

    }

    /**
     * Fills indices 0 to 21 of itemCounts, itemBonuses, itemRarity and itemNames. The three
     * instance arrays change only for this canvas. itemNames is static, so its change is visible
     * to every instance.
     */
    private void initItemData() {
        // 物品数量 (22项)
        itemCounts[0] = 1;      // 米斯特汁
        itemCounts[1] = 10;     // 嘉拉汁
        itemCounts[2] = 10;     // 提尔锋
        itemCounts[3] = 10;     // 巨人之剑
        itemCounts[4] = 0;      // 王者之剑
        itemCounts[5] = 0;      // 锁甲
        itemCounts[6] = 0;      // 骑士甲
        itemCounts[7] = 10;     // 飓风之凯
        itemCounts[8] = 0;      // 神喻披风
        itemCounts[9] = 0;      // 心灵战衣
        itemCounts[10] = 0;     // 初级智慧卷
        itemCounts[11] = 0;     // 高级智慧卷
        itemCounts[12] = 10;    // 初级魅力卷
        itemCounts[13] = 0;     // 高级魅力卷
        itemCounts[14] = 10;    // 小武力之书
        itemCounts[15] = 12;    // 大武力之书
        itemCounts[16] = 0;     // 小体力之书
        itemCounts[17] = 0;     // 大体力之书
        itemCounts[18] = 0;     // 小智慧之书
        itemCounts[19] = 0;     // 大智慧之书
        itemCounts[20] = 0;     // 小魅力之书
        itemCounts[21] = 0;     // 大魅力之书

        // 等级
        itemBonuses[0] = 2;
        // drawGrantScreen adds these values to stats and the confiscation in paintGamePage
        // subtracts the same entry, so equipping and removing an item cancel exactly.
        itemBonuses[1] = 4;
        itemBonuses[2] = 6;
        itemBonuses[3] = 8;
        itemBonuses[4] = 10;
        itemBonuses[5] = 2;
        itemBonuses[6] = 4;
        itemBonuses[7] = 6;
        itemBonuses[8] = 8;
        itemBonuses[9] = 10;
        itemBonuses[10] = 5;
        itemBonuses[11] = 10;
        itemBonuses[12] = 5;
        itemBonuses[13] = 10;
        itemBonuses[14] = 2;
        itemBonuses[15] = 4;
        itemBonuses[16] = 2;
        itemBonuses[17] = 4;
        itemBonuses[18] = 2;
        itemBonuses[19] = 4;
        itemBonuses[20] = 2;
        itemBonuses[21] = 4;

        // 兵力
        itemRarity[0] = 60;
        // The values range from 60 to 80 and are not computed from itemBonuses. Index 1 pairs
        // level 4 with 65, while index 15 pairs level 4 with 80. Each array must be edited on its
        // own.
        itemRarity[1] = 65;
        itemRarity[2] = 70;
        itemRarity[3] = 75;
        itemRarity[4] = 80;
        itemRarity[5] = 60;
        itemRarity[6] = 65;
        itemRarity[7] = 70;
        itemRarity[8] = 75;
        itemRarity[9] = 80;
        itemRarity[10] = 65;
        itemRarity[11] = 80;
        itemRarity[12] = 65;
        itemRarity[13] = 80;
        itemRarity[14] = 60;
        itemRarity[15] = 80;
        itemRarity[16] = 60;
        itemRarity[17] = 80;
        itemRarity[18] = 60;
        itemRarity[19] = 80;
        itemRarity[20] = 60;
        itemRarity[21] = 80;

        // 道具名称
        itemNames[0] = "\u7c73\u65af\u7279\u6c40";
        itemNames[1] = "\u5609\u62c9\u6c40";
        itemNames[2] = "\u63d0\u5c14\u950b";
        itemNames[3] = "\u5de8\u4eba\u4e4b\u5251";
        itemNames[4] = "\u738b\u8005\u4e4b\u5251";
        itemNames[5] = "\u9501\u7532";
        itemNames[6] = "\u9a91\u58eb\u7532";
        itemNames[7] = "\u98d3\u98ce\u4e4b\u51ef";
        itemNames[8] = "\u795e\u55bb\u62ab\u98ce";
        itemNames[9] = "\u5fc3\u7075\u6218\u8863";
        itemNames[10] = "\u521d\u7ea7\u667a\u6167\u5377";
        itemNames[11] = "\u9ad8\u7ea7\u667a\u6167\u5377";
        itemNames[12] = "\u521d\u7ea7\u9b45\u529b\u5377";
        itemNames[13] = "\u9ad8\u7ea7\u9b45\u529b\u5377";
        itemNames[14] = "\u5c0f\u6b66\u529b\u4e4b\u4e66";
        itemNames[15] = "\u5927\u6b66\u529b\u4e4b\u4e66";
        itemNames[16] = "\u5c0f\u4f53\u529b\u4e4b\u4e66";
        itemNames[17] = "\u5927\u4f53\u529b\u4e4b\u4e66";
        itemNames[18] = "\u5c0f\u667a\u6167\u4e4b\u4e66";
        itemNames[19] = "\u5927\u667a\u6167\u4e4b\u4e66";
        itemNames[20] = "\u5c0f\u9b45\u529b\u4e4b\u4e66";
        itemNames[21] = "\u5927\u9b45\u529b\u4e4b\u4e66";
    }

    /**
     * Constructor.
     */
    public WarCanvas(){
      // smsContent and the role record come first so that the activation pages see saved progress,
      // then the screen metrics are set. The frame thread starts last, after every field it reads
      // has been set.
      smsContent = appKey+readResourceText("/sms.txt");
      loadRole();

      running = true;

      resetKeyCode();

      cursorX = 3;
      cursorY = 3;
      stepOffsetX = 0;
      stepOffsetY = 0;
      moveState = 1;
      moveFrame = 0;

      screenHeight2 = 320;
      screenWidth2 = 240;
      // With 16-pixel tiles this gives 20 rows and 15 columns.
      viewRows = screenHeight2 / 16;
      viewCols = screenWidth2 / 16;
      scrollMarginX = 5;
      scrollMarginY = 7;

      new Thread(this).start();
    }

    /**
     * 在屏幕上绘图
     */
    public final void paint ( Graphics g ) {
        // Draws the whole frame, then resets clip and colour so the next frame starts unclipped.
        paintScreen(g);
        g.setClip(0, 0, screenWidth2, screenHeight2);
        g.setColor(16711680);
    }

    /**
     * Main.
     */
    public final void run() {
        // The loop starts on the opening page. Each pass asks for a repaint and waits until paint
        // has run, so the game logic, which lives in the paint methods, runs once per frame.
        pageIndex = 0;
        menuState = 0;
        while ( running ) {
            try {
                repaint();
                serviceRepaints();
                // 每帧约120毫秒，至少休眠20毫秒
                elapsedMillis = 120 - (System.currentTimeMillis() - lastFrameMillis);
                if ( elapsedMillis<=0 ) elapsedMillis = 20;
                // For example, if repainting took 30 ms since the last wake-up the thread sleeps
                // 90 ms, and if it took 130 ms it still sleeps 20 ms.
                Thread.sleep(elapsedMillis);
                lastFrameMillis = System.currentTimeMillis();
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
        // The run is over, close the application.
        if ( GameMidlet.instance != null )
        GameMidlet.instance.destroyApp ( true );
    }

    /**
     * 显示主画面
     *
     * @param g 类型为javax.microedition.lcdui.Graphics。
     */
    private void paintScreen ( Graphics g ) {
        // Work per frame runs in this order: hide the key if a message is up, keep the music in
        // line with soundOn, and draw the page. Then the message box is drawn over it with the key
        // restored, and finally the pause screen is drawn over everything.
        setSmallFont ( g );
        // While a message box is pending, the key is moved into heldKey so the page below sees
        // no key. It is restored after the page is drawn.
        if ( hasPendingText ) {
            //显示时禁止按键
            heldKey = keyCode;
            resetKeyCode();
        }
        // Outside the opening page, the music follows soundOn on every frame.
        if ( pageIndex!=0 ) updateMusic();
        switch ( pageIndex ) {
        case 0: // 画入口图,进度条
            paintTransition ( g );
            break;
        case 1:
            paintMenuPage(g);
            break;
        case 2:
            paintGamePage(g);
            break;
        case 3:
        	paintBattlePage(g);
            break;
        case 60:
            drawSplash(g);
            break;
        case 61:
            drawSmsPrompt(g);
            break;
        case 62:
            drawActivateSuccess(g);
            break;
        case 63:
            drawActivateFail(g);
            break;
        case 101: // 退出时的提示页面
            drawExitDialog(g,screenWidth2,screenHeight2);
            break;
        case 105:
            drawPromoDialog(g,screenWidth2,screenHeight2);
            break;
        default:
            break;
        }


        if ( hasPendingText ) {
            // 8888 in heldKey means nothing was saved, so keyCode is left as it is.
            if ( heldKey!=8888 ) keyCode = heldKey;
            updateScroll();
            drawMessageBox(g);
            heldKey = 8888;
        }
        if ( pageIndex==99 ) {
            drawPauseScreen(g);
        }
    }

    /**
     * 画入口图,进度条
     *
     * @param g 类型为javax.microedition.lcdui.Graphics。
     */
    private void paintTransition ( Graphics g ) {
        // States 0 and 1 are two white screens, each held for 1.5 s or until a key. State 2 shows
        // a loading line, state 3 loads the packed images, and state 4 runs the title animation
        // and hands over to the main menu.
        switch ( menuState ) {
        case 0:
            try {
            	if(phase == 0)
            	{
            		lastUpdateTime=System.currentTimeMillis();
            		phase = 1;
            	}
                g.setClip( 0, 0, screenWidth2, screenHeight2 );
                g.setColor( 16777215 );
                g.fillRect( 0, 0, screenWidth2, screenHeight2 );

                // 1500 minus the elapsed time stays positive for 1.5 s. A pressed key ends the
                // wait early.
                if(1500-(System.currentTimeMillis()-lastUpdateTime)>0 && (keyCode==8888) )
                {
                    return;
                }
                menuState++;
                phase=0;
                resetKeyCode();
                return;
            } catch ( Exception e ) {
                return;
            }
        case 1:
            try {
            	if(phase == 0)
            	{
            		lastUpdateTime=System.currentTimeMillis();
            		phase = 1;
            	}
                g.setColor( 16777215 );
                g.fillRect( 0, 0, screenWidth2, screenHeight2 );

                if(1500-(System.currentTimeMillis()-lastUpdateTime)>0 && (keyCode==8888) )
                {
                    return;
                }
                menuState++;
                phase=0;
                resetKeyCode();
                return;
            } catch ( Exception e ) {
                e.printStackTrace();
                return;
            }
        case 2:
            // menuState advances before drawing, so the loading text shows for one frame and the
            // slow load in state 3 runs on the next.
            menuState++;
            try {
                System.gc();
                g.setClip( 0, 0, screenWidth2, screenHeight2 );
                g.setColor( 0 );
                g.fillRect( 0, 0, screenWidth2, screenHeight2 );
                g.setColor( 16777215 );
                g.drawString( "正在载入", screenWidth2 >> 1,  ( screenHeight2  >> 1) - 10, Graphics.TOP | Graphics.HCENTER);
                return;
            } catch ( Exception e ) {
                e.printStackTrace();
                return;
            }
        case 3:
            menuState++;
            try {
                loadPictures();
                loadTitlePictures();
                phase=0;
                resetKeyCode();
            } catch ( Exception e ) {
                e.printStackTrace();
            }
            break;
        case 4: // 开场动画
            break;
        default:
            return;
        }

        g.drawImage(
                   titleImage,
                   0,
                   0,
                   Graphics.LEFT | Graphics.TOP );
        // In phase 0 the wipe-in runs over the title until drawWipe returns false. phase then
        // jumps to 2 and counts up once per frame, and the wipe-out call is made only while it is
        // 2.
        if( phase==0 && drawWipe(g , true ) ){
        	return;
        }
        if(phase==0){
        	phase=2;
        	resetKeyCode();
        }
        if( phase==2 && !drawWipe( g, false ) ){
        	menuState++;
        	phase=0;
        	titleImage=null;
        	resetKeyCode();
        }

        // The logo slides down 5 pixels per frame: y is 5*phase - 24 until phase 44, then stays at
        // 181. For example, phase 10 gives 26.
        g.drawImage ( logoImage, 56, (phase<44?-19+5*phase:186)-5 , Graphics.LEFT | Graphics.TOP );
        g.setColor( 14800005 );

        // The ball starts index frames late. It steps through menuOffsets and then stays on the
        // last entry, menuOffsets[7].
        if(phase-index>=0)
        	g.drawImage ( ballImage, (phase-index<8?menuOffsets[phase-index]:menuOffsets[7])-40, screenHeight2 - 29, Graphics.LEFT | Graphics.TOP );
        phase++;
        // Once phase passes 44 the title is done, and the main menu takes over with its cursor on
        // the first item.
        if(phase>44)
        {
            pageIndex = 1;
            menuState = 0;
            menuIndex = 0;
    		resetKeyCode();
        }
    }

    /**
     * Called when the canvas is hidden. The first hide since the last restore saves the page,
     * state and sound, and the sentinel check stops a second hide from saving the pause page over
     * them. Sound is then stopped and any pending key is dropped.
     */
    public final void hideNotify(){
    		if(savedScreen[0]==999 && savedScreen[1]==888)
    		{
                savedScreen[0] = pageIndex;
                savedScreen[1] = menuState;
                savedSoundOn = soundOn;
    		}
            soundOn = false;
    		updateMusic();
    		keyCode = 8888;
    }

    /**
     * Every show after the first opens the pause page, except on the SMS prompt page, and a key
     * there runs popScreenState. The very first show only clears firstShow.
     */
    public final void showNotify(){
    	if (!firstShow){
    	  if(pageIndex != 61)
    	    pageIndex = 99;//进入暂停状态。
    	}
    	else firstShow = false;
    	updateMusic();
    }

    /**
     * Keeps one looping MIDI player built from the /fizzy.mid resource. If creation fails, player
     * stays null and the next call tries again; the start or stop call then throws, and the
     * exception is caught.
     */
    private void updateMusic(){
    	// soundChanged set to 1 asks for the current player to be released. A new one is then
    	// built just below.
    	if ( soundChanged==1 && player!=null  ) {
    		try {
    			soundChanged = 0;
    			player.stop();
    			player.deallocate();
    			player = null;
    		} catch ( Exception e ) {
    		}
    	}
    	if ( player==null ) {
    		try {
    			soundChanged = 0;
    			player = Manager.createPlayer (
    			getClass().getResourceAsStream ( "/fizzy.mid" )
    			, "audio/midi"
    			);
    			player.realize ();
    			player.prefetch ();
    			player.setLoopCount ( -1 );
    		} catch ( Exception e ) {
    			e.printStackTrace ();
    		}
    	}
    	if ( soundOn ) {
    		try {
    			if ( player.getState ()==Player.STARTED ) return;
    			player.start ();
    		} catch ( Exception e ) {
    			e.printStackTrace ();
    		}
    	} else {
    		try {
    			if ( player.getState ()!=Player.STARTED ) return;
    			player.stop ();
    		} catch ( Exception e ) {
    			e.printStackTrace ();
    		}
    	}
    }

    /**
     * Returns -1 while the dialog is open or hidden. The right soft key returns 1 whatever the
     * cursor is on. 5 or the left soft key returns the cursor index: 0 for the left button, 1 for
     * the right. offsetY shifts the dialog vertically.
     */
    private byte drawConfirmDialog(Graphics graphics, int offsetY, boolean handleKeys) {
        if (!dialogVisible) return -1;
        graphics.setClip(0, 0, screenWidth2, screenHeight2);
        drawFrame(graphics, 27, offsetY + 60, 194, 33,
                  8547885, 6557184);
        //光标
        graphics.setColor(8750469);
        // The highlight sits at x 42 for the left button and at x 167 for the right.
        graphics.fillRoundRect(42 + selectedIndex * 125, offsetY + 66, 37, 22,
                               10, 10);
        //加文字
        drawOutlinedText(graphics, "确定", 44, offsetY + 69,
                         16770578, 0, true, 20);
        drawOutlinedText(graphics, "取消", 172, offsetY + 69,
                         16770578, 0, true, 20);
        if (handleKeys) {
            switch (keyCode) {
                case -7:
                    resetKeyCode();
                    dialogVisible = false;
                    return 1;
                case Canvas.KEY_NUM5:
                case -6:
                    resetKeyCode();
                    dialogVisible = false;
                    return selectedIndex;
                case -4:
                case -3:
                    // Left and right both toggle between the two buttons.
                    selectedIndex = (byte) ((selectedIndex + 1) % 2);
                    break;
            }

        }
         // The key is consumed after every drawn frame, even when handleKeys is false.
         resetKeyCode();
         return -1;
    }

    /**
     * Draws text on black, scrolling up 4 pixels per call from y 180. Mode 0 shows the help, about
     * and ending texts, with keys to speed up or rewind. Mode 1 shows the story intro between the
     * title pictures and wipes. Returns 1 when the right soft key leaves, otherwise 0.
     */
    private byte drawScrollText(Graphics graphics, String text, int mode) {
        int y = 180 - scrollY;
        graphics.setClip(0, 0, screenWidth2, screenHeight2);
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth2, screenHeight2);
        int totalLines = 0;
        int lineWidth = 0;
        int charIndex = 0;
        for (; charIndex < text.length() && totalLines / 1000 < scrollLimit;
                           charIndex++) {
            if (text.charAt(charIndex) == '&') lineWidth = 0;
            // A line ends after nine characters or at a newline. '&' restarts the count, and a
            // newline right after a full line is absorbed so it does not add an empty line.
            if (++lineWidth >= 9 || text.charAt(charIndex) == '\n') {
                totalLines++;
                lineWidth = 0;
                if (charIndex < text.length() - 1 &&
                    text.charAt(charIndex + 1) == '\n') charIndex++;
            }
        }
        if (charIndex < text.length()) {
            // The clip keeps the scrolling text inside a band: y 62 to 236 for plain text, and 155
            // to 237 under the title pictures.
            if (mode == 0) {
                graphics.setClip(0, 62, screenWidth2, 174);
            } else
                graphics.setClip(0, 155, screenWidth2, 82);
            graphics.setColor(0xffffff);
            drawWrappedText(graphics, text, 24, y, charIndex, 1000, 8);
        }
        scrollY += 4;
        // The arrow frame is (scrollY >> 1) % 4, so it changes every other call at 4 pixels per
        // call.
        drawClippedImage(graphics, this.arrowImage, 170, 260, 14, 10,
                         170 - (scrollY >> 1) % 4 * 14, 260);
        if (mode == 1) {
            graphics.setClip(0, 0, screenWidth2, screenHeight2);
            // scrollY>>1 reaching 114 means scrollY 228, about 57 calls at 4 per call, before
            // the second button image shows.
            if (scrollY >> 1 < 114) {
                graphics.drawImage(this.frames[0], 29, 40, 20);
            } else
                graphics.drawImage(this.frames[1], 29, 40, 20);
            // The wipes advance phase 0, 1, 2, 3, 4. Phase 1 waits until scrollY>>1 passes 100,
            // that is scrollY 202 or more. Phase 4 draws no wipe.
            if (scrollY >> 1 > 100 && phase == 1)
                phase = 2;
            if (phase == 2) {
                graphics.setClip(0, 35, screenWidth2, 115);
                if (!drawWipe(graphics, false))
                phase = 3;
            }
            if (phase == 3) {
                graphics.setClip(0, 35, screenWidth2, 115);
                if (!drawWipe(graphics, true))
                phase = 4;
            }
            if (phase == 0) {
                graphics.setClip(0, 35, screenWidth2, 115);
                if (!drawWipe(graphics, true))
                phase = 1;
            }
        }
        //按键跳过
        if (mode == 0) {
                switch (this.keyCode) {
                case -6:
                case -5:
                case -2:
                case Canvas.KEY_NUM5:
                    resetKeyCode();
                    // Down, select and the left soft key push the text 10 pixels further, and up
                    // pulls it back 40.
                    scrollY += 10;
                    break;
                case -1:
                    resetKeyCode();
                    scrollY -= 40;
                    break;
                }
            }
            // The right soft key leaves in either mode and rewinds scrollLimit and scrollY, so
            // the next text starts again at y 180.
            switch (this.keyCode) {
                case -7:
                    resetKeyCode();
                    scrollLimit = 0;
                    scrollY = 0;
                    return 1;
            }
            return 0;
        }

        /**
         * Main menu page. State 0 is the menu itself, and picking item i enters state i + 1.
         * States 10 and 11 are the story intro and the king choice that begin a new game.
         */
        private void paintMenuPage(Graphics g) {
            switch (menuState) {
            case 0:
                g.setClip(0, 0, screenWidth2, screenHeight2);
                g.fillRect(0, 0, screenWidth2, screenHeight2);
                g.drawImage(titleImage, 0, 0, 20);
                g.drawImage(logoImage, 56, 181, 20);
                if (soundOn) {
                    MENU_ITEMS[4] = "\u58f0\u97f3\u5df2\u5f00";
                } else {
                    MENU_ITEMS[4] = "\u58f0\u97f3\u5df2\u5173";
                }
                g.setColor(14800005);
                g.setColor(229, 134, 20);
                // 左右箭头
                g.drawLine(52, 120, 52, 124);
                g.drawLine(51, 121, 51, 123);
                g.drawLine(50, 122, 50, 122);
                g.drawLine(125, 120, 125, 124);
                g.drawLine(126, 121, 126, 123);
                g.drawLine(127, 122, 127, 122);
                g.drawImage(ballImage, 2, screenHeight2 - 30, 20);
                g.drawString(MENU_ITEMS[menuIndex], 13, screenHeight2 - 29, 20);
                if (menuIndex == 6) {
                    g.setColor(0, 160, 233);
                    g.drawString("\u66f4\u591a\u7cbe\u5f69", 13, screenHeight2 - 29, 20);
                }
                switch (keyCode) {
                case -6:
                case Canvas.KEY_NUM5:
                    // Items 0 to 5 open states 1 to 6: new game, load, help, about, sound and
                    // exit.
                    menuState = menuIndex + 1;
                    resetKeyCode();
                    break;
                case -4:
                    // Right moves forward and left moves back, both wrapping between 0 and 5.
                    if (menuIndex < 5) {
                        menuIndex++;
                    } else {
                        menuIndex = 0;
                    }
                    resetKeyCode();
                    return;
                case -3:
                    if (menuIndex > 0) {
                        menuIndex--;
                    } else {
                        menuIndex = 5;
                    }
                    resetKeyCode();
                    return;
                }
                return;

            case 1:
                // Until smsProgress equals smsRequired, the deadline is pushed 3000 ms past now on
                // every call.
                if (smsProgress == smsRequired) {
                    // Activation is complete: the tutorial flags and the lost-general log are
                    // cleared, loadMap is called, and state 10 plays the story intro before the
                    // king choice.
                    menuState = 10;
                    firstRun = true;
                    flags[0] = 0;
                    flags[1] = 0;
                    flags[2] = 0;
                    flags[3] = 0;
                    flags[4] = 0;
                    flags[5] = 0;
                    lostLog = "";

                    loadMap();
                    g.setClip(0, 0, screenWidth2, screenHeight2);
                    g.setColor(0);
                    g.fillRect(0, 0, screenWidth2, screenHeight2);

                    phase = 0;
                    return;
                }
                // Otherwise the splash page shows for 3 s and then hands over to the SMS prompt.
                splashEnd = System.currentTimeMillis() + 3000L;
                pageIndex = 60;
                return;

            case 2:
                // loadProgress returns 0 when there is no save, and the menu comes back. On
                // success it has already switched to the map page.
                if (loadProgress() == 0) {
                    menuState = 0;
                    return;
                }
                break;

            case 3:
                if (drawScrollText(g,
                        "\u6e38\u620f\u7b80\u4ecb\n\u672c\u6e38\u620f\u4e3a\u5927\u578b\u6a21\u62df\u7b56\u7565\u7c7b\u6e38\u620f,\u6e38\u620f\u6545\u4e8b\u4ee5\u81ea\u9009\u79cd\u65cf\u65b9\u5f0f\u5f00\u59cb\u7cfb\u5217\u52c7\u58eb\u5386\u9669,\u73a9\u5bb6\u4ece\u5f00\u59cb\u4ec5\u4ec5\u662f\u4e2a\u62e5\u6709\u6570\u4e2a\u6709\u9650\u57ce\u6c60\u7684\u57ce\u4e3b,\u5728\u7ecf\u5386\u5f88\u591a\u6218\u4e89\u540e,\u4e0d\u65ad\u5efa\u7acb\u6218\u529f\u6210\u957f\u4e3a\u4e00\u65b9\u9738\u4e3b,\u6700\u7ec8\u6d88\u706d\u5176\u4ed6\u79cd\u65cf,\u800c\u6210\u4e3a\u9b54\u517d\u5927\u9646\u7684\u7edf\u6cbb\u8005.\u6e38\u620f\u8fdb\u7a0b\u7ed3\u5408\u519b\u4e8b\u6218\u4e89\u548c\u5185\u653f\u5efa\u8bbe,\u4f7f\u5f97\u6e38\u620f\u73a9\u5bb6\u5728\u6e38\u620f\u65f6\u4e0d\u4ec5\u8981\u5173\u6ce8\u5185\u653f,\u6cbb\u7406\u56fd\u5bb6,\u4f7f\u56fd\u5bb6\u5f3a\u5927;\u8fd8\u9700\u8981\u7ecf\u5e38\u51fa\u5f81\u6765\u83b7\u53d6\u571f\u5730,\u6269\u5f20\u81ea\u5df1\u7684\u52bf\u529b\u8303\u56f4,\u589e\u52a0\u4e86\u6e38\u620f\u7684\u53ef\u73a9\u6027.\n\u64cd\u4f5c\u8bf4\u660e\n\u65b9\u5411\u6309\u952e/\n\u6570\u5b57\u952e2/4&/6/8\uff1a\n\u57ce\u9547\u9009\u62e9/\n\u63a7\u5236\u83dc\u5355\u9009\u9879\n\u5de6\u8f6f\u5065\uff1a\u7cfb\u7edf\u83dc\u5355\n\u53f3\u8f6f\u5065\uff1a\n\u8fd4\u56de/\u7ed3\u675f\u56de\u5408\n\u6570\u5b57\u952e5\uff1a\u786e\u5b9a\n",
                        0) != 0) {
                    menuState = 0;
                    return;
                }
                break;

            case 4:
                if (drawScrollText(g, "\u6e38\u620f\u5173\u4e8e\n", 0) != 0) {
                    menuState = 0;
                    return;
                }
                break;

            case 5:
                // soundChanged asks updateMusic to rebuild the player before it applies the new
                // setting.
                soundOn = !soundOn;
                soundChanged = 1;
                menuState = 0;
                break;

            case 6:
                // Clearing running ends the frame loop, which then destroys the MIDlet.
                running = false;
                try {
                    player.stop();
                } catch (Exception ignore) {
                }
                break;

            case 7:
                try {
                    // Opens homeUrl through the platform, then stops the music.
                    GameMidlet.instance.platformRequest(this.homeUrl);
                    player.stop();
                } catch (Exception exception) {
                    exception.printStackTrace();
                } 
                // running is cleared even if the platform request or stop fails.
                running = false;
                break;

            case 10:
                if (drawScrollText(g,
                        "\u5728\u9057\u5931\u4e16\u754c\u91cc,\u53e4\u8001\u7684\u9b54\u517d\u5927\u9646\u56e0\u4e3a\u56fd\u738b\u7a81\u7136\u53bb\u4e16,\u7fa4\u9f99\u65e0\u9996,\u4f17\u79cd\u65cf\u95f4\u53c8\u5f00\u59cb\u4e86\u65b0\u7684\u6218\u4e89.\u6570\u767e\u5e74\u95f4,\u4eba\u65cf\u3001\u9b54\u65cf\u3001\u7cbe\u7075\u65cf\u3001\u4ea1\u7075\u65cf\u4e92\u76f8\u95f4\u4e3a\u4e89\u593a\u9b54\u517d\u5927\u9646\u7edf\u6cbb\u6743\u800c\u5c61\u5c61\u6df7\u6218,\u7531\u4e8e\u5f7c\u6b64\u52bf\u529b\u5747\u8861,\u9b54\u517d\u5927\u9646\u9677\u5165\u6218\u4e89\u50f5\u6301\u72b6\u6001.\u4f46\u5728\u8fd9\u4e2a\u65f6\u671f,\u5404\u4e2a\u79cd\u65cf\u738b\u56fd\u90fd\u5728\u6697\u4e2d\u9646\u7eed\u5efa\u8bbe\u5185\u653f\u53d1\u5c55\u7ecf\u6d4e\u79ef\u805a\u519b\u529b,\u4e3a\u5373\u5c06\u5230\u6765\u7684\u6218\u4e89\u4f5c\u597d\u51c6\u5907",
                        1) != 0) {
                    // Only the right soft key ends the intro. Phase 5 keeps king selection out of
                    // its dialog phases -2 and -1, and playerFaction 0 starts the cursor on the
                    // first king.
                    menuState = 11;
                    playerFaction = 0;
                    phase = 5;

                    initCityData();
                    initItemData();
                    return;
                }
                break;

            case 11:
                if (drawKingSelection(g)) {
                    return;
                }

                // The chosen king's first two factionData values become cursorX and cursorY.
                // menuState 3 is the same state the help item opens, so the help text follows.
                cursorX = factionData[playerFaction][0];
                cursorY = factionData[playerFaction][1];
                panelState = 3;
                pageIndex = 2;
                menuState = 3;
                break;
            }

        }

        /**
         * With outline true the text is stamped at the four neighbouring offsets in outlineColor;
         * with false it gets a one-pixel shadow down and to the right. The text itself is drawn
         * last, in textColor.
         */
        private static void drawOutlinedText(Graphics g, String text, int x, int y,
                                             int textColor, int outlineColor,
                                             boolean outline, int anchor) {
            g.setColor(outlineColor);
            if (outline) {
                g.drawString(text, x + 1, y, anchor);
                g.drawString(text, x - 1, y, anchor);
                g.drawString(text, x, y + 1, anchor);
                g.drawString(text, x, y - 1, anchor);
            } else {
                g.drawString(text, x + 1, y + 1, anchor);
            }
            g.setColor(textColor);
            g.drawString(text, x, y, anchor);
        }

        /**
         * King choice screen, drawn every frame. Returns true while the choice is still open, and
         * false once the confirm dialog's left button accepts the king under the cursor.
         */
        private boolean drawKingSelection(Graphics g) {
            g.drawImage(this.selectImage, 0, 0, 20);

            drawOutlinedText(g, "请选择君主", 60, 12, 0, 16777215, false, 20);

            for (index = 0; index < 4; ++index) {
                // The banner strip holds the four kings side by side, 37 px each. Shifting the
                // source left by 37*index picks king index.
                this.drawClippedImage(g, this.bannerImage, kingPositions[index][0],
                                      kingPositions[index][1], 37, 39,
                                      kingPositions[index][0] - 37 * index,
                                      kingPositions[index][1]);
            }

            this.drawCursor(g, kingPositions[playerFaction][0] + 7,
                            kingPositions[playerFaction][1] - 10, true);
            g.setClip(0, 0, screenWidth2, screenHeight2);
            drawOutlinedText(g, kingNames[playerFaction], 99, 188, 16776448, 0, true,
                             20);

            drawOutlinedText(g, "城池X" + cityCounts[playerFaction], 75, 230,
                             16777215, 0, true, 20);

            // In phase -2 the dialog takes the keys. A right-button answer sets phase -1, so the
            // keys move the cursor again.
            if (this.phase == -2) {
                this.subIndex = this.drawConfirmDialog(g, 80, true);
                switch (this.subIndex) {
                case 0:
                    return false;
                case 1:
                    this.phase = -1;
                    break;
                }
            }

            if (this.phase != -2) {
                switch (this.keyCode) {
                // Select opens the dialog with its cursor on the left button.
                case Canvas.KEY_NUM5:
                    this.selectedIndex = 0;
                    this.phase = -2;
                    this.dialogVisible = true;
                    break;
                case -1:
                    // The kings form a two by two grid. Up moves from 2 or 3 to 0 or 1 and down
                    // moves the other way; at an edge the choice stays.
                    this.playerFaction = this.playerFaction > 1 ? this.playerFaction - 2
                                   : this.playerFaction;
                    break;
                case -2:
                    this.playerFaction = this.playerFaction < 2 ? this.playerFaction + 2
                                   : this.playerFaction;
                    break;
                case -3:
                    // Left and right step through all four and wrap, so left from 0 gives 3.
                    this.playerFaction = this.playerFaction > 0 ? this.playerFaction - 1
                                   : kingNames.length - 1;
                    break;
                case -4:
                    this.playerFaction = this.playerFaction < kingNames.length - 1
                                           ? this.playerFaction + 1
                                           : 0;
            }
        }

        this.resetKeyCode();
        return true;
    }

    /**
     * Map page. State 0 is free movement, 1 the order menu, 2 the system menu, 3 and 4 the load
     * and wipe-in, and 5 help. States 6 and 9 are the general list, 7 the end-of-month question, 8
     * the month-end turns, 10 the ending, and 11 to 14 general details and items.
     */
    private void paintGamePage(Graphics graphics) {
        switch (menuState) {
            case 0:
                if (firstRun) {
                    appendMessage("在这战乱纷飞的大陆,各城市之间经常发生激烈的战争,作为一个城主必须在发展城市的同时,建立一支强大的军队", -1);
                    // While firstRun is true, prepareUnits ignores these arguments and leaves the
                    // battle page in state -2, which draws nothing but the message box. Paging the
                    // message calls updateScroll, which sets menuState 0, and the battle starts
                    // loading.
                    prepareUnits((byte) 23, activeCityIndex);
                }
                if (!hasPendingText && !busy) {
                    // Keys move the hero only when no message is showing, and the soft keys are
                    // read only between steps.
                    updateMovement();
                    if (moveState == 1) {
                        switch (keyCode) {
                            case -7:
                                menuState = 7;
                                selectedIndex = 0;
                                dialogVisible = true;
                                resetKeyCode();
                                break;
                            case -6:
                                menuState = 2;
                                menuIndex = 0;
                                resetKeyCode();
                                break;
                            default:
                                break;
                        }
                    }
                }
                drawMap(graphics);
                return;
            case 1:
                drawOrderMenu(graphics);
                return;
            case 2:
                drawSystemMenu(graphics);
                return;
            case 3:
                graphics.setClip(0, 0, screenWidth2, screenHeight2);
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth2, screenHeight2);
                graphics.setColor(16777215);
                graphics.drawString("正在载入", screenWidth2 >> 1, (screenHeight2 >> 1) - 10, 17);
                menuState = 4;
                aiPhase = 0;
                return;
            case 4:
                // The map is loaded once per entry to state 4. The wipe then runs until drawWipe
                // returns false, and free movement follows.
                if (aiPhase == 0) {
                    loadMap();
                    aiPhase++;
                    wipeStep = 0;
                }
                drawMap(graphics);
                graphics.setClip(0, 0, screenWidth2, screenHeight2);
                if (!drawWipe(graphics, true)) {
                    menuState = 0;
                    return;
                }
                break;
            case 5:
                if (drawScrollText(graphics, "游戏简介\n本游戏为大型模拟策略类游戏,游戏故事以自选种族方式开始系列勇士历险,玩家从开始仅仅是个拥有数个有限城池的城主,在经历很多战争后,不断建立战功成长为一方霸主,最终消灭其他种族,而成为魔兽大陆的统治者.游戏进程结合军事战争和内政建设,使得游戏玩家在游戏时不仅要关注内政,治理国家,使国家强大;还需要经常出征来获取土地,扩张自己的势力范围,增加了游戏的可玩性.\n操作说明\n方向按键/\n数字键2/4&/6/8：\n城镇选择/\n控制菜单选项\n左软健：系统菜单\n右软健：\n返回/结束回合\n数字键5：确定\n", 0) != 0) {
                    menuState = 2;
                    return;
                }
                break;
            case 6:
                drawGeneralList(graphics, 0);
                return;
            case 7:
                drawMap(graphics);
                switch (drawConfirmDialog(graphics, 80, true)) {
                    case 0:
                        // Left button: month end begins. lastUpdateTime 0 makes state 8 act on its
                        // first frame.
                        menuState = 8;
                        activeFaction = -1;
                        lastUpdateTime = 0L;
                        for (int i = 0; i < unitStats.length; i++) {
                            // Ending the month gives every general 32 points of unitStats[i][1],
                            // capped at unitStats[i][0], and sets unitStats[i][2] to 100. For
                            // example, with [0]=100 and [1]=80 the sum is 112, which is cut back
                            // to 100.
                            unitStats[i][1] = unitStats[i][1] + 32;
                            unitStats[i][2] = 100;
                            if (unitStats[i][1] > unitStats[i][0]) {
                                unitStats[i][1] = unitStats[i][0];
                            }
                        }
                        break;
                    case 1:
                        menuState = 0;
                        break;
                    default:
                        break;
                }
                drawFrame(graphics, -7, screenHeight2 - 29, 250, 29, 7171437, 0);
                graphics.setColor(16777215);
                graphics.drawString("是否结束本月指令?", screenWidth2 >> 1, (screenHeight2 - 29) + 6, 17);
                return;
            case 8:
                // one faction acts per second
                if (1000L - (System.currentTimeMillis() - lastUpdateTime) <= 0L) {
                    lastUpdateTime = System.currentTimeMillis();
                    // While activeFaction is -1, the month's income and reserve growth run first,
                    // once for every owned city.
                    if (activeFaction == -1) {
                        index = 1;
                        while (index < cityData.length) {
                            if (cityData[index][4] >= 0) {
                                // Income is [1]*[2]*[3]/30,000,000 in gold and [0]*[2]*[3]/30,000,000
                                // in food. The cast to long comes before
                                // the multiplying, because three shorts near the cap would
                                // overflow an int. For example, 5000*3000*2000 = 30,000,000,000,
                                // which gives 1000.
                                incomeBuffer = (long) cityData[index][1] * cityData[index][2] * cityData[index][3] / 30000000L;
                                cityData[index][9] += (int) incomeBuffer;
                                if (cityData[index][9] > 9999) {
                                    cityData[index][9] = 9999;
                                }
                                incomeBuffer = (long) cityData[index][0] * cityData[index][2] * cityData[index][3] / 30000000L;
                                cityData[index][10] += (int) incomeBuffer;
                                if (cityData[index][10] > 9999) {
                                    cityData[index][10] = 9999;
                                }
                                // Reserves grow by population / 15 plus a random amount up to
                                // reserve / 120. For example, population 600 and reserve 1000 add
                                // 40 plus 0 to 8.
                                cityData[index][2] += cityData[index][3] / 15 + randomInt(cityData[index][2] / 120);
                                if (cityData[index][2] > 9999) {
                                    cityData[index][2] = 9999;
                                }
                            }
                            index++;
                        }
                    }
                    // advance to the next faction that still owns a city
                    amount = 0;
                    // The loop stops at the next faction that owns at least one city, or when
                    // activeFaction passes 4. For example, starting from -1, if faction 0 owns
                    // nothing the scan moves on and faction 1 acts.
                    do {
                        activeFaction++;
                        if (amount != 0 || activeFaction > 4) {
                            break;
                        }
                        amount = 0;
                        index = 1;
                        while (index < cityData.length) {
                            if (cityData[index][4] == activeFaction) {
                                amount = 1;
                            }
                            index++;
                        }
                    } while (amount != 1);
                    // The player's faction runs its queued orders instead of the AI turn.
                    if (activeFaction != playerFaction) {
                        index = 1;
                        while (index < cityData.length) {
                            if (cityData[index][4] == activeFaction) {
                                processCityTurn(index);
                            }
                            index++;
                        }
                    } else {
                        runArmyActions();
                    }
                    // All factions have acted. Battle images are released and the reports are
                    // queued as one message. loadMap does not reread an already loaded map, so
                    // here it only stops the step and recentres the view on the cursor.
                    if (activeFaction > 4) {
                        this.rightTroopImages[0] = null;
                        this.rightTroopImages[1] = null;
                        this.rightTroopImages[2] = null;
                        this.leftTroopImages[2] = null;
                        this.leftTroopImages[0] = null;
                        this.leftTroopImages[1] = null;
                        this.arrowImage2 = null;
                        this.boltImage = null;
                        this.cursorImage2 = null;
                        this.borderImage = null;
                        this.backgroundImage = null;
                        this.hudImage = null;
                        if (!this.reportText.equals("")) {
                            this.reportText = new StringBuffer().append("上月任务结果报告：").append(this.reportText).toString();
                        }
                        appendMessage(new StringBuffer().append(this.lostLog).append(this.reportText).append("新的回合开始了").toString(), -1);
                        loadMap();
                        menuState = 4;
                        // aiPhase 1 makes state 4 skip its own loadMap call and run only the
                        // wipe-in.
                        aiPhase = 1;
                        this.reportText = "";
                        this.lostLog = "";
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, screenWidth2, screenHeight2);
                        // This counter goes up once per month. processCityTurn compares it with
                        // unitStats[..][14] and uses its parity.
                        monthCount++;
                        subIndex = 0;
                        while (subIndex < unitStats.length) {
                            // Statuses below -10 are queued order codes. Once the month is over
                            // they return to idle -2.
                            if (unitStats[subIndex][14] < -10) {
                                unitStats[subIndex][14] = -2;
                            }
                            subIndex++;
                        }
                        return;
                    }
                }
                drawMap(graphics);
                graphics.setClip(0, 0, screenWidth2, screenHeight2);
                drawFrame(graphics, -7, screenHeight2 - 29, 250, 29, 7171437, 0);
                graphics.setColor(16777215);
                graphics.drawString(new StringBuffer().append(kingNames[activeFaction]).append("正在行动").toString(), screenWidth2 >> 1, (screenHeight2 - 29) + 6, 17);
                // frameImage holds 37-pixel frames, and animFrame picks one.
                drawClippedImage(graphics, this.frameImage, 65, 60, 37, 37, 65 - (this.animFrame * 37), 60);
                return;
            case 9:
                drawGeneralList(graphics, 2);
                return;
            case 10:
                // playerFaction 0 to 3 picks a victory text, and 5 picks the defeat text.
                if (drawScrollText(graphics, new StringBuffer().append(endingTexts[playerFaction]).append("\n\n游戏结束").toString(), 0) != 0) {
                    this.lostLog = "";
                    pageIndex = 1;
                    menuState = 0;
                    return;
                }
                break;
            case 11:
                drawCityDetail(graphics);
                return;
            case 12:
                // State 12 confirms confiscation of the slot chosen on the detail screen. The
                // right soft key returns without change.
                switch (keyCode) {
                    case -7:
                        menuState = 11;
                        keyCode = 8888;
                        return;
                    case -6:
                    case Canvas.KEY_NUM5:
                        // confiscate the selected equipment and undo its stat bonus
                        switch (detailTab) {
                            // Weapons are items 0 to 4, scrolls 10 to 13 and armour 5 to 9. The
                            // item goes back to the stock and its bonus is subtracted.
                            case 0:
                                for (int i = 0; i < 5; i++) {
                                    if (itemNames[i].equals(weaponSlots[selectedUnit])) {
                                        itemCounts[i]++;
                                        unitStats[selectedUnit][3] -= itemBonuses[i];
                                    }
                                }
                                if (weaponSlots[selectedUnit] != null) {
                                    appendMessage(new StringBuffer().append("没收").append(unitNames[selectedUnit]).append(weaponSlots[selectedUnit]).toString(), -1);
                                }
                                weaponSlots[selectedUnit] = null;
                                break;
                            case 1:
                                for (int i = 10; i < 14; i++) {
                                    if (itemNames[i].equals(scrollSlots[selectedUnit])) {
                                        itemCounts[i]++;
                                        switch (i) {
                                            case 10:
                                            case 11:
                                                unitStats[selectedUnit][4] -= itemBonuses[i];
                                                break;
                                            case 12:
                                            case 13:
                                                unitStats[selectedUnit][5] -= itemBonuses[i];
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                                if (scrollSlots[selectedUnit] != null) {
                                    appendMessage(new StringBuffer().append("没收").append(unitNames[selectedUnit]).append(scrollSlots[selectedUnit]).toString(), -1);
                                }
                                scrollSlots[selectedUnit] = null;
                                break;
                            case 2:
                                for (int i = 5; i < 10; i++) {
                                    if (itemNames[i].equals(armorSlots[selectedUnit])) {
                                        itemCounts[i]++;
                                        // Armour adds to two stats. Taking it off lowers [0] and
                                        // [1] by the amount the grant added.
                                        unitStats[selectedUnit][0] -= itemBonuses[i];
                                        unitStats[selectedUnit][1] -= itemBonuses[i];
                                    }
                                }
                                if (armorSlots[selectedUnit] != null) {
                                    appendMessage(new StringBuffer().append("没收").append(unitNames[selectedUnit]).append(armorSlots[selectedUnit]).toString(), -1);
                                }
                                armorSlots[selectedUnit] = null;
                                break;
                            default:
                                break;
                        }
                        menuState = 11;
                        keyCode = 8888;
                        break;
                    default:
                        break;
                }
                return;
            case 13:
                drawItemList(graphics);
                return;
            case 14:
                drawGrantScreen(graphics);
                break;
            default:
                break;
        }
    }

    /**
     * Returns 1 if only the player owns cities, -1 if only other factions do, and 0 if both or
     * neither do. countA and countB act as flags here, not as counts.
     */
    private int calcCityBalance() {
        countA = 0;
        countB = 0;
        subIndex = 1;
        while (subIndex < cityData.length) {
            if (cityData[subIndex][4] >= 0) {
                if (cityData[subIndex][4] == playerFaction) {
                    countA = 1;
                } else {
                    countB = 1;
                }
            }
            subIndex++;
        }
        return countA - countB;
    }

    /**
     * Counts the generals stationed in city i with status -2 or lower, and sums their power.
     * Returns the count when i2 is 0 and the power otherwise; both are left in countA and countB
     * for the caller.
     */
    private int countCityArmies(int i, int i2) {
        countA = 0;
        countB = 0;
        subIndex = 0;
        while (subIndex < unitStats.length) {
            if (unitStats[subIndex][13] == i && unitStats[subIndex][14] <= -2) {
                countA++;
                countB += getUnitPower(subIndex);
            }
            subIndex++;
        }
        return i2 == 0 ? countA : countB;
    }

    /**
     * One AI city's month: growth from its generals, troop purchases for each general, and on odd
     * months a possible attack on a neighbour. The changes go straight into cityData and
     * unitStats.
     */
    private void processCityTurn(int i) {
        countCityArmies(i, 0);
        // Each stat grows by a random amount of up to 30 per general (11 for population), so two
        // generals allow up to 60.
        cityData[i][0] += randomInt(countA * 30);
        cityData[i][1] += randomInt(countA * 30);
        cityData[i][3] += randomInt(countA * 11);
        if (cityData[i][0] > 9999) {
            cityData[i][0] = 9999;
        }
        if (cityData[i][1] > 9999) {
            cityData[i][1] = 9999;
        }
        if (cityData[i][3] > 2000) {
            cityData[i][3] = 2000;
        }
        subIndex = 0;
        while (subIndex < unitStats.length) {
            if (unitStats[subIndex][13] == i) {
                // A general waiting to be found joins the city once monthCount reaches its month.
                // The chance is 5 in 11, because randomInt(10) returns 0 to 10.
                if (unitStats[subIndex][14] >= 0 && unitStats[subIndex][14] <= monthCount && randomInt(10) < 5) {
                    unitStats[subIndex][14] = -2;
                }
                // Free troop capacity, because a general holds at most 12 units here. For example,
                // 7 units give power 700, leaving room for 5 more.
                amount = 12 - (getUnitPower(subIndex) / 100);
                if (unitStats[subIndex][14] == -2 && cityData[i][9] > 0 && amount > 0) {
                    if (amount * 60 > cityData[i][9]) {
                        // If gold cannot pay 60 per unit, the city buys one unit more than gold /
                        // 60, and gold is clamped at 0. For example, 130 gold buys 3 units.
                        amount = (cityData[i][9] / 60) + 1;
                    }
                    cityData[i][9] -= amount * 60;
                    if (cityData[i][9] < 0) {
                        cityData[i][9] = 0;
                    }
                    // The units are split at random: some go to type 0, some of the rest to type
                    // 1, and the remainder to type 2.
                    attackerIndex = randomInt(amount);
                    unitStats[subIndex][8] += attackerIndex;
                    amount -= attackerIndex;
                    attackerIndex = randomInt(amount);
                    unitStats[subIndex][9] += attackerIndex;
                    amount -= attackerIndex;
                    unitStats[subIndex][10] += amount;
                }
            }
            subIndex++;
        }
        countCityArmies(i, 0);
        if (countA >= 3 && monthCount % 2 == 1) {
            subIndex = 5;
            while (subIndex <= 8) {
                attackerIndex = cityData[i][subIndex];
                // Neighbour columns 5 to 8 are tried in order, skipping -1 and cities of the
                // acting faction. The first other city found is the only one acted on.
                if (attackerIndex < 0 || cityData[attackerIndex][4] == activeFaction) {
                    subIndex++;
                } else {
                    // An attack costs 80 food when the city has more than 80.
                    if (cityData[i][10] > 80) {
                        cityData[i][10] -= 80;
                    }
                    if (cityData[attackerIndex][4] >= 0) {
                        // The AI stays home if its total power is below the defender's.
                        if (countCityArmies(i, 1) < countCityArmies(attackerIndex, 1)) {
                            return;
                        }
                        if (cityData[attackerIndex][4] == playerFaction) {
                            resetArmy();
                            menuState = 9;
                            appendMessage(new StringBuffer().append(cityNames[i]).append("进攻我方城市").toString(), -1);
                            attackerCity = (byte) i;
                            defenderCity = (byte) attackerIndex;
                            selectedCity = defenderCity;
                            activeCityIndex = defenderCity;
                            countA = 0;
                            while (countA < 5) {
                                this.armyTargets[countA] = -1;
                                countA++;
                            }
                            return;
                        }
                        // Against another AI city, a 2 in 11 chance ends in a draw that halves the
                        // troops of both cities.
                        if (randomInt(10) < 2) {
                            countA = 0;
                            while (countA < unitStats.length) {
                                if (unitStats[countA][13] == i || unitStats[countA][13] == attackerIndex) {
                                    unitStats[countA][8] = unitStats[countA][8] / 2;
                                    unitStats[countA][9] = unitStats[countA][9] / 2;
                                    unitStats[countA][10] = unitStats[countA][10] / 2;
                                }
                                countA++;
                            }
                            return;
                        }
                        countB = 0;
                        // Otherwise the AI takes the city and up to two of its generals move in.
                        // Every general then in the taken city, including those two, gets status
                        // -1 and drops out of the findUnit lists.
                        assignCity(cityData[i][4], attackerIndex);
                        countA = 0;
                        while (countA < unitStats.length) {
                            if (unitStats[countA][13] == i && countB < 2) {
                                unitStats[countA][13] = attackerIndex;
                                countB++;
                            }
                            if (unitStats[countA][13] == attackerIndex) {
                                unitStats[countA][14] = -1;
                            }
                            countA++;
                        }
                        return;
                    }
                    // unowned neighbour: take it and move one army there
                    assignCity(cityData[i][4], attackerIndex);
                    countA = 0;
                    while (countA < unitStats.length) {
                        if (unitStats[countA][13] == i) {
                            unitStats[countA][13] = attackerIndex;
                            return;
                        }
                        countA++;
                    }
                    return;
                }
            }
        }
    }

    /**
     * Runs the player's queued orders at month end, for each general in a player city whose status
     * is below -2. Results are appended to reportText, and the statuses are reset later by the
     * month-end code.
     */
    private void runArmyActions() {
        index = 0;
        while (index < unitStats.length) {
            if (cityData[unitStats[index][13]][4] == playerFaction && unitStats[index][14] < -2) {
                // Adding 50 recovers the menu code: 0 farming, 1 commerce, 2 population and 21
                // search. Other codes have no effect here.
                switch (unitStats[index][14] + 50) {
                    case 0:
                        // The gain is (stat - 40) / (4 to 6) * 5, capped at 9999. For example, a
                        // stat of 60 gives 20 / 4 * 5 = 25 or 20 / 6 * 5 = 15.
                        amount = ((unitStats[index][4] - 40) / (4 + randomInt(2))) * 5;
                        if (cityData[unitStats[index][13]][0] + amount > 9999) {
                            amount = 9999 - cityData[unitStats[index][13]][0];
                            cityData[unitStats[index][13]][0] = 9999;
                        } else {
                            cityData[unitStats[index][13]][0] += amount;
                        }
                        this.reportText = new StringBuffer().append(this.reportText).append(cityNames[unitStats[index][13]]).append("-").append(unitNames[index]).append("：农业值上升").append(amount).append("点\n").toString();
                        break;
                    case 1:
                        amount = ((unitStats[index][4] - 40) / (4 + randomInt(2))) * 5;
                        if (cityData[unitStats[index][13]][1] + amount > 9999) {
                            amount = 9999 - cityData[unitStats[index][13]][1];
                            cityData[unitStats[index][13]][1] = 9999;
                        } else {
                            cityData[unitStats[index][13]][1] += amount;
                        }
                        this.reportText = new StringBuffer().append(this.reportText).append(cityNames[unitStats[index][13]]).append("-").append(unitNames[index]).append("：商业值上升").append(amount).append("点\n").toString();
                        break;
                    case 2:
                        // The population gain uses column 5 and is doubled rather than multiplied
                        // by five, with a cap of 4000.
                        amount = ((unitStats[index][5] - 40) / (4 + randomInt(2))) * 2;
                        if (cityData[unitStats[index][13]][3] + amount > 4000) {
                            amount = 4000 - cityData[unitStats[index][13]][3];
                            cityData[unitStats[index][13]][3] = 4000;
                        } else {
                            cityData[unitStats[index][13]][3] += amount;
                        }
                        this.reportText = new StringBuffer().append(this.reportText).append(cityNames[unitStats[index][13]]).append("-").append(unitNames[index]).append("：人口上升").append(amount).append("\n").toString();
                        break;
                    case 21:
                        amount = randomInt(unitStats[index][5]);
                        countA = -1;
                        // Search: a first roll of 45 or more finds the last general in this city
                        // whose status is a month already reached. The second roll may find an
                        // item, but a found general wins over an item.
                        if (amount >= 45) {
                            subIndex = 0;
                            while (subIndex < unitStats.length) {
                                if (unitStats[subIndex][13] == unitStats[index][13] && unitStats[subIndex][14] >= 0 && unitStats[subIndex][14] <= monthCount) {
                                    countA = subIndex;
                                }
                                subIndex++;
                            }
                        }
                        amount = randomInt(unitStats[index][5]);
                        countB = -1;
                        // countB ends as the last item whose itemRarity is below the second
                        // roll. It stays -1 if none is.
                        for (int i = 0; i < itemRarity.length; i++) {
                            if (itemRarity[i] < amount) {
                                countB = i;
                            }
                        }
                        if (countA == -1 && countB == -1) {
                            this.reportText = new StringBuffer().append(this.reportText).append(cityNames[unitStats[index][13]]).append("-").append(unitNames[index]).append("：搜索失败\n").toString();
                            break;
                        } else if (countA == -1) {
                            this.reportText = new StringBuffer().append(this.reportText).append(cityNames[unitStats[index][13]]).append("-").append(unitNames[index]).append("：找到").append(itemNames[countB]).append("\n").toString();
                            itemCounts[countB]++;
                            break;
                        } else {
                            this.reportText = new StringBuffer().append(this.reportText).append(cityNames[unitStats[index][13]]).append("-").append(unitNames[index]).append("：找到").append(unitNames[countA]).append("\n").toString();
                            unitStats[countA][14] = -2;
                            break;
                        }
                    default:
                        break;
                }
            }
            index++;
        }
    }

    /**
     * Returns a number from 0 to i inclusive. For example, randomInt(10) gives 0 to 10, so
     * randomInt(10) < 5 is 5 chances in 11.
     */
    private int randomInt(int i) {
        return Math.abs(this.random.nextInt()) % (i + 1);
    }

    /**
     * Lists the generals in selectedCity four at a time, with two scrollable stat columns.
     * armyMode 0 picks generals for an order, 1 picks one to reassign troops, and 2 picks
     * defenders against an AI attack. Select adds the general under the cursor, and the left soft
     * key confirms.
     */
    private void drawGeneralList(Graphics graphics, int armyMode) {
        drawMap(graphics);

        graphics.setClip(0, 0, screenWidth2, screenHeight2);
        drawFrame(graphics, 0, 39, screenWidth2, 141, 7274496, 9970945);

        graphics.setColor(16769223);
        graphics.drawString(attributeNames[0], 17, 48, 20);
        graphics.drawString(attributeNames[armyStep + 1], 89, 48, 20);
        graphics.drawString(attributeNames[armyStep + 2], 129, 48, 20);

        short rowY = 68;

        index = 0;
        while (index < 4) {
            // findUnit returns -1 past the last general, which ends the list early.
            amount = findUnit(selectedCity, armyBase + index);
            if (amount < 0) {
                break;
            }

            graphics.setColor(7274496);
            subIndex = 0;
            while (subIndex < 5) {
                if (armyTargets[subIndex] >= 0 && armyTargets[subIndex] == amount) {
                    graphics.fillRect(5, rowY - 2, 167, 20);
                }
                subIndex++;
            }

            // In modes 0 and 2, busy generals are drawn in a dim colour.
            if (unitStats[amount][14] != -2 && armyMode != 1) {
                graphics.setColor(9335407);
            } else {
                graphics.setColor(13480862);
            }

            subIndex = 1;
            while (subIndex < 3) {
                // Column 7 is shown divided by 10, and troop columns 8 to 10 are multiplied by 100
                // to show soldiers.
                switch (armyStep + subIndex) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 11:
                    countA = unitStats[amount][armyStep + subIndex];
                    break;
                case 7:
                    countA = unitStats[amount][armyStep + subIndex] / 10;
                    break;
                case 8:
                case 9:
                case 10:
                    countA = unitStats[amount][armyStep + subIndex] * 100;
                    break;
                }

                graphics.drawString(String.valueOf(countA), 65 + 40 + (subIndex - 1) * 40, rowY,
                        17);
                subIndex++;
            }

            graphics.drawString(unitNames[amount], 17, rowY, 20);

            index++;
            rowY += 20;
        }

        // 绘制游标
        drawCursor(graphics, -3, 68 + armyExtra * 20 - 9, armyMode != 0 && armyMode != 2);

        graphics.setClip(0, 0, screenWidth2, screenHeight2);
        drawFrame(graphics, -7, screenHeight2 - 29, 250, 29, 7171437, 0);
        graphics.setColor(16777215);
        graphics.drawString("\u8bf7\u9009\u62e9\u5c06\u9886", screenWidth2 >> 1, screenHeight2 - 29 + 6, 17);

        if (armyStep > 0) {
            drawArrowIcon(graphics, 76, 53, 0, 11565848, 16767875);
        }
        if (armyStep < 9) {
            drawArrowIcon(graphics, (65 + 98), 53, 1, 11565848, 16767875);
        }

        // 绘制确定
        graphics.setClip(0, 0, screenWidth2, screenHeight2);
        drawFrame(graphics, 0, 150, 44, 29, 7274496, 3538944);
        if (armyMode == 0) {
            drawFrame(graphics, screenWidth2 - 44 - 3, 150, 44, 29, 7274496, 3538944);
        }

        graphics.setColor(16769223);
        graphics.drawString("\u786e\u5b9a", 6, 156, 20);
        if (armyMode == 0) {
            graphics.drawString("\u8fd4\u56de", screenWidth2 - 44 + 6 - 3, 156,
                    20);
        }

        switch (keyCode) {
        case -7:
            menuState = 1;
            resetKeyCode();
            break;
        case -6:
            resetKeyCode();
            amount = findUnit(selectedCity, armyBase + armyExtra);
            // Codes 22 and 24 open the item list and the detail screen for the general under the
            // cursor.
            switch (selectedAction * 10 + selectedSub) {
            case 22:
                menuState = 13;
                break;
            case 24:
                menuState = 11;
                break;
            }

            // Mode 1 returns to the sub-menu, and mode 2 starts the defence battle between the
            // cities recorded by processCityTurn.
            if (armyMode == 1) {
                orderScreen = 3;
                break;
            }

            if (armyMode == 2) {
                prepareUnits(attackerCity, defenderCity);
                break;
            }

            if (armyTargets[0] == -1) {
                appendMessage("\u8bf7\u9009\u62e9\u6b66\u5c06",
                        -1);
                break;
            }

            switch (selectedAction * 10 + selectedSub) {
            case 0:
            case 1:
            case 2:
            case 21:
                appendMessage("\u4efb\u52a1\u5b89\u6392\u6210\u529f",
                        -1);
                break;
            case 20:
                appendMessage(unitNames[armyTargets[0]]
                        + "\u4efb\u547d\u4e3a\u57ce\u4e3b", -1);
                break;
            case 11:
                // Attack: the chosen generals' total power sets the food cost, power / 10. For
                // example, 1200 and 800 need 200 food.
                index = 0;
                while (index < 5) {
                    if (armyTargets[index] >= 0) {
                        powerSum += getUnitPower(armyTargets[index]);
                    }
                    index++;
                }

                // The check totals column 10 over all cities of faction playerFaction, but the cost
                // is taken from the departure city alone.
                if (sumCityStat(playerFaction, 1) < powerSum / 10) {
                    appendMessage("\u7cae\u98df\u4e0d\u591f\u53d1\u52a8\u6218\u4e89\uff0c\u9700\u8981"
                            + (powerSum / 10) + "\u5355\u4f4d\u7cae\u98df", -1);
                    return;
                }

                cityData[selectedCity][10] -= (powerSum / 10);
                // An owned city means a battle. An unowned city is taken at once and the generals
                // move in.
                if (cityData[activeCityIndex][4] >= 0) {
                    prepareUnits(selectedCity, activeCityIndex);
                    break;
                }

                index = 0;
                while (index < 5) {
                    if (armyTargets[index] >= 0) {
                        unitStats[armyTargets[index]][13] = activeCityIndex;
                    }
                    index++;
                }

                appendMessage("\u6210\u529f\u5360\u9886" + cityNames[activeCityIndex], -1);
                assignCity(playerFaction, activeCityIndex);
                resetTurn();
                break;
            case 23:
                index = 0;
                while (index < 5) {
                    if (armyTargets[index] >= 0) {
                        unitStats[armyTargets[index]][13] = activeCityIndex;
                    }
                    index++;
                }

                resetTurn();
                appendMessage("\u79fb\u52a8\u6210\u529f", -1);
                break;
            }

            switch (selectedAction * 10 + selectedSub) {
            // Each order costs 32 from column 1, an attack 96 in all, and column 1 never drops
            // below 1.
            case 11:
            case 0:
            case 1:
            case 2:
            case 21:
            case 23:
                index = 0;
                while (index < 5) {
                    if (armyTargets[index] >= 0) {
                        if (selectedAction * 10 + selectedSub == 11) {
                            unitStats[armyTargets[index]][1] -= 64;
                        }
                        unitStats[armyTargets[index]][1] -= 32;
                        if (unitStats[armyTargets[index]][1] < 1) {
                            unitStats[armyTargets[index]][1] = 1;
                        }
                    }
                    index++;
                }
                break;
            }

            switch (selectedAction * 10 + selectedSub) {
            // Single-general codes only clear the choice. The multi-general codes store their code
            // in each chosen general and empty the selection.
            case 20:
            case 22:
            case 24:
                armyTargets[0] = -1;
                break;
            case 0:
            case 1:
            case 2:
            case 21:
            case 23:
                index = 0;
                while (index < 5) {
                    if (armyTargets[index] >= 0) {
                        // Stores the menu code minus 50 as the unit's task, e.g. code 21 gives -29
                        // and code 0 gives -50. Every code here stays below -1, so the unit still
                        // counts in findUnit. It is no longer -2, though, so it draws in the busy
                        // colour and cannot be picked while it holds that value.
                        unitStats[armyTargets[index]][14] =
                                selectedAction * 10 + selectedSub - 50;
                    }
                    armyTargets[index] = -1;
                    index++;
                }
                break;
            }

            // powerSum is only a scratch sum for the food check, so it is reset before the next
            // confirm.
            powerSum = 0;
            return;
        case Canvas.KEY_NUM5:
            resetKeyCode();
            amount = findUnit(selectedCity, armyBase + armyExtra);
            selectedUnit = amount;

            switch (selectedAction * 10 + selectedSub) {
            case 22:
                itemsViewOnly = 0;
                menuState = 13;
                break;
            case 24:
                menuState = 11;
                break;
            }

            // Only idle generals, status -2, can be picked.
            if (amount < 0 || unitStats[amount][14] != -2) {
                break;
            }

            // In mode 1, picking a unit opens troop screen 2 instead of adding it to the
            // selection.
            if (armyMode == 1) {
                troopRow = 0;
                troopScreen = 2;
                break;
            }

            // Every order except grant needs at least 32 in column 1.
            if (selectedAction * 10 + selectedSub != 22 && (unitStats[amount][1]
                    - 32) < 0) {
                appendMessage("\u4eba\u7269\u4f53\u529b\u4e0d\u8db3", -1);
                break;
            }

            // Appoint, grant and details take one general, replacing any earlier choice.
            if ((selectedAction == 2 && selectedSub == 2) || (selectedAction == 2 && selectedSub == 4)
                    || (selectedAction == 2 && selectedSub == 0)) {
                armyTargets[0] = (byte) amount;
                break;
            }

            attackerIndex = 0;
            subIndex = 0;
            // Otherwise the general goes into the first of the five free slots, and only once; a
            // sixth pick is ignored.
            while (subIndex < 5) {
                if (armyTargets[subIndex] >= 0 && armyTargets[subIndex] == amount) {
                    attackerIndex = 1;
                }
                subIndex++;
            }

            if (attackerIndex == 1) {
                break;
            }

            subIndex = 0;
            while (subIndex < 5) {
                if (armyTargets[subIndex] < 0) {
                    armyTargets[subIndex] = (byte) amount;
                    break;
                }
                subIndex++;
            }
            break;
        case -4:
            resetKeyCode();
            if (armyStep + 1 < 10) {
                armyStep++;
            }
            break;
        case -3:
            resetKeyCode();
            if (armyStep > 0) {
                armyStep--;
            }
            break;
        case -2:
            resetKeyCode();
            // The cursor moves down within four rows and then scrolls the list, but only if a
            // further general exists.
            if (findUnit(selectedCity, armyBase + armyExtra + 1) >= 0) {
                if (armyExtra < 3) {
                    armyExtra++;
                } else {
                    armyBase++;
                }
            }
            break;
        case -1:
            resetKeyCode();
            if (armyExtra > 0) {
                armyExtra--;
            } else if (armyBase > 0 && findUnit(selectedCity, armyBase - 1) >= 0) {
                armyBase--;
            }
            break;
        }

        powerSum = 0;
    }

    /**
     * Sets the owner and paints the owner's marker in the overlay cell above the city's top cell.
     * locateCity must run first, since it finds that cell.
     */
    private void assignCity(int faction, int city) {
        locateCity(city);
        cityData[city][4] = (short) faction;
        overlayMap[cityRow][cityCol - 1] = factionData[faction][2];
    }

    /**
     * Returns from a campaign or move to the order sub-menu of the city that gave the order. It
     * restores the cursor, view and menu choice saved when target selection began.
     */
    private void resetTurn() {
        pageIndex = 2;
        menuState = 1;
        orderScreen = 3;
        activeCityIndex = selectedCity;
        cursorX = cursorX2;
        cursorY = cursorY2;
        aiPhase = 0;
        selectedSub = savedSub;
        selectedAction = savedAction;
        viewX = savedViewX;
        viewY = savedViewY;
    }

    /**
     * Walks unitStats in index order, counting generals in city owner with status below -1. With
     * slot 0 or more it returns the unit index of the slot-th such general, or -1; with a negative
     * slot it returns the count. For example, if units 4, 9 and 12 qualify, slot 1 gives 9 and
     * slot -1 gives 3.
     */
    private int findUnit(int owner, int slot) {
        amount = 0;

        attackerIndex = 0;
        while (attackerIndex < unitStats.length) {
            if (unitStats[attackerIndex][13] == owner && unitStats[attackerIndex][14] < -1) {
                if (slot >= 0) {
                    // 寻找指定编号
                    if (amount == slot) {
                        return attackerIndex;
                    }
                }
                amount++;
            }
            attackerIndex++;
        }

        if (slot < 0) {
            // 寻找最大编号
            return amount;
        }
        return -1;
    }

    /**
     * Order menu drawn over the map. It shows the tutorial on the first visit, then draws the
     * screen chosen by orderScreen and handles its keys.
     */
    private void drawOrderMenu(Graphics graphics) {

        drawMap(graphics);

        if (flags[1] == 0) {
            appendMessage(tutorialTexts[1], -1);
        }
        flags[1] = 1;

        graphics.setClip(0, 0, screenWidth2, screenHeight2);

        // orderScreen picks the screen. States 0 to 2 show the main buttons with their slide, 3
        // the sub-menu, 10 and 12 the garrison panels, 11 and 23 target-city selection, and 30 and
        // 31 the amount dialog.
        switch (orderScreen) {
        case 0:
        case 1:
        case 2:
            // 绘制主菜单按钮
            index = 0;
            while (index < 4) {
                // The chosen main button sits 8 pixels left of the others once the panel is still.
                // During the slide every button moves 8 pixels per aiPhase step.
                if (selectedAction == index && (aiPhase == 0)) {
                    amount = 8;
                } else {
                    amount = 0;
                }

                // 绘制背景框和选中高亮
                if (selectedAction == index && orderScreen == 2) {
                    drawFrame(graphics, 11 - amount, 50 + index * 30, 65,
                            28,
                            7274496, selectedAction == index ? 13284227 : 9970945);
                    drawOutlinedText(graphics, mainActions[index], 22 - amount, 50 + index * 30 + 6,
                            16777215, 16711680, true, 20);
                } else {
                    drawFrame(graphics, 11 - amount - aiPhase * 8, 50 + index * 30, 65, 28,
                            7274496, selectedAction == index ? 13284227 : 9970945);
                    drawOutlinedText(graphics, mainActions[index], 22 - amount - aiPhase * 8, 50 + index * 30 + 6,
                            16777215, 0, true, 20);

                    graphics.setColor(16777215);
                }
                index++;
            }

            // 绘制底框
            drawFrame(graphics, (53 + 6) + aiPhase * 8, 45, 111, 129, 7274496,
                    9970945);

            // 绘制城市属性
            graphics.setColor(16777215);
            index = 0;
            while (index < 6) {
                switch (index) {
                case 0:
                case 1:
                case 2:
                case 3:
                    amount = cityData[activeCityIndex][index];
                    break;
                case 4:
                case 5:
                    // 武将数量或士卒数量
                    amount = 0;
                    subIndex = 0;
                    // Entry 4 counts the units standing in the city and entry 5 sums their power,
                    // using the same column 13 and column 14 tests as findUnit.
                    while (subIndex < unitStats.length) {
                        // 检查武将是否存在
                        if (unitStats[subIndex][13] == activeCityIndex
                                && unitStats[subIndex][14] < -1) {
                            if (index == 4) {
                                amount++;
                            } else {
                                amount += getUnitPower(subIndex);
                            }
                        }
                        subIndex++;
                    }
                    break;
                }

                String str = cityStatNames[index] + " " + amount;

                // 绘制属性名和值
                graphics.drawString(str, 73 + aiPhase * 8, 54 + index * 19, 20);
                index++;
            }

            // 栏目动画
            if (aiPhase > 0) {
                // orderScreen 0 slides in by counting aiPhase down to 0. Screens 1 and 2 slide out
                // by counting it up to 8; after that, 1 closes the menu and 2 opens the sub-menu,
                // which slides in from aiPhase 4.
                if (orderScreen == 0) {
                    aiPhase--;
                } else {
                    if (aiPhase < 8) {
                        aiPhase++;
                    } else {
                        switch (orderScreen) {
                        case 1:
                            menuState = 0;
                            break;
                        case 2:
                            orderScreen = 3;
                            aiPhase = 4;
                            selectedSub = 0;
                            break;
                        }
                    }
                }
            }

            // 步骤结束
            if (aiPhase == 0) {
                // 获取键值
                switch (keyCode) {
                case -7:
                    // The right soft key slides the menu out and closes it.
                    orderScreen = 1;
                    aiPhase = 1;
                    break;
                case -2:
                    if (selectedAction < 3) {
                        selectedAction++;
                    }
                    break;
                case -1:
                    if (selectedAction > 0) {
                        selectedAction--;
                    }
                    break;
                case Canvas.KEY_NUM5:
                    switch (selectedAction) {
                    case 0:
                        if (flags[2] == 0) {
                            appendMessage(tutorialTexts[2], -1);
                        }
                        flags[2] = 1;
                        break;
                    case 1:
                        if (flags[3] == 0) {
                            appendMessage(tutorialTexts[3], -1);
                        }
                        flags[3] = 1;
                        break;
                    case 2:
                        if (flags[4] == 0) {
                            appendMessage(tutorialTexts[4], -1);
                        }
                        flags[4] = 1;
                        break;
                    case 3:
                        if (flags[5] == 0) {
                            appendMessage(tutorialTexts[5], -1);
                        }
                        flags[5] = 1;
                        break;
                    }
                    aiPhase = 1;
                    orderScreen = 2;
                    break;
                }

            }

            resetKeyCode();

            break;
        case 3:
            // 绘制底框
            drawFrame(graphics, 11, 50 + selectedAction * 30, 65, 28,
                    7274496, 9970945);

            // 绘制选中项名称
            graphics.setColor(16777191);
            graphics.drawString(mainActions[selectedAction], 22, 50 + selectedAction * 30 + 6, 20);

            // 栏目进入动画项目条
            drawFrame(graphics, 76 + 12 * aiPhase, 50, 73, 130, 7274496, 9970945);

            // 绘制二级项目
            index = 0;
            while (index < subMenuNames[selectedAction].length) {
                if (index == selectedSub) {
                    graphics.setColor(7274496);
                    graphics.fillRect(81 + 12 * aiPhase, 58 + index * 25, 65, 20);
                }

                graphics.setColor(16777191);
                graphics.drawString(subMenuNames[selectedAction][index], 95 + 12 * aiPhase,
                        60 + index * 25, 20);

                index++;
            }

            // 栏目动画
            if (aiPhase > 0) {
                // The sub-menu panel starts 48 pixels to the right at aiPhase 4 and moves 12
                // pixels left per frame to x 76.
                if (orderScreen == 3) {
                    aiPhase--;
                } else {
                    if (aiPhase < 8) {
                        aiPhase++;
                    } else {
                        menuState = 0;
                    }
                }
            }

            // 步骤结束
            if (aiPhase == 0) {
                // 绘制底部框
                drawFrame(graphics, -7, screenHeight2 - 29, 250, 29,
                        7171437, 0);

                // 绘制提示信息
                graphics.setColor(16777215);
                graphics.drawString(subMenuHints[selectedAction][selectedSub], 8,
                        screenHeight2 - 29 + 6, 20);

                // 获取键值
                switch (keyCode) {
                case -7:
                    // Back returns to the main buttons with aiPhase 5, which counts down as they
                    // slide in.
                    orderScreen = 0;
                    aiPhase = 5;
                    break;
                case -2:
                    if (selectedSub < subMenuNames[selectedAction].length - 1) {
                        selectedSub++;
                    }
                    break;
                case -1:
                    if (selectedSub > 0) {
                        selectedSub--;
                    }
                    break;
                case Canvas.KEY_NUM5:
                    switch (selectedAction * 10 + selectedSub) {
                    case 0:
                    case 1:
                    case 2:
                    case 20:
                    case 21:
                    case 22:
                    case 24:
                        // Orders that need generals open the general list, state 6, with an empty
                        // selection.
                        resetArmy();
                        break;
                    case 10:
                        // Code 10 opens troop screen 0 and code 12 screen 1. armyStep 7 makes the
                        // panel start on columns 8 and 9.
                        orderScreen = (byte) (selectedAction * 10 + selectedSub);
                        if (orderScreen == 10) {
                            troopScreen = 0;
                        } else {
                            troopScreen = 1;
                        }

                        armyStep = 7;
                        troopRow = 0;
                        cityGarrison[activeCityIndex][0] = 0;
                        cityGarrison[activeCityIndex][1] = 0;
                        cityGarrison[activeCityIndex][2] = 0;
                        index = 0;
                        while (index < 5) {
                            armyTargets[index] = 0;
                            index++;
                        }
                        break;
                    case 12:
                        orderScreen = (byte) (selectedAction * 10 + selectedSub);
                        if (orderScreen == 10) {
                            troopScreen = 0;
                        } else {
                            troopScreen = 1;
                        }
                        armyStep = 7;
                        troopRow = 0;
                        // Reallocation seeds the current city's garrison with column 11 of
                        // selectedCity for the first two types.
                        cityGarrison[activeCityIndex][0] += cityData[selectedCity][11];
                        cityGarrison[activeCityIndex][1] += cityData[selectedCity][11];
                        cityGarrison[activeCityIndex][2] = 0;
                        index = 0;
                        while (index < 5) {
                            armyTargets[index] = 0;
                            index++;
                        }
                        break;

                    case 11:
                        orderScreen = 11;
                        // 攻打与移动共用下面的选城准备
                    case 23:
                        // Code 11 falls through to this case. orderScreen keeps 11 for an attack
                        // and becomes 23 for a move, and both save the cursor, view and menu
                        // choice for resetTurn.
                        if (orderScreen != 11) {
                            orderScreen = 23;
                        }
                        selectedCity = activeCityIndex;
                        cursorX2 = cursorX;
                        cursorY2 = cursorY;
                        savedSub = selectedSub;
                        savedAction = selectedAction;
                        savedViewX = viewX;
                        savedViewY = viewY;
                        break;
                    case 30:
                        orderScreen = 30;
                        tradeAmount = 0;
                        break;
                    case 31:
                        orderScreen = 31;
                        tradeAmount = 0;
                        break;
                    case 32:
                        itemsViewOnly = 1;
                        menuState = 13;
                        break;
                    }
                    break;
                }

                resetKeyCode();

            }
            break;
        case 10:
        case 12:
            switch (troopScreen) {
            case 0:
                drawTroopDialog(graphics, 0);
                return;
            case 1:
                drawGeneralList(graphics, 1);
                return;
            case 2:
                drawTroopDialog(graphics, 1);
                return;
            default:
                return;
            }
        case 11:
        case 23:
            // Target selection reuses map movement, and updateMovement checks select on a city.
            updateMovement();

            graphics.setClip(0, 0, screenWidth2, screenHeight2);
            drawFrame(graphics, -7, screenHeight2 - 29, 250, 29,
                    7274496, 3538944);
            graphics.setColor(16777215);
            if (orderScreen == 11) {
                graphics.drawString("\u8bf7\u9009\u62e9\u8981\u653b\u6253\u7684\u57ce\u5e02",
                        screenWidth2 >> 1, screenHeight2 - 29 + 6, 17);
            } else {
                graphics.drawString("\u8bf7\u9009\u62e9\u79fb\u52a8\u76ee\u7684\u5730",
                        screenWidth2 >> 1, screenHeight2 - 29 + 6, 17);
            }
            break;
        case 30:
            drawAmountDialog(graphics, -1);
            return;
        case 31:
            drawAmountDialog(graphics, 1);
            return;
        default:
            break;
        }
    }

    /**
     * Also stores faction in playerFaction. Type 0 sums column 9 and type 1 column 10 over every
     * city whose owner in column 4 is faction. For example, two owned cities holding 30 and 12 in
     * column 10 give 42. Any other type returns 0.
     */
    private int sumCityStat(int faction, int type) {
        this.playerFaction = faction;
        int total = 0;

        if (type == 0) {
            for (int k = 0; k < cityData.length; k++) {
                if (cityData[k][4] == faction) {
                    total += cityData[k][9];
                }
            }
        }

        if (type == 1) {
            for (int k = 0; k < cityData.length; k++) {
                if (cityData[k][4] == faction) {
                    total += cityData[k][10];
                }
            }
            return total;
        }

        return total;
    }

    /**
     * Troop dialog. Type 0 buys units into the city's garrison pool, and type 1 shows the chosen
     * general's troops against the pool.
     */
    private void drawTroopDialog(Graphics g, int type) {
        drawFrame(g, 0, 45, 236, 145, 7274496, 9970945);
        g.setColor(16777215);
		g.drawString(type == 0 ? "数量" : "当前", 62, 52, Graphics.TOP | Graphics.LEFT);
		g.drawString(type == 0 ? "金币" : "剩余", 112, 52, Graphics.TOP | Graphics.LEFT);
        amount = 0;
        countA = 0;
        index = 0;
        // Type 0 buys troops: one unit of kind i costs 40 + 10 * i, and garrison counts of 2, 1
        // and 0 give 80 + 50 + 0 = 130 in countA. Type 1 moves units between the garrison and the
        // army found by findUnit.
        while (index < 3) {
            if (troopRow == index) {
                g.setColor(7274496);
                g.fillRect(14, 72 + (20 * index), 149, 19);
            }
            g.setColor(16777215);
            g.drawString(attributeNames[8 + index], 16, 72 + (20 * index), Graphics.TOP | Graphics.LEFT);
            switch (type) {
                case 0:
                    g.drawString(String.valueOf(cityGarrison[activeCityIndex][index] * 100), 78, 72 + (20 * index), Graphics.TOP | Graphics.HCENTER);
                    attackerIndex = cityGarrison[activeCityIndex][index] * (40 + (index * 10));
                    
                    g.drawString(String.valueOf(attackerIndex), 112, 72 + (20 * index), Graphics.TOP | Graphics.LEFT);
                    countA += attackerIndex;
                    break;
                case 1:
                    amount = findUnit(selectedCity, armyBase + armyExtra);
                    g.drawString(String.valueOf(unitStats[amount][8 + index] * 100), 78, 72 + (20 * index), Graphics.TOP | Graphics.HCENTER);
                    
                    g.drawString(String.valueOf((short)(cityGarrison[activeCityIndex][index] * 100) + cityData[selectedCity][11]), 112, 72 + (20 * index), Graphics.TOP | Graphics.LEFT);
                    break;
            }
			drawArrowIcon(g, 51, 76 + (20 * index), 0, 11565848, 16767875);
			drawArrowIcon(g, 97, 76 + (20 * index), 1, 11565848, 16767875);
            index++;
        }
        if (type == 0) {
            // The remaining gold is the faction's gold over all cities minus this purchase.
            amount = sumCityStat(playerFaction, 0) - countA;
			g.drawString(new StringBuffer("剩余金钱").append(amount).toString(), screenWidth2 >> 1, 135, Graphics.TOP | Graphics.HCENTER);
        }
        drawFrame(g, 0, 160, 44, 29, 7274496, 3538944);
        if (type == 0) {
            drawFrame(g, screenWidth2 - 47, 160, 44, 29, 7274496, 3538944);
        }
        g.setColor(16769223);
		g.drawString("确定", 6, 166, Graphics.TOP | Graphics.LEFT);
        if (type == 0) {
			g.drawString("返回", screenWidth2 - 41, 166, Graphics.TOP | Graphics.LEFT);
        }
        switch (keyCode) {
            case -7:
                if (type == 0) {
                    orderScreen = 3;
                }
                break;
            case -6:
                if (type == 0) {
                    // Confirm takes the purchase cost from the current city's gold and moves on to
                    // picking a general. In type 1 it goes back to that list.
                    cityData[activeCityIndex][9] = (short)(cityData[activeCityIndex][9] - countA);
                    resetKeyCode();
                }
                troopScreen = 1;
                break;
            case -4:
                // Right lowers the selected row. In type 0 a bought unit goes back and its 100
                // reserves return; in type 1 a unit moves from the general to the pool.
                if (type == 0) {
					if (cityGarrison[activeCityIndex][troopRow] > 0) {
						cityGarrison[activeCityIndex][troopRow]--;
						cityData[activeCityIndex][2] += 100;
					}
                } else {
                    amount = findUnit(selectedCity, armyBase + armyExtra);
					if (unitStats[amount][8 + troopRow] > 0) {
						unitStats[amount][8 + troopRow]--;
						cityGarrison[activeCityIndex][troopRow]++;
                    }
                }
                break;
            case -3:
                if (type == 0) {
                    // Left raises the row when the remaining gold covers one more unit, 40, 50 or
                    // 60 by row, and the city has at least 100 reserves.
                    if (amount - (40 + (troopRow * 10)) >= 0 && cityData[activeCityIndex][2] >= 100) {
                        if (cityData[activeCityIndex][2] >= 100) {
                            cityData[activeCityIndex][2] -= 100;
                        }
                        if (cityData[activeCityIndex][2] < 100) {
                            appendMessage("兵力不足", -1);
                        }
                        cityGarrison[activeCityIndex][troopRow]++;
                    }
                } else if (cityGarrison[activeCityIndex][troopRow] > 0) {
                    amount = findUnit(selectedCity, armyBase + armyExtra);
                    // In type 1 a general takes a unit from the pool only while it holds fewer
                    // than 12 units, power 1200.
                    if (getUnitPower(amount) < 1200) {
                        cityGarrison[activeCityIndex][troopRow]--;
                        unitStats[amount][troopRow + 8]++;
                    }
                }
                break;
            case -2:
                if (troopRow < 2) {
                    troopRow++;
                }
                break;
            case -1:
				if (troopRow > 0) {
                    troopRow--;
                }
                break;
        }
        resetKeyCode();
    }

    /**
     * Food trade. Type -1 buys 100 food per unit for 120 gold, and type 1 sells 100 food for 80
     * gold. Confirm applies the trade to the current city and returns to the sub-menu.
     */
    private void drawAmountDialog(Graphics g, int type) {
        drawFrame(g, 12, 70, 221, 83, 7274496, 9970945);
        g.setColor(0);
        g.setColor(16777215);
		g.drawString("用上下键选择数量", screenWidth2 >> 1, 81, Graphics.TOP | Graphics.HCENTER);
		g.drawString(new StringBuffer("交易金币 ").append(tradeAmount * (type == -1 ? 120 : 80)).toString(), screenWidth2 >> 1, 102, Graphics.TOP | Graphics.HCENTER);
		g.drawString(new StringBuffer("粮食数量 ").append(tradeAmount * 100).toString(), screenWidth2 >> 1, 123, Graphics.TOP | Graphics.HCENTER);
        switch (keyCode) {
            case -7:
                orderScreen = 3;
                break;
            case -6:
            case Canvas.KEY_NUM5:
                orderScreen = 3;
				switch (type) {
                    case -1:
                        cityData[activeCityIndex][9] = (short)(cityData[activeCityIndex][9] - (tradeAmount * 120));
                        cityData[activeCityIndex][10] = (short)(cityData[activeCityIndex][10] + (tradeAmount * 100));
                        break;
					case 1:
						cityData[activeCityIndex][9] = (short)(cityData[activeCityIndex][9] + (tradeAmount * 80));
						cityData[activeCityIndex][10] = (short)(cityData[activeCityIndex][10] - (tradeAmount * 100));
                        break;
                }
                appendMessage("交易成功", -1);
                break;
            case -2:
				// Down lowers the amount, but not below 1 once it has been raised.
				if (tradeAmount > 1) {
					tradeAmount--;
				}
				break;
            case -1:
                switch (type) {
                    case -1:
                        // The next unit is allowed only while its price of 120 gold per unit still
                        // fits in the faction's gold.
                        if ((tradeAmount + 1) * 120 <= sumCityStat(playerFaction, 0))
                        {
                            this.tradeAmount++;                            
                        }
                        else
                        {
                            appendMessage("金币不足，不能增加", -1);
                        }
                        break;
                    case 1:
                        // Selling is limited by the faction's total food.
                        if ((tradeAmount + 1) * 100 <= sumCityStat(playerFaction, 1)) {
                            tradeAmount++;
                        } else {
                            appendMessage("粮食不足，不能增加", -1);
                        }
                        break;
                }
                break;
        }
        keyCode = 8888;
    }

    /**
     * Draws a number from the digit strip. Each glyph is 8 pixels wide at a 9-pixel pitch, and
     * digit d is drawn by shifting the strip left by 8*d. A negative number draws four copies of
     * the glyph at x 96, and zero draws digit 0.
     */
    private void drawNumber(Graphics g, int number, int x, int y) {
        countA = 0;
        if (number < 0) {
            while (countA < 4) {
				drawClippedImage(g, numberImage, x + (countA * 9), y, 8, 11, (x + (countA * 9)) - 96, y);
				countA++;
            }
        }
        if (number == 0) {
			drawClippedImage(g, numberImage, x + (countA * 9), y, 8, 11, x + (countA * 9), y);
		}
        // indices[9] holds the digit count, the digits are stored lowest first
        byte[] indices = new byte[10];
		while (number > 0) {
            // For example, 305 stores 5, 0, 3 with indices[9] = 3, and the second loop draws them
            // back as 3, 0, 5.
            indices[indices[9]] = (byte) (number % 10);
			number /= 10;
            indices[9]++;
        }
        countA = 0;
		while (indices[9] > 0) {
            indices[9]--;
			drawClippedImage(g, numberImage, x + (countA * 9), y, 8, 11, (x + (countA * 9)) - (indices[indices[9]] * 8), y);
			countA++;
        }
    }

	private void drawMap(Graphics g) {		
		// stepOffsetX and stepOffsetY hold the pixel offset of a step in progress (0, 8 or -8), so
		// the grid is shifted against it. The extra -16 starts drawing one tile off screen to the
		// left and top, so a partly scrolled row or column is still covered.
		tileScreenX = (byte)(-stepOffsetX - 16);
		tileScreenY = (byte)(-stepOffsetY - 16);
        originX = tileScreenX;
        originY = tileScreenY;
        firstCol = (short)viewX;
        firstRow = (short)viewY;
        // The two extra columns and rows cover the off-screen column on the left and the one a
        // step reveals.
        endCol = (short)(firstCol + viewCols + 2);
        endRow = (short)(firstRow + viewRows + 2);
        drawTiles(g);
        drawHero(g);
		drawCityPanel(g);
    }

    /**
     * Draws the city panel at the top left while panelState is not 0, and the year and month at
     * the top right on every frame. Gold and food totals show only for the player's cities.
     */
    private void drawCityPanel(Graphics g) {
		g.setClip(0, 0, screenWidth2, screenHeight2);
		if (panelState != 0)
        {
            // Banner index 0 to 3, taken from the owner's marker.
            amount = getCityType(activeCityIndex);            
			// The panel is raised by 5 pixels per step of panelOffset: 20 at the start of the
			// slide-in, 40 at the end of the slide-out.
			g.drawImage(button1Image, 20, 0 - (5 * panelOffset), 20);
            g.setColor(0);
			g.drawString(cityNames[activeCityIndex], 98, 4 - (5 * panelOffset), Graphics.TOP | Graphics.HCENTER);
			if (cityData[activeCityIndex][4] == playerFaction) {
				drawNumber(g, sumCityStat(playerFaction, 0), 79, 24 - (5 * panelOffset));
				drawNumber(g, sumCityStat(playerFaction, 1), 140, 24 - (5 * panelOffset));
            }
            else
            {
				drawNumber(g, -1, 79, 24 - (5 * panelOffset));
				drawNumber(g, -1, 140, 24 - (5 * panelOffset));
            }
			drawClippedImage(g, numberImage, 70, 24 - (5 * panelOffset), 8, 11, -10, 24 - (5 * panelOffset));
			drawClippedImage(g, numberImage, 131, 24 - (5 * panelOffset), 8, 11, 43, 24 - (5 * panelOffset));
			drawClippedImage(g, bannerImage, 26, 4 - (5 * panelOffset), 37, 39, 26 - (37 * amount), 4 - (5 * panelOffset));
        }
        switch (panelState)
        {
            case 1:
				panelOffset--;
                if (panelOffset <= 0)
                {
                    panelState = 3;
                    panelOffset = 0;
                }
                break;
            case 2:
				panelOffset++;
                if (panelOffset >= 8)
                {
                    panelState = 0;
                    panelOffset = 0;
                }
                break;
        }
		g.setClip(0, 0, screenWidth2, screenHeight2);
		// monthCount is split by twelve: 25 shows 132 and 3.
		drawNumber(g, 130 + (monthCount / 12), 149, 6);
		drawNumber(g, (monthCount % 12) + 1, 181, 6);
		drawClippedImage(g, numberImage, 174, 11, 8, 9, 78, 5);
    }

	// 1 and 3: the view scrolls with the move; 0 and 2: the view stays and the cursor moves
	private int getScrollState() {
		switch (moveDirection) {
			case 1:
				if (endRow <= mapHeight && (viewY >= 0 || cursorY - viewY >= scrollMarginY + 1)) {
					return 3;
				}
				return 2;
				
			case 2:
				if ((viewY >= 0) && (cursorY - viewY <= (scrollMarginY + 1))) {
					return 3;
				}
				
				return 2;

			case 3:
				if (((viewX < 0) && (cursorX - viewX) < (scrollMarginX + 1))
					|| (endCol > mapWidth)) {
					return 0;
				}
				
				return 1;

			case 4:
				if ((viewX >= 0) && (cursorX - viewX <= (scrollMarginX + 1))) {
					return 1;
				}
				
				return 0;
		}

		return -1;
	}

	/**
	 * Draws every cell from firstCol, firstRow up to endCol, endRow. When the view stays still
	 * during a step, the grid origin drops the step offset so that only the hero moves.
	 */
	private void drawTiles(Graphics g) {
		int scrollState = getScrollState();
		
		if (scrollState == 0) {
			originX = -16;
		}
		
		if (scrollState == 2) {
			originY = -16;
		}
		
		tileScreenX = originX;
		tileScreenY = originY;
		armyY = firstRow;
		while (armyY < endRow) {
			armyX = firstCol;
			while (armyX < endCol) {
				// Create a clip area around the tile
				g.setClip(tileScreenX, tileScreenY, 16, 16);
				if (armyX >= 0 && armyY >= 0 && armyX < mapWidth && armyY < mapHeight) {
					// Tile t is at row t / 10 and column t % 10 of the sheet, so t = 23 shifts the
					// sheet left 48 and up 32. Cells outside the map are drawn black.
					tileRow = terrainMap[armyX][armyY] / tilesPerRow;
					tileCol = terrainMap[armyX][armyY] - (tileRow * tilesPerRow);
					if (terrainMap[armyX][armyY] >= 0) {
						g.drawImage(bk1Image, tileScreenX - (tileCol << 4), tileScreenY - (tileRow << 4), 20);
					}
					else {
						g.setColor(0);
						g.fillRect(tileScreenX, tileScreenY, 16, 16);
					}
					
					if (overlayMap[armyX][armyY] >= 0) {
						tileRow = overlayMap[armyX][armyY] / tilesPerRow;
						tileCol = overlayMap[armyX][armyY] - (tileRow * tilesPerRow);
						g.drawImage(bk2Image, tileScreenX - (tileCol << 4), tileScreenY - (tileRow << 4), 20);
					}
					
					// ring around the city under the cursor
					if (armyX > 0 && armyY > 0 && cityData2[armyX - 1][armyY - 1] > 0) {
						// Only the city's top cell matches, because the cell above it is not a
						// city, so one ring is drawn per city, centred on the cursor's column.
						if (cursorX == armyX - 1 && cursorY == armyY -1 && cityData2[armyX - 1][armyY - 2] <= 0) {
							g.setClip(0, 0, screenWidth2, screenHeight2);
							g.setColor(0xffff00);
							g.drawArc(tileScreenX - 34, tileScreenY - 17, 51, 28, 110, 360);
							g.setColor(0xe0ae00);
							
							// The outer ring alternates between two sizes with animFrame.
							if (animFrame % 2 == 0) {
								g.drawArc(tileScreenX - 35, tileScreenY - 18, 53, 30, 110, 360);
							}
							else {
								g.drawArc(tileScreenX - 33, tileScreenY - 16, 49, 26, 110, 360);
							}
						}
					}
				}
				else {
					g.setColor(0);
					g.fillRect(tileScreenX, tileScreenY, 16, 16);
				}
				tileScreenX += 16;
				armyX++;
			}
			tileScreenX = originX;
			tileScreenY += 16;
			armyY++;
		}
	}

	/**
	 * Draws frame animFrame of the hero strip at x, y. When animate is true it also advances the
	 * frame, so a screen that calls it once per frame cycles through all four.
	 */
	private void drawCursor(Graphics g, int x, int y, boolean animate) {
		drawClippedImage(g, iconHero, 
			x, y, 25, 32, 
			x - (animFrame * 25), y);
		if(animate)
		{
			// Cycle through the four frames of animation
			animFrame = (byte) ((animFrame + 1) % 4);
		}
	}
	
	/**
	 * The hero is drawn 6 pixels left of its cell's left edge and 8 pixels above its top. The
	 * position is relative to the first drawn cell, which is one cell off screen.
	 */
	private void drawHero(Graphics g) {
		// Where the hero should be drawn
		heroX = (((cursorX - firstCol) -1) << 4) - 6;
		heroY = (((cursorY - firstRow) -1) << 4) - 24; 		
		
		// If the map is not scrolling then move the hero instead
		if (getScrollState() == 0) {
			heroX += stepOffsetX;
		}
		
		if (getScrollState() == 2) {
			heroY += stepOffsetY;
		}
		
		// Draw the hero
		drawCursor(g, heroX, heroY + 16, true);				
	}

    /**
     * Advances a running step, and reads the direction and select keys when no step is in
     * progress. Select on the player's own city opens the order menu, and during target selection
     * it checks the target.
     */
    private void updateMovement() {
        // moveState 2 marks a step in progress. It takes two frames of 8 pixels each, one
        // 16-pixel tile, before the cursor cell changes.
        if (moveState == 2) {
            moveFrame = (byte)(moveFrame + 1);
            switch (moveDirection) {
                case 1:
					stepOffsetY = (byte)(stepOffsetY + 8);
                    break;
				case 2:
					stepOffsetY = (byte)(stepOffsetY - 8);
                    break;
                case 3:
					stepOffsetX = (byte)(stepOffsetX + 8);
                    break;
                case 4:
                    stepOffsetX = (byte)(stepOffsetX - 8);
                    break;
            }

            if (moveFrame >= 2) {
                moveState = 1;
                moveFrame = 0;
                stepOffsetX = 0;
                switch (moveDirection) {
                    case 1:
						if (getScrollState() == 3) {
							viewY++;
						}
						cursorY++;
						stepOffsetY = 0;
                        break;
                    case 2:
						if (getScrollState() == 3) {
							viewY--;
						}
						cursorY--;
						stepOffsetY = 0;
                        break;
                    case 3:
						if (getScrollState() == 1) {
                            viewX++;
                        }
						cursorX++;
						stepOffsetX = 0;
                        break;
                    case 4:
						if (getScrollState() == 1) {
                            viewX--;
                        }
						cursorX--;
						stepOffsetX = 0;
                        break;
                }
                // panelState drives the city panel: 1 slides it in while panelOffset counts
                // down to 0, 3 holds it, 2 slides it out while panelOffset counts up to 8, and 0
                // hides it. Entering a city while it slides out restarts the slide-in from the
                // current offset.
                if (cityData2[cursorX][cursorY] > 0) {
					if (panelState == 0) {
                        panelOffset = 4;
						panelState = 1;
						activeCityIndex = cityData2[cursorX][cursorY];
                    }
					if (panelState == 2) {
						panelState = 1;
						activeCityIndex = cityData2[cursorX][cursorY];
                    }
                }
                else if (cityData2[cursorX][cursorY] == 0) {
					if (panelState == 3) {
						panelState = 2;
                        panelOffset = 0;
                    }
                    if (panelState == 1) {
						panelState = 2;
                    }
                }
            }
        }
		if (moveFrame == 0) {
			switch (keyCode) {               
                // During target selection the right soft key cancels and returns to the order
                // sub-menu.
                case -7:
					if (menuState == 1) {
						resetTurn();
						resetKeyCode();                        
						return;
                    }
                    break;

                case -4:
					// A step starts only if the next cell is inside the map. The key is not
					// cleared here; keyReleased clears it, so holding the key keeps stepping.
					if (cursorX + 1 < mapWidth) {
						stepOffsetX = 0;
                        moveState = 2;
						moveDirection = 3;
						return;
                    }
                    break;

                case -3:
					if (cursorX - 1 >= 0) {
						stepOffsetX = 0;
                        moveState = 2;
						moveDirection = 4;
						return;
                    }
                    break;

                case -2:
					if (cursorY + 1 < mapHeight) {
						stepOffsetY = 0;
                        moveState = 2;
						moveDirection = 1;
						return;
                    }
                    break;

                case -1:
					if (cursorY - 1 >= 0) {
						stepOffsetY = 0;
                        moveState = 2;
						moveDirection = 2;
						return;
                    }
                    break;

                case Canvas.KEY_NUM5:
                    resetKeyCode();
					if (cityData2[cursorX][cursorY] > 0) {
						// Select on one of the player's cities opens the order menu with the main
						// buttons sliding in.
						if (menuState == 0 && cityData[activeCityIndex][4] == playerFaction) {
							menuState = 1;
                            selectedAction = 0;
                            orderScreen = 0;
                            aiPhase = 5;
							selectedCity = activeCityIndex;
                        }
						// During target selection, orderScreen 11 or 23, the target must be one of
						// selectedCity's four neighbours. It must also not belong to the player
						// for an attack, or must belong to the player for a move.
						if (menuState == 1 && orderScreen > 10) {
							index = 0;
                            subIndex = 0;
							while (subIndex < 4) {
								if (cityData[selectedCity][5 + subIndex] == activeCityIndex) {
                                    index = 1;
                                    break;
                                }
                                subIndex++;
                            }
							if (index == 0) {
								appendMessage("目标不在可达范围内", -1);
								return;
                            }
							switch (orderScreen) {
                                case 11:
									if (cityData[activeCityIndex][4] == playerFaction) {   
										appendMessage("不能攻打己方城池", -1);
										return;
                                    }
									resetArmy();
                                    return;
                                case 23:                           
									if (cityData[activeCityIndex][4] != playerFaction) {
                                        appendMessage("不是己方城池", -1);
                                        return;
                                    }                            
									resetArmy();
                                    break;
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Opens the general list in state 6 with the columns, scroll and selection reset.
     */
    private void resetArmy() {
       menuState = 6;
		armyStep = 0;
        armyBase = 0;
        armyExtra = 0;
        subIndex = 0;
		while (subIndex < 5) {
            armyTargets[subIndex] = -1;
            subIndex++;
        }
    }

    /**
     * Scans the map column by column for a cell holding city id and stops at the first, the city's
     * top cell. cityRow gets its x and cityCol its y. If no cell holds the id, both keep their old
     * values.
     */
    private void locateCity(int id) {
        
        for (armyX = 0; armyX < mapWidth; armyX++)
        {
            for (armyY = 0; armyY < mapHeight; armyY++)
            {
                if (cityData2[armyX][armyY] != id)
                {
                    continue;
                }
                cityRow = (byte) armyX;
				cityCol = (byte) armyY;
				return;
            }
            
        }
	}

	/**
	 * Finds the owner from the overlay marker above the city, so loadMap and assignCity must have
	 * run. Any other tile gives -1.
	 */
	private int getCityType(int id) {
		locateCity(id);
		switch (overlayMap[cityRow][cityCol - 1]) {
			case 78:
				// The letter 'N'
				return 3;
			case 66:
				// The letter 'B'
				return 1;
			case 67:
				// The letter 'C'
				return 2;
			case 68:
				// The letter 'D'
				return 0;
			default:
				return -1;
		}
	}
	
	/**
	 * System menu drawn over the map. It has six buttons; up and down wrap, select acts and the
	 * right soft key closes.
	 */
	private void drawSystemMenu(Graphics g) {
		g.setClip(0, 0, screenWidth2, screenHeight2);
		g.setColor(0);
				
		drawMap(g);
		
		g.setColor(0xe1d485);
		for(attackerIndex = 0; attackerIndex < pauseMenuItems.length; attackerIndex++) {
			// Set the clip to the whole screen so that text on the bottom is fully visible
			g.setClip(0, 0, screenWidth2, screenHeight2);
			menuLabel = pauseMenuItems[attackerIndex];
			if (attackerIndex == 4) {
				menuLabel += soundOn ? "已开" : "已关";
			}
			
			int fontBackgroundColor;
			int fontColor;
			if (menuSelection == attackerIndex) {
				fontBackgroundColor = 0xff0000;
				fontColor = 0xffffff;
				// The button strip holds two 87-pixel halves. The selected button shows the second
				// half and the others show the first.
				drawClippedImage(g, buttonImage, menuOffsets[7], 67 + (21 * attackerIndex), 87, 23,
					menuOffsets[7] - 87, 67 + (21 * attackerIndex));
			}
			else {
				drawClippedImage(g, buttonImage, menuOffsets[7], 67 + (21 * attackerIndex), 87, 23,
					menuOffsets[7], 67 + (21 * attackerIndex));
				
				fontBackgroundColor = 0;
				fontColor = 0xffffff;
			}
			
			drawOutlinedText(g, menuLabel, menuOffsets[7] + 8, 71 + (21 * attackerIndex),
				fontColor, fontBackgroundColor, true, Graphics.TOP | Graphics.LEFT);
		}

		switch (keyCode) {
			case -2:
				menuSelection = (byte) ((menuSelection + 1) % pauseMenuItems.length);
				break;

			case -1:
				menuSelection = menuSelection == 0 ? (byte) (pauseMenuItems.length - 1) : (byte) (menuSelection - 1);
				break;

			case -7:
				menuState = 0;
				break;

			case -6:
			case Canvas.KEY_NUM5:
				switch (menuSelection)
				{
					case 0:
						menuState = 0;
						menuIndex = 0;
						break;

					case 1:
						saveProgress();
						break;

					case 2:                    
						loadProgress();
						break;

					case 3:
						// Help opens state 5 on the map page.
						menuState = 5;
						break;

					case 4:
						soundOn = !soundOn;
						soundChanged = 1;
						break;

					case 5:
						// Returns to the main menu, while the game state stays in memory.
						pageIndex = 1;
						menuState = 0;
						break;
				}
				break;
		}
		
		resetKeyCode();
	}

	/**
	 * Sets up the battle page. In the opening, the fixed generals 47 and 45 face each other.
	 * Otherwise the player's picks in armyTargets fill frontLine, and up to five generals of the
	 * other city fill backLine. The two rosters are swapped when the player is defending.
	 */
	private void prepareUnits(byte cityIndex, byte sourceCity) {
        if (firstRun) {
            pageIndex = 3;
            menuState = -2;
            side = 0;
            frontCursor = 0;
            backCursor = 0;
            backLine[0] = 45;
            frontLine[0] = 47;
            return;
        }

        pageIndex = 3;
        menuState = 0;
        side = 0;
        frontCursor = 0;
        backCursor = 0;

        for (index = 0; index < 5; ++index) {
            frontLine[index] = armyTargets[index];
        }

        // 自国の城なら相手側の城の将領を使う
        byte chosen;
        if (cityData[cityIndex][4] == playerFaction) {
            chosen = sourceCity;
        } else {
            chosen = cityIndex;
        }
        // countA now holds the other city's general count, which the loop below reads.
        countCityArmies(chosen, 0);

        // Up to five generals come from findUnit, and a sixth hit only ends the loop. A general
        // whose getUnitPower is 0 gets a count of 1 in column 8, the type-0 count used when
        // placing troops.
        for (index = 0; index < 6; ++index) {
            amount = findUnit(chosen, index);
            if (amount >= 0) {
                if (index == 5) {
                    break;
                }
                backLine[index] = (byte) amount;
                if (getUnitPower(amount) == 0) {
                    unitStats[amount][8] = 1;
                }
            } else {
                if (index < 5) {
                    backLine[index] = -1;
                }
                // When the player defends, the attacking city fields one general fewer than it
                // has. For example, with three generals slots 0 to 2 fill, and at slot 3 countA
                // equals 3, so slot 2 is cleared.
                if (cityData[cityIndex][4] != playerFaction) {
                    if (countA == index) {
                        if (countA != 0) {
                            backLine[index - 1] = -1;
                        }
                    }
                }
            }
        }

        // playerLine keeps pointing at the array filled from armyTargets. After the swap below that
        // array is backLine, otherwise it is frontLine, so cursor moves in paintSelection always
        // test the player's roster.
        playerLine = frontLine;

        // 左右の陣を入れ替える
        if (cityData[cityIndex][4] != playerFaction) {
            // When the city is not owned by playerFaction, the two rosters trade places and side
            // becomes 1, putting the player's generals on the right. The three assignments swap the
            // arrays through playerLine.
            frontLine = backLine;
            backLine = playerLine;
            playerLine = backLine;
            side = 1;
        }
    }

	/**
	 * Battle page. State 0 loads the spell images, 1 loads the troop sprites and wipes in, 2 is
	 * the general choice and 3 the fight. States 1 and 2 end the war once one side has lost every
	 * city.
	 */
	private void paintBattlePage(Graphics g) {
        switch (menuState) {
            case 0:
                g.fillRect(0, 0, screenWidth2, screenHeight2);
                g.setColor(0); // 黒い背景
                g.fillRect(0, 0, screenWidth2, screenHeight2);
                g.setColor(0x00ffffff);
                g.drawString("正在载入", screenWidth2 >> 1, (screenHeight2 >> 1) - 10,
                        Graphics.HCENTER | Graphics.TOP);

                // 画像を読み込む
                try {
                    // A failed load is ignored and leaves the image null.
                    arrowImage2 = Image.createImage("/m.png");
                    boltImage = Image.createImage("/m1.png");
                    cursorImage2 = Image.createImage("/m2.png");
                    borderImage = Image.createImage("/m3.png");
                } catch (Exception e) {
                }

                menuState = 1;
                aiPhase = 0;

                return;

            case 1:
                // aiPhase makes loadBattleImages and the wipeStep reset run once per entry into
                // state 1.
                if (aiPhase == 0) {
                    loadBattleImages();
                    ++aiPhase;
                    wipeStep = 0;
                }
                // 将領選択
                paintSelection(g);
                // -1 sets playerFaction to 5 and falls through to case 1, so both results set page
                // 2 and state 10.
                switch (calcCityBalance()) {
                    case -1:
                        playerFaction = 5;
                    case 1:
                        pageIndex = 2;
                        menuState = 10;
                }
                g.setClip(0, 0, screenWidth2, screenHeight2);
                if (drawWipe(g, true)) {
                    return;
                }

                menuState = 2;
                return;

            case 2:
                // 将領選択
                paintSelection(g);
                switch (calcCityBalance()) {
                    case -1:
                        playerFaction = 5;
                    case 1:
                        pageIndex = 2;
                        menuState = 10;
                }
                return;
            case 3: // 戦闘
                paintBattle(g);
                return;
        }
    }

    /**
     * Draws both rosters and handles the player's choice of the next general; in the opening it
     * deploys the first generals at once. It also settles a battle: when one roster has no power
     * left, the city changes hands or the attack fails, and the page returns to the map.
     */
    private void paintSelection(Graphics g) {
        // 背景
        drawBackground(g);

        if (!firstRun) {
            drawFrame(g, 0, 54, 110, 146, 0x006f0000, 0x00133d70);
            drawFrame(g, screenWidth2 - 105, 54, 110, 146, 0x006f0000, 0x00360000);
            drawFrame(g, -7, screenHeight2 - 29, 250, 29, 0x006d6d6d, 0);
            g.setColor(0x00ffffff);
            g.drawString("请选择出战将领", screenWidth2 >> 1, screenHeight2 - 29 + 6,
                    Graphics.HCENTER | Graphics.TOP);

            // 選択された文字のボックスを描く
            g.setColor(0x006f0000);
            // The highlight on the computer's side marks backCursor, its general in the field.
            g.fillRect(5 + (1 - side) * 160, 75 + backCursor * 22, 70, 19);
        }

        // 国家戦力を描画する
        boolean l, r; // 左、右
        l = false;
        r = false;
        if (firstRun) {
            drawHud(g);

            frontCursor = 0;
            backCursor = 0;
            // In the opening, r and l stay true while the fixed generals still have troops.
            if (getUnitPower(backLine[0]) > 0) {
                r = true;
            }
            if (getUnitPower(frontLine[0]) > 0) {
                l = true;
            }

            // ユニット名前を描画する
            g.setColor(0x00f1efc8);
            g.drawString(unitNames[frontLine[0]], 11, 76, Graphics.TOP | Graphics.LEFT);
            g.drawString(unitNames[backLine[0]], 163, 76,
                    Graphics.TOP | Graphics.LEFT);

            if (side == 0) { // 我方は左です
                // amount always ends up as the left general and countA as the right one. The
                // player's cursor is frontCursor, so with side 1 the two cursors are applied to
                // the opposite arrays.
                amount = frontLine[frontCursor];
                countA = backLine[backCursor];
            } else { // 我が方は右です
                amount = frontLine[backCursor];
                countA = backLine[frontCursor];
            }

            // 軍を配置する
            attackerIndex = 0; // 左軍インデックス
            countB = 12; // 右軍インデックス
            for (index = 0; index < 24; ++index) {
                combatants[index][3] = 0;
            }
            // Types are placed from 2 down to 0, one slot per unit, the left army from slot 0 and
            // the right from slot 12.
            for (index = 2; index >= 0; --index) {
                // 軍を配置する
                for (subIndex = 0; subIndex < unitStats[amount][8 + index]; ++subIndex) {
                    combatants[attackerIndex][0] = (short) index;
                    combatants[attackerIndex][1] = positions[attackerIndex][0];
                    combatants[attackerIndex][2] = positions[attackerIndex][1];
                    combatants[attackerIndex][3] = troopStats[index][2]; // ユニットバリュー
                    combatants[attackerIndex][4] = 0;
                    ++attackerIndex;
                }
                // 相手の軍隊に配置する
                for (subIndex = 0; subIndex < unitStats[countA][8 + index]; ++subIndex) {
                    combatants[countB][0] = (short) index;
                    combatants[countB][1] = positions[countB][0];
                    combatants[countB][2] = positions[countB][1];
                    combatants[countB][3] = troopStats[index][2]; // ユニットバリュー
                    combatants[countB][4] = 0;
                    ++countB;
                }
            }

            // The opening fight starts at once with all charge flags set.
            battlePhase = 1;
            attackFlags[0] = 1;
            attackFlags[1] = 1;
            attackFlags[2] = 1;
            menuState = 3;
        } else {
            // 隊のユニット名前を描く
            for (index = 0; index < 5; ++index) {
                if (index == frontCursor) {
                    // 選択したユニットの色付きボックス
                    g.setColor(0x006f0000);
                    g.fillRect(5 + side * 160, 75 + index * 22, 70, 19);
                }
                if (frontLine[index] >= 0) {
                    if (getUnitPower(frontLine[index]) > 0) {
                        g.setColor(0x00f1efc8);
                        l = true;
                    } else {
                        g.setColor(0x008e726f);
                    }
                    g.drawString(unitNames[frontLine[index]], 11, 76 + index * 22,
                            Graphics.TOP | Graphics.LEFT);
                }
                if (backLine[index] >= 0) {
                    if (getUnitPower(backLine[index]) > 0) {
                        g.setColor(0x00f1efc8);
                        r = true;
                    } else {
                        g.setColor(0x008e726f);
                    }
                    g.drawString(unitNames[backLine[index]], 163, 76 + index * 22,
                            Graphics.TOP | Graphics.LEFT);
                }
            }
        }

        // 終わりか？
        if (firstRun) {
            // The opening ends when either side is empty, and initGame then reloads the map and
            // generals for the real game.
            if (!l || !r) {
                pageIndex = 2;
                firstRun = false;
                menuState = 0;
                initGame();

                if (flags[0] == 0) {
                    appendMessage(tutorialTexts[0], -1);
                }
            }
        } else {
            if (side == 0) {
                // The player attacked and the defenders are gone. Each defender escapes with the
                // chance in its column 11 to the last city of activeFaction; an escaped defender
                // has column 1 set to 0 and column 11 to 20. The rest stay in the city, which now
                // belongs to the player.
                if (!r) {
                    for (index = 0; index < unitStats.length; ++index) {
                        if (unitStats[index][13] == activeCityIndex) {
                            if (unitStats[index][14] < -1) {
                                if (randomInt(100) < unitStats[index][11]) {
                                    for (subIndex = 0; subIndex < cityData.length; ++subIndex) {
                                        if (cityData[subIndex][4] == activeFaction) {
                                            unitStats[index][13] = subIndex;
                                        }
                                        unitStats[index][1] = 0;
                                        unitStats[index][11] = 20;
                                    }
                                } else {
                                    lostLog += unitNames[index] + ",";
                                }
                            }
                        }
                    }

                    // 出陣した将領をこの城に置く
                    for (index = 0; index < 5; ++index) {
                        // The attacking generals move into the taken city.
                        if (armyTargets[index] < 0) {
                            continue;
                        }
                        unitStats[armyTargets[index]][13] = activeCityIndex;
                    }

                    if (!lostLog.equals("")) {
                        lostLog += "去暗投明,归降我军";
                        lostLog += "\n";
                    }
                    appendMessage(lostLog + "成功占领" + cityNames[activeCityIndex], -1);
                    lostLog = "";

                    // The captured city loses a third of columns 0, 1 and 3, so 900 becomes 600.
                    cityData[activeCityIndex][0] -= cityData[activeCityIndex][0] / 3;
                    if (cityData[activeCityIndex][0] < 0) {
                        cityData[activeCityIndex][0] = 0;
                    }
                    cityData[activeCityIndex][1] -= cityData[activeCityIndex][1] / 3;
                    if (cityData[activeCityIndex][1] < 0) {
                        cityData[activeCityIndex][1] = 0;
                    }
                    cityData[activeCityIndex][3] -= cityData[activeCityIndex][3] / 3;
                    if (cityData[activeCityIndex][3] < 0) {
                        cityData[activeCityIndex][3] = 0;
                    }

                    assignCity(playerFaction, activeCityIndex);
                    // 交替する
                    resetTurn();
                    return;
                } else if (!l) {
                    // ぜんめつ
                    appendMessage("兵力不足，我方从" + cityNames[activeCityIndex] + "撤退", -1);

                    // A failed attack costs the target city a fifth of the same columns, so 900
                    // becomes 720.
                    cityData[activeCityIndex][0] -= cityData[activeCityIndex][0] / 5;
                    if (cityData[activeCityIndex][0] < 0) {
                        cityData[activeCityIndex][0] = 0;
                    }
                    cityData[activeCityIndex][1] -= cityData[activeCityIndex][1] / 5;
                    if (cityData[activeCityIndex][1] < 0) {
                        cityData[activeCityIndex][1] = 0;
                    }
                    cityData[activeCityIndex][3] -= cityData[activeCityIndex][3] / 5;
                    if (cityData[activeCityIndex][3] < 0) {
                        cityData[activeCityIndex][3] = 0;
                    }
                    // 交替する
                    resetTurn();
                    return;
                }
            }
            if (side == 1) {
                // The player defended and lost. The city goes to activeFaction, defenders may
                // escape to the last player city, and the attackers move in. The page then returns
                // to month end, state 8, so the remaining factions act.
                if (!r) {
                    cityData[activeCityIndex][0] -= cityData[activeCityIndex][0] / 3;
                    if (cityData[activeCityIndex][0] < 0) {
                        cityData[activeCityIndex][0] = 0;
                    }
                    cityData[activeCityIndex][1] -= cityData[activeCityIndex][1] / 3;
                    if (cityData[activeCityIndex][1] < 0) {
                        cityData[activeCityIndex][1] = 0;
                    }
                    cityData[activeCityIndex][3] -= cityData[activeCityIndex][3] / 3;
                    if (cityData[activeCityIndex][3] < 0) {
                        cityData[activeCityIndex][3] = 0;
                    }

                    assignCity(activeFaction, activeCityIndex);

                    for (index = 0; index < unitStats.length; ++index) {
                        if (unitStats[index][13] == activeCityIndex) {
                            if (unitStats[index][14] < -1) {
                                if (randomInt(100) < unitStats[index][11]) {
                                    // Here the escape goes to the last city owned by playerFaction.
                                    for (subIndex = 0; subIndex < cityData.length; ++subIndex) {
                                        if (cityData[subIndex][4] == playerFaction) {
                                            unitStats[index][13] = subIndex;
                                        }
                                        unitStats[index][1] = 0;
                                    }
                                } else {
                                    lostLog += unitNames[index] + ",";
                                }
                            }
                        }
                    }

                    // 出陣した将領をこの城に置く
                    for (index = 0; index < 5; ++index) {
                        if (frontLine[index] < 0) {
                            continue;
                        }
                        unitStats[frontLine[index]][13] = activeCityIndex;
                    }

                    if (!lostLog.equals("")) {
                        lostLog += "倒戈投了" + kingNames[activeFaction] + "\n";
                    }

                    pageIndex = 2;
                    menuState = 8;
                    return;
                } else if (!l) {
                    // ぜんめつ
                    cityData[activeCityIndex][0] -= cityData[activeCityIndex][0] / 5;
                    if (cityData[activeCityIndex][0] < 0) {
                        cityData[activeCityIndex][0] = 0;
                    }
                    cityData[activeCityIndex][1] -= cityData[activeCityIndex][1] / 5;
                    if (cityData[activeCityIndex][1] < 0) {
                        cityData[activeCityIndex][1] = 0;
                    }
                    cityData[activeCityIndex][3] -= cityData[activeCityIndex][3] / 5;
                    if (cityData[activeCityIndex][3] < 0) {
                        cityData[activeCityIndex][3] = 0;
                    }

                    // The attackers were beaten. The city stays with the player but loses a fifth
                    // of the same columns, and month end continues.
                    pageIndex = 2;
                    menuState = 8;
                    return;
                }
            }
        }

        // HUD描画処理
        drawHud(g);

        switch (keyCode) {
            case -1:
                if (frontCursor > 0) {
                    frontCursor = (byte) (frontCursor - 1);
                }
                break;
            case -2:
                // 有効なユニットへ
                if (frontCursor < 4) {
                    // Down moves only onto a filled slot of the player's roster.
                    if (playerLine[frontCursor + 1] >= 0) {
                        frontCursor = (byte) (frontCursor + 1);
                    }
                }
                break;
            case Canvas.KEY_NUM5:
                // 軍を設置します
                if (side == 0) { // 我方は左です
                    amount = frontLine[frontCursor];
                    countA = backLine[backCursor];
                    // 選択ミス
                    if (getUnitPower(amount) <= 0) {
                        break;
                    }
                } else { // 我が方は右です
                    amount = frontLine[backCursor];
                    countA = backLine[frontCursor];
                    // 選択ミス
                    if (getUnitPower(countA) <= 0) {
                        break;
                    }
                }
                // 軍を配置する
                attackerIndex = 0; // 左軍インデックス
                countB = 12; // 右軍インデックス
                for (index = 0; index < 24; ++index) {
                    combatants[index][3] = 0;
                }
                for (index = 2; index >= 0; --index) {
                    // 軍を配置する
                    for (subIndex = 0; subIndex < unitStats[amount][8 + index]; ++subIndex) {
                        combatants[attackerIndex][0] = (short) index;
                        combatants[attackerIndex][1] = positions[attackerIndex][0];
                        combatants[attackerIndex][2] = positions[attackerIndex][1];
                        combatants[attackerIndex][3] = troopStats[index][2]; // ユニットバリュー
                        combatants[attackerIndex][4] = 0;
                        ++attackerIndex;
                    }
                    // 相手の軍隊に配置する
                    for (subIndex = 0; subIndex < unitStats[countA][8 + index]; ++subIndex) {
                        combatants[countB][0] = (short) index;
                        combatants[countB][1] = positions[countB][0];
                        combatants[countB][2] = positions[countB][1];
                        combatants[countB][3] = troopStats[index][2]; // ユニットバリュー
                        combatants[countB][4] = 0;
                        ++countB;
                    }
                }

                // battlePhase 0 opens the action menu first. effectTimer below zero lets combat
                // ticks run. Cleared attackFlags keep the player's troops in place until a charge
                // is ordered.
                battlePhase = 0;
                battleMenuIndex = 0;
                effectTimer = -2;
                attackFlags[0] = 0;
                attackFlags[1] = 0;
                attackFlags[2] = 0;
                menuState = 3;
                break;
        }
        resetKeyCode();
    }

    /**
     * Draws one battle frame. It runs a combat tick while the fight runs and no spell plays, then
     * draws the units and effects and the HUD, and the action menu while battlePhase is 0.
     */
    private void paintBattle(Graphics g) {
        // 背景
        drawBackground(g);

        //　勝敗判定
        if (battlePhase == 1) {
            if (effectTimer < 0) {
                // Ticks run only while effectTimer is negative; a spell sets it to 0.
                switch (runCombatTick()) {
                    case 0: // 右軍の殲滅
                        // Result 0 means the right army is gone. If that army was the computer's,
                        // backCursor moves to its next general; either way state 2 asks the player
                        // to choose again.
                        if (side == 0) {
                            ++backCursor;
                        }
                        menuState = 2;
                        frontCursor = 0;
                        break;
                    case 1: // 左軍の殲滅
                        if (side == 1) {
                            ++backCursor;
                        }
                        menuState = 2;
                        frontCursor = 0;
                        break;
                }
            }
        }

        // 戦闘
        playBattle(g, battleTick);

        // HUD描画処理
        drawHud(g);
        // 魔法メニュー
        if (battlePhase == 0) {
            paintMagicMenu(g);
        }
    }

    /**
     * Action menu during a fight. Entry 0 closes it, entries 1 to 3 order a troop type to charge,
     * and entry 4 casts the current general's spell if column 2 can pay.
     */
    private void paintMagicMenu(Graphics g) {
        g.setClip(0, 0, screenWidth2, screenHeight2);
        drawFrame(g, 60, 150, 90, 120, 0x006f0000, 0x00982501);

        for (index = 0; index < 5; ++index) {
            lastMessage = battleActionNames[index];
            if (index == battleMenuIndex) {
                // 選択した文字のボックスを描く
                g.setColor(0x006f0000);
                g.fillRect(65, 155 + index * 20 + 3, 81, 20);
            }
            g.setColor(0x00ffffff);
            g.drawString(lastMessage, 62, 160 + index * 20,
                    Graphics.TOP | Graphics.LEFT);
        }

        // キーイベントが選択を変更します
        switch (keyCode) {
            case -1:
                if (battleMenuIndex > 0) {
                    --battleMenuIndex;
                }
                break;
            case -2:
                if (battleMenuIndex < 4) {
                    ++battleMenuIndex;
                }
                break;
            case Canvas.KEY_NUM5:
                switch (battleMenuIndex) { // 槍兵を選ぶか？
                    // Spearmen toggle their charge, while swordsmen and archers can only be set
                    // charging.
                    case 1:
                        if (attackFlags[0] == 0) {
                            attackFlags[0] = 1;
                        } else {
                            attackFlags[0] = 0;
                        }
                        break;
                    case 2: // 剣兵を選ぶか？
                        attackFlags[battleMenuIndex - 1] = 1;
                        break;
                    case 3: // 射手を選ぶか？
                        attackFlags[battleMenuIndex - 1] = 1;
                        break;
                    case 4: // 魔法を選択します
                        if (firstRun) {
                            actionIndex = 47;
                        } else {
                            actionIndex = playerLine[frontCursor];
                        }

                        // 魔法消費量計算
                        if (unitStats[actionIndex][2] < 50) {
                            amount = 90;
                        } else {
                            amount = 120 - unitStats[actionIndex][6];
                        }

                        // マジックバリューを使う
                        if (unitStats[actionIndex][2] < amount) {
                            appendMessage("魔法值不足", -1);
                            // The break leaves battleMenuIndex at 4, so battlePhase stays 0 and the
                            // menu stays open.
                            break;
                        }
                        unitStats[actionIndex][2] -= amount;
                        if (unitStats[actionIndex][2] < 0) {
                            unitStats[actionIndex][2] = 0;
                        }

                        // An effectTimer of 0 stops combat ticks in paintBattle until it is
                        // negative again. attackerSide records the player's side.
                        effectTimer = 0;
                        battlePhase = 1;
                        if (side == 0) {
                            attackerSide = 0;
                        } else {
                            attackerSide = 1;
                        }
                        break;
                }
                // Every entry except the spell resumes combat, and entry 0 changes nothing else.
                if (battleMenuIndex < 4) {
                    battlePhase = 1;
                }
                break;
        }
        resetKeyCode();
    }

    // 戦闘画面を更新する
    private byte runCombatTick() {
        // One combat tick. Select or the right soft key pauses into the action menu. Each living
        // soldier of the left army, then of the right, finds the nearest enemy; it strikes if
        // ready and in reach, or else steps towards it. Returns 0 or 1 when the right or left army
        // is gone, and -1 to continue.
        switch (keyCode) {
            case -7:
            case Canvas.KEY_NUM5:
                if (!firstRun) {
                    battlePhase = 0;
                    battleMenuIndex = 0;
                } else {
                    battlePhase = 1;
                }
                break;
        }
        resetKeyCode();

        ++battleTick;
        if (battleTick > 10000 || battleTick < 0) {
            battleTick = 0;
        }

        // 左陣営攻撃処理
        for (index = 0; index < 12; ++index) {
            // ユニット値がゼロか？
            if (combatants[index][3] > 0) {

                // 最も近い敵を探す
                amount = 9999999;
                countA = -1;
                for (subIndex = 12; subIndex < 24; ++subIndex) {
                    if (combatants[subIndex][3] > 0) {
                        // Nearest by Manhattan distance; on a tie the first one found is kept.
                        attackerIndex = Math.abs(combatants[index][1] - combatants[subIndex][1])
                                + Math.abs(combatants[index][2] - combatants[subIndex][2]);
                        if (attackerIndex < amount) {
                            amount = attackerIndex;
                            countA = subIndex;
                        }
                    }
                }
                if (countA == -1) {
                    // 殲滅的
                    return 0;
                }

                // 攻撃可能か？
                if (combatants[index][4] >= troopStats[combatants[index][0]][1]) {
                    // A strike also needs the target within troopStats[type][3] on x and
                    // troopStats[type][4] on y, which is a box rather than the Manhattan distance
                    // used to pick it.
                    if (Math.abs(combatants[index][1] - combatants[countA][1]) <= troopStats[combatants[index][0]][3]
                            && Math.abs(combatants[index][2] - combatants[countA][2]) <= troopStats[combatants[index][0]][4]) {
                        combatants[index][4] = 100; // 攻撃間隔

                        // Damage per strike comes from troopStats column 5. For example, a type 0
                        // strike deals 10, so a fresh type 0 soldier with 70 points falls at the
                        // seventh strike.
                        combatants[countA][3] -= troopStats[combatants[index][0]][5]; // ダメージ値

                        // 殺害するか？
                        if (combatants[countA][3] <= 0) {
                            // 関連する軍隊兵士数を減らす
                            if (side == 0) {
                                // The loss is charged to the right general: backLine[backCursor]
                                // for side 0 and backLine[frontCursor] for side 1, matching how
                                // countA was chosen.
                                unitStats[backLine[backCursor]][8 + combatants[countA][0]]--;
                            } else {
                                unitStats[backLine[frontCursor]][8 + combatants[countA][0]]--;
                            }
                            combatants[countA][3] = 0;
                            rightDamageQueue[0] += 100;
                        }
                        // A soldier that struck does not also move this tick.
                        continue;
                    }
                } else {
                    // The counter in column 4 starts at 0 on placement and climbs by one per tick
                    // until it reaches troopStats[type][1].
                    ++combatants[index][4];
                }

                // 突撃フラグが立っていない兵種は進まない
                if (side != 0 || attackFlags[combatants[index][0]] != 0) {
                    // The computer's side always advances, while the player's troops move only
                    // when the flag for their type is set. Each axis moves troopStats[type][0]
                    // toward the target.
                    if (combatants[index][1] < combatants[countA][1]) {
                        combatants[index][1] += troopStats[combatants[index][0]][0];
                    } else if (combatants[index][1] > combatants[countA][1]) {
                        combatants[index][1] -= troopStats[combatants[index][0]][0];
                    }
                    if (combatants[index][2] < combatants[countA][2]) {
                        combatants[index][2] += troopStats[combatants[index][0]][0];
                    } else if (combatants[index][2] > combatants[countA][2]) {
                        // Upward movement stops at y 70, so soldiers stay below the HUD.
                        if (combatants[index][2] > 70) {
                            combatants[index][2] -= troopStats[combatants[index][0]][0];
                        }
                    }
                }
            }
        }
        // 右陣営攻撃処理
        for (index = 12; index < 24; ++index) {
            // ユニット値がゼロか？
            if (combatants[index][3] > 0) {

                // 最も近い敵を探す
                amount = 999999999;
                countA = -1;
                for (subIndex = 0; subIndex < 12; ++subIndex) {
                    if (combatants[subIndex][3] > 0) {
                        attackerIndex = Math.abs(combatants[index][1] - combatants[subIndex][1])
                                + Math.abs(combatants[index][2] - combatants[subIndex][2]);
                        if (attackerIndex < amount) {
                            amount = attackerIndex;
                            countA = subIndex;
                        }
                    }
                }
                if (countA == -1) {
                    // 既に殲滅されている場合
                    return 1;
                }

                // 攻撃可能か？
                if (combatants[index][4] >= troopStats[combatants[index][0]][1]) {
                    if (Math.abs(combatants[index][1] - combatants[countA][1]) <= troopStats[combatants[index][0]][3]
                            && Math.abs(combatants[index][2] - combatants[countA][2]) <= troopStats[combatants[index][0]][4]) {
                        combatants[index][4] = 100; // 攻撃間隔

                        combatants[countA][3] -= troopStats[combatants[index][0]][5]; // ダメージ値

                        // 殺害するか？
                        if (combatants[countA][3] <= 0) {
                            // 関連する軍隊兵士数を減らす
                            if (side == 0) {
                                unitStats[frontLine[frontCursor]][8 + combatants[countA][0]]--;
                            } else {
                                unitStats[frontLine[backCursor]][8 + combatants[countA][0]]--;
                            }
                            leftDamageQueue[0] += 100;
                            combatants[countA][3] = 0;
                        }
                        continue;
                    }
                } else {
                    ++combatants[index][4];
                }
                // 突撃フラグが立っていない兵種は進まない
                if (side != 1 || attackFlags[combatants[index][0]] != 0) {
                    // The right army mirrors the left: it always advances when it is the
                    // computer's, and only by charge flag when it is the player's.
                    if (combatants[index][1] < combatants[countA][1]) {
                        combatants[index][1] += troopStats[combatants[index][0]][0];
                    }
                    if (combatants[index][1] > combatants[countA][1]) {
                        combatants[index][1] -= troopStats[combatants[index][0]][0];
                    }
                    if (combatants[index][2] < combatants[countA][2]) {
                        combatants[index][2] += troopStats[combatants[index][0]][0];
                    }
                    if (combatants[index][2] > combatants[countA][2]) {
                        // 自陣から離れるか？
                        if (combatants[index][2] > 70) {
                            combatants[index][2] -= troopStats[combatants[index][0]][0];
                        }
                    }
                }
            }
        }
        // 戦闘を継続する
        return -1;
    }

    /**
     * Draws the living soldiers in y order and the damage numbers, then ages the damage queues. It
     * may also start a computer spell, and it plays and resolves a running spell.
     */
    private void playBattle(final Graphics graphics, final int tick) {
        this.index = 0;
        while (this.index < 24) {
            this.drawnUnits[this.index] = 0;
            ++this.index;
        }
        // draw the living units in order of increasing y
        this.countA = -1;
        this.index = 0;
        // Each pass picks the undrawn soldier with the smallest y that is not above the last one
        // drawn, so soldiers lower on the screen cover those above them.
        while (this.index < 24) {
            this.amount = 1000;
            this.attackerIndex = -1;
            this.subIndex = 0;
            while (this.subIndex < 24) {
                // A unit qualifies only if it is alive, not yet drawn this frame and not above the
                // last one drawn. Because drawnUnits marks drawn units, units sharing a y value are
                // each still picked once.
                if (this.combatants[this.subIndex][3] > 0 && this.combatants[this.subIndex][2] <= this.amount && this.combatants[this.subIndex][2] >= this.countA && this.drawnUnits[this.subIndex] == 0) {
                    this.amount = this.combatants[this.subIndex][2];
                    this.attackerIndex = this.subIndex;
                }
                ++this.subIndex;
            }
            if (this.attackerIndex == -1) {
                break;
            }
            this.drawnUnits[this.attackerIndex] = 1;
            this.countA = this.amount;
            // A strike mark of 100 shows the striking frames once, then resets the counter to 0,
            // which restarts the cooldown.
            if (this.combatants[this.attackerIndex][4] == 100) {
                this.countB = (this.combatants[this.attackerIndex][0] << 1) + 1;
                this.combatants[this.attackerIndex][4] = 0;
            }
            else {
                this.countB = this.combatants[this.attackerIndex][0] << 1;
            }
            if (this.attackerIndex >= 12) {
                this.countB += 6;
            }
            this.armyX = this.combatants[this.attackerIndex][1];
            this.armyY = this.combatants[this.attackerIndex][2];
            // For example, an idle left type 0 uses row 0 with three pairs; tick 7 gives frame 1,
            // with source offset 32 and width 32.
            this.subIndex = tick % (this.frameSizes[this.countB].length >> 1);
            this.amount = this.armyX - this.frameSizes[this.countB][this.subIndex << 1];
            this.countB = this.frameSizes[this.countB][(this.subIndex << 1) + 1];
            if (this.attackerIndex >= 12) {
                graphics.setClip(this.armyX, this.armyY, this.countB, WarCanvas.screenHeight2);
                drawClippedImage(graphics, this.rightTroopImages[this.combatants[this.attackerIndex][0]], this.armyX, this.armyY, this.countB, WarCanvas.screenHeight2, this.amount, this.armyY);
            }
            else {
                graphics.setClip(this.armyX, this.armyY, this.countB, WarCanvas.screenHeight2);
                drawClippedImage(graphics, this.leftTroopImages[this.combatants[this.attackerIndex][0]], this.armyX, this.armyY, this.countB, WarCanvas.screenHeight2, this.amount, this.armyY);
            }
            graphics.setClip(0, 0, WarCanvas.screenWidth2, WarCanvas.screenHeight2);
            this.index = 0;
            while (this.index < 3) {
                if (this.leftDamageQueue[this.index] > 0) {
                    drawNumber(graphics, this.leftDamageQueue[this.index], 50, 100 - this.index * 5);
                }
                if (this.rightDamageQueue[this.index] > 0) {
                    drawNumber(graphics, this.rightDamageQueue[this.index], 117, 100 - this.index * 5);
                }
                ++this.index;
            }
            ++this.index;
        }
        this.leftDamageQueue[2] = this.leftDamageQueue[1];
        this.leftDamageQueue[1] = this.leftDamageQueue[0];
        this.leftDamageQueue[0] = 0;
        this.rightDamageQueue[2] = this.rightDamageQueue[1];
        this.rightDamageQueue[1] = this.rightDamageQueue[0];
        this.rightDamageQueue[0] = 0;
        // While no spell runs, the computer casts with a chance of 9 in 1001 each frame, using its
        // general in the field. It pays the same cost as the player, and column 2 is floored at 0
        // afterwards.
        if (this.effectTimer == -2 && this.randomInt(1000) <= 8) {
            this.battlePhase = 1;
            this.effectTimer = 0;
            if (this.side == 0) {
                this.attackerSide = 1;
                this.actionIndex = this.backLine[this.backCursor];
            }
            else {
                this.attackerSide = 0;
                this.actionIndex = this.frontLine[this.backCursor];
            }

                if (this.unitStats[this.actionIndex][2] < 50) {
                    this.amount = 90;
                }
                else
                    this.amount = 120 - this.unitStats[this.actionIndex][6];

            this.unitStats[this.actionIndex][2] -= this.amount;
            if (this.unitStats[this.actionIndex][2] < 0) {
                this.unitStats[this.actionIndex][2] = 0;
            }
        }
        if (this.effectTimer >= 0) {
            int limit = 0;
            // Column 12 of the caster picks the effect: its image, anchor points, frame rows and
            // length in frames.
            switch (this.unitStats[this.actionIndex][12]) {
                case 0: {
                    limit = 12;
                    for (this.index = 0; this.index < this.arrowPositions.length; ++this.index) {
                        if (this.effectTimer >= this.index) {
                            // Each anchor starts one frame after the previous one, so the effect
                            // ripples across the anchors.
                            this.attackerIndex = (this.effectTimer - this.index) % 5 + this.unitStats[this.actionIndex][12] * 5;
                            this.armyX = (short)(this.arrowPositions[this.index][0] - this.effectOffsets[this.attackerIndex][2]);
                            this.armyY = (short)(this.arrowPositions[this.index][1] - this.effectOffsets[this.attackerIndex][3]);
                            drawClippedImage(graphics, this.arrowImage2, this.armyX, this.armyY, this.effectOffsets[this.attackerIndex][4], this.effectOffsets[this.attackerIndex][5], this.armyX + this.effectOffsets[this.attackerIndex][0], this.armyY + this.effectOffsets[this.attackerIndex][1]);
                        }
                    }
                    break;
                }
                case 1: {
                    limit = 12;
                    for (this.index = 0; this.index < this.arrowPositions.length; ++this.index) {
                        if (this.effectTimer >= this.index) {
                            this.attackerIndex = (this.effectTimer - this.index) % 5 + this.unitStats[this.actionIndex][12] * 5;
                            this.armyX = (short)(this.arrowPositions[this.index][0] - this.effectOffsets[this.attackerIndex][2]);
                            this.armyY = (short)(this.arrowPositions[this.index][1] - this.effectOffsets[this.attackerIndex][3]);
                            drawClippedImage(graphics, this.arrowImage2, this.armyX, this.armyY, this.effectOffsets[this.attackerIndex][4], this.effectOffsets[this.attackerIndex][5], this.armyX + this.effectOffsets[this.attackerIndex][0], this.armyY + this.effectOffsets[this.attackerIndex][1]);
                        }
                    }
                    break;
                }
                case 2: {
                    limit = 13;
                    for (this.index = 0; this.index < this.effect2Positions.length; ++this.index) {
                        if (this.effectTimer - this.index >= 0) {
                            this.attackerIndex = (this.effectTimer - this.index) % 8 + 10;
                            this.armyX = (short)(this.effect2Positions[this.index][0] - this.effectOffsets[this.attackerIndex][2]);
                            this.armyY = (short)(this.effect2Positions[this.index][1] - this.effectOffsets[this.attackerIndex][3]);
                            drawClippedImage(graphics, this.boltImage, this.armyX, this.armyY, this.effectOffsets[this.attackerIndex][4], this.effectOffsets[this.attackerIndex][5], this.armyX + this.effectOffsets[this.attackerIndex][0], this.armyY + this.effectOffsets[this.attackerIndex][1]);
                        }
                    }
                    break;
                }
                case 3: {
                    limit = 5;
                    for (this.index = 0; this.index < this.effect2Positions.length; ++this.index) {
                        if (this.effectTimer - this.index >= 0) {
                            this.attackerIndex = this.effectTimer % 5 + 18;
                            this.armyX = (short)(this.boltPositions[this.index][0] - this.effectOffsets[this.attackerIndex][2]);
                            this.armyY = (short)(this.boltPositions[this.index][1] - this.effectOffsets[this.attackerIndex][3]);
                            drawClippedImage(graphics, this.cursorImage2, this.armyX, this.armyY, this.effectOffsets[this.attackerIndex][4], this.effectOffsets[this.attackerIndex][5], this.armyX + this.effectOffsets[this.attackerIndex][0], this.armyY + this.effectOffsets[this.attackerIndex][1]);
                        }
                    }
                    break;
                }
                case 4: {
                    limit = 15;
                    for (this.index = 0; this.index < this.effect4Positions.length; ++this.index) {
                        if (this.effectTimer - this.index >= 0) {
                            this.attackerIndex = this.effectTimer % 5 + 23;
                            this.armyX = (short)(this.effect4Positions[this.index][0] - this.effectOffsets[this.attackerIndex][2]);
                            this.armyY = (short)(this.effect4Positions[this.index][1] - this.effectOffsets[this.attackerIndex][3]);
                            drawClippedImage(graphics, this.borderImage, this.armyX, this.armyY, this.effectOffsets[this.attackerIndex][4], this.effectOffsets[this.attackerIndex][5], this.armyX + this.effectOffsets[this.attackerIndex][0], this.armyY + this.effectOffsets[this.attackerIndex][1]);
                        }
                    }
                    break;
                }
                case 5: {
                    limit = 12;
                    for (this.index = 0; this.index < this.arrowPositions.length; ++this.index) {
                        if (this.effectTimer >= this.index) {
                            this.attackerIndex = (this.effectTimer - this.index) % 5 + this.unitStats[this.actionIndex][12] * 5 + 3;
                            this.armyX = (short)(this.arrowPositions[this.index][0] - this.effectOffsets[this.attackerIndex][2]);
                            this.armyY = (short)(this.arrowPositions[this.index][1] - this.effectOffsets[this.attackerIndex][3]);
                            drawClippedImage(graphics, this.arrowImage2, this.armyX, this.armyY, this.effectOffsets[this.attackerIndex][4], this.effectOffsets[this.attackerIndex][5], this.armyX + this.effectOffsets[this.attackerIndex][0], this.armyY + this.effectOffsets[this.attackerIndex][1]);
                        }
                    }
                    break;
                }
            }
            ++this.effectTimer;
            // When the effect ends, the damage is 100 if column 6 is below 50, otherwise (column 6
            // - 50) * 11. It kills damage / 100 living soldiers of the other side in slot order,
            // at least one. For example, column 6 at 70 gives 220 and kills two.
            if (this.effectTimer >= limit) {
                this.effectTimer = -2;
                if (this.unitStats[this.actionIndex][6] < 50) {
                    this.amount = 100;
                }
                else {
                    this.amount = ((this.unitStats[this.actionIndex][6] - 50) * 11);
                }
                if (this.attackerSide == 0) {
                    if (this.firstRun) {
                        this.rightDamageQueue[0] = 100;
                    }
                    else {
                        this.rightDamageQueue[0] = this.amount;
                    }
                    this.countA = 12;
                    this.countB = 24;
                }
                else {
                    if (this.firstRun) {
                        this.leftDamageQueue[0] = 100;
                    }
                    else {
                        this.leftDamageQueue[0] = this.amount;
                    }
                    this.countA = 0;
                    this.countB = 12;
                }
                this.amount = 0;
                this.index = this.countA;
                while (this.index < this.countB) {
                    if (this.combatants[this.index][3] > 0) {
                        if (this.attackerSide == 0) {
                            // Each kill lowers the field general's count of that troop type.
                            --this.unitStats[this.backLine[(this.side == 0) ? this.backCursor : this.frontCursor]][8 + this.combatants[this.index][0]];
                        }
                        else {
                            --this.unitStats[this.frontLine[(this.side == 0) ? this.frontCursor : this.backCursor]][8 + this.combatants[this.index][0]];
                        }
                        this.combatants[this.index][3] = 0;
                        ++this.amount;
                        if (this.amount >= ((this.attackerSide == 0) ? (this.rightDamageQueue[0] / 100) : (this.leftDamageQueue[0] / 100))) {
                            break;
                        }
                    }
                    ++this.index;
                }
            }
        }
        graphics.setClip(0, 0, WarCanvas.screenWidth2, WarCanvas.screenHeight2);
    }

    /**
     * While a spell plays, the battlefield picture is replaced by black.
     */
    private void drawBackground(final Graphics graphics) {
        if (this.effectTimer < 0) {
            graphics.drawImage(this.backgroundImage, 0, 0, 20);
            return;
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, WarCanvas.screenWidth2, WarCanvas.screenHeight2);
    }
    /**
     * HUD with the city name, both banners and both generals' power. With the player on the left
     * the banners show the player and the city owner; otherwise they show the acting faction and
     * the player. The opening uses banners 2 and 3.
     */
    private void drawHud(final Graphics graphics) {
        graphics.drawImage(this.hudImage, 21, 2, 20);
        graphics.setColor(0);

        int xPos = (screenWidth2 >> 1) - 15;


        graphics.drawString(this.cityNames[this.activeCityIndex], xPos, 6, 17);


        if (this.side == 0) {
            this.countA = this.frontLine[this.frontCursor];
            this.countB = this.backLine[this.backCursor];
            this.index = this.playerFaction;
            this.subIndex = this.cityData[this.activeCityIndex][4];
        }
        else {
            this.countA = this.frontLine[this.backCursor];
            this.countB = this.backLine[this.frontCursor];
            this.index = this.activeFaction;
            this.subIndex = this.playerFaction;
        }
        if (this.firstRun) {
            this.index = 2;
            this.subIndex = 3;
        }
        drawClippedImage(graphics, this.bannerImage, 26, 6, 37, 39, 26 - 37 * this.index, 8);
        drawClippedImage(graphics, this.bannerImage, 156, 6, 37, 39, 156 - 37 * this.subIndex, 8);
        drawNumber(graphics, this.getUnitPower(this.countA), 68, 27);
        drawNumber(graphics, this.getUnitPower(this.countB), 113, 27);
    }
    /**
     * Power is 100 per troop unit over the three types, so 3, 2 and 1 units give 600. A negative
     * index, as in an empty slot, gives 0.
     */
    private int getUnitPower(final int unit) {
        if (unit < 0) {
            return 0;
        }
        return 100 * (this.unitStats[unit][8] + this.unitStats[unit][9] + this.unitStats[unit][10]);
    }
    /**
     * Reads the /f.d pack: 4 skipped bytes and an entry count byte, then for each entry a name
     * length byte, an ISO-8859-1 name, an int length and the image bytes. Every entry is decoded,
     * but only some are kept: the troop sheets for the factions owning the cities of the two
     * rosters' first generals, plus the battlefield and HUD pictures.
     */
    private void loadBattleImages() {
        InputStream resourceStream = null;
        DataInputStream dataInput = null;
        Image image = null;
        try {
            resourceStream = GameMidlet.instance.getClass().getResourceAsStream("/f.d");
            dataInput= new DataInputStream(resourceStream);
            dataInput.skipBytes(4);
            final byte count = dataInput.readByte();
            int i=0;
            while (i < count) {
                final byte nameLength = dataInput.readByte();
                final byte[] nameBytes = new byte[nameLength];
                dataInput.read(nameBytes, 0, nameBytes.length);
                final String name = new String(nameBytes, "ISO8859_1");
                final int imageLength = dataInput.readInt();
                final byte[] imageBytes = new byte[imageLength];
                dataInput.read(imageBytes, 0, imageBytes.length);
                image = Image.createImage(imageBytes, 0, imageBytes.length);
                // Column 4 of the city named by column 13 of the left army's first unit picks its
                // sheets, "00" to "32". Any value outside 0 to 3 leaves leftTroopImages unset.
                switch (this.cityData[this.unitStats[this.frontLine[0]][13]][4]) {
                    case 0: {
                        if (name.equals("00.png")) {
                            this.leftTroopImages[0] = image;
                        }
                        if (name.equals("01.png")) {
                            this.leftTroopImages[1] = image;
                        }
                        if (name.equals("02.png")) {
                            this.leftTroopImages[2] = image;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (name.equals("10.png")) {
                            this.leftTroopImages[0] = image;
                        }
                        if (name.equals("11.png")) {
                            this.leftTroopImages[1] = image;
                        }
                        if (name.equals("12.png")) {
                            this.leftTroopImages[2] = image;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (name.equals("20.png")) {
                            this.leftTroopImages[0] = image;
                        }
                        if (name.equals("21.png")) {
                            this.leftTroopImages[1] = image;
                        }
                        if (name.equals("22.png")) {
                            this.leftTroopImages[2] = image;
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (name.equals("30.png")) {
                            this.leftTroopImages[0] = image;
                        }
                        if (name.equals("31.png")) {
                            this.leftTroopImages[1] = image;
                        }
                        if (name.equals("32.png")) {
                            this.leftTroopImages[2] = image;
                            break;
                        }
                        break;
                    }
                }
                switch (this.cityData[this.unitStats[this.backLine[0]][13]][4]) {
                    case 0: {
                        if (name.equals("40.png")) {
                            this.rightTroopImages[0] = image;
                        }
                        if (name.equals("41.png")) {
                            this.rightTroopImages[1] = image;
                        }
                        if (name.equals("42.png")) {
                            this.rightTroopImages[2] = image;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (name.equals("50.png")) {
                            this.rightTroopImages[0] = image;
                        }
                        if (name.equals("51.png")) {
                            this.rightTroopImages[1] = image;
                        }
                        if (name.equals("52.png")) {
                            this.rightTroopImages[2] = image;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (name.equals("60.png")) {
                            this.rightTroopImages[0] = image;
                        }
                        if (name.equals("61.png")) {
                            this.rightTroopImages[1] = image;
                        }
                        if (name.equals("62.png")) {
                            this.rightTroopImages[2] = image;
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (name.equals("70.png")) {
                            this.rightTroopImages[0] = image;
                        }
                        if (name.equals("71.png")) {
                            this.rightTroopImages[1] = image;
                        }
                        if (name.equals("72.png")) {
                            this.rightTroopImages[2] = image;
                            break;
                        }
                        break;
                    }
                }

                if (name.equals("fbk.png")) {
                    this.backgroundImage = image;
                }
                if (name.equals("b2.png")) {
                    this.hudImage = image;
                }
                ++i;
            }
            dataInput.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Runs one wipe step per call, using wipeStep as the step counter. It returns true while
     * running and false after the fifteenth call, when the counter resets. With wipeIn true the
     * stripes widen with i and a solid block follows them to the right edge. With wipeIn false a
     * block grows from the left and the stripes narrow.
     */
    private boolean drawWipe(final Graphics graphics, final boolean wipeIn) {
        graphics.setColor(0);
        this.index = 0;
        while (this.index < 14) {
            // Fourteen bands 20 pixels apart move right 20 pixels per step. Band i is 2i wide when
            // wipeIn is true, else 18-2i.
            graphics.fillRect((this.wipeStep + this.index) * 20 - 160, 0, wipeIn ? (2 * this.index) : (18 - 2 * this.index), WarCanvas.screenHeight2);
            ++this.index;
        }
        // With wipeIn the solid block starts where the bands end and covers the rest. Without it,
        // the block covers from -160 to wipeStep * 20 - 160 and grows 20 pixels per step.
        graphics.fillRect(wipeIn ? ((this.wipeStep + this.index) * 20 - 160) : -160, 0, wipeIn ? (WarCanvas.screenWidth2 + 50) : (this.wipeStep * 20), WarCanvas.screenHeight2);
        ++this.wipeStep;
        if (this.wipeStep > 14) {
            this.wipeStep = 0;
            if (!wipeIn) {
                // On the last step of the wipeIn false wipe the whole screen is left black.
                graphics.fillRect(0, 0, WarCanvas.screenWidth2, WarCanvas.screenHeight2);
            }
            return false;
        }
        return true;
    }
    /**
     * fillColor fills the interior inset by 5, and ringColor colours the innermost of four border
     * rings, each a rounded rectangle plus a rectangle one pixel inside it.
     */
    private static void drawFrame(final Graphics graphics, final int x, final int y, final int width, final int height, final int ringColor, final int fillColor) {
        graphics.setColor(fillColor);
        graphics.fillRect(x + 5, y + 5, width - 9, height - 9);
        graphics.setColor(13139968);
        graphics.drawRoundRect(x, y, width, height, 8, 8);
        graphics.drawRect(x + 1, y + 1, width - 2, height - 2);
        graphics.setColor(16316512);
        graphics.drawRoundRect(x + 1, y + 1, width - 2, height - 2, 8, 8);
        graphics.drawRect(x + 2, y + 2, width - 4, height - 4);
        graphics.setColor(16316512);
        graphics.drawRoundRect(x + 2, y + 2, width - 4, height - 4, 8, 8);
        graphics.drawRect(x + 3, y + 3, width - 6, height - 6);
        graphics.setColor(ringColor);
        graphics.drawRoundRect(x + 3, y + 3, width - 6, height - 6, 8, 8);
        graphics.drawRect(x + 4, y + 4, width - 8, height - 8);
    }
    /**
     * Shows the part of the image placed at x, y that falls inside the clip. The clip stays set, so
     * callers reset it afterwards.
     */
    private static void drawClippedImage(final Graphics graphics, final Image image, final int clipX, final int clipY, final int clipWidth, final int clipHeight, final int x, final int y) {
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        graphics.drawImage(image, x, y, 20);
    }
    /**
     * Reads the map resource when terrainMap is null: width and height bytes, the cells column by
     * column, then the general table. The city cells are set in code. Whether or not it reads, it
     * stops any step, clears the key and places the view around the cursor.
     */
    private void loadMap() {
        InputStream resourceStream = null;
        DataInputStream dataInput = null;
        final byte[] cell = new byte[3];

        if (this.terrainMap == null) {
            try {
                resourceStream = GameMidlet.instance.getClass().getResourceAsStream("1.m");
                dataInput = new DataInputStream(resourceStream);
                this.mapWidth = dataInput.readByte();
                this.mapHeight = dataInput.readByte();
                this.terrainMap = new byte[this.mapWidth][this.mapHeight];
                this.cityData2 = new byte[this.mapWidth][this.mapHeight];
                this.overlayMap = new byte[this.mapWidth][this.mapHeight];
                short runLength = 0;
                for (this.index = 0; this.index < this.mapWidth; ++this.index) {
                    this.subIndex = 0;
                    while (this.subIndex < this.mapHeight) {
                        // For example, a -2 followed by 5 repeats the previous cell here and in
                        // the next 4 cells.
                        if (runLength > 0) {
                            --runLength;
                        }
                        else {
                            final byte value = dataInput.readByte();
                            // -2 starts a run that repeats the previous cell
                            if (value == -2) {
                                runLength = (short)(dataInput.readShort() - 1);
                            }
                            else {
                                cell[0] = value;
                                cell[1] = dataInput.readByte();
                                cell[2] = dataInput.readByte();
                            }
                        }
                        this.terrainMap[this.index][this.subIndex] = cell[0];
                        this.overlayMap[this.index][this.subIndex] = cell[2];
                        ++this.subIndex;
                    }
                }

            	    // City ids are written into short vertical runs of cells in one column, so a
            	    // step onto any of them selects the city. locateCity returns the topmost.
            	    this.cityData2[46][1] = 1;
					this.cityData2[37][1] = 2;
					this.cityData2[21][3] = 3;
					this.cityData2[10][4] = 4;
					this.cityData2[30][4] = 5;
					this.cityData2[47][6] = 6;
					this.cityData2[5][10] = 7;
					this.cityData2[32][10] = 8;
					this.cityData2[19][11] = 9;
					this.cityData2[40][11] = 10;
					this.cityData2[46][15] = 11;
					this.cityData2[12][17] = 12;
					this.cityData2[22][17] = 13;
					this.cityData2[3][19] = 14;
					this.cityData2[39][20] = 15;
					this.cityData2[29][21] = 16;
					this.cityData2[14][24] = 17;
					this.cityData2[21][26] = 18;
					this.cityData2[34][26] = 19;
					this.cityData2[3][27] = 20;
					this.cityData2[41][27] = 21;
					this.cityData2[27][29] = 22;
					this.cityData2[14][30] = 23;
					this.cityData2[8][33] = 24;
					this.cityData2[43][33] = 25;
					this.cityData2[22][34] = 26;
					this.cityData2[34][35] = 27;
					this.cityData2[5][37] = 28;
					this.cityData2[44][39] = 29;
					this.cityData2[28][40] = 30;
					this.cityData2[17][41] = 31;

					//2组城市坐标
					this.cityData2[46][2] = 1;
					this.cityData2[37][2] = 2;
					this.cityData2[21][4] = 3;
					this.cityData2[10][5] = 4;
					this.cityData2[30][5] = 5;
					this.cityData2[47][7] = 6;
					this.cityData2[5][11] = 7;
					this.cityData2[32][11] = 8;
					this.cityData2[19][12] = 9;
					this.cityData2[40][12] = 10;
					this.cityData2[46][16] = 11;
					this.cityData2[12][18] = 12;
					this.cityData2[22][18] = 13;
					this.cityData2[3][20] = 14;
					this.cityData2[39][21] = 15;
					this.cityData2[29][22] = 16;
					this.cityData2[14][25] = 17;
					this.cityData2[21][27] = 18;
					this.cityData2[34][27] = 19;
					this.cityData2[3][28] = 20;
					this.cityData2[41][28] = 21;
					this.cityData2[27][30] = 22;
					this.cityData2[14][31] = 23;
					this.cityData2[8][34] = 24;
					this.cityData2[43][34] = 25;
					this.cityData2[22][35] = 26;
					this.cityData2[34][36] = 27;
					this.cityData2[5][38] = 28;
					this.cityData2[44][38] = 29;
					this.cityData2[28][41] = 30;
					this.cityData2[17][42] = 31;

					//3组城市坐标
					this.cityData2[46][3] = 1;
					this.cityData2[37][3] = 2;
					this.cityData2[21][5] = 3;
					this.cityData2[10][6] = 4;
					this.cityData2[30][6] = 5;
					this.cityData2[47][8] = 6;
					this.cityData2[5][12] = 7;
					this.cityData2[32][12] = 8;
					this.cityData2[19][13] = 9;
					this.cityData2[40][13] = 10;
					this.cityData2[46][17] = 11;
					this.cityData2[12][19] = 12;
					this.cityData2[22][19] = 13;
					this.cityData2[3][21] = 14;
					this.cityData2[39][22] = 15;
					this.cityData2[29][23] = 16;
					this.cityData2[14][26] = 17;
					this.cityData2[21][28] = 18;
					this.cityData2[34][28] = 19;
					this.cityData2[3][29] = 20;
					this.cityData2[41][29] = 21;
					this.cityData2[27][31] = 22;
					this.cityData2[14][32] = 23;
					this.cityData2[8][35] = 24;
					this.cityData2[43][35] = 25;
					this.cityData2[22][36] = 26;
					this.cityData2[34][37] = 27;
					this.cityData2[5][39] = 28;
					this.cityData2[44][39] = 29;
					this.cityData2[28][42] = 30;
					this.cityData2[17][43] = 31;


                // The unit table is a short count, then for each unit 15 signed bytes for
                // unitStats and a byte-length UTF-8 name.
                this.amount = dataInput.readShort();
                this.unitStats = new int[this.amount][15];
                this.unitNames = new String[this.amount];
                this.index = 0;
                while (this.index < this.amount) {
                    for (this.subIndex = 0; this.subIndex < 15; ++this.subIndex) {
                        this.unitStats[this.index][this.subIndex] = dataInput.readByte();
                    }
                    this.countA = dataInput.readByte();
                    final byte[] nameBytes = new byte[this.countA];
                    dataInput.read(nameBytes, 0, nameBytes.length);
                    this.unitNames[this.index] = new String(nameBytes,"UTF-8");
                    ++this.index;
                }
                dataInput.close();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        this.stepOffsetX = 0;
        this.stepOffsetY = 0;
        this.moveState = 1;
        this.moveFrame = 0;
        this.resetKeyCode();
        // The cursor's cell decides the active city, with 0 meaning none.
        this.activeCityIndex = this.cityData2[this.cursorX][this.cursorY];
        // The view origin in cells sits one left of the cursor's range and is clamped at -1. If
        // the view would pass the right edge it is aligned to that edge; when it is already
        // clamped, it is instead shifted left by half the excess. With width 48, viewCols 10,
        // cursorX 46 and scrollMarginX 5, the origin 40 passes the edge and becomes 48 - 11 = 37.
        this.viewX = this.cursorX - WarCanvas.scrollMarginX - 1;
        this.viewY = this.cursorY - WarCanvas.scrollMarginY - 1;
        this.index = 0;
        if (this.viewX <= -1) {
            this.viewX = -1;
            this.index = 1;
        }
        if (this.viewX + WarCanvas.viewCols + 2 > this.mapWidth - 1) {
            if (this.index == 1) {
                this.viewX -= (WarCanvas.viewCols + 2 - this.mapWidth) / 2;
            }
            else {
                this.viewX = this.mapWidth - (WarCanvas.viewCols + 1);
            }
        }
        this.index = 0;
        // Same clamp vertically, with viewRows in place of viewCols.
        if (this.viewY <= -1) {
            this.viewY = -1;
            this.index = 1;
        }
        if (this.viewY + WarCanvas.viewRows + 2 > this.mapHeight - 1) {
            if (this.index == 1) {
                this.viewY -= (WarCanvas.viewRows + 2 - this.mapHeight) / 2;
            }
            else {
                this.viewY = this.mapHeight - (WarCanvas.viewRows + 1);
            }
        }
        System.gc();
    }

    /**
     * Starts the normal game once the opening battle is over. That battle spent the troops and
     * magic of the generals it used, so the generals and the map are read afresh from /1.m.
     */
    private void initGame() {
        this.terrainMap = null;
        loadMap();
    }

	/**
	 * Reads the /c.d pack in the same format as loadBattleImages and keeps the tiles, digits,
	 * cursor strips and buttons by name. head.png and name.png are separate resources created
	 * inside the loop, so they load only if the pack has at least one entry.
	 */
	private void loadPictures() {
		DataInputStream stream = null;
		Image image = null;
		byte[] nameBytes = null;
        byte[] imageBytes = null;
        String name = null;
        try {
            stream = new DataInputStream(GameMidlet.instance.getClass().getResourceAsStream("/c.d"));
            stream.skipBytes(4);
            int count = stream.readByte();

            for (int i = 0; i < count; ++i) {
                nameBytes = new byte[stream.readByte()];
                stream.read(nameBytes, 0, nameBytes.length);
                name = new String(nameBytes, "ISO8859_1");
                imageBytes = new byte[stream.readInt()];
                stream.read(imageBytes, 0, imageBytes.length);
                image = Image.createImage(imageBytes, 0, imageBytes.length);

                if (name.equals("b1.png")) {
                    this.button1Image = image;
                }

                if (name.equals("wf0.png")) {
                    this.buttonImage = image;
                }

                if (name.equals("bk1.png")) {
                    this.bk1Image = image;
                }

                if (name.equals("bk2.png")) {
                    this.bk2Image = image;
                }

                if (name.equals("number.png")) {
                    this.numberImage = image;
                }

                if (name.equals("turn.png")) {
                    this.iconHero = image;
                }

                if (name.equals("turn1.png")) {
                    this.arrowImage = image;
                }

                if (name.equals("turn3.png")) {
                    this.frameImage = image;
                }

                this.bannerImage = Image.createImage("/head.png");
             
                this.logoImage = Image.createImage("/name.png");
               
            }
            stream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	 /**
	  * Reads the /t1.d pack in the same format for the title pictures. title.png is a separate
	  * resource created inside the loop.
	  */
	 private void loadTitlePictures() {

        String name = null;
        try {
            DataInputStream stream = new DataInputStream(GameMidlet.instance.getClass().getResourceAsStream("/t1.d"));
            stream.skipBytes(4);
            int count = stream.readByte();
            byte[] nameBytes = null;
            byte[] imageBytes = null;
            Image image = null;

            for (int i = 0; i < count; ++i) {
                nameBytes = new byte[stream.readByte()];
                stream.read(nameBytes, 0, nameBytes.length);
                name = new String(nameBytes, "ISO8859_1");
                imageBytes = new byte[stream.readInt()];
                stream.read(imageBytes, 0, imageBytes.length);
                image = Image.createImage(imageBytes, 0, imageBytes.length);
                if (name.equals("p1.png")) {
                    this.frames[0] = image;
                }

                if (name.equals("p2.png")) {
                    this.frames[1] = image;
                }
                 
                if (name.equals("frame.png")) {
                    this.ballImage = image;
                 }
                 
                if (name.equals("select.png")) {
                  this.selectImage = image;
               }
                 
                this.titleImage = Image.createImage("/title.png");
                
             }

            stream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }


    } 
	 
	/**
	 * Appends the text to the pending message with no separator and restarts at its first page.
	 */
	private void appendMessage(String text, int mode) {
		messageText = (new StringBuffer(String.valueOf(messageText))).append(text)
				.toString();
	 
	   this.hasPendingText = true;
	   this.scrollOffset = 0;

	}
	
	 /**
	  * Confirm keys and down show the next page, and up goes back one. During the opening, any
	  * advance also sets menuState 0, which is what starts the scripted battle.
	  */
	 private void updateScroll() {
		switch (keyCode) {
		case -7:
		case -6:
		case -2:
		case Canvas.KEY_NUM5:
			if (firstRun) {
				menuState = 0;
			}
			scrollOffset++;break;
		case -1:
			if (scrollOffset > 0) scrollOffset--; break;
		default:
			break;
		}

		 resetKeyCode();
	}
	 
	/**
	 * Draws the current page of messageText. Tutorial texts, and any text during the opening, get
	 * a nine-line box; other text gets a one-line box. Once the page start passes the end, the
	 * text is cleared and the box closes.
	 */
	private void drawMessageBox(Graphics g) {
		
		int maxLines;
		g.setClip(0, 0, screenWidth2, screenHeight2);

			if (messageText.equals(tutorialTexts[0]) || messageText.equals(tutorialTexts[1])
			               		|| messageText.equals(tutorialTexts[2])|| messageText.equals(tutorialTexts[3])|| messageText.equals(tutorialTexts[4])|| messageText.equals(tutorialTexts[5])|| firstRun) {
				maxLines = 9;
				drawFrame(g, 27, 100, 182, 175, 0x826e2d, 0x000000);
			} else {
				maxLines = 1;
				drawFrame(g, 27, 100, 182, 43, 0x826e2d, 0x000000);
			}

		int lastChar = 0;
		int lastWord = 0;
		int maxChars = charsPerLine;

		int curChar;
		for (curChar = 0; curChar < messageText.length()
				&& lastChar / maxLines < scrollOffset; curChar++) {
			lastWord++;
			if ((lastWord >= maxChars) || messageText.charAt(curChar) == '\n') {
				lastChar++;
				lastWord = 0;
				
				if (curChar < messageText.length() - 1
						&& messageText.charAt(curChar + 1) == '\n') {
					curChar++;
				}
			}
			if (messageText.charAt(curChar) == '&') {
				lastWord = 0;
			}
		}

		if (curChar < messageText.length()) {
			g.setColor(0xe7dbbf);
			drawWrappedText( g, messageText, 35, 108, curChar, maxLines, maxChars);
		} else {
			scrollOffset = 0;
			messageText = "";
			hasPendingText = false;
		}
	}
	
	
	private static void setSmallFont(Graphics g) {
		g.setFont(smallFont);
	}
	
	/**
	 * Draws up to maxLines lines from curChar, 18 pixels apart. A line ends after maxChars
	 * characters, at '\n' or at the last character. '\n' and '&' are not drawn, and '&' restarts
	 * the character count.
	 */
	private static void drawWrappedText(Graphics g, String text, int startX,
			int startY, int curChar, int maxLines, int maxChars) {
		String line = "";
		int curLine = 0;
		int lastWord = 0;

		while (curChar < text.length() && curLine < maxLines) {
			if (text.charAt(curChar) != '\n'&& text.charAt(curChar) != '&') {
				line = (new StringBuffer(String.valueOf(line))).append(text.charAt(curChar)).toString();
			}
			lastWord++;

			if (lastWord >= maxChars || text.charAt(curChar) == '\n' || curChar >= text.length() - 1) {
				g.drawString(line, startX, startY + curLine * 18, 0);
				curLine++;
				lastWord = 0;
				line = "";

				//skip new line character in case of line based on maxChars
				if (curChar < text.length() - 1 && text.charAt(curChar + 1) == '\n') {
					curChar++;
				}
			}
			if (text.charAt(curChar) == '&') {
				lastWord = 0;
			}
			curChar++;
		}
	}

	/**
	 * Writes the game to record 1 of the War_slg1 store, creating the store on the first save.
	 * Exceptions are swallowed, so a failed save shows no message.
	 */
	private void saveProgress() {
			try{
			ByteArrayOutputStream baos =new ByteArrayOutputStream();
			DataOutputStream dout=new DataOutputStream(baos);
		    dout.writeInt(playerFaction);
		    dout.writeShort(monthCount);
			// Save layout, which loadProgress reads back in the same order: int playerFaction,
			// short monthCount, then rows 1 to 31 of cityData with columns 0 to 4 and 9 to 11 only
			// (8 shorts, 16 bytes per row). Row 0 and columns 5 to 8 are not saved. For example,
			// this section is 31 × 16 = 496 bytes after the 6-byte header.
			for (index = 1; index < 32; index++) {
                for (subIndex = 0; subIndex < 12; subIndex++) {
                    if ((subIndex <  5) || (subIndex > 8)) {
                        dout.writeShort(cityData[index][subIndex]);
                    }
                }
            }
			 // Eight bytes per general: columns 1, 2, 7, 8, 9, 10, 13 and 14. The other columns
			 // come back from the map resource on load.
			 for (index = 0; index < unitStats.length; index++) {
				   dout.writeByte(unitStats[index][1]);
	    	       dout.writeByte(unitStats[index][2]);
	    	       dout.writeByte(unitStats[index][7]);
	    	       dout.writeByte(unitStats[index][8]);
	    	       dout.writeByte(unitStats[index][9]);
	    	       dout.writeByte(unitStats[index][10]);
	    	       dout.writeByte(unitStats[index][13]);
	    	       dout.writeByte(unitStats[index][14]);
	    	}
			  // Then three bytes per city for the garrison pools, 96 in all. Items and equipment
			  // slots are not written.
			  for (index = 0; index < 32; index++) {
		        	for (int j = 0; j < 3; j++) {
		                      dout.writeByte(cityGarrison[index][j]);
		                }
		           }
			  byte[] buffer=baos.toByteArray(); 
			  dout.close();
			  baos.close();
			  
			  RecordStore store;
			  
			  if ((store = RecordStore.openRecordStore("War_slg1",true)).getNumRecords()<=0) {
				    store.addRecord(buffer, 0, buffer.length);
				    store.closeRecordStore();
				  } else {
				    store.setRecord(1, buffer, 0, buffer.length);
				    store.closeRecordStore();
				  }
			  
			  
			  System.gc();
			  messageText = "";
			  appendMessage("保存成功", -1);
		
			}catch(Exception e){
	    	
			}
	}

	/**
	 * Restores a save. initCityData clears terrainMap, so the loadMap below always runs and
	 * reloads the general table before the saved columns overwrite it. Returns 0 with a message
	 * when there is no save, and 1 otherwise, including after an exception.
	 */
	private byte loadProgress() {

	   RecordStore store;
	   try {
			
		if ((store = RecordStore.openRecordStore("War_slg1",true)).getNumRecords()>0) {
		    initCityData();
	    	initItemData();
	    	byte[] buffer = store.getRecord(1);
	    	store.closeRecordStore();
			ByteArrayInputStream bais =new ByteArrayInputStream(buffer);
	    	DataInputStream din =new DataInputStream(bais);
	    	playerFaction = din.readInt();
	    	monthCount = din.readShort();
	    	
	    		// overlayMap must exist before the cityData loop below writes into it.
	    		if (terrainMap == null) {
		    		loadMap();	    			
		    	
	          }
			    for ( index = 1; index < 32; index++) {
			        for ( subIndex = 0; subIndex < 12; subIndex++) {
			            if ((subIndex < 5) || (subIndex > 8)) {
			                cityData[index][subIndex] = din.readShort();
			                // Column 4 is read as an index into factionData, so a stored value
			                // must be -1 (skipped) or 0..3. locateCity sets cityRow/cityCol, and the
			                // faction's third value goes into the overlayMap cell left of that city.
			                if (subIndex == 4) {
			                    if (cityData[index][subIndex] >= 0) {
			                        locateCity(index);
			                        overlayMap[cityRow][cityCol - 1] = factionData[cityData[index][4]][2];
			                    }
			                }
			            }
			        }
			    }	
	    	   for (index = 0; index < unitStats.length; index++) {
				   unitStats[index][1] = din.readByte();
	    	       unitStats[index][2] = din.readByte();
	    	       unitStats[index][7] = din.readByte();
	    	       unitStats[index][8] = din.readByte();
	    	       unitStats[index][9] = din.readByte();
	    	       unitStats[index][10] =  din.readByte();
	    	       unitStats[index][13] = din.readByte();
	    	       unitStats[index][14] = din.readByte();
	    	}
	    	  for (index = 0; index < 32; index++) {
	                  for (int j = 0; j < 3; j++) {
	                      cityGarrison[index][j] = din.readByte();
	                  }
	              }
	    	  din.close();
	    	  bais.close();
	    	  System.gc();
	    	  // playerFaction must be 0..3 because it indexes factionData.
	    	  cursorX = factionData[playerFaction][0];
              cursorY = factionData[playerFaction][1];
              panelState=3;
              firstRun = false;
              pageIndex = 2;
	    	  menuState = 3;
            return 1;
		}else {
		store.closeRecordStore();
		 messageText = "";
         appendMessage("没有进度", -1);
		 return 0;
		}
	 
	 } catch (Exception e) {
			e.printStackTrace();
	 }
	  return 1;
	}
	 
	 

	 /**
	  * Draws an 8 by 8 arrow, outlined in color and filled with color2. Direction 0 points left, 1
	  * right, 2 up and 3 down.
	  */
	 private static void drawArrowIcon(Graphics g, int x, int y, int direction, int color, int color2) {
		  if (direction == 0) {
	       g.setColor(color);
	       g.drawLine(x + 0, y + 3, x + 7, y + 0);
	       g.drawLine(x + 0, y + 4, x + 7, y + 7);
	       g.drawLine(x + 7, y + 0, x + 7, y + 7);
	       g.setColor(color2);
	       g.fillRect(x + 2, y + 3, 2, 2);
	       g.fillRect(x + 4, y + 2, 2, 4);
	       g.fillRect(x + 6, y + 1, 1, 6);
	   }

	   if (direction == 1) {
	       g.setColor(color);
	       g.drawLine(x + 0, y + 0, x + 7, y + 3);
	       g.drawLine(x + 0, y + 7, x + 7, y + 4);
	       g.drawLine(x + 0, y + 0, x + 0, y + 7);
	       g.setColor(color2);
	       g.fillRect(x + 4, y + 3, 2, 2);
	       g.fillRect(x + 2, y + 2, 2, 4);
	       g.fillRect(x + 1, y + 1, 1, 6);
	   }

	   if (direction == 2) {
	       g.setColor(color2);
	       g.fillRect(x + 1, y + 6, 6, 1);
	       g.fillRect(x + 2, y + 4, 4, 2);
	       g.fillRect(x + 3, y + 2, 2, 2);
	       g.setColor(color);
	       g.drawLine(x + 0, y + 7, x + 7, y + 7);
	       g.drawLine(x + 0, y + 7, x + 3, y + 0);
	       g.drawLine(x + 4, y + 0, x + 7, y + 7);
	   }

	   if (direction == 3) {
	       g.setColor(color);
	       g.drawLine(x + 0, y + 0, x + 7, y + 0);
	       g.drawLine(x + 0, y + 0, x + 3, y + 7);
	       g.drawLine(x + 4, y + 7, x + 7, y + 0);
	       g.setColor(color2);
	       g.fillRect(x + 1, y + 1, 6, 1);
	       g.fillRect(x + 2, y + 2, 4, 2);
	       g.fillRect(x + 3, y + 4, 2, 2);
	   }
	   }
	
  /**
   * Stores the key for the next frame; on the pause page any key except -11 resumes instead.
   * Number keys 2, 8, 4 and 6 become the arrow codes -1 to -4, and -5 becomes 5, so each handler
   * checks one code per action. The star key sets every city not owned by faction 0 to no owner.
   */
  public final void keyPressed(int keyCode) {
	  
		if (pageIndex == 99) {
			 if (keyCode != -11) {
				 popScreenState();
			 }
        } else {

        // map the number pad onto the arrow key codes
        switch (keyCode) {
            case Canvas.KEY_NUM2:
              keyCode = -1;
              break;

            case Canvas.KEY_NUM8:
            keyCode = -2;
              break;

            case Canvas.KEY_NUM4:
                keyCode = -3;
                  break;

            case Canvas.KEY_NUM6:
            	keyCode = -4;
              break;

              
        }
        
        this.keyCode = keyCode;

         if (keyCode == -5)
           this.keyCode = Canvas.KEY_NUM5;
        
      
        if (keyCode == Canvas.KEY_STAR) {
          for (index = 0; index < cityData.length; index++) {
        	  if (cityData[index][4] != 0) 
        	  cityData[index][4] =  -1;
          }
        }
        
       }
  }
	  
	  /**
	   * Maps the number pad the same way as keyPressed, before deciding whether a release clears
	   * the key.
	   */
	  public final void keyReleased(int keyCode) {
		        switch (keyCode) {
		            case Canvas.KEY_NUM2:
		                keyCode = -1;
		                break;

		            case Canvas.KEY_NUM8:
		            	 keyCode = -2;
		                break;

		            case Canvas.KEY_NUM4:
		            	 keyCode = -3;
		                break;

		            case Canvas.KEY_NUM6:
		            	 keyCode = -4;
		                break;

		                
		        }
		        // An arrow release clears the key only on page 2 with no message showing and
		        // menuState 0, or menuState 1 at orderScreen 11 or 23. Elsewhere the code stays
		        // latched until a handler consumes it.
		        if ((!this.hasPendingText && ((this.pageIndex == 2) && ((this.menuState == 0) || ((this.menuState == 1) && ((this.orderScreen == 11) || (this.orderScreen == 23))))))) {
		                switch (keyCode) {
		                    case -1:
		                    case -2:
		                    case -3:
		                    case -4:
		                        resetKeyCode();
		                        break;
		                }
		            }
		        
	 }
	  
 /**
  * 8888 is the no-key value that every handler tests against.
  */
 private void resetKeyCode() {
        this.keyCode = 8888;
    }
 
 /**
  * Shows the selected general's stats and three equipment slots. Up and down cycle the slot.
  * Select on a filled slot shows its description and enters state 12 for confiscation. The right
  * soft key returns to the general list.
  */
 private void drawCityDetail(Graphics g) {
	drawMap(g);
     
     g.setClip(0, 0, screenWidth2, screenHeight2);
     drawFrame( g, 0, 20,  screenWidth2,  screenHeight2, 0x6f0000, 0x982501);
     g.setColor(0xffe0c7);
     g.drawString(attributeNames[0], 7, 25, g.TOP | g.LEFT);
     g.drawString(attributeNames[1], 115, 25, g.TOP | g.LEFT);
 	 g.drawString(attributeNames[2], 7, 43, g.TOP | g.LEFT);
 	 g.drawString(attributeNames[3], 115, 43, g.TOP | g.LEFT);
	 g.drawString(attributeNames[4], 7, 61, g.TOP | g.LEFT);
	 g.drawString(attributeNames[5], 115, 61, g.TOP | g.LEFT);
 	 g.drawString(attributeNames[6], 115, 79, g.TOP | g.LEFT);	
 	 g.drawString(attributeNames[7], 7, 79, g.TOP | g.LEFT);
 	 g.drawString(attributeNames[8], 7, 97, g.TOP | g.LEFT);
 	 g.drawString(attributeNames[9], 115, 97, g.TOP | g.LEFT);	
 	 g.drawString(attributeNames[10], 7, 115, g.TOP | g.LEFT);
 	 g.drawString(attributeNames[11], 115, 115, g.TOP | g.LEFT);	
 	 g.drawString( unitNames[selectedUnit], 40, 25, g.TOP | g.LEFT);
 	 g.drawString( (new StringBuffer()).append(unitStats[selectedUnit][1]).toString(), 149, 25, g.TOP | g.LEFT);
 	 g.drawString( (new StringBuffer()).append(unitStats[selectedUnit][2]).toString(), 40, 43, g.TOP | g.LEFT);
 	 g.drawString( (new StringBuffer()).append(unitStats[selectedUnit][3]).toString(), 149, 43, g.TOP | g.LEFT);
 	 g.drawString( (new StringBuffer()).append(unitStats[selectedUnit][4]).toString(), 40, 61, g.TOP | g.LEFT);
 	 g.drawString( (new StringBuffer()).append(unitStats[selectedUnit][5]).toString(), 149, 61, g.TOP | g.LEFT);
	 g.drawString( (new StringBuffer()).append(unitStats[selectedUnit][7]/10).toString(), 40, 79, g.TOP | g.LEFT);
 	 g.drawString( (new StringBuffer()).append(unitStats[selectedUnit][6]).toString(), 149, 79, g.TOP | g.LEFT);
 	 // Troop columns are shown as soldiers, multiplied by 100, and column 7 is divided by 10, as
 	 // in the general list.
 	 g.drawString( (new StringBuffer()).append(unitStats[selectedUnit][8]*100).toString(), 40, 97, g.TOP | g.LEFT);
 	 g.drawString( (new StringBuffer()).append(unitStats[selectedUnit][9]*100).toString(), 149, 97, g.TOP | g.LEFT);
 	 g.drawString( (new StringBuffer()).append(unitStats[selectedUnit][10]*100).toString(), 40, 115, g.TOP | g.LEFT);
 	 g.drawString( (new StringBuffer()).append(unitStats[selectedUnit][11]).toString(), 149, 115, g.TOP | g.LEFT);
  
 	 drawFrame( g, 0, screenHeight2-24,  44, 24, 0x6f0000, 0x360000);
     drawFrame( g, screenWidth2-47, screenHeight2-24,  44, 24, 0x6f0000, 0x360000);
     g.setColor(0xffe0c7);
     g.drawString("详情", 6, screenHeight2-18, g.TOP | g.LEFT);
     g.drawString("返回", screenWidth2-41, screenHeight2-18, g.TOP | g.LEFT);
     
 	 
 	 //装备
 	 
    drawFrame( g, 0, screenHeight2-75,  80, 24, 0x6f0000, 0x982501);
    drawFrame( g, 90, screenHeight2-75,  80, 24, 0x6f0000, 0x982501);
    drawFrame( g, 30, screenHeight2-50,  95, 24, 0x6f0000, 0x982501);
 
    // detailTab picks the highlighted slot: 0 is weaponSlots (top left), 1 is scrollSlots
    // (bottom), 2 is armorSlots (top right).
    if (detailTab == 1) {
		g.setColor(0xff0000);
	} else {
		g.setColor(0xffe0c7);
	}
    if ( scrollSlots[selectedUnit] != null) {
 	 g.drawString( scrollSlots[selectedUnit], 36, screenHeight2-44, g.TOP | g.LEFT);
    } else {
     g.drawString( "无", 36, screenHeight2-44, g.TOP | g.LEFT);
    }
    if (detailTab == 0) {
		g.setColor(0xff0000);
	} else {
		g.setColor(0xffe0c7);
	}
	if ( weaponSlots[selectedUnit] != null) {
	    g.drawString( weaponSlots[selectedUnit], 6, screenHeight2-69, g.TOP | g.LEFT);
    } else {
     g.drawString( "无", 6, screenHeight2-69, g.TOP | g.LEFT);
    }	
    if (detailTab == 2) {
		g.setColor(0xff0000);
	} else {
		g.setColor(0xffe0c7);
	}
	if ( armorSlots[selectedUnit] != null) {
	    g.drawString( armorSlots[selectedUnit], 96, screenHeight2-69, g.TOP | g.LEFT);
    } else {
     g.drawString( "无", 96, screenHeight2-69, g.TOP | g.LEFT);
    }	
    
    
    
     switch (keyCode) {
     case -7:
      detailTab= 0;
      menuState=6;
      resetKeyCode();
      keyCode = 8888;
    	 return;
     case -2:
    	if (detailTab < 2) {
    		detailTab++;
   	    } else {
   		 detailTab = 0;
   	   }
      keyCode = 8888;
      return;
     case -1:
      if (detailTab > 0) {
    	  detailTab--;
  	 } else {
  		detailTab = 2;
  	}
      keyCode = 8888;
      return;
 		 case -6:
 		 case Canvas.KEY_NUM5:
         if (((armorSlots[selectedUnit] != null) && (detailTab == 2))|| ((weaponSlots[selectedUnit] != null) && (detailTab == 0))|| ((scrollSlots[selectedUnit] != null) && (detailTab == 1))) {
        	 menuState=12;
        	 
        	 drawFrame( g, 0, screenHeight2-24,  44, 24, 0x6f0000, 0x360000);
			 drawFrame( g, screenWidth2-47, screenHeight2-24,  44, 24, 0x6f0000, 0x360000);
				   
			  // Only items 0 to 13 can sit in a slot, so only their names are compared.
			  for (int i=0;i<14;i++) {
				   if ((itemNames[i].equals(armorSlots[selectedUnit]) && (detailTab == 2))|| (itemNames[i].equals(weaponSlots[selectedUnit]) && (detailTab == 0))|| (itemNames[i].equals(scrollSlots[selectedUnit]) && (detailTab == 1))) {
					   drawTextPage(g,  "\n\n\n\n\n"+itemDescriptions[i]);						 
				   }
			   }
         g.setColor(0xffe0c7);
         g.drawString("卸载", 6, screenHeight2-18, g.TOP | g.LEFT);
         g.drawString("返回", screenWidth2-41, screenHeight2-18, g.TOP | g.LEFT);
         }
		  
       keyCode = 8888;
       resetKeyCode();
         break;
     default:
         break;
 }
}

    /**
     * Lists four owned items starting at itemTopIndex, with their type and count. Select opens the
     * grant screen for the highlighted item, and the right soft key returns to the order menu.
     */
    private void drawItemList(Graphics graphics) {
        drawMap(graphics);
        graphics.setClip(0, 0, screenWidth2, screenHeight2);
        drawFrame(graphics, 0, 39, screenWidth2, screenHeight2, 7274496, 9970945);
        graphics.setColor(16769223);
        graphics.drawString("物品", 17, 48, 20);
        graphics.drawString("类型", 89, 48, 20);
        graphics.drawString("数量", 129, 48, 20);
        graphics.setClip(0, 0, screenWidth2, screenHeight2);
        drawFrame(graphics, 0, screenHeight2 - 29, 44, 29, 7274496, 3538944);
        drawFrame(graphics, screenWidth2 - 47, screenHeight2 - 29, 44, 29, 7274496, 3538944);
        graphics.setColor(16769223);
        graphics.drawString("详情", 6, screenHeight2 - 23, 20);
        graphics.drawString("取消", screenWidth2 - 41, screenHeight2 - 23, 20);
        int rowY = 68;
        index = 0;
        while (index < 4) {
            // indexOfOwnedItem maps a list row to an item index, skipping items with a count of 0.
            amount = indexOfOwnedItem(itemTopIndex + index, 0, 21);
            if (index == cursorRow) {
                graphics.setColor(16711680);
            } else {
                graphics.setColor(16777215);
            }
            graphics.drawString(itemNames[amount], 10, rowY, 20);
            // Items 0 to 13 are equipment, and items from 14 are consumables.
            if (amount <= 13) {
                graphics.drawString("装备", 89, rowY, 20);
            } else {
                graphics.drawString("物品", 89, rowY, 20);
            }
            graphics.drawString(new StringBuffer().append(itemCounts[amount]).toString(), 139, rowY, 20);
            index++;
            rowY += 20;
        }
        switch (keyCode) {
            case -7:
                menuState = 1;
                armyExtra = 0;
                resetKeyCode();
                return;
            case -6:
            case Canvas.KEY_NUM5:
                resetKeyCode();
                pageIndex = 2;
                menuState = 14;
                return;
            case -2:
                // Down moves the cursor within four rows and then scrolls, but only while another
                // owned item exists.
                if (cursorRow < 3 && indexOfOwnedItem(itemTopIndex + cursorRow + 1, 0, 21) >= 0) {
                    cursorRow++;
                } else if (indexOfOwnedItem(itemTopIndex + cursorRow + 1, 0, 21) >= 0) {
                    itemTopIndex++;
                }
                resetKeyCode();
                return;
            case -1:
                resetKeyCode();
                if (cursorRow > 0) {
                    cursorRow--;
                    return;
                }
                if (indexOfOwnedItem(itemTopIndex - 1, 0, 21) >= 0) {
                    itemTopIndex--;
                    return;
                }
                return;
            default:
                return;
        }
    }

    // Returns the array index of the slot-th item with a positive count in [from, to], or -1.
    private int indexOfOwnedItem(int slot, int from, int to) {
        // For example, counts 0, 2, 0, 1 at indices 0 to 3 with slot 1 give index 3, and slot 2
        // gives -1.
        int ordinal = 0;
        if (slot < 0) {
            return -1;
        }
        for (int idx = from; idx <= to; idx++) {
            if (ordinal == slot && itemCounts[idx] > 0) {
                return idx;
            }
            if (itemCounts[idx] > 0) {
                ordinal++;
            }
        }
        return -1;
    }

    private void drawGrantScreen(Graphics graphics) {
        // Grant screen for the item under the item-list cursor, to be given to selectedUnit.
        int itemIndex = indexOfOwnedItem(itemTopIndex + cursorRow, 0, 21);
        drawMap(graphics);
        graphics.setClip(0, 0, screenWidth2, screenHeight2);
        graphics.setColor(16769223);
        drawFrame(graphics, 0, screenHeight2 - 24, 44, 24, 7274496, 3538944);
        drawFrame(graphics, screenWidth2 - 47, screenHeight2 - 24, 44, 24, 7274496, 3538944);
        graphics.setColor(16769223);
        drawTextPage(graphics, new StringBuffer("\n\n\n\n\n").append(itemDescriptions[indexOfOwnedItem(itemTopIndex + cursorRow, 0, 21)]).toString());
        if (itemsViewOnly == 0) {
            drawFrame(graphics, 0, screenHeight2 - 29, 44, 29, 7274496, 3538944);
        }
        drawFrame(graphics, screenWidth2 - 47, screenHeight2 - 29, 44, 29, 7274496, 3538944);
        graphics.setColor(16769223);
        if (itemsViewOnly == 0) {
            graphics.drawString("授予", 6, screenHeight2 - 20, 20);
        }
        graphics.drawString("返回", screenWidth2 - 41, screenHeight2 - 20, 20);
        switch (keyCode) {
            case -7:
                menuState = 13;
                resetKeyCode();
                keyCode = 8888;
                return;
            case -6:
            case Canvas.KEY_NUM5:
                if (itemsViewOnly == 0) {
                    menuState = 13;
                    // Weapons 0 to 4 raise column 3 and armour 5 to 9 raises columns 0 and 1.
                    // Scrolls 10 and 11 raise column 4, and 12 and 13 column 5. A general holds
                    // one item of each kind, and a filled slot refuses the grant.
                    if (itemIndex < 5) {
                        if (weaponSlots[selectedUnit] != null) {
                            appendMessage(new StringBuffer(String.valueOf(unitNames[selectedUnit])).append("已有武器").toString(),
                                    -1);
                        } else {
                            itemCounts[itemIndex]--;
                            appendMessage(new StringBuffer("授予").append(unitNames[selectedUnit]).append(itemNames[itemIndex]).toString(), -1);
                            weaponSlots[selectedUnit] = itemNames[itemIndex];
                            unitStats[selectedUnit][3] += itemBonuses[itemIndex];
                        }
                    } else if (itemIndex < 10) {
                        if (armorSlots[selectedUnit] != null) {
                            appendMessage(new StringBuffer(String.valueOf(unitNames[selectedUnit])).append("已有盔甲").toString(),
                                    -1);
                        } else {
                            itemCounts[itemIndex]--;
                            appendMessage(new StringBuffer("授予").append(unitNames[selectedUnit]).append(itemNames[itemIndex]).toString(), -1);
                            armorSlots[selectedUnit] = itemNames[itemIndex];
                            unitStats[selectedUnit][0] += itemBonuses[itemIndex];
                            unitStats[selectedUnit][1] += itemBonuses[itemIndex];
                        }
                    } else if (itemIndex < 14) {
                        if (scrollSlots[selectedUnit] != null) {
                            appendMessage(new StringBuffer(String.valueOf(unitNames[selectedUnit])).append("已有卷轴").toString(),
                                    -1);
                        } else {
                            itemCounts[itemIndex]--;
                            appendMessage(new StringBuffer("授予").append(unitNames[selectedUnit]).append(itemNames[itemIndex]).toString(), -1);
                            scrollSlots[selectedUnit] = itemNames[itemIndex];
                            switch (itemIndex) {
                                case 10:
                                case 11:
                                    unitStats[selectedUnit][4] += itemBonuses[itemIndex];
                                    break;
                                case 12:
                                case 13:
                                    unitStats[selectedUnit][5] += itemBonuses[itemIndex];
                                    break;
                            }
                        }
                    } else if (itemIndex >= 14) {
                        // Consumables from 14 on are used up at once and their gain cannot be
                        // taken back: 14 and 15 raise column 3, 16 and 17 column 0, 18 and 19
                        // column 4, and 20 and 21 column 6.
                        itemCounts[itemIndex]--;
                        appendMessage(new StringBuffer("授予").append(unitNames[selectedUnit]).append(itemNames[itemIndex]).toString(), -1);
                        switch (itemIndex) {
                            case 14:
                            case 15:
                                unitStats[selectedUnit][3] += itemBonuses[itemIndex];
                                break;
                            case 16:
                            case 17:
                                unitStats[selectedUnit][0] += itemBonuses[itemIndex];
                                break;
                            case 18:
                            case 19:
                                unitStats[selectedUnit][4] += itemBonuses[itemIndex];
                                break;
                            case 20:
                            case 21:
                                unitStats[selectedUnit][6] += itemBonuses[itemIndex];
                                break;
                        }
                    }
                }
                resetKeyCode();
                return;
            default:
                return;
        }
    }

    // Draws one page (8 lines of up to 10 chars) of the text; up/down keys change the page.
    private byte drawTextPage(Graphics graphics, String text) {
        drawMap(graphics);
        graphics.setClip(0, 0, screenWidth2, screenHeight2);
        drawFrame(graphics, 0, 40, screenWidth2, screenHeight2, 7274496, 9970945);
        graphics.setColor(16769223);
        graphics.setColor(15638099);
        int lineCount = 0;
        int charsOnLine = 0;
        int pos;
        // Walks the text to the start of page `textPage`, where a page is 8 lines. A line ends
        // after 10 counted chars or at '\n'. '&' restarts the char count without ending a line.
        // For example, 25 plain chars make lines of 10, 10 and 5.
        for (pos = 0; pos < text.length() && lineCount / 8 < textPage; pos++) {
            if (text.charAt(pos) == '&') {
                charsOnLine = 0;
            }
            if (++charsOnLine >= 10 || text.charAt(pos) == '\n') {
                lineCount++;
                charsOnLine = 0;
            }
        }
        if (pos < text.length()) {
            drawWrappedText(graphics, text, 7, 4, pos, 8, 10);
        } else {
            // Past the end, textPage steps back so that the next frame shows the last page.
            textPage--;
        }
        switch (keyCode) {
            case -2:
                // Down advances only from the first page, so a text has at most two pages here.
                if (textPage == 0 && pos < text.length()) {
                    textPage++;
                }
                keyCode = 8888;
                break;
            case -1:
                if (textPage > 0) {
                    textPage--;
                }
                keyCode = 8888;
                break;
        }
        return 0;
    }

    /**
     * Restores the page and menu state stored in savedScreen, then puts 999 and 888 back. Sound
     * returns to the value kept in savedSoundOn, and page 0 always resumes at menu state 2.
     */
    private void popScreenState() {
        keyCode = 8888;
        pageIndex = savedScreen[0];
        menuState = savedScreen[1];
        savedScreen[0] = 999;
        savedScreen[1] = 888;
        soundOn = savedSoundOn;
        updateMusic();
        if (pageIndex == 0) {
            menuState = 2;
        }
    }

    /**
     * Drawn over everything on page 99. keyPressed resumes on any key.
     */
    private static void drawPauseScreen(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth2, screenHeight2);
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth2, screenHeight2);
        graphics.setColor(-1);
        graphics.drawString("游戏暂停", screenWidth2 >> 1, screenHeight2 >> 1, 17);
        graphics.drawString("按任意键继续", screenWidth2 >> 1, (screenHeight2 >> 1) + 20, 17);
    }

    /**
     * Exit question. The right soft key moves on to the promo page, and the left returns to the
     * opening at its title animation state.
     */
    private void drawExitDialog(Graphics graphics, int width, int height) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(8421504);
        graphics.drawRect(0, 0, width - 1, height - 1);
        graphics.setColor(16777215);
        graphics.drawImage(backgroundImage2, screenWidth2 >> 1, screenHeight2 >> 1, 3);
        graphics.drawString("退出游戏", width >> 1, height >> 1, 33);
        graphics.drawString("否", 3, height - 2, 36);
        graphics.drawString("是", width - 3, height - 2, 40);
        switch (pageIndex) {
            case 101:
                switch (keyCode) {
                    case -7:
                        pageIndex = 105;
                        keyCode = 8888;
                        return;
                    case -6:
                        pageIndex = 0;
                        menuState = 4;
                        keyCode = 8888;
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    /**
     * Promo page. The right soft key turns sound off and ends the loop. The left opens homeUrl,
     * then ends the loop if the request did not throw.
     */
    private void drawPromoDialog(Graphics graphics, int width, int height) {
        String[] promoLines = {"更多精彩游戏", "尽在游戏频道", "wap.games.example"};
        Font oldFont = graphics.getFont();
        graphics.setFont(smallFont);
        graphics.setColor(0);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(8421504);
        graphics.drawRect(0, 0, width - 1, height - 1);
        graphics.setColor(16777215);
        graphics.drawImage(backgroundImage2, screenWidth2 >> 1, screenHeight2 >> 1, 3);
        for (int line = 0; line < promoLines.length; line++) {
            graphics.drawString(promoLines[line], width >> 1, height / 3 + line * (smallFont.getHeight() + 4), 17);
        }
        graphics.setColor(16777215);
        graphics.drawString("确定", 3, height - 2, 36);
        graphics.drawString("退出", width - 3, height - 2, 40);
        graphics.setFont(oldFont);
        switch (pageIndex) {
            case 105:
                switch (keyCode) {
                    case -7:
                        try {
                            soundOn = false;
                            running = false;
                        } catch (Exception e) {
                        }
                        keyCode = 8888;
                        return;
                    case -6:
                        if (soundOn) {
                            try {
                                player.stop();
                            } catch (Exception e4) {
                            }
                        }
                        try {
                            GameMidlet.instance.platformRequest(homeUrl);
                            running = false;
                        } catch (Exception e5) {
                            e5.printStackTrace();
                        }
                        keyCode = 8888;
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    /**
     * The record layout is channelCode as UTF, then smsProgress as int; loadRole reads the same
     * order. Record 1 is overwritten once it exists, so the store keeps one record. Failures are
     * only printed, and the previous data stays.
     */
    public final void saveRole() {
        try {
            RecordStore store = RecordStore.openRecordStore("dycxjd", true);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream dataOut;
            (dataOut = new DataOutputStream(bytes)).writeUTF(channelCode);
            dataOut.writeInt(smsProgress);
            byte[] data = bytes.toByteArray();
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            bytes.close();
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Can't save Role RMS");
        }
    }

    private void loadRole() {
        try {
            RecordStore store;
            // The store is created if absent. An empty store leaves channelCode and smsProgress at
            // their defaults.
            if ((store = RecordStore.openRecordStore("dycxjd", true)).getNumRecords() > 0) {
                ByteArrayInputStream bytes = new ByteArrayInputStream(store.getRecord(1));
                DataInputStream dataIn = new DataInputStream(bytes);
                channelCode = dataIn.readUTF();
                smsProgress = dataIn.readInt();
                dataIn.close();
                bytes.close();
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Can't load Role RMS");
        }
    }

    // Splits text into lines at maxWidth pixels, at '&' and at '\n'.
    private String[] wrapText(String text, int maxWidth) {
        // A line closes when adding a character reaches maxWidth, or at '&' or '\n'. The character
        // that overflowed starts the next line, while '&' and '\n' are dropped. A '\n' is appended
        // so that the last line is always closed.
        int lineStart = 0;
        int lineWidth = 0;
        Vector lines = new Vector();
        String textWithEnd = new StringBuffer(String.valueOf(text)).append('\n').toString();
        for (int pos = 0; pos < textWithEnd.length(); pos++) {
            if ((lineWidth += bodyFont.charWidth(textWithEnd.charAt(pos))) >= maxWidth || textWithEnd.charAt(pos) == '&' || textWithEnd.charAt(pos) == '\n') {
                lines.addElement(textWithEnd.substring(lineStart, pos));
                lineStart = pos;
                if (textWithEnd.charAt(pos) == '\n') {
                    lineStart++;
                }
                if (textWithEnd.charAt(pos) == '&') {
                    lineStart++;
                }
                lineWidth = 0;
            }
        }
        String[] result = new String[lines.size()];
        for (int pos = 0; pos < lines.size(); pos++) {
            result[pos] = (String) lines.elementAt(pos);
        }
        return result;
    }

    private void drawSplash(Graphics graphics) {
        // Until splashEnd passes, the splash swaps images once per second: even frames load
        // secen1, odd frames secen2. The counter wraps at 10, which keeps that parity.
        if (System.currentTimeMillis() < splashEnd) {
            try {
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth2, screenHeight2);
                lastFrameTime = System.currentTimeMillis();
                if (lastFrameTime - lastSwapTime >= 1000L) {
                    lastSwapTime = System.currentTimeMillis();
                    splashFrame++;
                    if (splashFrame % 2 == 0) {
                        backImage = Image.createImage("/secen1.png");
                        System.out.println("secen1");
                    }
                    if (splashFrame % 2 == 1) {
                        backImage = Image.createImage("/secen2.png");
                        System.out.println("secen2");
                    }
                    if (splashFrame == 10) {
                        splashFrame = 0;
                    }
                }
                graphics.drawImage(backImage, screenWidth2 - backImage.getWidth() >> 1, screenHeight2 - backImage.getHeight() >> 1, 0);
                return;
            } catch (Exception e) {
                return;
            }
        }
        pageIndex = 61;
        backImage = null;
        System.gc();
    }

    private void drawSmsPrompt(Graphics graphics) {
        // Once smsProgress reaches smsRequired (4 by default), the prompt gives way to page 62.
        if (smsProgress == smsRequired) {
            pageIndex = 62;
        }
        // Shows messages sent and still needed; with smsProgress 1 and smsRequired 4, that is 1 and
        // 3.
        message = new StringBuffer("\n \u60a8\u5df2\u53d1\u9001").append(smsProgress).append("\u6761\u77ed\u4fe1\uff0c\u8fd8\u9700\u53d1\u9001").append(smsRequired - smsProgress).append("\u6761\u77ed\u4fe1.").toString();
        graphics.setFont(bodyFont);
        graphics.setColor(0);
        graphics.setClip(0, 0, screenWidth2, screenHeight2);
        graphics.fillRect(0, 0, screenWidth2, screenHeight2);
        labels = wrapText(new StringBuffer(String.valueOf(subscribeNotice)).append(message).toString(), screenWidth2 - 50);
        // The clip keeps scrolled text out of the bottom label strip. noticeScroll is the scroll
        // offset, changed by one font height per up or down key.
        graphics.setClip(0, 0, screenWidth2, screenHeight2 - bodyFont.getHeight() - 10);
        for (int line = 0; line < labels.length; line++) {
            graphics.setColor(65280);
            graphics.drawString(labels[line], screenWidth2 >> 1, 15 + line * bodyFont.getHeight() - noticeScroll, 17);
        }
        graphics.setClip(0, screenHeight2 - bodyFont.getHeight() - 6, screenWidth2, screenHeight2);
        graphics.setColor(16711680);
        graphics.drawString("激活游戏", 2, screenHeight2 - bodyFont.getHeight() - 5, 0);
        graphics.drawString("退出游戏", screenWidth2 - bodyFont.stringWidth("退出游戏"), screenHeight2 - bodyFont.getHeight() - 5, 0);
        if (promptState == 1) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            frameCounter++;
            graphics.setColor(16711680);
            if (frameCounter > screenWidth - 20) {
                frameCounter = 0;
            }
            graphics.fillRect(5, screenHeight - 15, 5 + frameCounter, 5);
            String[] lines = wrapText(waitMessage, screenWidth - 40);
            graphics.setColor(16711680);
            for (int line = 0; line < lines.length; line++) {
                graphics.drawString(lines[line], screenWidth >> 1, line * bodyFont.getHeight() + 2, 17);
            }
        }
        // The left soft key starts one send, and the right soft key ends the loop.
        if (keyCode == -6) {
            startSmsSend();
        }
        if (keyCode == -7) {
            running = false;
            try {
                player.stop();
            } catch (Exception e) {
            }
        } else if (keyCode == -1) {
            noticeScroll -= bodyFont.getHeight();
        } else if (keyCode == -2) {
            noticeScroll += bodyFont.getHeight();
        }
        // 99999999 matches no handled code, so each key acts once.
        keyCode = 99999999;
    }

    // Sends one activation message on a background thread; promptState is 1 while sending, 0 on success, 2 on failure.
    private void startSmsSend() {
        // promptState 1 shows the waiting overlay until the thread reports back.
        promptState = 1;
        new Thread(new Runnable() {
            public final void run() {
                smsSender = SmsSender.getInstance();
                // The send happens only while more sends are needed. After a confirmed send the
                // count is saved at once, so a restart resumes from it.
                if (smsProgress < smsRequired) {
                    smsSender.send(serviceNumber, smsContent);
                    sendConfirmed = smsSender.markSent();
                    if (sendConfirmed) {
                        System.out.println(new StringBuffer("isdend =").append(sendConfirmed).toString());
                        promptState = 0;
                        smsProgress++;
                        saveRole();
                        return;
                    }
                    promptState = 2;
                    return;
                }
            }
        }).start();
    }

    /**
     * Shown after the last confirmed send. The left soft key starts a new game the same way the
     * menu does once activation is complete.
     */
    private void drawActivateSuccess(Graphics graphics) {
        graphics.setFont(bodyFont);
        graphics.setClip(0, 0, screenWidth2, screenHeight2);
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth2, screenHeight2);
        graphics.setColor(65280);
        graphics.drawString("激活成功，继续游戏", screenWidth2 >> 1, screenHeight2 >> 1, 17);
        graphics.setClip(0, screenHeight2 - bodyFont.getHeight() - 6, screenWidth2, screenHeight2);
        graphics.setColor(16711680);
        graphics.drawString("继续游戏", 2, screenHeight2 - bodyFont.getHeight() - 5, 0);
        if (keyCode == -6) {
            pageIndex = 1;
            menuState = 10;
            firstRun = true;
            flags[0] = 0;
            flags[1] = 0;
            flags[2] = 0;
            flags[3] = 0;
            flags[4] = 0;
            flags[5] = 0;
            lostLog = "";
            loadMap();
            graphics.setClip(0, 0, screenWidth2, screenHeight2);
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth2, screenHeight2);
            phase = 0;
        }
        keyCode = 99999999;
    }

    /**
     * Shown when activation failed. Only the right soft key is handled, and it ends the loop.
     */
    private void drawActivateFail(Graphics graphics) {
        graphics.setFont(bodyFont);
        graphics.setClip(0, 0, screenWidth2, screenHeight2);
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth2, screenHeight2);
        graphics.setColor(-1);
        graphics.drawString("游戏激活失败！", screenWidth2 >> 1, screenHeight2 >> 1, 17);
        graphics.setClip(0, screenHeight2 - bodyFont.getHeight() - 6, screenWidth2, screenHeight2);
        graphics.setColor(16711680);
        graphics.drawString("退出游戏", screenWidth2 - bodyFont.stringWidth("退出游戏"), screenHeight2 - bodyFont.getHeight() - 5, 0);
        if (keyCode == -7) {
            running = false;
            try {
                player.stop();
            } catch (Exception e) {
            }
        }
        keyCode = 99999999;
    }

    /**
     * Reads the whole resource byte by byte and decodes it as UTF-8. Returns null when the
     * resource is missing or reading fails.
     */
    private String readResourceText(String path) {
        String result = null;
        InputStream input;
        if ((input = getClass().getResourceAsStream(path)) != null) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try {
                int value;
                while ((value = input.read()) != -1) {
                    buffer.write(value);
                }
                byte[] data = buffer.toByteArray();
                result = new String(data, "UTF-8");
                input.close();
                buffer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
