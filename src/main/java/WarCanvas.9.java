import com.nokia.mid.ui.FullCanvas;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Many int fields serve as scratch counters shared between methods, so a call can overwrite values
 * a caller is still using.
 */
public final class WarCanvas extends FullCanvas implements Runnable
{
    public Image backImage;
    public long timestamp;
    public String[] labels;
    public int mode;
    public String message = "";
    public int screenHeight = 320;
    public int animationSpeed = 4;
    public String smsContent;
    public SmsSender dataLoader;
    public String homeUrl = "http://portal.example/";
    public static int screenWidth2;
    public static int screenHeight2;
    public static int displayFlag;
    public static int battleState;
    public static int attackRangeX;
    public static int attackRangeY;

    public int index;
    public int subIndex;
    public int attackerIndex;
    public int amount;
    public int countA;
    public int countB;
    public Image bannerImage;
    public Image[] flagImages = new Image[3];
    public Image[] cityImages = new Image[3];
    public Image backgroundImage;
    public Image frameImage2;
    public Image arrowImage2;
    public Image boltImage;
    public Image cursorImage2;
    public Image borderImage;
    public short mapWidth = 0;
    public short mapHeight = 0;
    public byte[][] terrainMap = null;
    public byte[][] cityData2 = null;
    public byte[][] armyData = null;
    public int[][] cityStats;
    public String[] unitNames;
    public int cityId = 0;
    public short cursorX = 0;
    public short cursorY = 0;
    public byte activeCityIndex = 0;
    public byte moveFlag = 0;
    public byte attackFlag = 0;
    public byte difficulty = 1;
    public byte fightPhase = 0;
    /**
     * Column 4 holds a value 0 to 3 that picks the unit sheets in loadImages.
     */
    public short cityData[][] = new short[32][12];
    public String cityNames[] = new String[32];//城市名称
    public boolean firstRun = true;
    public byte activeFaction = 0;
    public Random random = new Random();
    public int cityIndexB = 0;
    public int armyIndex = 0;
    public short armyX;
    public short armyY;
    public byte[] frontLine = new byte[5];
    public byte[] backLine = new byte[5];
    /**
     * Rows 0 to 11 are the left army and 12 to 23 the right. Columns are [0] unit type 0 to 2, [1]
     * x, [2] y, [3] alive when above 0, and [4] 100 for a one-frame pose.
     */
    public short[][] combatants = new short[24][5];
    public byte side = 0;
    public short[][] frameSizes;
    public byte frontCursor;
    public byte backCursor;
    public byte battlePhase;
    public short[][] effectOffsets;
    public byte actionTimer2;
    public byte attackerSide;
    public byte actionIndex;
    public int[] leftDamageQueue;
    public int[] enemyScore;
    public short[] cooldowns;
    public short[][] arrowPositions;
    public short[][] boltPositions;
    public short[][] cityRoutes;
    public short[][] cityCaches;
    public int bestScore;


