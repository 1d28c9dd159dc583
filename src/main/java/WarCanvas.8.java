import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas whose painting follows menuState through loading, general selection, battle
 * and the action menu. Each paint step acts on the pending keyCode and then clears it with
 * resetKeyCode.
 */
public final class WarCanvas extends FullCanvas implements Runnable {

    public Image backImage;
    public long frameTime;
    public String[] textLines;
    public int count;
    public String sendingText = "信息发送中，请稍候...\n";
    public int screenWidth = 240;
    public int screenHeight = 320;
    public int animationSpeed = 4;
    public int stepCount;
    public String statusText;
    public SmsSender dataLoader;
    public String homeUrl = "http://portal.example/";
    public static int screenWidth2;
    public static int screenHeight2;
    public int index;
    public int subIndex;
    public int attackerIndex;
    public int amount;
    public int targetIndex;
    public int countB;
    public Image arrowImage2;
    public Image boltImage;
    public Image cursorImage2;
    public Image borderImage;
    public int pageIndex;
    public int menuState = 0;
    public int keyCode = 0;
    public int[][] cityStats;
    public String[] unitNames;
    public int cityId = 0;
    public byte activeCityIndex = 0;
    public short[][] cityData = new short[32][12];
    public String[] cityNames = new String[32];
    public byte[] flags = new byte[7];
    public boolean firstRun = true;
    public String lastMessage;
    public static final String[] kingNames = {
        "万兽之王", "罗马大帝", "死亡魔王", "精灵女王"
    };
    public byte aiPhase = 0;
    public byte activeFaction = 0;
    public byte[] armyTargets = new byte[5];
    public String lostLog = "";
    /**
     * Rosters of general indexes for the left (frontLine) and right (backLine) columns; -1 marks
     * an empty slot.
     */
    public byte[] frontLine = new byte[5];
    public byte[] backLine = new byte[5];
    public byte[] attackFlags = new byte[3];
    /**
     * Battle slots, with rows 0 to 11 on the left and 12 to 23 on the right. The columns are troop
     * type, x, y, remaining value and strike counter.
     */
    public short[][] combatants = new short[24][5];
    public byte[] itemFlags;
    public byte side = 0;
    public byte[][] levelData;
    public byte frontCursor;
    public byte backCursor;
    public short[][] positions;
    public byte battlePhase;
    public byte effectCount;
    public byte actionTimer2;
    public byte attackerSide;
    public static final String[] battleActionNames = {
        "返回战场", "枪兵冲锋", "剑士冲锋", "射手冲锋", "魔法技能"
    };
    public byte actionIndex;
    public int actionPoints;
    public int[] rightDamageQueue;
    public int[] enemyScore;
    public int bestScore;

