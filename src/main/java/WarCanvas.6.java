import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WarCanvas extends FullCanvas implements Runnable {
    public Image backImage;
    public long frameTime;
    public String[] labels;
    public int mode;
    public int frameCounter;
    public String waitMessage = "\u4fe1\u606f\u53d1\u9001\u4e2d\uff0c\u8bf7\u7a0d\u5019...\n";
    public String smsContent = "";
    public String appKey = "YOUR_APP_KEY";
    public String homeUrl = "http://portal.example/";
    public static int screenWidth2;
    public static int screenHeight2;
    public int index;
    public int subIndex;
    public int attackerIndex;
    public int amount;
    public int countA;
    public int pageIndex;
    public int menuState = 0;
    public int keyCode = 0;
    public byte[][] armyData = null;
    public int[][] cityStats;
    public String[] unitNames;
    public int cityId = 0;
    public short cursorX = 0;
    public short cursorY = 0;
    public byte activeCityIndex = 0;
    public byte selectedCity = 0;
    public short cursorX2 = 0;
    public short cursorY2 = 0;
    public short[][] cityData = new short[32][12];
    public String[] cityNames = new String[32];
    public byte[] flags = new byte[7];
    public int eventIndex;
    public byte[][] factionData = {{34, 26, 68}, {14, 30, 66}, {12, 17, 67}, {32, 10, 78}};
    public byte aiPhase = 0;
    public byte attackerCity;
    public byte defenderCity;
    public byte armyStep = 0;
    public byte armyBase = 0;
    public byte armyExtra = 0;
    public byte[] armyTargets = new byte[5];
    public static final String[] mainActions = {"\u5efa\u8bbe", "\u519b\u4e8b", "\u5c06\u9886", "\u884c\u4f1a"};
    public static final String[] cityStatNames = {"\u519c\u4e1a", "\u5546\u4e1a", "\u5175\u529b", "\u4eba\u53e3", "\u6b66\u5c06", "\u58eb\u5175"};
    public byte actionPhase = 0;
    public byte selectedSub = 0;
    public byte confirmStep = 0;
    public byte cancelStep = 0;
    public byte actionTimer = 0;
    public byte attackFlag2 = 0;
    public byte mapLayer;
    public byte[][] cityGarrison = new byte[32][3];
    public byte mapRegion;
    public int animTimer = 0;
    public int cityIndexB = 0;
    public int attackTarget;
    public int armyIndex = 0;
    public int armyStrength;
    public byte cityRow;
    public byte cityCol;
    public int lastCity;

    private void drawCityPanel(Graphics graphics, int armyMode) {
        drawMap(graphics);

        graphics.setClip(0, 0, screenWidth2, screenHeight2);
        drawFrame(graphics, 0, 39, screenWidth2, 141, 7274496, 9970945);

        graphics.setColor(16769223);
        graphics.drawString(attributeNames[0], 17, 48, 20);
        graphics.drawString(attributeNames[armyStep + 1], 89, 48, 20);
        graphics.drawString(attributeNames[armyStep + 2], 129, 48, 20);

        short s = 68;

        index = 0;
        // Lists at most four units starting at the scroll offset armyBase, 20 pixels apart,
        // matching the cursor step of 20 below.
        while (index < 4) {
            amount = findCity(selectedCity, armyBase + index);
            if (amount < 0) {
                break;
            }

            graphics.setColor(7274496);
            subIndex = 0;
            while (subIndex < 5) {
                if (armyTargets[subIndex] >= 0 && armyTargets[subIndex] == amount) {
                    graphics.fillRect(5, s - 2, 167, 20);
                }
                subIndex++;
            }

            if (cityStats[amount][14] != -2 && armyMode != 1) {
                graphics.setColor(9335407);
            } else {
                graphics.setColor(13480862);
            }

            subIndex = 1;
            while (subIndex < 3) {
                // The column index is armyStep + subIndex, from 1 up to 11. Column 7 is shown
                // divided by 10 and columns 8 to 10 multiplied by 100, e.g. a stored 250 in column
                // 7 shows 25 and a stored 3 in column 9 shows 300.
                switch (armyStep + subIndex) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 11:
                    countA = cityStats[amount][armyStep + subIndex];
                    break;
                case 7:
                    countA = cityStats[amount][armyStep + subIndex] / 10;
                    break;
                case 8:
                case 9:
                case 10:
                    countA = cityStats[amount][armyStep + subIndex] * 100;
                    break;
                }

                graphics.drawString(String.valueOf(countA), 65 + 40 + (subIndex - 1) * 40, s,
                        17);
                subIndex++;
            }

            graphics.drawString(unitNames[amount], 17, s, 20);

            index++;
            s += 20;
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
        if (armyStep < 8) {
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

        // These are Nokia full-canvas key codes: -6 and -7 are the left and right soft keys, -1 to
        // -4 are up, down, left and right, and 53 is the 5 key.
        switch (keyCode) {
        case -7:
            menuState = 1;
            resetKeyCode();
            break;
        case -6:
            resetKeyCode();
            amount = findCity(selectedCity, armyBase + armyExtra);
            // Codes 22 and 24 switch to another menu state but do not leave this case, so the
            // steps below still run.
            switch (actionPhase * 10 + selectedSub) {
            case 22:
                menuState = 13;
                break;
            case 24:
                menuState = 11;
                break;
            }

            // Mode 1 just returns to the sub-menu and mode 2 starts the battle between
            // attackerCity and defenderCity; neither records a task or spends stamina.
            if (armyMode == 1) {
                actionTimer = 3;
                break;
            }

            if (armyMode == 2) {
                countCityArmies(attackerCity, defenderCity);
                break;
            }

            if (armyTargets[0] == -1) {
                appendMessage("\u8bf7\u9009\u62e9\u6b66\u5c06",
                        -1);
                break;
            }

            switch (actionPhase * 10 + selectedSub) {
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
                // Sums the power of every filled slot, and the food needed is a tenth of it, e.g.
                // 120 + 85 = 205 needs 20 units of food.
                index = 0;
                while (index < 5) {
                    if (armyTargets[index] >= 0) {
                        eventIndex += getUnitPower(armyTargets[index]);
                    }
                    index++;
                }

                // The check totals column 10 over all cities of faction cityId, but the cost is
                // taken from the departure city alone.
                if (sumCityStat(cityId, 1) < eventIndex / 10) {
                    appendMessage("\u7cae\u98df\u4e0d\u591f\u53d1\u52a8\u6218\u4e89\uff0c\u9700\u8981"
                            + (eventIndex / 10) + "\u5355\u4f4d\u7cae\u98df", -1);
                    return;
                }

                cityData[selectedCity][10] -= (eventIndex / 10);
                // A non-negative owner in column 4 means the target is held, so a battle follows.
                // Otherwise the chosen units move in and the city is taken without a fight.
                if (cityData[activeCityIndex][4] >= 0) {
                    countCityArmies(selectedCity, activeCityIndex);
                    break;
                }

                index = 0;
                while (index < 5) {
                    if (armyTargets[index] >= 0) {
                        cityStats[armyTargets[index]][13] = activeCityIndex;
                    }
                    index++;
                }

                appendMessage("\u6210\u529f\u5360\u9886" + cityNames[activeCityIndex], -1);
                assignCity(cityId, activeCityIndex);
                resetTurn();
                break;
            case 23:
                index = 0;
                while (index < 5) {
                    if (armyTargets[index] >= 0) {
                        cityStats[armyTargets[index]][13] = activeCityIndex;
                    }
                    index++;
                }

                resetTurn();
                appendMessage("\u79fb\u52a8\u6210\u529f", -1);
                break;
            }

            switch (actionPhase * 10 + selectedSub) {
            case 11:
            case 0:
            case 1:
            case 2:
            case 21:
            case 23:
                index = 0;
                while (index < 5) {
                    if (armyTargets[index] >= 0) {
                        if (actionPhase * 10 + selectedSub == 11) {
                            // An attack costs 96 stamina in total and any other task 32, floored
                            // at 1. For example, 100 falls to 4 after an attack and 20 falls to 1
                            // after a move.
                            cityStats[armyTargets[index]][1] -= 64;
                        }
                        cityStats[armyTargets[index]][1] -= 32;
                        if (cityStats[armyTargets[index]][1] < 1) {
                            cityStats[armyTargets[index]][1] = 1;
                        }
                    }
                    index++;
                }
                break;
            }

            switch (actionPhase * 10 + selectedSub) {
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
                        // counts in findCity. It is no longer -2, though, so it draws in the busy
                        // colour and cannot be picked while it holds that value.
                        cityStats[armyTargets[index]][14] =
                                (byte) (actionPhase * 10 + selectedSub - 50);
                    }
                    armyTargets[index] = -1;
                    index++;
                }
                break;
            }

            // eventIndex is only a scratch sum for the food check, so it is reset before the next
            // confirm.
            eventIndex = 0;
            return;
        case 53:
            resetKeyCode();
            amount = findCity(selectedCity, armyBase + armyExtra);
            lastCity = amount;

            switch (actionPhase * 10 + selectedSub) {
            case 22:
                attackFlag2 = 0;
                menuState = 13;
                break;
            case 24:
                menuState = 11;
                break;
            }

            // Continues only for an existing unit whose column 14 is exactly -2. An empty row or a
            // unit already on a task stops here.
            boolean flag = (amount >= 0 && cityStats[amount][14] != -2);
            if (flag != (amount < 0)) {
                break;
            }

            // In mode 1, picking a unit opens garrison layer 2 instead of adding it to the
            // selection.
            if (armyMode == 1) {
                mapRegion = 0;
                mapLayer = 2;
                break;
            }

            // Picking needs at least 32 stamina, the cost of one task, except for code 22.
            if (actionPhase * 10 + selectedSub != 22 && (cityStats[amount][1]
                    - 32) < 0) {
                appendMessage("\u4eba\u7269\u4f53\u529b\u4e0d\u8db3", -1);
                break;
            }

            // Codes 20, 22 and 24 take a single unit, which replaces slot 0. Other codes fill the
            // first empty slot of five, ignore a unit already chosen, and ignore the pick once all
            // five are full.
            if ((actionPhase == 2 && selectedSub == 2) || (actionPhase == 2 && selectedSub == 4)
                    || (actionPhase == 2 && selectedSub == 0)) {
                armyTargets[0] = (byte) amount;
                break;
            }

            attackerIndex = 0;
            subIndex = 0;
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
            // armyStep can reach 9, so the second column read is at most 11 and attributeNames
            // needs at least 12 entries.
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
            // Moves the cursor down within the four visible rows, then scrolls by raising
            // armyBase, and does either only when a next unit exists.
            if (findCity(selectedCity, armyBase + armyExtra + 1) >= 0) {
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
            } else if (armyBase > 0 && findCity(selectedCity, armyBase - 1) >= 0) {
                armyBase--;
            }
            break;
        }

        eventIndex = 0;
    }

    /**
     * cityRow and cityCol are read right after locateCity, so it must run first. faction indexes
     * factionData and must be 0 to 3.
     */
    private void assignCity(int faction, int city) {
        locateCity(city);
        cityData[city][4] = (short) faction;
        armyData[cityRow][cityCol - 1] = factionData[faction][2];
    }

    /**
     * Restores the cursor, menu position and origin city saved when target selection began, so the
     * map and menus return to where the player left them.
     */
    private void resetTurn() {
        pageIndex = 2;
        menuState = 1;
        actionTimer = 3;
        activeCityIndex = selectedCity;
        cursorX = cursorX2;
        cursorY = cursorY2;
        aiPhase = 0;
        selectedSub = cancelStep;
        actionPhase = confirmStep;
        cityIndexB = attackTarget;
        armyIndex = armyStrength;
    }

    /**
     * Counts the units, in row order, whose column 13 equals owner and whose column 14 is below
     * -1. It returns the row of the slot-th one, counting from zero. A negative slot returns the
     * count instead, and a slot past the end returns -1. Example: matching rows 3, 7 and 9 give 7
     * for slot 1, -1 for slot 3 and 3 for slot -1. It overwrites the amount and attackerIndex
     * fields, so callers must not hold values in them across a call.
     */
    private int findCity(int owner, int slot) {
        amount = 0;

        attackerIndex = 0;
        while (attackerIndex < cityStats.length) {
            if (cityStats[attackerIndex][13] == owner && cityStats[attackerIndex][14] < -1) {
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

    private void drawMainMenu(Graphics graphics) {

        drawMap(graphics);

        // Each tutorial text is shown only the first time its screen is reached, and flags 1 to 5
        // record that.
        if (flags[1] == 0) {
            appendMessage(tutorialTexts[1], -1);
        }
        flags[1] = 1;

        graphics.setClip(0, 0, screenWidth2, screenHeight2);

        // actionTimer picks the screen. States 0 to 2 show the main buttons with their slide, 3
        // the sub-menu, 10 and 12 the garrison panels, 11 and 23 target-city selection, and 30 and
        // 31 the amount dialog.
        switch (actionTimer) {
        case 0:
        case 1:
        case 2:
            // 绘制主菜单按钮
            index = 0;
            while (index < 4) {
                // The selected button sticks out 8 pixels to the left while the buttons are at
                // rest.
                if (actionPhase == index && (aiPhase == 0)) {
                    amount = 8;
                } else {
                    amount = 0;
                }

                // 绘制背景框和选中高亮
                if (actionPhase == index && actionTimer == 2) {
                    drawFrame(graphics, 11 - amount, 50 + index * 30, 65,
                            28,
                            7274496, actionPhase == index ? 13284227 : 9970945);
                    drawOutlinedText(graphics, mainActions[index], 22 - amount, 50 + index * 30 + 6,
                            16777215, 16711680, true, 20);
                } else {
                    drawFrame(graphics, 11 - amount - aiPhase * 8, 50 + index * 30, 65, 28,
                            7274496, actionPhase == index ? 13284227 : 9970945);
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
                    // using the same column 13 and column 14 tests as findCity.
                    while (subIndex < cityStats.length) {
                        // 检查武将是否存在
                        if (cityStats[subIndex][13] == activeCityIndex
                                && cityStats[subIndex][14] < -1) {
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
                if (actionTimer == 0) {
                    aiPhase--;
                } else {
                    if (aiPhase < 8) {
                        aiPhase++;
                    } else {
                        switch (actionTimer) {
                        case 1:
                            menuState = 0;
                            break;
                        case 2:
                            actionTimer = 3;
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
                    actionTimer = 1;
                    aiPhase = 1;
                    break;
                case -2:
                    if (actionPhase < 3) {
                        actionPhase++;
                    }
                    break;
                case -1:
                    if (actionPhase > 0) {
                        actionPhase--;
                    }
                    break;
                case 53:
                    switch (actionPhase) {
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
                    actionTimer = 2;
                    break;
                }

            }

            // The key code is cleared every frame in these states, so a press made during a slide
            // is dropped.
            resetKeyCode();

            break;
        case 3:
            // 绘制底框
            drawFrame(graphics, 11, 50 + actionPhase * 30, 65, 28,
                    7274496, 9970945);

            // 绘制选中项名称
            graphics.setColor(16777191);
            graphics.drawString(mainActions[actionPhase], 22, 50 + actionPhase * 30 + 6, 20);

            // 栏目进入动画项目条
            drawFrame(graphics, 76 + 12 * aiPhase, 50, 73, 130, 7274496, 9970945);

            // 绘制二级项目
            index = 0;
            while (index < subMenuNames[actionPhase].length) {
                if (index == selectedSub) {
                    graphics.setColor(7274496);
                    graphics.fillRect(81 + 12 * aiPhase, 58 + index * 25, 65, 20);
                }

                graphics.setColor(16777191);
                graphics.drawString(subMenuNames[actionPhase][index], 95 + 12 * aiPhase,
                        60 + index * 25, 20);

                index++;
            }

            // 栏目动画
            if (aiPhase > 0) {
                if (actionTimer == 3) {
                    aiPhase--;
                } else {
                    // The sub-menu slides 12 pixels per step and leaves the menu once the offset
                    // reaches 8.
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
                graphics.drawString(subMenuHints[actionPhase][selectedSub], 8,
                        screenHeight2 - 29 + 6, 20);

                // 获取键值
                switch (keyCode) {
                case -7:
                    // Returning to the main buttons starts their slide at offset 5.
                    actionTimer = 0;
                    aiPhase = 5;
                    break;
                case -2:
                    if (selectedSub < subMenuNames[actionPhase].length - 1) {
                        selectedSub++;
                    }
                    break;
                case -1:
                    if (selectedSub > 0) {
                        selectedSub--;
                    }
                    break;
                case 53:
                    switch (actionPhase * 10 + selectedSub) {
                    case 0:
                    case 1:
                    case 2:
                    case 20:
                    case 21:
                    case 22:
                    case 24:
                        resetArmy();
                        break;
                    case 10:
                        // Code 10 opens map layer 0 and code 12 layer 1. armyStep 7 makes the
                        // panel start on columns 8 and 9.
                        actionTimer = (byte) (actionPhase * 10 + selectedSub);
                        if (actionTimer == 10) {
                            mapLayer = 0;
                        } else {
                            mapLayer = 1;
                        }

                        armyStep = 7;
                        mapRegion = 0;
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
                        actionTimer = (byte) (actionPhase * 10 + selectedSub);
                        if (actionTimer == 10) {
                            mapLayer = 0;
                        } else {
                            mapLayer = 1;
                        }
                        armyStep = 7;
                        mapRegion = 0;
                        cityGarrison[activeCityIndex][0] += cityData[selectedCity][11];
                        cityGarrison[activeCityIndex][1] += cityData[selectedCity][11];
                        cityGarrison[activeCityIndex][2] = 0;
                        index = 0;
                        while (index < 5) {
                            armyTargets[index] = 0;
                            index++;
                        }
                        break;

                    // Falls through on purpose, because attack and move share the saving of origin
                    // city, cursor and menu position below.
                    case 11:
                        actionTimer = 11;
                        // 攻打与移动共用下面的选城准备
                    case 23:
                        if (actionTimer != 11) {
                            actionTimer = 23;
                        }
                        // Saves the state that resetTurn restores after the move or attack
                        // finishes.
                        selectedCity = activeCityIndex;
                        cursorX2 = cursorX;
                        cursorY2 = cursorY;
                        cancelStep = selectedSub;
                        confirmStep = actionPhase;
                        attackTarget = cityIndexB;
                        armyStrength = armyIndex;
                        break;
                    case 30:
                        actionTimer = 30;
                        animTimer = 0;
                        break;
                    case 31:
                        actionTimer = 31;
                        animTimer = 0;
                        break;
                    case 32:
                        attackFlag2 = 1;
                        menuState = 13;
                        break;
                    }
                    break;
                }

                // In the sub-menu the key code is cleared only once the slide is over, so a press
                // made during it is handled afterwards.
                resetKeyCode();

            }
            break;
        case 10:
        case 12:
            switch (mapLayer) {
            case 0:
                drawGarrisonPanel(graphics, 0);
                return;
            case 1:
                drawCityPanel(graphics, 1);
                return;
            case 2:
                drawGarrisonPanel(graphics, 1);
                return;
            default:
                return;
            }
        case 11:
        case 23:
            updateMovement();

            graphics.setClip(0, 0, screenWidth2, screenHeight2);
            drawFrame(graphics, -7, screenHeight2 - 29, 250, 29,
                    7274496, 3538944);
            graphics.setColor(16777215);
            if (actionTimer == 11) {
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
     * Also stores cityId in the field of the same name. Type 0 sums column 9 and type 1 column 10
     * over every city whose owner in column 4 is cityId. For example, two owned cities holding 30
     * and 12 in column 10 give 42. Any other type returns 0.
     */
    private int sumCityStat(int cityId, int type) {
        this.cityId = cityId;
        int total = 0;

        if (type == 0) {
            for (int k = 0; k < cityData.length; k++) {
                if (cityData[k][4] == cityId) {
                    total += cityData[k][9];
                }
            }
        }

        if (type == 1) {
            for (int k = 0; k < cityData.length; k++) {
                if (cityData[k][4] == cityId) {
                    total += cityData[k][10];
                }
            }
            return total;
        }

        return total;
    }

}