    /**
     * Draws one battle frame: units from back to front, damage figures and any running effect,
     * then may start or resolve an effect.
     */
    private void playBattle(final Graphics graphics, final int tick) {
        this.index = 0;
        while (this.index < 24) {
            this.cooldowns[this.index] = 0;
            ++this.index;
        }
        // draw the living units in order of increasing y
        this.countA = -1;
        this.index = 0;
        while (this.index < 24) {
            this.amount = 1000;
            this.attackerIndex = -1;
            this.subIndex = 0;
            while (this.subIndex < 24) {
                // A unit qualifies only if it is alive, not yet drawn this frame and not above the
                // last one drawn. Because cooldowns marks drawn units, units sharing a y value are
                // each still picked once.
                if (this.combatants[this.subIndex][3] > 0 && this.combatants[this.subIndex][2] <= this.amount && this.combatants[this.subIndex][2] >= this.countA && this.cooldowns[this.subIndex] == 0) {
                    this.amount = this.combatants[this.subIndex][2];
                    this.attackerIndex = this.subIndex;
                }
                ++this.subIndex;
            }
            // This break is what ends the loop: it fires once every living unit has been drawn.
            if (this.attackerIndex == -1) {
                break;
            }
            this.cooldowns[this.attackerIndex] = 1;
            this.countA = this.amount;
            if (this.combatants[this.attackerIndex][4] == 100) {
                // Frame row is type times two, plus one for the pose flagged by 100, plus six for
                // the right side. A right-side type 2 with the flag uses row 2*2+1+6 = 11. The
                // flag is cleared so that pose lasts one frame.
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
            this.subIndex = tick % (this.frameSizes[this.countB].length >> 1);
            // The sheet is drawn shifted left by the frame's offset and clipped to its width, so
            // only that frame lands at armyX. With x 100 and offset 40 the sheet is drawn at 60,
            // and the clip starts at 100.
            this.amount = this.armyX - this.frameSizes[this.countB][this.subIndex << 1];
            this.countB = this.frameSizes[this.countB][(this.subIndex << 1) + 1];
            if (this.attackerIndex >= 12) {
                graphics.setClip((int)this.armyX, (int)this.armyY, this.countB, WarCanvas.screenHeight2);
                drawClippedImage(graphics, this.cityImages[this.combatants[this.attackerIndex][0]], (int)this.armyX, (int)this.armyY, this.countB, WarCanvas.screenHeight2, this.amount, (int)this.armyY);
            }
            else {
                graphics.setClip((int)this.armyX, (int)this.armyY, this.countB, WarCanvas.screenHeight2);
                drawClippedImage(graphics, this.flagImages[this.combatants[this.attackerIndex][0]], (int)this.armyX, (int)this.armyY, this.countB, WarCanvas.screenHeight2, this.amount, (int)this.armyY);
            }
            graphics.setClip(0, 0, WarCanvas.screenWidth2, WarCanvas.screenHeight2);
            this.index = 0;
            while (this.index < 3) {
                if (this.leftDamageQueue[this.index] > 0) {
                    drawNumber(graphics, this.leftDamageQueue[this.index], 50, 100 - this.index * 5);
                }
                if (this.enemyScore[this.index] > 0) {
                    drawNumber(graphics, this.enemyScore[this.index], 117, 100 - this.index * 5);
                }
                ++this.index;
            }
            ++this.index;
        }
        // Each damage figure lives three frames. Shifting moves it from slot 0 to slot 2 while it
        // rises 5 pixels per slot, from y 100 to 90, and then it drops off.
        this.leftDamageQueue[2] = this.leftDamageQueue[1];
        this.leftDamageQueue[1] = this.leftDamageQueue[0];
        this.leftDamageQueue[0] = 0;
        this.enemyScore[2] = this.enemyScore[1];
        this.enemyScore[1] = this.enemyScore[0];
        this.enemyScore[0] = 0;
        // -2 means idle. The action belongs to the side opposite side, and its unit comes from the
        // slot at backCursor on that side's line.
        if (this.actionTimer2 == -2 && this.randomInt(1000) <= 8) {
            this.battlePhase = 1;
            this.actionTimer2 = 0;
            if (this.side == 0) {
                this.attackerSide = 1;
                this.actionIndex = this.backLine[this.backCursor];
            }
            else {
                this.attackerSide = 0;
                this.actionIndex = this.frontLine[this.backCursor];
            }

                // The action's cost comes from column 2, which is floored at 0. With column 2 at
                // 80 and column 6 at 40 the cost is 80, leaving 0. With column 2 at 30 the cost is
                // 90, and the result clamps to 0.
                if (this.cityStats[this.actionIndex][2] < 50) {
                    this.amount = 90;
                }
                else
                    this.amount = 120 - this.cityStats[this.actionIndex][6];

            this.cityStats[this.actionIndex][2] -= this.amount;
            if (this.cityStats[this.actionIndex][2] < 0) {
                this.cityStats[this.actionIndex][2] = 0;
            }
        }
        if (this.actionTimer2 >= 0) {
            int limit = 0;
            // Column 12 picks the effect, and limit is its length in frames. Sprite i starts on
            // frame i, so the sprites follow one another.
            switch (this.cityStats[this.actionIndex][12]) {
                case 0: {
                    limit = 12;
                    for (this.index = 0; this.index < this.arrowPositions.length; ++this.index) {
                        if (this.actionTimer2 >= this.index) {
                            // effectOffsets rows hold [0],[1] the sheet offset, [2],[3] an anchor
                            // subtracted from the position, and [4],[5] the clip size. At timer 7,
                            // sprite 3 uses row (7-3)%5 = 4 in case 0 and row 9 in case 1.
                            this.attackerIndex = (this.actionTimer2 - this.index) % 5 + this.cityStats[this.actionIndex][12] * 5;
                            this.armyX = (short)(this.arrowPositions[this.index][0] - this.effectOffsets[this.attackerIndex][2]);
                            this.armyY = (short)(this.arrowPositions[this.index][1] - this.effectOffsets[this.attackerIndex][3]);
                            drawClippedImage(graphics, this.arrowImage2, (int)this.armyX, (int)this.armyY, this.effectOffsets[this.attackerIndex][4], this.effectOffsets[this.attackerIndex][5], this.armyX + this.effectOffsets[this.attackerIndex][0], this.armyY + this.effectOffsets[this.attackerIndex][1]);
                        }
                    }
                    break;
                }
                case 1: {
                    limit = 12;
                    for (this.index = 0; this.index < this.arrowPositions.length; ++this.index) {
                        if (this.actionTimer2 >= this.index) {
                            this.attackerIndex = (this.actionTimer2 - this.index) % 5 + this.cityStats[this.actionIndex][12] * 5;
                            this.armyX = (short)(this.arrowPositions[this.index][0] - this.effectOffsets[this.attackerIndex][2]);
                            this.armyY = (short)(this.arrowPositions[this.index][1] - this.effectOffsets[this.attackerIndex][3]);
                            drawClippedImage(graphics, this.arrowImage2, (int)this.armyX, (int)this.armyY, this.effectOffsets[this.attackerIndex][4], this.effectOffsets[this.attackerIndex][5], this.armyX + this.effectOffsets[this.attackerIndex][0], this.armyY + this.effectOffsets[this.attackerIndex][1]);
                        }
                    }
                    break;
                }
                case 2: {
                    limit = 13;
                    for (this.index = 0; this.index < this.cityCaches.length; ++this.index) {
                        if (this.actionTimer2 - this.index >= 0) {
                            this.attackerIndex = this.actionTimer2 - this.index % 8 + 10;
                            this.armyX = (short)(this.cityCaches[this.index][0] - this.effectOffsets[this.attackerIndex][2]);
                            this.armyY = (short)(this.cityCaches[this.index][1] - this.effectOffsets[this.attackerIndex][3]);
                            drawClippedImage(graphics, this.boltImage, (int)this.armyX, (int)this.armyY, this.effectOffsets[this.attackerIndex][4], this.effectOffsets[this.attackerIndex][5], this.armyX + this.effectOffsets[this.attackerIndex][0], this.armyY + this.effectOffsets[this.attackerIndex][1]);
                        }
                    }
                    break;
                }
                case 3: {
                    limit = 5;
                    for (this.index = 0; this.index < this.cityCaches.length; ++this.index) {
                        if (this.actionTimer2 - this.index >= 0) {
                            // Every sprite here uses the same row, 18 to 22, so they animate in
                            // step.
                            this.attackerIndex = this.actionTimer2 % 5 + 18;
                            this.armyX = (short)(this.boltPositions[this.index][0] - this.effectOffsets[this.attackerIndex][2]);
                            this.armyY = (short)(this.boltPositions[this.index][1] - this.effectOffsets[this.attackerIndex][3]);
                            drawClippedImage(graphics, this.cursorImage2, (int)this.armyX, (int)this.armyY, this.effectOffsets[this.attackerIndex][4], this.effectOffsets[this.attackerIndex][5], this.armyX + this.effectOffsets[this.attackerIndex][0], this.armyY + this.effectOffsets[this.attackerIndex][1]);
                        }
                    }
                    break;
                }
                case 4: {
                    limit = 15;
                    for (this.index = 0; this.index < this.cityRoutes.length; ++this.index) {
                        if (this.actionTimer2 - this.index >= 0) {
                            // Rows 23 to 27, shared by all sprites as in case 3.
                            this.attackerIndex = this.actionTimer2 % 5 + 23;
                            this.armyX = (short)(this.cityRoutes[this.index][0] - this.effectOffsets[this.attackerIndex][2]);
                            this.armyY = (short)(this.cityRoutes[this.index][1] - this.effectOffsets[this.attackerIndex][3]);
                            drawClippedImage(graphics, this.borderImage, (int)this.armyX, (int)this.armyY, this.effectOffsets[this.attackerIndex][4], this.effectOffsets[this.attackerIndex][5], this.armyX + this.effectOffsets[this.attackerIndex][0], this.armyY + this.effectOffsets[this.attackerIndex][1]);
                        }
                    }
                    break;
                }
                case 5: {
                    limit = 12;
                    for (this.index = 0; this.index < this.arrowPositions.length; ++this.index) {
                        if (this.actionTimer2 >= this.index) {
                            // Rows 28 to 32. At timer 7, sprite 3 uses 4 + 5*5 + 3 = 32.
                            this.attackerIndex = (this.actionTimer2 - this.index) % 5 + this.cityStats[this.actionIndex][12] * 5 + 3;
                            this.armyX = (short)(this.arrowPositions[this.index][0] - this.effectOffsets[this.attackerIndex][2]);
                            this.armyY = (short)(this.arrowPositions[this.index][1] - this.effectOffsets[this.attackerIndex][3]);
                            drawClippedImage(graphics, this.arrowImage2, (int)this.armyX, (int)this.armyY, this.effectOffsets[this.attackerIndex][4], this.effectOffsets[this.attackerIndex][5], this.armyX + this.effectOffsets[this.attackerIndex][0], this.armyY + this.effectOffsets[this.attackerIndex][1]);
                        }
                    }
                    break;
                }
            }
            ++this.actionTimer2;
            if (this.actionTimer2 >= limit) {
                // Back to idle. The damage is dealt only once, when the effect ends.
                this.actionTimer2 = -2;
                if (this.cityStats[this.actionIndex][6] < 50) {
                    this.amount = 100;
                }
                else {
                    // Damage grows with column 6 above 50, so 70 gives (70-50)*11 = 220. During
                    // firstRun it is fixed at 100.
                    this.amount = ((this.cityStats[this.actionIndex][6] - 50) * 11);
                }
                if (this.attackerSide == 0) {
                    if (this.firstRun) {
                        this.enemyScore[0] = 100;
                    }
                    else {
                        this.enemyScore[0] = this.amount;
                    }
                    // Side 0 hits rows 12 to 23 and its figure shows on the right. Side 1 hits
                    // rows 0 to 11 on the left.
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
                // Living rows are killed in index order, one per full 100 of damage, so 220 kills
                // two.
                while (this.index < this.countB) {
                    if (this.combatants[this.index][3] > 0) {
                        if (this.attackerSide == 0) {
                            // Each kill lowers count column 8 plus type of the defending record,
                            // which getUnitPower sums, so the HUD figure drops by 100 per kill.
                            final int[] cityStats = this.cityStats[this.backLine[(this.side == 0) ? this.backCursor : this.frontCursor]];
                            final int n = 8 + this.combatants[this.index][0];
                            --cityStats[n];
                        }
                        else {
                            final int[] cityStats2 = this.cityStats[this.frontLine[(this.side == 0) ? this.frontCursor : this.backCursor]];
                            final int n2 = 8 + this.combatants[this.index][0];
                            --cityStats2[n2];
                        }
                        this.combatants[this.index][3] = 0;
                        ++this.amount;
                        // The test comes after the count rises, so at least one unit dies whenever
                        // one is alive on the target side, even when the damage is below 100. For
                        // example, 55 damage gives 55/100 = 0, yet one unit still falls.
                        if (this.amount >= ((this.attackerSide == 0) ? (this.enemyScore[0] / 100) : (this.leftDamageQueue[0] / 100))) {
                            break;
                        }
                    }
                    ++this.index;
                }
            }
        }
        graphics.setClip(0, 0, WarCanvas.screenWidth2, WarCanvas.screenHeight2);
    }

    private void drawBackground(final Graphics graphics) {
        // While an effect plays, the background is replaced by black.
        if (this.actionTimer2 < 0) {
            graphics.drawImage(this.backgroundImage, 0, 0, 20);
            return;
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, WarCanvas.screenWidth2, WarCanvas.screenHeight2);
    }
    private void drawHud(final Graphics graphics) {
        graphics.drawImage(this.frameImage2, 21, 2, 20);
        graphics.setColor(0);

        int xPos = (screenWidth2 >> 1) - 15;


        // Anchor 17 is TOP|HCENTER, so xPos is the centre of the text.
        graphics.drawString(this.cityNames[this.activeCityIndex], xPos, 6, 17);


        if (this.side == 0) {
            this.countA = this.frontLine[this.frontCursor];
            this.countB = this.backLine[this.backCursor];
            this.index = this.cityId;
            this.subIndex = this.cityData[this.activeCityIndex][4];
        }
        else {
            this.countA = this.frontLine[this.backCursor];
            this.countB = this.backLine[this.frontCursor];
            this.index = this.activeFaction;
            this.subIndex = this.cityId;
        }
        // During firstRun both banners are fixed to frames 2 and 3.
        if (this.firstRun) {
            this.index = 2;
            this.subIndex = 3;
        }
        // The banner is a strip of 37 pixel frames, and shifting it left by 37 per index shows
        // that frame in the 37 by 39 clip. Index 2 draws the strip at x -48, showing its pixels 74
        // to 110.
        drawClippedImage(graphics, this.bannerImage, 26, 6, 37, 39, 26 - 37 * this.index, 8);
        drawClippedImage(graphics, this.bannerImage, 156, 6, 37, 39, 156 - 37 * this.subIndex, 8);
        drawNumber(graphics, this.getUnitPower(this.countA), 68, 27);
        drawNumber(graphics, this.getUnitPower(this.countB), 113, 27);
    }
    private int getUnitPower(final int unit) {
        // A negative index means no unit and shows 0.
        if (unit < 0) {
            return 0;
        }
        // Columns 8 to 10 hold the counts of the three unit types, so counts 4, 3 and 2 give 900.
        return 100 * (this.cityStats[unit][8] + this.cityStats[unit][9] + this.cityStats[unit][10]);
    }
    private void loadImages() {
        InputStream resourceStream = null;
        DataInputStream dataInput = null;
        Image image = null;
        try {
            final Class clazz = GameMidlet.instance.getClass();
            resourceStream = clazz.getResourceAsStream("/f.d");
            dataInput= new DataInputStream(resourceStream);
            // f.d layout is 4 skipped bytes and a signed byte count of at most 127. Each entry
            // then has a byte name length, an ISO8859_1 name, an int data length and the image
            // bytes. Every entry is decoded, even those not kept.
            dataInput.skipBytes(4);
            final byte count = dataInput.readByte();
            int i=0;
            while (i < count) {
                final byte length2 = dataInput.readByte();
                final byte[] bytes = new byte[length2];
                dataInput.read(bytes, 0, bytes.length);
                final String s = new String(bytes, "ISO8859_1");
                final int length3 = dataInput.readInt();
                final byte[] array = new byte[length3];
                dataInput.read(array, 0, array.length);
                image = Image.createImage(array, 0, array.length);
                // Column 4 of the city named by column 13 of the left army's first unit picks its
                // sheets, "00" to "32". Any value outside 0 to 3 leaves flagImages unset.
                switch (this.cityData[this.cityStats[this.frontLine[0]][13]][4]) {
                    case 0: {
                        if (s.equals("00.png")) {
                            this.flagImages[0] = image;
                        }
                        if (s.equals("01.png")) {
                            this.flagImages[1] = image;
                        }
                        if (s.equals("02.png")) {
                            this.flagImages[2] = image;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (s.equals("10.png")) {
                            this.flagImages[0] = image;
                        }
                        if (s.equals("11.png")) {
                            this.flagImages[1] = image;
                        }
                        if (s.equals("12.png")) {
                            this.flagImages[2] = image;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (s.equals("20.png")) {
                            this.flagImages[0] = image;
                        }
                        if (s.equals("21.png")) {
                            this.flagImages[1] = image;
                        }
                        if (s.equals("22.png")) {
                            this.flagImages[2] = image;
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (s.equals("30.png")) {
                            this.flagImages[0] = image;
                        }
                        if (s.equals("31.png")) {
                            this.flagImages[1] = image;
                        }
                        if (s.equals("32.png")) {
                            this.flagImages[2] = image;
                            break;
                        }
                        break;
                    }
                }
                // Same for the right army, with names "40" to "72".
                switch (this.cityData[this.cityStats[this.backLine[0]][13]][4]) {
                    case 0: {
                        if (s.equals("40.png")) {
                            this.cityImages[0] = image;
                        }
                        if (s.equals("41.png")) {
                            this.cityImages[1] = image;
                        }
                        if (s.equals("42.png")) {
                            this.cityImages[2] = image;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (s.equals("50.png")) {
                            this.cityImages[0] = image;
                        }
                        if (s.equals("51.png")) {
                            this.cityImages[1] = image;
                        }
                        if (s.equals("52.png")) {
                            this.cityImages[2] = image;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (s.equals("60.png")) {
                            this.cityImages[0] = image;
                        }
                        if (s.equals("61.png")) {
                            this.cityImages[1] = image;
                        }
                        if (s.equals("62.png")) {
                            this.cityImages[2] = image;
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (s.equals("70.png")) {
                            this.cityImages[0] = image;
                        }
                        if (s.equals("71.png")) {
                            this.cityImages[1] = image;
                        }
                        if (s.equals("72.png")) {
                            this.cityImages[2] = image;
                            break;
                        }
                        break;
                    }
                }

                if (s.equals("fbk.png")) {
                    this.backgroundImage = image;
                }
                if (s.equals("b2.png")) {
                    this.frameImage2 = image;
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
     * Runs one wipe step per call, using bestScore as the step counter. It returns true while
     * running and false after the fifteenth call, when the counter resets. With b true the stripes
     * widen with i and a solid block follows them to the right edge. With b false a block grows
     * from the left and the stripes narrow.
     */
    private boolean drawWipe(final Graphics graphics, final boolean b) {
        graphics.setColor(0);
        this.index = 0;
        while (this.index < 14) {
            // Fourteen bands 20 pixels apart move right 20 pixels per step. Band i is 2i wide when
            // b is true, else 18-2i.
            graphics.fillRect((this.bestScore + this.index) * 20 - 160, 0, b ? (2 * this.index) : (18 - 2 * this.index), WarCanvas.screenHeight2);
            ++this.index;
        }
        graphics.fillRect(b ? ((this.bestScore + this.index) * 20 - 160) : -160, 0, b ? (WarCanvas.screenWidth2 + 50) : (this.bestScore * 20), WarCanvas.screenHeight2);
        ++this.bestScore;
        if (this.bestScore > 14) {
            this.bestScore = 0;
            if (!b) {
                // On the last step of the b false wipe the whole screen is left black.
                graphics.fillRect(0, 0, WarCanvas.screenWidth2, WarCanvas.screenHeight2);
            }
            return false;
        }
        return true;
    }
    /**
     * n to n4 are x, y, width and height. n6 fills the interior inset by 5, and n5 colours the
     * innermost of four border rings, each a rounded rectangle plus a rectangle one pixel inside
     * it.
     */
    private static void drawFrame(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        graphics.setColor(n6);
        graphics.fillRect(n + 5, n2 + 5, n3 - 9, n4 - 9);
        graphics.setColor(13139968);
        graphics.drawRoundRect(n, n2, n3, n4, 8, 8);
        graphics.drawRect(n + 1, n2 + 1, n3 - 2, n4 - 2);
        graphics.setColor(16316512);
        graphics.drawRoundRect(n + 1, n2 + 1, n3 - 2, n4 - 2, 8, 8);
        graphics.drawRect(n + 2, n2 + 2, n3 - 4, n4 - 4);
        graphics.setColor(16316512);
        graphics.drawRoundRect(n + 2, n2 + 2, n3 - 4, n4 - 4, 8, 8);
        graphics.drawRect(n + 3, n2 + 3, n3 - 6, n4 - 6);
        graphics.setColor(n5);
        graphics.drawRoundRect(n + 3, n2 + 3, n3 - 6, n4 - 6, 8, 8);
        graphics.drawRect(n + 4, n2 + 4, n3 - 8, n4 - 8);
    }
    /**
     * Shows the part of the image placed at n5, n6 that falls inside the clip n to n4. The clip
     * stays set, so callers reset it afterwards.
     */
    private static void drawClippedImage(final Graphics graphics, final Image image, final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        graphics.setClip(n, n2, n3, n4);
        graphics.drawImage(image, n5, n6, 20);
    }
    private void loadMap() {
        InputStream resourceStream = null;
        DataInputStream dataInput = null;
        final byte[] array = new byte[3];

        // The map loads only once. Later calls just reset the state and recentre the view.
        if (this.terrainMap == null) {
            try {
                final Class clazz = GameMidlet.instance.getClass();
                resourceStream = clazz.getResourceAsStream("1.m");
                dataInput = new DataInputStream(resourceStream);
                // Width and height are signed bytes, so at most 127. Cells are stored column by
                // column, x outer, three bytes each: terrain, a byte not kept, and army.
                this.mapWidth = dataInput.readByte();
                this.mapHeight = dataInput.readByte();
                this.terrainMap = new byte[this.mapWidth][this.mapHeight];
                this.cityData2 = new byte[this.mapWidth][this.mapHeight];
                this.armyData = new byte[this.mapWidth][this.mapHeight];
                short n = 0;
                for (this.index = 0; this.index < this.mapWidth; ++this.index) {
                    this.subIndex = 0;
                    while (this.subIndex < this.mapHeight) {
                        if (n > 0) {
                            --n;
                        }
                        else {
                            final byte value = dataInput.readByte();
                            // -2 starts a run that repeats the previous cell
                            if (value == -2) {
                                // Minus one because this cell is filled from the buffer now. A
                                // count of 4 fills this cell and 3 more. A run at the very start
                                // repeats the zeros the buffer begins with.
                                n = (short)(dataInput.readShort() - 1);
                            }
                            else {
                                array[0] = value;
                                array[1] = dataInput.readByte();
                                array[2] = dataInput.readByte();
                            }
                        }
                        this.terrainMap[this.index][this.subIndex] = array[0];
                        this.armyData[this.index][this.subIndex] = array[2];
                        ++this.subIndex;
                    }
                }

            	    // 0 means no city, and 1 to 31 name the city on that cell. Most cities cover
            	    // three vertically adjacent cells. These writes need a map at least 48 wide
            	    // and 44 high; otherwise they throw and the unit table below is never read.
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
                // cityStats and a byte-length UTF-8 name.
                this.amount = dataInput.readShort();
                this.cityStats = new int[this.amount][15];
                this.unitNames = new String[this.amount];
                this.index = 0;
                while (this.index < this.amount) {
                    for (this.subIndex = 0; this.subIndex < 15; ++this.subIndex) {
                        this.cityStats[this.index][this.subIndex] = dataInput.readByte();
                    }
                    this.countA = dataInput.readByte();
                    final byte[] array2 = new byte[this.countA];
                    dataInput.read(array2, 0, array2.length);
                    this.unitNames[this.index] = new String(array2,"UTF-8");
                    ++this.index;
                }
                dataInput.close();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        this.moveFlag = 0;
        this.attackFlag = 0;
        this.difficulty = 1;
        this.fightPhase = 0;
        this.resetKeyCode();
        // 0 when the cursor is on no city.
        this.activeCityIndex = this.cityData2[this.cursorX][this.cursorY];
        // The view origin in cells sits one left of the cursor's range and is clamped at -1. If
        // the view would pass the right edge it is aligned to that edge; when it is already
        // clamped, it is instead shifted left by half the excess. With width 48, displayFlag 10,
        // cursorX 46 and attackRangeX 5, the origin 40 passes the edge and becomes 48 - 11 = 37.
        this.cityIndexB = this.cursorX - WarCanvas.attackRangeX - 1;
        this.armyIndex = this.cursorY - WarCanvas.attackRangeY - 1;
        this.index = 0;
        if (this.cityIndexB <= -1) {
            this.cityIndexB = -1;
            this.index = 1;
        }
        if (this.cityIndexB + WarCanvas.displayFlag + 2 > this.mapWidth - 1) {
            if (this.index == 1) {
                this.cityIndexB -= (WarCanvas.displayFlag + 2 - this.mapWidth) / 2;
            }
            else {
                this.cityIndexB = this.mapWidth - (WarCanvas.displayFlag + 1);
            }
        }
        this.index = 0;
        // Same clamp vertically, with battleState in place of displayFlag.
        if (this.armyIndex <= -1) {
            this.armyIndex = -1;
            this.index = 1;
        }
        if (this.armyIndex + WarCanvas.battleState + 2 >= this.mapHeight - 1) {
            if (this.index == 1) {
                this.armyIndex -= (WarCanvas.battleState + 2 - this.mapHeight) / 2;
            }
            else {
                this.armyIndex = this.mapHeight - (WarCanvas.battleState + 1);
            }
        }
        System.gc();
    }
}