	/**
	 * Fills both rosters and sets side to 0 when the player is on the left and 1 when on the
	 * right. The first run instead uses fixed generals 45 and 47 and menuState -2.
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
        if (cityData[cityIndex][4] == cityId) {
            chosen = sourceCity;
        } else {
            chosen = cityIndex;
        }
        countCityArmies(chosen, 0);

        // Up to five generals come from findCity, and a sixth hit only ends the loop. A general
        // whose getUnitPower is 0 gets a count of 1 in column 8, the type-0 count used when
        // placing troops.
        for (index = 0; index < 6; ++index) {
            amount = findCity(chosen, index);
            if (amount >= 0) {
                if (index == 5) {
                    break;
                }
                backLine[index] = (byte) amount;
                if (getUnitPower(amount) == 0) {
                    cityStats[amount][8] = 1;
                }
            } else {
                if (index < 5) {
                    backLine[index] = (byte) -1;
                }
                if (cityData[cityIndex][4] != cityId) {
                    if (targetIndex == index) {
                        if (targetIndex != 0) {
                            backLine[index - 1] = (byte) -1;
                        }
                    }
                }
            }
        }

        // itemFlags keeps pointing at the array filled from armyTargets. After the swap below that
        // array is backLine, otherwise it is frontLine, so cursor moves in paintSelection always
        // test the player's roster.
        itemFlags = frontLine;

        // 左右の陣を入れ替える
        if (cityData[cityIndex][4] != cityId) {
            // When the city is not owned by cityId, the two rosters trade places and side becomes
            // 1, putting the player's generals on the right. The three assignments swap the arrays
            // through itemFlags.
            frontLine = backLine;
            backLine = itemFlags;
            itemFlags = backLine;
            side = 1;
        }
    }

	private void loadImages2(Graphics g) {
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
                // aiPhase makes loadImages and the bestScore reset run once per entry into state
                // 1.
                if (aiPhase == 0) {
                    loadImages();
                    ++aiPhase;
                    bestScore = 0;
                }
                // 将領選択
                paintSelection(g);
                // -1 sets cityId to 5 and falls through to case 1, so both results set page 2 and
                // state 10.
                switch (calcCityBalance()) {
                    case -1:
                        cityId = 5;
                    case 1:
                        pageIndex = 2;
                        menuState = 10;
                }
                g.setClip(0, 0, screenWidth2, screenHeight2);
                // The screen stays in state 1 while drawWipe returns true.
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
                        cityId = 5;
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
            // Highlights the opponent's current general. Side 0 puts the box at x 165 and side 1
            // at x 5; row 2 lands at y 119.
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
                // amount always ends up as the left general and targetIndex as the right one. The
                // player's cursor is frontCursor, so with side 1 the two cursors are applied to
                // the opposite arrays.
                amount = frontLine[frontCursor];
                targetIndex = backLine[backCursor];
            } else { // 我が方は右です
                amount = frontLine[backCursor];
                targetIndex = backLine[frontCursor];
            }

            // 軍を配置する
            attackerIndex = 0; // 左軍インデックス
            countB = 12; // 右軍インデックス
            // Clearing column 3 marks every slot empty, so units left over from an earlier battle
            // count as dead.
            for (index = 0; index < 24; ++index) {
                combatants[index][3] = 0;
            }
            // Slots fill by troop type 2, then 1, then 0. Left units take rows 0 to 11 and right
            // units take rows 12 to 23, each starting at its own row of positions. Each side's
            // counts in columns 8 to 10 must total at most 12: extra left units write into the
            // right half, and extra right units run past row 23.
            for (index = 2; index >= 0; --index) {
                // 軍を配置する
                for (subIndex = 0; subIndex < cityStats[amount][8 + index]; ++subIndex) {
                    combatants[attackerIndex][0] = (short) index;
                    combatants[attackerIndex][1] = positions[attackerIndex][0];
                    combatants[attackerIndex][2] = positions[attackerIndex][1];
                    combatants[attackerIndex][3] = levelData[index][2]; // ユニットバリュー
                    combatants[attackerIndex][4] = 0;
                    ++attackerIndex;
                }
                // 相手の軍隊に配置する
                for (subIndex = 0; subIndex < cityStats[targetIndex][8 + index]; ++subIndex) {
                    combatants[countB][0] = (short) index;
                    combatants[countB][1] = positions[countB][0];
                    combatants[countB][2] = positions[countB][1];
                    combatants[countB][3] = levelData[index][2]; // ユニットバリュー
                    combatants[countB][4] = 0;
                    ++countB;
                }
            }

            // The opening battle starts at once with every troop type charging and no action menu.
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
                    // The player's cursor box is at x 5 when side is 0 and at x 165 when side is
                    // 1.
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
            // The opening battle ends as soon as either fixed general has no power left, and
            // initGame then starts the normal game.
            if (!l || !r) {
                pageIndex = 2;
                firstRun = false;
                menuState = 0;
                initGame();

                if (flags[0] == 0) {
                    appendMessage(String.valueOf(hintTexts[0]), -1);
                }
            }
        } else {
            if (side == 0) {
                if (!r) {
                    // The right roster is spent, so the player takes the city. Each general
                    // stationed here whose column 14 is below -1 escapes when randomInt(100) is
                    // below its column 11. Otherwise its name is added to lostLog as joining the
                    // player.
                    for (index = 0; index < cityStats.length; ++index) {
                        if (cityStats[index][13] == activeCityIndex) {
                            if (cityStats[index][14] < -1) {
                                if (randomInt(100) < cityStats[index][11]) {
                                    // An escaping general ends up in the last city, in index
                                    // order, owned by activeFaction; if there is none, column 13
                                    // stays at this city. Columns 1 and 11 are reset either way.
                                    for (subIndex = 0; subIndex < cityData.length; ++subIndex) {
                                        if (cityData[subIndex][4] == activeFaction) {
                                            cityStats[index][13] = (byte) subIndex;
                                        }
                                        cityStats[index][1] = 0;
                                        cityStats[index][11] = 20;
                                    }
                                } else {
                                    lostLog += unitNames[index] + ",";
                                }
                            }
                        }
                    }

                    // 出陣した将領をこの城に置く
                    for (index = 0; index < 5; ++index) {
                        // Empty roster slots hold -1 and are skipped.
                        if (armyTargets[index] < 0) {
                            continue;
                        }
                        cityStats[armyTargets[index]][13] = activeCityIndex;
                    }

                    if (!lostLog.equals("")) {
                        lostLog += "去暗投明,归降我军";
                        lostLog += "\n";
                    }
                    appendMessage(lostLog + "成功占领" + cityNames[activeCityIndex], -1);
                    lostLog = "";

                    // The captured city loses a third of columns 0, 1 and 3, rounded toward zero,
                    // so 300 becomes 200. The clamp only fires when the stored value was already
                    // negative: -300 becomes -200.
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

                    assignCity(cityId, activeCityIndex);
                    // 交替する
                    resetTurn();
                    return;
                } else if (!l) {
                    // ぜんめつ
                    appendMessage("兵力不足，我方从" + cityNames[activeCityIndex] + "撤退", -1);

                    // A retreat costs a fifth instead, so 500 becomes 400.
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
                // With side 1 the player holds the right roster, so an empty right side means the
                // city falls to activeFaction.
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

                    for (index = 0; index < cityStats.length; ++index) {
                        if (cityStats[index][13] == activeCityIndex) {
                            if (cityStats[index][14] < -1) {
                                if (randomInt(100) < cityStats[index][11]) {
                                    // Here the escape goes to the last city owned by cityId.
                                    for (subIndex = 0; subIndex < cityData.length; ++subIndex) {
                                        if (cityData[subIndex][4] == cityId) {
                                            cityStats[index][13] = (byte) subIndex;
                                        }
                                        cityStats[index][1] = 0;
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
                        cityStats[frontLine[index]][13] = activeCityIndex;
                    }

                    // The message uses kingNames[activeFaction], so activeFaction must be 0 to 3.
                    // lostLog is not cleared here.
                    if (!lostLog.equals("")) {
                        lostLog += "倒戈投了" + kingNames[activeFaction] + "\n";
                    }

                    // Both side-1 outcomes go to menuState 8 instead of calling resetTurn.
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

                    pageIndex = 2;
                    menuState = 8;
                    return;
                }
            }
        }

        // HUD描画処理
        drawHud(g);

        // -1 and -2 are FullCanvas's up and down arrow codes, and 53 is the 5 key.
        switch (keyCode) {
            case -1:
                if (frontCursor > 0) {
                    frontCursor = (byte) (frontCursor - 1);
                }
                break;
            case -2:
                // 有効なユニットへ
                if (frontCursor < 4) {
                    // Moving down stops at the first -1 slot in the player's roster, and the
                    // cursor stays within 0 to 4.
                    if (itemFlags[frontCursor + 1] >= 0) {
                        frontCursor = (byte) (frontCursor + 1);
                    }
                }
                break;
            case 53:
                // 軍を設置します
                if (side == 0) { // 我方は左です
                    amount = frontLine[frontCursor];
                    targetIndex = backLine[backCursor];
                    // 選択ミス
                    if (getUnitPower(amount) <= 0) {
                        break;
                    }
                } else { // 我が方は右です
                    amount = frontLine[backCursor];
                    targetIndex = backLine[frontCursor];
                    // 選択ミス
                    if (getUnitPower(targetIndex) <= 0) {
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
                    for (subIndex = 0; subIndex < cityStats[amount][8 + index]; ++subIndex) {
                        combatants[attackerIndex][0] = (short) index;
                        combatants[attackerIndex][1] = positions[attackerIndex][0];
                        combatants[attackerIndex][2] = positions[attackerIndex][1];
                        combatants[attackerIndex][3] = levelData[index][2]; // ユニットバリュー
                        combatants[attackerIndex][4] = 0;
                        ++attackerIndex;
                    }
                    // 相手の軍隊に配置する
                    for (subIndex = 0; subIndex < cityStats[targetIndex][8 + index]; ++subIndex) {
                        combatants[countB][0] = (short) index;
                        combatants[countB][1] = positions[countB][0];
                        combatants[countB][2] = positions[countB][1];
                        combatants[countB][3] = levelData[index][2]; // ユニットバリュー
                        combatants[countB][4] = 0;
                        ++countB;
                    }
                }

                // battlePhase 0 opens the action menu first. actionTimer2 below zero lets combat
                // ticks run. Cleared attackFlags keep the player's troops in place until a charge
                // is ordered.
                battlePhase = 0;
                effectCount = 0;
                actionTimer2 = -2;
                attackFlags[0] = 0;
                attackFlags[1] = 0;
                attackFlags[2] = 0;
                menuState = 3;
                break;
        }
        resetKeyCode();
    }

    private void paintBattle(Graphics g) {
        // 背景
        drawBackground(g);

        //　勝敗判定
        if (battlePhase == 1) {
            if (actionTimer2 < 0) {
                // Ticks run only while actionTimer2 is negative; a spell sets it to 0.
                switch (runCombatTick()) {
                    case 0: // 右軍の殲滅
                        if (side == 0) {
                            // 0 means the right side was wiped out. If that side is the
                            // opponent's, its next general comes up. A loss by the player only
                            // returns frontCursor to the first slot.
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
        playBattle(g, actionPoints);

        // HUD描画処理
        drawHud(g);
        // 魔法メニュー
        if (battlePhase == 0) {
            paintMagicMenu(g);
        }
    }

    private void paintMagicMenu(Graphics g) {
        g.setClip(0, 0, screenWidth2, screenHeight2);
        drawFrame(g, 60, 150, 90, 120, 0x006f0000, 0x00982501);

        for (index = 0; index < 5; ++index) {
            lastMessage = battleActionNames[index];
            if (index == effectCount) {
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
                if (effectCount > 0) {
                    --effectCount;
                }
                break;
            case -2:
                if (effectCount < 4) {
                    ++effectCount;
                }
                break;
            case 53:
                // Entry 0 only resumes the battle, and entries 1 to 3 map to attackFlags 0 to 2.
                // Entry 1 toggles its flag, while entries 2 and 3 can only turn theirs on.
                switch (effectCount) { // 槍兵を選ぶか？
                    case 1:
                        if (attackFlags[0] == 0) {
                            attackFlags[0] = 1;
                        } else {
                            attackFlags[0] = 0;
                        }
                        break;
                    case 2: // 剣兵を選ぶか？
                        attackFlags[effectCount - 1] = 1;
                        break;
                    case 3: // 射手を選ぶか？
                        attackFlags[effectCount - 1] = 1;
                        break;
                    case 4: // 魔法を選択します
                        if (firstRun) {
                            // 47 is the fixed general that prepareUnits puts in frontLine[0] on
                            // the first run.
                            actionIndex = 47;
                        } else {
                            actionIndex = itemFlags[frontCursor];
                        }

                        // 魔法消費量計算
                        if (cityStats[actionIndex][2] < 50) {
                            amount = 90;
                        } else {
                            amount = 120 - cityStats[actionIndex][6];
                        }

                        // マジックバリューを使う
                        if (cityStats[actionIndex][2] < amount) {
                            appendMessage("魔法值不足", -1);
                            // The break leaves effectCount at 4, so battlePhase stays 0 and the
                            // menu stays open.
                            break;
                        }
                        cityStats[actionIndex][2] -= amount;
                        if (cityStats[actionIndex][2] < 0) {
                            cityStats[actionIndex][2] = 0;
                        }

                        // An actionTimer2 of 0 stops combat ticks in paintBattle until it is
                        // negative again. attackerSide records the player's side.
                        actionTimer2 = 0;
                        battlePhase = 1;
                        if (side == 0) {
                            attackerSide = 0;
                        } else {
                            attackerSide = 1;
                        }
                        break;
                }
                // Entries 0 to 3 return to the battle at once.
                if (effectCount < 4) {
                    battlePhase = 1;
                }
                break;
        }
        resetKeyCode();
    }

    // 戦闘画面を更新する
    private byte runCombatTick() {
        // Returns 0 when the right side is wiped out, 1 for the left, and -1 otherwise. -7 is
        // FullCanvas's right soft key; it or the 5 key reopens the action menu, except on the
        // first run where the battle keeps going.
        switch (keyCode) {
            case -7:
            case 53:
                if (!firstRun) {
                    battlePhase = 0;
                    effectCount = 0;
                } else {
                    battlePhase = 1;
                }
                break;
        }
        resetKeyCode();

        ++actionPoints;
        // Wraps after 10000 and also after int overflow.
        if (actionPoints > 10000 || actionPoints < 0) {
            actionPoints = 0;
        }

        // 左陣営攻撃処理
        for (index = 0; index < 12; ++index) {
            // ユニット値がゼロか？
            if (combatants[index][3] > 0) {

                // 最も近い敵を探す
                amount = 9999999;
                targetIndex = -1;
                // Targets the nearest live right unit by Manhattan distance, e.g. (10,80) to
                // (40,60) is 30 + 20 = 50. A tie keeps the lower row. The starting value is larger
                // than any distance two short coordinates can give.
                for (subIndex = 12; subIndex < 24; ++subIndex) {
                    if (combatants[subIndex][3] > 0) {
                        attackerIndex = Math.abs(combatants[index][1] - combatants[subIndex][1])
                                + Math.abs(combatants[index][2] - combatants[subIndex][2]);
                        if (attackerIndex < amount) {
                            amount = attackerIndex;
                            targetIndex = subIndex;
                        }
                    }
                }
                // A side is reported wiped out only while the other side still has a live unit
                // looking for it. If neither side has one, the tick returns -1.
                if (targetIndex == -1) {
                    // 殲滅的
                    return 0;
                }

                // 攻撃可能か？
                if (combatants[index][4] >= levelData[combatants[index][0]][1]) {
                    // A strike also needs the target within levelData[type][3] on x and
                    // levelData[type][4] on y, which is a box rather than the Manhattan distance
                    // used to pick it.
                    if (Math.abs(combatants[index][1] - combatants[targetIndex][1]) <= levelData[combatants[index][0]][3]
                            && Math.abs(combatants[index][2] - combatants[targetIndex][2]) <= levelData[combatants[index][0]][4]) {
                        // After a strike the counter is 100, so with a threshold of 100 or less
                        // the unit can strike on every later tick while in range.
                        combatants[index][4] = 100; // 攻撃間隔

                        // Left units act first, so a right unit killed here does not strike back
                        // this tick.
                        combatants[targetIndex][3] -= levelData[combatants[index][0]][5]; // ダメージ値

                        // 殺害するか？
                        if (combatants[targetIndex][3] <= 0) {
                            // 関連する軍隊兵士数を減らす
                            if (side == 0) {
                                // The loss is charged to the right general: backLine[backCursor]
                                // for side 0 and backLine[frontCursor] for side 1, matching how
                                // targetIndex was chosen.
                                cityStats[backLine[backCursor]][8 + combatants[targetIndex][0]]--;
                            } else {
                                cityStats[backLine[frontCursor]][8 + combatants[targetIndex][0]]--;
                            }
                            // Zeroing keeps the dead slot out of later target searches.
                            combatants[targetIndex][3] = 0;
                            enemyScore[0] += 100;
                        }
                        // A unit that strikes does not move this tick.
                        continue;
                    }
                } else {
                    // The counter in column 4 starts at 0 on placement and climbs by one per tick
                    // until it reaches levelData[type][1].
                    ++combatants[index][4];
                }

                // 突撃フラグが立っていない兵種は進まない
                if (side != 0 || attackFlags[combatants[index][0]] != 0) {
                    // The computer's side always advances, while the player's troops move only
                    // when the flag for their type is set. Each axis moves levelData[type][0]
                    // toward the target.
                    if (combatants[index][1] < combatants[targetIndex][1]) {
                        combatants[index][1] += levelData[combatants[index][0]][0];
                    } else if (combatants[index][1] > combatants[targetIndex][1]) {
                        combatants[index][1] -= levelData[combatants[index][0]][0];
                    }
                    if (combatants[index][2] < combatants[targetIndex][2]) {
                        combatants[index][2] += levelData[combatants[index][0]][0];
                    } else if (combatants[index][2] > combatants[targetIndex][2]) {
                        // Upward moves stop once y is 70 or less, so a unit ends at most one step
                        // above 70.
                        if (combatants[index][2] > 70) {
                            combatants[index][2] -= levelData[combatants[index][0]][0];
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
                targetIndex = -1;
                for (subIndex = 0; subIndex < 12; ++subIndex) {
                    if (combatants[subIndex][3] > 0) {
                        attackerIndex = Math.abs(combatants[index][1] - combatants[subIndex][1])
                                + Math.abs(combatants[index][2] - combatants[subIndex][2]);
                        if (attackerIndex < amount) {
                            amount = attackerIndex;
                            targetIndex = subIndex;
                        }
                    }
                }
                if (targetIndex == -1) {
                    // 既に殲滅されている場合
                    return 1;
                }

                // 攻撃可能か？
                if (combatants[index][4] >= levelData[combatants[index][0]][1]) {
                    if (Math.abs(combatants[index][1] - combatants[targetIndex][1]) <= levelData[combatants[index][0]][3]
                            && Math.abs(combatants[index][2] - combatants[targetIndex][2]) <= levelData[combatants[index][0]][4]) {
                        combatants[index][4] = 100; // 攻撃間隔

                        combatants[targetIndex][3] -= levelData[combatants[index][0]][5]; // ダメージ値

                        // 殺害するか？
                        if (combatants[targetIndex][3] <= 0) {
                            // 関連する軍隊兵士数を減らす
                            if (side == 0) {
                                // The left general's count is charged: frontLine[frontCursor] for
                                // side 0 and frontLine[backCursor] for side 1.
                                cityStats[frontLine[frontCursor]][8 + combatants[targetIndex][0]]--;
                            } else {
                                cityStats[frontLine[backCursor]][8 + combatants[targetIndex][0]]--;
                            }
                            rightDamageQueue[0] += 100;
                            combatants[targetIndex][3] = 0;
                        }
                        continue;
                    }
                } else {
                    ++combatants[index][4];
                }
                // 突撃フラグが立っていない兵種は進まない
                if (side != 1 || attackFlags[combatants[index][0]] != 0) {
                    // These are separate ifs. With x 10, target 12 and step 5, a right unit goes
                    // to 15 and back to 10 in the same tick, where a left unit would stay at 15.
                    if (combatants[index][1] < combatants[targetIndex][1]) {
                        combatants[index][1] += levelData[combatants[index][0]][0];
                    }
                    if (combatants[index][1] > combatants[targetIndex][1]) {
                        combatants[index][1] -= levelData[combatants[index][0]][0];
                    }
                    if (combatants[index][2] < combatants[targetIndex][2]) {
                        combatants[index][2] += levelData[combatants[index][0]][0];
                    }
                    if (combatants[index][2] > combatants[targetIndex][2]) {
                        // 自陣から離れるか？
                        if (combatants[index][2] > 70) {
                            combatants[index][2] -= levelData[combatants[index][0]][0];
                        }
                    }
                }
            }
        }
        // 戦闘を継続する
        return -1;
    }

}
