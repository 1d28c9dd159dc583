import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WarCanvas extends FullCanvas implements Runnable {
    public Image backImage;
    public long frameTime;
    public int mode;
    public int subMode;
    public String waitMessage = "信息发送中，请稍候...\n";
    public String smsContent = "";
    public String appKey = "APP_ID_PLACEHOLDER";

    public int screenWidth = 240;
    public int animationSpeed = 4;
    public String homeUrl = "http://yicha.cn/";
    public static int screenWidth2;
    public static int screenHeight2;
    public static int displayFlag;

    public int index;
    public int subIndex;
    public int attackerIndex;
    public int amount;
    public int countA;
    public int countB;

    public Image frameImage;
    public Image[] flagImages = new Image[3];
    public Image[] cityImages = new Image[3];
    public Image backgroundImage;
    public Image frameImage2;
    public Image arrowImage2;
    public Image boltImage;
    public Image cursorImage2;
    public Image borderImage;
    public int pageIndex;
    public int menuState = 0;
    public boolean busy = false;
    public boolean hasPendingText = false;
    public int keyCode = 0;

    public int[][] cityStats;
    public String[] unitNames;
    public int cityId = 0;
    public byte activeCityIndex = 0;
    public byte selectedCity = 0;
    public byte difficulty = 1;
    public short currentCity;
    public short[][] cityData = new short[32][12];
    public String[] cityNames = new String[32];
    public short[] generalLevels = new short[22];
    public short[] generalTroops = new short[22];
    public static final String[] itemNames = new String[22];
    public short[] itemCounts = new short[22];
    public boolean firstRun = true;
    public String[] equipNameOne = new String[109];
    public String[] armorSlots = new String[109];
    public String[] equipNameThree = new String[109];
    public long incomeBuffer = 0L;
    public long lastUpdateTime;
    public byte subState = 0;

    public static final String[] kingNames = {"万兽之王", "罗马大帝", "死亡魔王", "精灵女王"};
    public byte currentNation = 0;
    public boolean battleActive = false;
    public byte aiPhase = 0;
    public byte activeFaction = 0;
    public byte attackerCity;
    public byte defenderCity;
    public Random random = new Random();
    public byte[] armyTargets = new byte[5];
    public String inputText = "";
    public String lostLog = "";

    public byte animFrame = 0;
    public int bestScore;
    public int lastCity;
    public byte detailTab;

    private void renderScreen(Graphics graphics) {
        switch (menuState) {
            case 0:
                if (firstRun) {
                    appendMessage("在这战乱纷飞的大陆,各城市之间经常发生激烈的战争,作为一个城主必须在发展城市的同时,建立一支强大的军队", -1);
                    prepareUnits((byte) 23, activeCityIndex);
                }
                if (!hasPendingText && !busy) {
                    updateMovement();
                    if (difficulty == 1) {
                        // -7 is the right soft key and -6 is the left soft key. The right key
                        // opens the end-of-month confirmation in case 7, and the left key opens
                        // the system menu in case 2.
                        switch (keyCode) {
                            case -7:
                                menuState = 7;
                                currentNation = 0;
                                battleActive = true;
                                resetKeyCode();
                                break;
                            case -6:
                                menuState = 2;
                                subState = 0;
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
                drawMainMenu(graphics);
                return;
            case 2:
                drawMainMenu2(graphics);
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
                // Case 3 sets aiPhase to 0, so the map loads only once. The wipe then repeats
                // until drawWipe returns false.
                if (aiPhase == 0) {
                    loadMap();
                    aiPhase++;
                    bestScore = 0;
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
                drawCityPanel(graphics, 0);
                return;
            case 7:
                drawMap(graphics);
                switch (drawConfirmDialog(graphics, 80, true)) {
                    case 0:
                        menuState = 8;
                        activeFaction = -1;
                        // A zero timestamp makes the first check in case 8 pass at once, so the
                        // first step does not wait a full second.
                        lastUpdateTime = 0L;
                        for (int i = 0; i < cityStats.length; i++) {
                            // Ending the month gives every general 32 points of cityStats[i][1],
                            // capped at cityStats[i][0], and sets cityStats[i][2] to 100. For
                            // example, with [0]=100 and [1]=80 the sum is 112, which is cut back
                            // to 100.
                            cityStats[i][1] = cityStats[i][1] + 32;
                            cityStats[i][2] = 100;
                            if (cityStats[i][1] > cityStats[i][0]) {
                                cityStats[i][1] = cityStats[i][0];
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
                    if (activeFaction == -1) {
                        index = 1;
                        while (index < cityData.length) {
                            if (cityData[index][4] >= 0) {
                                // Income is [1]*[2]*[3]/30,000,000. The cast to long comes before
                                // the multiplying, because three shorts near the cap would
                                // overflow an int. For example, 5000*3000*2000 = 30,000,000,000,
                                // which gives 1000.
                                incomeBuffer = (long) cityData[index][1] * cityData[index][2] * cityData[index][3] / 30000000L;
                                cityData[index][9] += (int) incomeBuffer;
                                if (cityData[index][9] > 9999) {
                                    cityData[index][9] = 9999;
                                }
                                incomeBuffer = (long) cityData[index][1] * cityData[index][2] * cityData[index][3] / 30000000L;
                                cityData[index][10] += (int) incomeBuffer;
                                if (cityData[index][10] > 9999) {
                                    cityData[index][10] = 9999;
                                }
                                // Growth is [3]/15 plus a random 0..[2]/120. For example, [3]=1500
                                // and [2]=2400 give 100 plus 0..20.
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
                    // On the first pass amount is always 0, so the break fires only once
                    // activeFaction is past 4. The loop stops at the first faction after the old
                    // one that owns a city with index 1 or higher, or it stops at 5.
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
                    // The player's faction runs its queued orders instead of the AI turn. It then
                    // moves one faction further along.
                    if (activeFaction != cityId) {
                        index = 1;
                        while (index < cityData.length) {
                            if (cityData[index][4] == activeFaction) {
                                processCityTurn(index);
                            }
                            index++;
                        }
                    } else {
                        runArmyActions();
                        activeFaction++;
                    }
                    // Month end. The images are dropped just before loadMap runs. Setting aiPhase
                    // to 1 keeps case 4 from calling loadMap a second time, so it goes straight to
                    // the wipe.
                    if (activeFaction > 4) {
                        this.cityImages[0] = null;
                        this.cityImages[1] = null;
                        this.cityImages[2] = null;
                        this.flagImages[2] = null;
                        this.flagImages[0] = null;
                        this.flagImages[1] = null;
                        this.arrowImage2 = null;
                        this.boltImage = null;
                        this.cursorImage2 = null;
                        this.borderImage = null;
                        this.backgroundImage = null;
                        this.frameImage2 = null;
                        // The report heading is added only when at least one order produced a line
                        // of text.
                        if (!this.inputText.equals("")) {
                            this.inputText = new StringBuffer().append("上月任务结果报告：").append(this.inputText).toString();
                        }
                        appendMessage(new StringBuffer().append(this.lostLog).append(this.inputText).append("新的回合开始了").toString(), -1);
                        loadMap();
                        menuState = 4;
                        aiPhase = 1;
                        this.inputText = "";
                        this.lostLog = "";
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, screenWidth2, screenHeight2);
                        // This counter goes up once per month. processCityTurn compares it with
                        // cityStats[..][14] and uses its parity.
                        currentCity++;
                        subIndex = 0;
                        while (subIndex < cityStats.length) {
                            // Order codes below -10 go back to -2 when the month ends. Values from
                            // -3 to -10 are left as they are.
                            if (cityStats[subIndex][14] < -10) {
                                cityStats[subIndex][14] = -2;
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
                // The frame strip is 37 px per frame, and animFrame chooses the offset. For
                // example, frame 1 draws the source at x=28.
                drawClippedImage(graphics, this.frameImage, 65, 60, 37, 37, 65 - (this.animFrame * 37), 60);
                return;
            case 9:
                drawCityPanel(graphics, 2);
                return;
            case 10:
                if (drawScrollText(graphics, new StringBuffer().append(storyTexts[cityId]).append("\n\n游戏结束").toString(), 0) != 0) {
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
                switch (keyCode) {
                    case -7:
                        menuState = 11;
                        keyCode = 8888;
                        return;
                    case -6:
                    case 53:
                        // confiscate the selected equipment and undo its stat bonus
                        switch (detailTab) {
                            case 0:
                                for (int i = 0; i < 5; i++) {
                                    if (itemNames[i].equals(equipNameOne[lastCity])) {
                                        itemCounts[i]++;
                                        cityStats[lastCity][3] -= generalLevels[i];
                                    }
                                }
                                if (equipNameOne[lastCity] != null) {
                                    appendMessage(new StringBuffer().append("没收").append(unitNames[lastCity]).append(equipNameOne[lastCity]).toString(), -1);
                                }
                                equipNameOne[lastCity] = null;
                                break;
                            case 1:
                                for (int i = 10; i < 14; i++) {
                                    if (itemNames[i].equals(equipNameThree[lastCity])) {
                                        itemCounts[i]++;
                                        switch (i) {
                                            case 10:
                                            case 11:
                                                cityStats[lastCity][4] -= generalLevels[i];
                                                break;
                                            case 12:
                                            case 13:
                                                cityStats[lastCity][5] -= generalLevels[i];
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                                if (equipNameThree[lastCity] != null) {
                                    appendMessage(new StringBuffer().append("没收").append(unitNames[lastCity]).append(equipNameThree[lastCity]).toString(), -1);
                                }
                                equipNameThree[lastCity] = null;
                                break;
                            case 2:
                                for (int i = 5; i < 10; i++) {
                                    if (itemNames[i].equals(armorSlots[lastCity])) {
                                        itemCounts[i]++;
                                        // Armour shifts points between two stats. Taking it off
                                        // lowers [0] and raises [1] by the same amount.
                                        cityStats[lastCity][0] -= generalLevels[i];
                                        cityStats[lastCity][1] += generalLevels[i];
                                    }
                                }
                                if (armorSlots[lastCity] != null) {
                                    appendMessage(new StringBuffer().append("没收").append(unitNames[lastCity]).append(armorSlots[lastCity]).toString(), -1);
                                }
                                armorSlots[lastCity] = null;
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
     * countA and countB are used here as flags, not counts. The result is 1 when only the player
     * owns cities, -1 when only others do, and 0 when both do or when no one does. City 0 is
     * skipped.
     */
    private int calcCityBalance() {
        countA = 0;
        countB = 0;
        subIndex = 1;
        while (subIndex < cityData.length) {
            if (cityData[subIndex][4] >= 0) {
                if (cityData[subIndex][4] == cityId) {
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
     * An army counts when it sits at city i and its code [14] is -2 or lower, which means idle or
     * carrying an order. If i2 is 0 the method returns the number of armies, otherwise their total
     * power. It always leaves countA and countB set and overwrites subIndex, so callers must not
     * keep loop state in those fields.
     */
    private int countCityArmies(int i, int i2) {
        countA = 0;
        countB = 0;
        subIndex = 0;
        while (subIndex < cityStats.length) {
            if (cityStats[subIndex][13] == i && cityStats[subIndex][14] <= -2) {
                countA++;
                countB += getUnitPower(subIndex);
            }
            subIndex++;
        }
        return i2 == 0 ? countA : countB;
    }

    private void processCityTurn(int i) {
        countCityArmies(i, 0);
        // Each ready army adds a random 0..30 to [0] and [1], and 0..11 to [3]. AI cities cap [3]
        // at 2000, while player orders cap it at 4000.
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
        while (subIndex < cityStats.length) {
            if (cityStats[subIndex][13] == i) {
                // A general whose [14] is a month number that has already come joins the city in 5
                // of 11 rolls.
                if (cityStats[subIndex][14] >= 0 && cityStats[subIndex][14] <= currentCity && randomInt(10) < 5) {
                    cityStats[subIndex][14] = -2;
                }
                // Recruiting costs 60 per point, and weaker armies get more points. For example,
                // power 350 gives 12-3 = 9 points costing 540. If [9] is 200, the amount becomes
                // 200/60+1 = 4, which costs 240, so [9] is clamped to 0.
                amount = 12 - (getUnitPower(subIndex) / 100);
                if (cityStats[subIndex][14] == -2 && cityData[i][9] > 0 && amount > 0) {
                    if (amount * 60 > cityData[i][9]) {
                        amount = (cityData[i][9] / 60) + 1;
                    }
                    cityData[i][9] -= amount * 60;
                    if (cityData[i][9] < 0) {
                        cityData[i][9] = 0;
                    }
                    // The points are split at random across [8], [9] and [10]. The three parts
                    // always add up to amount.
                    attackerIndex = randomInt(amount);
                    cityStats[subIndex][8] += attackerIndex;
                    amount -= attackerIndex;
                    attackerIndex = randomInt(amount);
                    cityStats[subIndex][9] += attackerIndex;
                    amount -= attackerIndex;
                    cityStats[subIndex][10] += amount;
                }
            }
            subIndex++;
        }
        countCityArmies(i, 0);
        // A city expands only in odd months and only with at least three ready armies. The call
        // just above refreshes countA and resets subIndex to -1's successor check on neighbours 5
        // to 8.
        if (countA >= 3 && currentCity % 2 == 1) {
            subIndex = 5;
            while (subIndex <= 8) {
                attackerIndex = cityData[i][subIndex];
                // Slots 5 to 8 hold neighbour indexes, and a negative value means there is no
                // neighbour. The else branch returns on every path, so only the first neighbour
                // not held by this faction is tried.
                if (attackerIndex < 0 || cityData[attackerIndex][4] == activeFaction) {
                    subIndex++;
                } else {
                    if (cityData[i][10] > 80) {
                        cityData[i][10] -= 80;
                    }
                    if (cityData[attackerIndex][4] >= 0) {
                        // The move is dropped when this city's total army power is lower than the
                        // neighbour's.
                        if (countCityArmies(i, 1) < countCityArmies(attackerIndex, 1)) {
                            return;
                        }
                        // An attack on a player city becomes the defence screen in menuState 9.
                        // armyTargets is cleared to -1 for the five defending slots.
                        if (cityData[attackerIndex][4] == cityId) {
                            popScreenState();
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
                        // In 2 of 11 rolls the battle is a draw. Both sides lose half of [8], [9]
                        // and [10], with integer division.
                        if (randomInt(10) < 2) {
                            countA = 0;
                            while (countA < cityStats.length) {
                                if (cityStats[countA][13] == i || cityStats[countA][13] == attackerIndex) {
                                    cityStats[countA][8] = cityStats[countA][8] / 2;
                                    cityStats[countA][9] = cityStats[countA][9] / 2;
                                    cityStats[countA][10] = cityStats[countA][10] / 2;
                                }
                                countA++;
                            }
                            return;
                        }
                        countB = 0;
                        assignCity(cityData[i][4], attackerIndex);
                        countA = 0;
                        // Up to two armies move into the captured city. Because the second test
                        // runs after the move, the moved armies also get [14] = -1, as do the
                        // armies that were already there.
                        while (countA < cityStats.length) {
                            if (cityStats[countA][13] == i && countB < 2) {
                                cityStats[countA][13] = (byte) attackerIndex;
                                countB++;
                            }
                            if (cityStats[countA][13] == attackerIndex) {
                                cityStats[countA][14] = -1;
                            }
                            countA++;
                        }
                        return;
                    }
                    // unowned neighbour: take it and move one army there
                    assignCity(cityData[i][4], attackerIndex);
                    countA = 0;
                    while (countA < cityStats.length) {
                        if (cityStats[countA][13] == i) {
                            cityStats[countA][13] = (byte) attackerIndex;
                            return;
                        }
                        countA++;
                    }
                    return;
                }
            }
        }
    }

    private void runArmyActions() {
        index = 0;
        while (index < cityStats.length) {
            if (cityData[cityStats[index][13]][4] == cityId && cityStats[index][14] < -2) {
                // The orders are [14] values of -50 for farming, -49 for trade, -48 for population
                // and -29 for searching. Other codes below -2 do nothing.
                switch (cityStats[index][14] + 50) {
                    case 0:
                        // The gain is (stat-40)/d*5, where d = 4 + randomInt(2), so d is 4, 5 or
                        // 6. For example, a stat of 80 gives 50, 40 or 30. A stat under 40 gives a
                        // loss instead. The gain is reduced so the total stops at 9999.
                        amount = ((cityStats[index][4] - 40) / (4 + randomInt(2))) * 5;
                        if (cityData[cityStats[index][13]][0] + amount > 9999) {
                            amount = 9999 - cityData[cityStats[index][13]][0];
                            cityData[cityStats[index][13]][0] = 9999;
                        } else {
                            cityData[cityStats[index][13]][0] += amount;
                        }
                        this.inputText = new StringBuffer().append(this.inputText).append(cityNames[activeCityIndex]).append("-").append(unitNames[index]).append("：农业值上升").append(amount).append("点\n").toString();
                        break;
                    case 1:
                        amount = ((cityStats[index][4] - 40) / (4 + randomInt(2))) * 5;
                        if (cityData[cityStats[index][13]][1] + amount > 9999) {
                            amount = 9999 - cityData[cityStats[index][13]][1];
                            cityData[cityStats[index][13]][1] = 9999;
                        } else {
                            cityData[cityStats[index][13]][1] += amount;
                        }
                        this.inputText = new StringBuffer().append(this.inputText).append(cityNames[activeCityIndex]).append("-").append(unitNames[index]).append("：商业值上升").append(amount).append("点\n").toString();
                        break;
                    case 2:
                        // The population gain is (stat-40)/d*2, capped at a total of 4000.
                        amount = ((cityStats[index][5] - 40) / (4 + randomInt(2))) * 2;
                        if (cityData[cityStats[index][13]][3] + amount > 4000) {
                            amount = 4000 - cityData[cityStats[index][13]][3];
                            cityData[cityStats[index][13]][3] = 4000;
                        } else {
                            cityData[cityStats[index][13]][3] += amount;
                        }
                        this.inputText = new StringBuffer().append(this.inputText).append(cityNames[activeCityIndex]).append("-").append(unitNames[index]).append("：人口上升").append(amount).append("\n").toString();
                        break;
                    case 21:
                        amount = randomInt(cityStats[index][5]);
                        countA = -1;
                        // A first roll of 45 or more lets the search find a general at this city
                        // whose [14] month has come, and the last one that matches wins. A found
                        // general takes priority over an item and becomes idle with [14] = -2.
                        if (amount >= 45) {
                            subIndex = 0;
                            while (subIndex < cityStats.length) {
                                if (cityStats[subIndex][13] == cityStats[index][13] && cityStats[subIndex][14] >= 0 && cityStats[subIndex][14] <= currentCity) {
                                    countA = subIndex;
                                }
                                subIndex++;
                            }
                        }
                        amount = randomInt(cityStats[index][5]);
                        countB = -1;
                        // countB ends as the last item whose generalTroops is below the second
                        // roll. It stays -1 if none is.
                        for (int i = 0; i < generalTroops.length; i++) {
                            if (generalTroops[i] < amount) {
                                countB = i;
                            }
                        }
                        if (countA == -1 && countB == -1) {
                            this.inputText = new StringBuffer().append(this.inputText).append(cityNames[activeCityIndex]).append("-").append(unitNames[index]).append("：搜索失败\n").toString();
                            break;
                        } else if (countA == -1) {
                            this.inputText = new StringBuffer().append(this.inputText).append(cityNames[activeCityIndex]).append("-").append(unitNames[index]).append("：找到").append(itemNames[countB]).append("\n").toString();
                            itemCounts[countB]++;
                            break;
                        } else {
                            this.inputText = new StringBuffer().append(this.inputText).append(cityNames[activeCityIndex]).append("-").append(unitNames[index]).append("：找到").append(unitNames[countA]).append("\n").toString();
                            cityStats[countA][14] = -2;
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
     * The result falls in 0..i inclusive, so randomInt(10) < 5 is true for 5 of its 11 values. i
     * must not be -1, because the modulus would then be zero and throw ArithmeticException.
     */
    private int randomInt(int i) {
        return Math.abs(this.random.nextInt()) % (i + 1);
    }
}
