import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * Full-screen Nokia canvas that also serves as its own Runnable, so all game, menu and billing
 * state lives in these fields and is shared between the paint, key and run paths.
 */
public final class WarCanvas extends FullCanvas implements Runnable {
    public Image backImage;
    public long startTime;
    private long lastTickTime = 0L;
    private long elapsedTime = 0L;
    private int tickCount = 0;
    public String channelCode = "2";
    public String[] labels;
    private int dialogIndex;
    public int promptState;
    public int promptTimer;
    /**
     * The trailing newline is part of the text.
     */
    public String waitMessage = "\u4fe1\u606f\u53d1\u9001\u4e2d\uff0c\u8bf7\u7a0d\u5019...\n";
    // SMS billing: destination number, address prefix and message content
    public String serviceNumber = "106600000";
    public String smsPrefix = "";
    public String smsContent = "SMS_CODE_PLACEHOLDER";
    public int screenWidth = 240;
    public int screenHeight = 320;
    /**
     * Target count for the billing flow, with smsProgress starting at 0. Keep this count in step
     * with the figures quoted in subscribeNotice, because the two are not linked in code.
     */
    public int smsRequired = 4;
    public int smsProgress;
    /**
     * Shown text only; nothing here reads the amounts back, so editing the wording does not change
     * how many messages are sent.
     */
    public String subscribeNotice = "\u5f00\u542f\u6b63\u7248\u77ed\u4fe1\u9a8c\u8bc1.\u60a8\u5c06\u9009\u62e9\u4f7f\u7528\u793a\u4f8b\u79d1\u6280\u516c\u53f8\u63d0\u4f9b\u7684\u5168\u80fd\u52a9\u7406\u4e1a\u52a1\uff0c\u4fe1\u606f\u8d391\u5143/\u6761\uff0c\u9700\u53d1\u90014\u6761\uff0c\u51714\u5143(\u4e0d\u542b\u901a\u8baf\u8d39)\u3002\u7ee7\u7eed\u70b9\u64ad\u5f00\u59cb\u4eab\u53d7\u670d\u52a1\uff0c\u8fd4\u56de\u4e0d\u6263\u8d39\u3002\u5ba2\u670d\u7535\u8bdd\uff1a000-0000000000";
    public String statusText;
    public GameApp app;
    public boolean confirmed;
    public String homeUrl = "http://yicha.cn/";
    /**
     * Static, so these values are shared by every instance and outlast a new canvas created in the
     * same VM. Reset them explicitly when a game restarts.
     */
    public static int screenWidth2;
    public static int screenHeight2;
    public static int displayFlag;
    public static int battleState;
    public static int attackRangeX;
    public static int attackRangeY;
    public static boolean running;
    public int offsetX;
    public int offsetY;
    public int areaX;
    public int areaY;
    public int areaWidth;
    public int areaHeight;
    public Image bk1Image;
    public Image bk2Image;
    public Image iconHero;
    public Image arrowImage;
    public Image iconCoin;
    public Image cursorImage;
    public Image buttonImage;
    public Image button1Image;
    public Image titleImage;
    /**
     * Both slots stay null until images are loaded, so draw code must not run before loading.
     */
    public Image[] frames = new Image[2];
    public Image ballImage;
    public Image extraImage;
    public Image bannerImage;
    public Image frameImage;
    public Image[] flagImages = new Image[3];
    public Image[] cityImages = new Image[3];
    public Image backgroundImage;
    public Image frameImage2;
    public Image arrowImage2;
    public Image boltImage;
    public Image cursorImage2;
    public Image borderImage;
    public int selectedIndex;
    public int mode = 0;
    public boolean busy = false;
    public boolean hasPendingText = false;
    public int keyCode = 0;
    /**
     * Shorts, so the map is limited to 32767 cells per side. terrainMap and the other grids stay
     * null until a map is loaded.
     */
    public short mapWidth = 0;
    public short mapHeight = 0;
    public byte[][] terrainMap = null;
    public byte[][] cityData2 = null;
    public byte[][] armyData = null;
    public int maxArmies = 10;
    public int[][] unitStats;
    public String[] textLines;
    public int cityId = 0;
    public short cursorX = 0;
    public short cursorY = 0;
    public byte activeCityIndex = 0;
    public byte selectedCity = 0;
    public short cursorX2 = 0;
    public short cursorY2 = 0;
    public byte moveFlag = 0;
    public byte attackFlag = 0;
    /**
     * Defaults to 1 and moveDirection to 4, not 0. Code that resets state should restore these
     * values, not zero them.
     */
    public byte difficulty = 1;
    public byte moveDirection = 4;
    public byte fightPhase = 0;
    public short cityCount;
    /**
     * Thirty-two city rows of twelve shorts. cityNames and cityGarrison are also sized 32, so any
     * change to the city limit must resize all three together.
     */
    public short[][] cityData = new short[32][12];
    public String[] cityNames = new String[32];
    /**
     * These per-item arrays hold 22 slots, matching itemNames, so an item index runs from 0 to 21.
     */
    public short[] generalLevels = new short[22];
    public short[] generalTroops = new short[22];
    /**
     * Only the reference is final. The 22 elements start null and must be filled in before any
     * lookup by item index.
     */
    public static final String[] itemNames = new String[22];
    public short[] itemCounts = new short[22];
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
    private static final String[] tutorialTexts = {"\u6e38\u620f\u6559\u7a0b:\n\u6309\u65b9\u5411\u952e\u79fb\u52a8\u9b54\u6756,\u79fb\u5230\u6211\u65b9\u57ce\u5e02,\u63095\u5065\u6216\u4e2d\u95f4\u952e\u8fdb\u5165\u57ce\u5e02\u53d1\u5e03\u547d\u4ee4,\u5de6\u8f6f\u952e\u7cfb\u7edf\u83dc\u5355,\u53f3\u8f6f\u952e\u6267\u884c\u547d\u4ee4\u7ed3\u675f\u56de\u5408.\u6bcf\u4e2a\u56de\u5408\u5c06\u9886\u6062\u590d\u4f53\u529b",
            "\u6e38\u620f\u6559\u7a0b:\n\u5728\u8fd9\u91cc\u4f60\u53ef\u4ee5\u6267\u884c\u5efa\u8bbe,\u519b\u4e8b,\u5c06\u9886,\u884c\u4f1a\u51e0\u7c7b\u547d\u4ee4",
            "\u6e38\u620f\u6559\u7a0b:\n\u519c\u4e1a:\u589e\u52a0\u8fd9\u4e2a\u57ce\u5e02\u7684\u519c\u4e1a,\u5f71\u54cd\u7cae\u98df\u7684\u6536\u6210,\u53d1\u52a8\u6218\u4e89\u662f\u9700\u8981\u6d88\u8017\u7cae\u98df.\u5546\u4e1a:\u589e\u52a0\u8fd9\u4e2a\u57ce\u5e02\u7684\u5546\u4e1a,\u5f71\u54cd\u94b1\u7684\u6536\u5165,\u6709\u4e86\u94b1\u624d\u80fd\u5f81\u5230\u58eb\u5175\u4e3a\u4f60\u6253\u4ed7.\u53d1\u5c55:\u589e\u52a0\u8fd9\u4e2a\u57ce\u5e02\u7684\u4eba\u53e3,\u4eba\u53e3\u5f71\u54cd\u5175\u529b(\u9884\u5907\u5175),\u6709\u4e86\u5175\u529b\u624d\u80fd\u5f81\u5230\u58eb\u5175",
            "\u6e38\u620f\u6559\u7a0b:\n\u5f81\u5175:\u80fd\u5f81\u7684\u58eb\u5175\u6570\u91cf,\u53d7\u5230\u94b1\u548c\u5175\u529b\u7684\u9650\u5236.\u51fa\u5f81:\u8ba9\u4f60\u7684\u5c06\u9886\u5e26\u9886\u58eb\u5175\u653b\u6253\u522b\u7684\u57ce\u5e02,\u6bcf\u53ea\u90e8\u961f\u6700\u591a\u53ea\u80fd\u67095\u540d\u5c06\u9886.\u5206\u914d:\u91cd\u65b0\u5206\u914d\u6bcf\u540d\u5c06\u9886\u6240\u5e26\u7684\u58eb\u5175\u6570\u91cf\u548c\u5175\u79cd",
            "\u6e38\u620f\u6559\u7a0b:\n\u4efb\u547d:\u6307\u5b9a1\u540d\u5c06\u9886\u4e3a\u6b64\u57ce\u7684\u57ce\u4e3b.\u641c\u7d22:\u8ba9\u5c06\u9886\u5728\u8fd9\u4e2a\u57ce\u5e02\u641c\u7d22\u4eba\u624d\u548c\u5b9d\u7269.\u6388\u4e88:\u628a\u5b9d\u7269\u6388\u4e88\u5c06\u9886\u4ee5\u63d0\u9ad8\u5c06\u9886\u7684\u80fd\u529b.\u79fb\u52a8:\u628a\u5c06\u9886\u79fb\u52a8\u5230\u522b\u7684\u57ce\u5e02.\u5c5e\u6027:\u67e5\u770b\u5c06\u9886\u7684\u5c5e\u6027.",
            "\u6e38\u620f\u6559\u7a0b:\n\u4e70\u7cae:\u7528\u94b1\u591f\u4e70\u7cae\u98df.\u5356\u7cae:\u51fa\u552e\u7cae\u98df\u6362\u53d6\u94b1.\u5b9d\u7269:\u5bdf\u770b\u4f60\u6240\u62e5\u6709\u7684\u5b9d\u7269\u548c\u5b9d\u7269\u5c5e\u6027"};
    /**
     * Seven zero-initialised flags.
     */
    public byte[] flags = new byte[7];
    public boolean firstRun = true;
    public String[] equipNameOne = new String[109];
    public String[] armorSlots = new String[109];
    public String[] equipNameThree = new String[109];
    public long incomeBuffer = 0L;
    public int frameDelay;
    public long lastPaintTime;
    public long elapsedMillis = 0L;
    public int frameRate;
    public long frameStart;
    public byte phase = 0;
    /**
     * Stored as signed bytes, so every entry must stay at or below 127. Larger values such as 130
     * do not compile without a cast, and a cast would wrap them to negative positions.
     */
    public byte[] menuPositions = {125, 109, 81, 58, 35, 38, 40, 45};
    public boolean isShaking = false;
    public int[] magicCodes = {999, 888};
    public static boolean soundOn = false;
    public static boolean firstShow = true;
    public Player player = null;
    public byte menuScroll = 0;
    public byte subState = 0;
    /**
     * Six entries, the same count as pauseMenuItems. A selection index wraps or clamps within 0 to
     * 5.
     */
    public static final String[] mainMenuItems = {"\u65b0\u7684\u6218\u4e89", "\u8bfb\u53d6\u8fdb\u5ea6",
            "\u6e38\u620f\u5e2e\u52a9", "\u5173\u4e8e\u6e38\u620f", "\u58f0\u97f3", "\u9000\u51fa\u6e38\u620f"};
    public String titleText;
    public String infoText;
    /**
     * Four rows of three bytes each. cityCounts, lordNames and kingPositions also have four
     * entries, so a faction index from 0 to 3 is valid in all of them, and adding a faction means
     * extending every one.
     */
    public byte[][] factionData = {{34, 26, 68}, {14, 30, 66}, {12, 17, 67}, {32, 10, 78}};
    public byte[] cityCounts = {2, 2, 2, 2};
    public static final String[] lordNames = {"\u4e07\u517d\u4e4b\u738b", "\u7f57\u9a6c\u5927\u5e1d",
            "\u6b7b\u4ea1\u9b54\u738b", "\u7cbe\u7075\u5973\u738b"};
    /**
     * One x,y pair per faction, in the same order as lordNames.
     */
    public short[][] kingPositions = {{44, 65}, {126, 65}, {44, 120}, {126, 120}};
    public byte currentNation = 0;
    public boolean battleActive = false;
    public int textLimit = 0;
    public int playerTurn = 0;
    public byte aiPhase = 0;
    public byte activeFaction = 0;
    /**
     * Six entries, so endingIndex must lie in 0 to 5. That is one more than the four factions.
     */
    public static final String[] endingTexts = {"\u7531\u4e8e\u5404\u9886\u4e3b\u4eec\u7684\u91ce\u5fc3\u4f7f\u5f97\u8d6b\u62c9\u514b\u5e1d\u56fd\u6e10\u6e10\u56db\u5206\u4e94\u88c2\uff0c\u4f5c\u4e3a\u8d6b\u62c9\u514b\u5e1d\u56fd\u7684\u6b63\u7edf\u7ee7\u627f\u4eba\uff0c\u8d6b\u62c9\u514b\u738b\u6700\u7ec8\u51ed\u501f\u81ea\u5df1\u7684\u52aa\u529b\u593a\u56de\u4e86\u5e94\u6709\u7684\u6743\u5229\uff01\n",
            "\u4ece\u9ed1\u9053\u5c71\u8d3c\u8d77\u5bb6\u7684\u9ed1\u98ce\u9886\u4e3b\u7ecf\u8fc7\u4e0d\u65ad\u5730\u52aa\u529b\u594b\u6597\uff0c\u6700\u7ec8\u6253\u4e0b\u4e86\u81ea\u5df1\u7684\u6c5f\u5c71\uff0c\u7edf\u4e00\u4e86\u5854\u5229\u65af\u8482\u5c9b\uff0c\u6210\u4e3a\u4e86\u5386\u53f2\u4e0a\u7684\u4f20\u5947\u4eba\u7269\n",
            "\u7687\u5ba4\u51fa\u8eab\u7684\u8d6b\u8fea\u4eb2\u738b\u59cb\u7ec8\u8ba4\u4e3a\u53ea\u6709\u81ea\u5df1\u624d\u6709\u8d44\u683c\u6210\u4e3a\u8d6b\u62c9\u514b\u5e1d\u56fd\u771f\u6b63\u7edf\u6cbb\u8005\uff0c\u6700\u7ec8\u4ed6\u7528\u5b9e\u529b\u8bc1\u660e\u4e86\u4e00\u5207\n",
            "\u94a2\u94c1\u516c\u7235\u4e0d\u613f\u5c48\u5c45\u4eba\u4e0b\u5f53\u4e00\u540d\u5c06\u519b\uff0c\u51ed\u7740\u81ea\u5df1\u7684\u91ce\u5fc3\u548c\u5f3a\u5927\u7684\u529b\u91cf\uff0c\u4ed6\u541e\u5e76\u4e86\u5404\u6d3e\u52bf\u529b\uff0c\u6700\u7ec8\u7edf\u4e00\u4e86\u5854\u5229\u65af\u8482\u5c9b\n",
            "\u4ece\u5c0f\u63a5\u53d7\u4e25\u683c\u8bad\u7ec3\u7684\u73ab\u7470\u5973\u738b\u5c55\u793a\u4e86\u81ea\u5df1\u5f3a\u5927\u7684\u5b9e\u529b\uff0c\u5854\u5229\u65af\u8482\u5c9b\u4e0a\u7b2c\u4e00\u4f4d\u5973\u6027\u7edf\u6cbb\u8005\u8bde\u751f\u4e86\uff0c\u5979\u8c31\u5199\u4e86\u5854\u5229\u65af\u8482\u5386\u53f2\u65b0\u7684\u7bc7\u7ae0\n",
            "\u5728\u60e8\u70c8\u7684\u6218\u4e89\u4e2d\uff0c\u4f60\u6700\u7ec8\u5931\u8d25\u4e86\uff0c\u8bf7\u4e0d\u8981\u6cc4\u6c14\uff0c\u518d\u6765\u4e00\u6b21\uff01"};
    public byte winner;
    public byte endingIndex;
    /**
     * The no-argument Random is seeded from the clock, so runs differ unless a fixed seed is
     * supplied.
     */
    public Random random = new Random();
    /**
     * Twelve names.
     */
    public static final String[] attributeNames = {"\u5c06\u9886", "\u4f53\u529b", "\u9b54\u529b", "\u6b66\u529b", "\u667a\u529b",
            "\u9b45\u529b", "\u9b54\u6cd5", "\u7b49\u7ea7", "\u67aa\u5175", "\u5251\u58eb", "\u5c04\u624b",
            "\u5fe0\u8bda"};
    public byte armyStep = 0;
    public byte armyBase = 0;
    public byte armyExtra = 0;
    /**
     * Five target slots, the same size as frontLine and backLine.
     */
    public byte[] armyTargets = new byte[5];
    public String infoLine = "";
    public String infoLine2 = "";
    /**
     * Four top-level commands. subCommandNames and subCommandHints each have one row per command,
     * and their row lengths (3, 3, 5, 3) must stay equal so a hint can be found for every
     * sub-command index.
     */
    public static final String[] commandNames = {"\u5efa\u8bbe", "\u519b\u4e8b", "\u5c06\u9886", "\u884c\u4f1a"};
    public static final String[] cityStatNames = {"\u519c\u4e1a", "\u5546\u4e1a", "\u5175\u529b", "\u4eba\u53e3", "\u6b66\u5c06",
            "\u58eb\u5175"};
    public static final String[][] subCommandNames = {{"\u519c\u4e1a", "\u5546\u4e1a", "\u53d1\u5c55"},
            {"\u5f81\u5175", "\u51fa\u5f81", "\u5206\u914d"},
            {"\u4efb\u547d", "\u641c\u7d22", "\u6388\u4e88", "\u79fb\u52a8", "\u5c5e\u6027"},
            {"\u4e70\u7cae", "\u5356\u7cae", "\u5b9d\u7269"}};
    public static final String[][] subCommandHints = {{"\u53ef\u589e\u52a0\u7cae\u98df\u6536\u5165",
            "\u53ef\u589e\u52a0\u91d1\u5e01\u6536\u5165", "\u53ef\u53d1\u5c55\u4eba\u53e3"},
            {"\u5f81\u96c6\u58eb\u5175", "\u653b\u6253\u5bf9\u65b9\u57ce\u6c60", "\u91cd\u65b0\u5206\u914d\u58eb\u5175"},
            {"\u4efb\u547d\u57ce\u4e3b", "\u5bfb\u627e\u8be5\u57ce\u6b66\u5c06", "\u6388\u4e88\u6b66\u5c06\u5b9d\u7269",
            "\u5728\u5df1\u65b9\u57ce\u6c60\u4e4b\u95f4\u79fb\u52a8", "\u67e5\u770b\u6b66\u5c06\u5c5e\u6027\u503c"},
            {"\u7528\u91d1\u5e01\u6362\u7cae\u98df", "\u7528\u7cae\u98df\u6362\u91d1\u5e01",
            "\u67e5\u770b\u5b9d\u7269\u4fe1\u606f"}};
    public byte actionPhase = 0;
    public byte selectedSub = 0;
    public byte confirmStep = 0;
    public byte cancelStep = 0;
    public byte actionTimer = 0;
    public byte attackFlag2 = 0;
    public byte selectedCommand;
    /**
     * Three bytes per city, indexed by the same city number as cityData.
     */
    public byte[][] cityGarrison = new byte[32][3];
    public byte garrisonIndex;
    public int animTimer = 0;
    public int cityIndexB = 0;
    public int sourceCity;
    public int armyIndex = 0;
    public int targetCity;
    public short armyX;
    public short armyY;
    public short armyMoveX = 0;
    public short armyMoveY = 0;
    public int pathLength;
    public int pathStep;
    public short inputValue;
    public short inputMin;
    public short inputMax;
    public short soldierCount;
    public short goldCost;
    public short foodCost;
    public byte campaignStep = 0;
    public byte campaignFlag = 0;
    public byte animFrame = 0;
    public int scrollX;
    public int scrollY;
    public byte listTop;
    public byte listCount;
    public byte menuSelection = 0;
    public static final String[] pauseMenuItems = {"\u8fd4\u56de\u6e38\u620f", "\u4fdd\u5b58\u8fdb\u5ea6",
            "\u8bfb\u53d6\u8fdb\u5ea6", "\u6e38\u620f\u5e2e\u52a9", "\u58f0\u97f3", "\u56de\u4e3b\u83dc\u5355"};
    public byte[] frontLine = new byte[5];
    public byte[] backLine = new byte[5];
    public byte[] attackFlags = new byte[3];
    /**
     * Twenty-four combatant rows of five shorts each, fixed at construction.
     */
    public short[][] combatants = new short[24][5];
    public byte[] troopTypes;
    public byte side = 0;
    public short[][] unitPositions;
    public byte[][] unitStates;
    public byte attackerSide;
    public byte defenderSide;
    public short[][] arrowPositions;
    public byte arrowCount;
    public short[][] boltPositions;
    public byte boltCount;
    public byte battleMenuIndex;
    public byte battleRound;
    /**
     * Five entries, so battleMenuIndex ranges from 0 to 4.
     */
    public static final String[] battleMenuItems = {"\u8fd4\u56de\u6218\u573a", "\u67aa\u5175\u51b2\u950b",
            "\u5251\u58eb\u51b2\u950b", "\u5c04\u624b\u51b2\u950b", "\u9b54\u6cd5\u6280\u80fd"};
    public byte magicIndex;
    public int magicTimer;
    public int[] effectX;
    public int[] effectY;
    public short[] damageValues;
    public short[][] attackerUnits;
    public short[][] defenderUnits;
    public short[][] attackerOrigins;
    public short[][] defenderOrigins;
    public int messageTimer;
    public String messageText;
    public int scrollOffset;
    /**
     * Static and not final, so a change made anywhere applies to every instance and to all later
     * text layout.
     */
    public static int charsPerLine = 9;
    public int lineCount;
}
