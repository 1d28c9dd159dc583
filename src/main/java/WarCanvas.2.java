import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas from the Nokia UI API. FullCanvas covers the whole display and accepts no
 * Commands, so all input has to come through key events. This class holds the city table, the item
 * tables and the map buffers.
 */
public final class WarCanvas extends FullCanvas implements Runnable {
    public long battleTimer;

    /**
     * terrainMap, cityData2 and armyData stay null until something builds them. initCityData also
     * sets them back to null, so any reader must handle null.
     */
    public byte[][] terrainMap = null;

    public byte[][] cityData2 = null;

    public byte[][] armyData = null;

    /**
     * initCityData leaves currentCity at 0. Row 0 of cityData is never written there, so that row
     * reads as all zeros and cityNames[0] stays null.
     */
    public short currentCity;

    // 城数据 (32×12)
    public short[][] cityData = new short[32][12];

    // 城名
    public String[] cityNames = new String[32];

    // 道具 (22种)
    public short[] generalLevels = new short[22];       // 等级
    /**
     * generalLevels and generalTroops run in parallel with itemCounts and itemNames. Index i in
     * all four arrays refers to the same entry, 0 to 21.
     */
    public short[] generalTroops = new short[22];       // 兵力
    /**
     * This one array is shared by every WarCanvas, because it is static. final fixes only the
     * reference, so every initItemData call rewrites the same 22 slots for all instances. Until
     * the first call, every element is null.
     */
    public static final String[] itemNames = new String[22];
    public short[] itemCounts = new short[22];

    /**
     * These are bytes, so the range is -128 to 127. Going past 127 wraps to a negative value
     * rather than failing.
     */
    public byte camY,  cursorRow,  viewTilesX;

    public int elapsed;
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public Image backgroundImage2;
    /**
     * bodyFont has the same size and style as smallFont and differs only in face: proportional
     * instead of system.
     */
    public static final Font bodyFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * Fills rows 1 to 31 of cityData and cityNames. Row 0 is left as created. Column 2 is 1000 in
     * every row and column 11 is 0 in every row. The largest value written is 1200, well inside
     * short's range of -32768 to 32767.
     */
    private void initCityData() {
        // ===== 城 1 =====
        cityData[1][0] = 800;   cityData[1][1] = 1000; cityData[1][2] = 1000; cityData[1][3] = 800;
        // Columns 5 to 8 hold either -1 or a number from 1 to 31, the same range as the city rows
        // filled here. Column 4 holds -1 or 0 to 3. Keep new values within these ranges if other
        // code uses them as row indices.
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
        // In this row, column 1 is 1200. That is the only entry in the table larger than column
        // 2's 1000.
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
        // currentCity is set to 0 after each of cities 20 to 31. Only the final assignment takes
        // effect, so the method always returns with currentCity at 0.
        currentCity = 0;

        // ===== 城 21 =====
        cityData[21][0] = 600;  cityData[21][1] = 600;  cityData[21][2] = 1000;  cityData[21][3] = 100;
        cityData[21][4] = 0;   cityData[21][5] = 15;   cityData[21][6] = 25; cityData[21][7] = 19;
        cityData[21][8] = 11;   cityData[21][9] = 300;  cityData[21][10] = 450;
        cityNames[21] = "艾玛尔";
         cityData[21][11] = 0;
        currentCity = 0;

        // ===== 城 22 =====
        cityData[22][0] = 600;  cityData[22][1] = 600;  cityData[22][2] = 1000;  cityData[22][3] = 100;
        cityData[22][4] = -1;   cityData[22][5] = 13;   cityData[22][6] = -1; cityData[22][7] = 18;
        cityData[22][8] = 16;   cityData[22][9] = 300; cityData[22][10] = 450;
        cityNames[22] = "库鲁丝";
         cityData[22][11] = 0;
        currentCity = 0;

        // ===== 城 23 =====
        cityData[23][0] = 600;  cityData[23][1] = 600;  cityData[23][2] = 1000;  cityData[23][3] = 100;
        cityData[23][4] = 1;   cityData[23][5] = 17;  cityData[23][6] = 26; cityData[23][7] = 24;
        cityData[23][8] =18;   cityData[23][9] = 300; cityData[23][10] = 450;
        cityNames[23] = "萨内蒂";
         cityData[23][11] = 0;
        currentCity = 0;

        // ===== 城 24 =====
        cityData[24][0] = 600;  cityData[24][1] = 600;  cityData[24][2] = 1000;  cityData[24][3] = 100;
        cityData[24][4] = -1;   cityData[24][5] = 17;   cityData[24][6] = 28; cityData[24][7] = 20;
        cityData[24][8] =23;   cityData[24][9] = 300; cityData[24][10] = 450;
        cityNames[24] = "罗米西";
         cityData[24][11] = 0;
        currentCity = 0;

        // ===== 城 25 =====
        cityData[25][0] = 600;  cityData[25][1] = 600;  cityData[25][2] = 1000;  cityData[25][3] = 100;
        cityData[25][4] = -1;   cityData[25][5] = 21;   cityData[25][6] = 27; cityData[25][7] = 19;
        cityData[25][8] =29;   cityData[25][9] = 300; cityData[25][10] = 450;
        cityNames[25] = "里亚纳";
         cityData[25][11] = 0;
        currentCity = 0;

        // ===== 城 26 =====
        cityData[26][0] = 600;  cityData[26][1] = 600;  cityData[26][2] = 1000;  cityData[26][3] = 100;
        cityData[26][4] = -1;   cityData[26][5] = 23;   cityData[26][6] = 30; cityData[26][7] = 24;
        cityData[26][8] =31;   cityData[26][9] = 300; cityData[26][10] = 450;
        cityNames[26] = "考纳顿";
         cityData[26][11] = 0;
        currentCity = 0;

        // ===== 城 27 =====
        cityData[27][0] = 600;  cityData[27][1] = 600;  cityData[27][2] = 1000;  cityData[27][3] = 100;
        cityData[27][4] = -1;   cityData[27][5] = 25;   cityData[27][6] = 30; cityData[27][7] = -1;
        cityData[27][8] =29;   cityData[27][9] = 300; cityData[27][10] = 450;
        cityNames[27] = "马尔蒂";
         cityData[27][11] = 0;
        currentCity = 0;

        // ===== 城 28 =====
        cityData[28][0] = 600;  cityData[28][1] = 600;  cityData[28][2] = 1000;  cityData[28][3] = 100;
        cityData[28][4] = -1;   cityData[28][5] = 24;   cityData[28][6] = -1; cityData[28][7] = -1;
        cityData[28][8] =-1;   cityData[28][9] = 300; cityData[28][10] = 450;
        cityNames[28] = "克劳奇";
         cityData[28][11] = 0;
        currentCity = 0;

        // ===== 城 29 =====
        cityData[29][0] = 600;  cityData[29][1] = 600;  cityData[29][2] = 1000;  cityData[29][3] = 100;
        cityData[29][4] = -1;   cityData[29][5] = 25;   cityData[29][6] = 30; cityData[29][7] = 27;
        cityData[29][8] =-1;   cityData[29][9] = 300; cityData[29][10] = 450;
        cityNames[29] = "雷多东";
         cityData[29][11] = 0;
        currentCity = 0;

        // ===== 城 30 =====
        cityData[30][0] = 600;  cityData[30][1] = 600;  cityData[30][2] = 1000;  cityData[30][3] = 100;
        cityData[30][4] = -1;   cityData[30][5] = 26;   cityData[30][6] = 27; cityData[30][7] = 31;
        cityData[30][8] =29;   cityData[30][9] = 300; cityData[30][10] = 450;
        cityNames[30] = "卡罗西";
         cityData[30][11] = 0;
        currentCity = 0;

        // ===== 城 31 =====
        cityData[31][0] = 600;  cityData[31][1] = 600;  cityData[31][2] = 1000;  cityData[31][3] = 100;
        cityData[31][4] = -1;   cityData[31][5] = 23;   cityData[31][6] = 24; cityData[31][7] = 26;
        cityData[31][8] =30;   cityData[31][9] = 300; cityData[31][10] = 450;
        cityNames[31] = "菲韩姆";
         cityData[31][11] = 0;
        currentCity = 0;

        // Dropping these references lets any earlier arrays be garbage collected. It also means
        // they read as null afterward until they are assigned again.
        terrainMap = null;
        cityData2 = null;

        armyData = null;

    }

    /**
     * Fills indices 0 to 21 of itemCounts, generalLevels, generalTroops and itemNames. The three
     * instance arrays change only for this canvas. itemNames is static, so its change is visible
     * to every instance.
     */
    private void initItemData() {
        // 物品数量 (22项)
        itemCounts[0] = 1;      // 米斯特汁
        // Starting counts are 0, 1, 10 or 12. Index 15 is the only 12.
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
        generalLevels[0] = 2;
        // The values follow fixed runs. Indices 0 to 4 and 5 to 9 each step 2, 4, 6, 8, 10.
        // Indices 10 to 13 alternate 5 and 10. Indices 14 to 21 alternate 2 and 4.
        generalLevels[1] = 4;
        generalLevels[2] = 6;
        generalLevels[3] = 8;
        generalLevels[4] = 10;
        generalLevels[5] = 2;
        generalLevels[6] = 4;
        generalLevels[7] = 6;
        generalLevels[8] = 8;
        generalLevels[9] = 10;
        generalLevels[10] = 5;
        generalLevels[11] = 10;
        generalLevels[12] = 5;
        generalLevels[13] = 10;
        generalLevels[14] = 2;
        generalLevels[15] = 4;
        generalLevels[16] = 2;
        generalLevels[17] = 4;
        generalLevels[18] = 2;
        generalLevels[19] = 4;
        generalLevels[20] = 2;
        generalLevels[21] = 4;

        // 兵力
        generalTroops[0] = 60;
        // The values range from 60 to 80 and are not computed from generalLevels. Index 1 pairs
        // level 4 with 65, while index 15 pairs level 4 with 80. Each array must be edited on its
        // own.
        generalTroops[1] = 65;
        generalTroops[2] = 70;
        generalTroops[3] = 75;
        generalTroops[4] = 80;
        generalTroops[5] = 60;
        generalTroops[6] = 65;
        generalTroops[7] = 70;
        generalTroops[8] = 75;
        generalTroops[9] = 80;
        generalTroops[10] = 65;
        generalTroops[11] = 80;
        generalTroops[12] = 65;
        generalTroops[13] = 80;
        generalTroops[14] = 60;
        generalTroops[15] = 80;
        generalTroops[16] = 60;
        generalTroops[17] = 80;
        generalTroops[18] = 60;
        generalTroops[19] = 80;
        generalTroops[20] = 60;
        generalTroops[21] = 80;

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

}
