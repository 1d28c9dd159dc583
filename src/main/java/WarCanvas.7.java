import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WarCanvas extends FullCanvas implements Runnable {
   public Image image;
   public long frameTime;
   public String[] labels;
   public int status;
   public String waitMessage = "信息发送中，请稍候...\n";
   public String serviceNumber = "106600000";
   public String smsContent = "";
   public String appKey = "YOUR_APP_KEY";
   public int screenWidth = 240;
   public SmsSender dataLoader;
   public boolean paused;
   public String homeUrl = "http://site.example/";
   public static int screenWidth2;
   public static int screenHeight2;
   public static int viewCols;
   public static int viewRows;
   public static int scrollMarginX;
   public static int scrollMarginY;
   public int index;
   public int subIndex;
   public int attackerIndex;
   public int amount;
   public int countA;
   public Image bk1Image;
   public Image bk2Image;
   public Image iconHero;
   public Image iconCoin;
   public Image buttonImage;
   public Image button1Image;
   public Image bannerImage;
   public int pageIndex;
   public int menuState = 0;
   public int keyCode = 0;
   public short mapWidth = 0;
   public short mapHeight = 0;
   public byte[][] terrainMap = null;
   public byte[][] cityData2 = null;
   public byte[][] armyData = null;
   public int tilesPerRow = 10;
   public int[][] cityStats;
   public int cityId = 0;
   public short cursorX = 0;
   public short cursorY = 0;
   public byte activeCityIndex = 0;
   public byte selectedCity = 0;
   public byte moveFlag = 0;
   public byte attackFlag = 0;
   public byte difficulty = 1;
   public byte moveDirection = 4;
   public byte fightPhase = 0;
   public short currentState;
   public short[][] cityData = new short[32][12];
   public String[] cityNames = new String[32];
   public byte[] menuOffsets = {125, 109, 81, 58, 35, 38, 40, 45};
   public static boolean soundOn = false;
   public byte menuScroll = 0;
   public byte subState = 0;
   public String menuLabel;
   public byte aiPhase = 0;
   public Random random = new Random();
   public byte armyStep = 0;
   public byte armyBase = 0;
   public byte armyExtra = 0;
   public byte[] armyTargets = new byte[5];
   public byte actionPhase = 0;
   public byte actionTimer = 0;
   public byte mapLayer;
   public byte[][] cityGarrison = new byte[32][3];
   public byte mapRegion;
   public int animTimer = 0;
   public int attackRangeX = 0;
   public int attackRangeY = 0;
   public short armyX;
   public short armyY;
   public short tileScreenX = 0;
   public short tileScreenY = 0;
   public int innerIndex;
   public int infoCount;
   public short unitFrame;
   public short unitDir;
   public short unitSpeed;
   public short unitHp;
   public short originX;
   public short originY;
   public byte campaignStep = 0;
   public byte campaignFlag = 0;
   public byte animFrame = 0;
   public int battleRound;
   public int battleTimer;
   public byte cityRow;
   public byte cityCol;
   public byte menuSelection = 0;

	/** Resource representing our different menu items. */
	public static final String[] battleMenuItems =
	{            
		"返回游戏", "保存进度", "读取进度", "游戏帮助", "声音", "回主菜单"
	};

    private void drawTradeDialog(Graphics g, int type) {
        drawFrame(g, 0, 45, 236, 145, 7274496, 9970945);
        g.setColor(16777215);
		g.drawString(type == 0 ? "数量" : "当前", 62, 52, Graphics.TOP | Graphics.LEFT);
		g.drawString(type == 0 ? "金币" : "剩余", 112, 52, Graphics.TOP | Graphics.LEFT);
        amount = 0;
        countA = 0;
        index = 0;
        // Type 0 buys troops: one unit of kind i costs 40 + 10 * i, and garrison counts of 2, 1
        // and 0 give 80 + 50 + 0 = 130 in countA. Type 1 moves units between the garrison and the
        // army found by findCity.
        while (index < 3) {
            if (mapRegion == index) {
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
                    amount = findCity(selectedCity, armyBase + armyExtra);
                    g.drawString(String.valueOf(cityStats[amount][8 + index] * 100), 78, 72 + (20 * index), Graphics.TOP | Graphics.HCENTER);
                    
                    g.drawString(String.valueOf((short)(cityGarrison[activeCityIndex][index] * 100) + cityData[selectedCity][11]), 112, 72 + (20 * index), Graphics.TOP | Graphics.LEFT);
                    break;
            }
			drawArrowIcon(g, 51, 76 + (20 * index), 0, 11565848, 16767875);
			drawArrowIcon(g, 97, 76 + (20 * index), 1, 11565848, 16767875);
            index++;
        }
        if (type == 0) {
            // amount must be computed before the key is handled below, because the buy check for
            // -3 reads it as the gold still left.
            amount = sumCityStat(cityId, 0) - countA;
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
                    actionTimer = 3;
                }
                break;
            case -6:
                if (type == 0) {
                    // Confirming charges the whole total at once. Before this, buying and selling
                    // only change the counts and column 2.
                    cityData[activeCityIndex][9] = (short)(cityData[activeCityIndex][9] - countA);
                    resetKeyCode();
                }
                mapLayer = 1;
                break;
            case -4:
                if (type == 0) {
					if (cityGarrison[activeCityIndex][mapRegion] > 0) {
						cityGarrison[activeCityIndex][mapRegion]--;
						cityData[activeCityIndex][2] += 100;
					}
                } else {
                    amount = findCity(selectedCity, armyBase + armyExtra);
					if (cityStats[amount][8 + mapRegion] > 0) {
						cityStats[amount][8 + mapRegion]--;
						cityGarrison[activeCityIndex][mapRegion]++;
                    }
                }
                break;
            case -3:
                if (type == 0) {
                    // A purchase needs enough gold left for one unit of the selected kind and at
                    // least 100 in column 2. Selling with -4 refunds those 100.
                    if (amount - (40 + (mapRegion * 10)) >= 0 && cityData[activeCityIndex][2] >= 100) {
                        if (cityData[activeCityIndex][2] >= 100) {
                            cityData[activeCityIndex][2] -= 100;
                        }
                        if (cityData[activeCityIndex][2] < 100) {
                            appendMessage("兵力不足", -1);
                        }
                        cityGarrison[activeCityIndex][mapRegion]++;
                    }
                } else if (cityGarrison[activeCityIndex][mapRegion] > 0) {
                    amount = findCity(selectedCity, armyBase + armyExtra);
                    // A unit is moved into the army only while getUnitPower stays below 1200.
                    if (getUnitPower(amount) < 1200) {
                        cityGarrison[activeCityIndex][mapRegion]--;
                        cityStats[amount][mapRegion + 8]++;
                    }
                }
                break;
            case -2:
                if (mapRegion < 2) {
                    mapRegion++;
                }
                break;
            case -1:
				if (mapRegion > 0) {
                    mapRegion--;
                }
                break;
        }
        resetKeyCode();
    }

    private void drawAmountDialog(Graphics g, int type) {
        drawFrame(g, 12, 70, 221, 83, 7274496, 9970945);
        g.setColor(0);
        g.setColor(16777215);
		g.drawString("用上下键选择数量", screenWidth2 >> 1, 81, Graphics.TOP | Graphics.HCENTER);
		// Each unit is 100 food, bought at 120 gold (type -1) or sold for 80 (type 1). Three units
		// bought cost 360 gold and add 300 food.
		g.drawString(new StringBuffer("交易金币 ").append(animTimer * (type == -1 ? 120 : 80)).toString(), screenWidth2 >> 1, 102, Graphics.TOP | Graphics.HCENTER);
		g.drawString(new StringBuffer("粮食数量 ").append(animTimer * 100).toString(), screenWidth2 >> 1, 123, Graphics.TOP | Graphics.HCENTER);
        switch (keyCode) {
            case -7:
                actionTimer = 3;
                break;
            case -6:
            case 53:
                actionTimer = 3;
				switch (type) {
                    case -1:
                        cityData[activeCityIndex][9] = (short)(cityData[activeCityIndex][9] - (animTimer * 120));
                        cityData[activeCityIndex][10] = (short)(cityData[activeCityIndex][10] + (animTimer * 100));
                        break;
					case 1:
						cityData[activeCityIndex][9] = (short)(cityData[activeCityIndex][9] + (animTimer * 80));
						cityData[activeCityIndex][10] = (short)(cityData[activeCityIndex][10] - (animTimer * 100));
                        break;
                }
                appendMessage("交易成功", -1);
                break;
            case -2:
				// The amount never drops below 1.
				if (animTimer > 1) {
					animTimer--;
				}
				break;
            case -1:
                switch (type) {
                    case -1:
                        // The next unit is allowed only while its total of 100 per unit still fits
                        // in the city's stock.
                        if ((animTimer + 1) * 100 <= sumCityStat(cityId, 0))
                        {
                            this.animTimer++;                            
                        }
                        else
                        {
                            appendMessage("金币不足，不能增加", -1);
                        }
                        break;
                    case 1:
                        if ((animTimer + 1) * 100 <= sumCityStat(cityId, 1)) {
                            animTimer++;
                        } else {
                            appendMessage("粮食不足，不能增加", -1);
                        }
                        break;
                }
                break;
        }
        // 8888 matches no key case here, so each press takes effect in one frame only.
        keyCode = 8888;
    }

    private void drawNumber(Graphics g, int number, int x, int y) {
        countA = 0;
        // A negative number draws four copies of the glyph 96 pixels into the strip instead of
        // digits. Digits are 8 pixels wide and drawn 9 pixels apart.
        if (number < 0) {
            while (countA < 4) {
				drawClippedImage(g, iconCoin, x + (countA * 9), y, 8, 11, (x + (countA * 9)) - 96, y);
				countA++;
            }
        }
        if (number == 0) {
			// Zero would skip the digit loop, so the 0 glyph is drawn here.
			drawClippedImage(g, iconCoin, x + (countA * 9), y, 8, 11, x + (countA * 9), y);
		}
        // indices[9] holds the digit count, the digits are stored lowest first
        byte[] indices = new byte[10];
		while (number > 0) {
            indices[indices[9]] = (byte) (number % 10);
			number /= 10;
            indices[9]++;
        }
        countA = 0;
		// Digits are read back highest first: 305 is stored as 5, 0, 3 and drawn as 3, 0, 5.
		while (indices[9] > 0) {
            indices[9]--;
			drawClippedImage(g, iconCoin, x + (countA * 9), y, 8, 11, (x + (countA * 9)) - (indices[indices[9]] * 8), y);
			countA++;
        }
    }

	private void drawMap(Graphics g) {		
		// moveFlag and attackFlag hold the pixel offset of a step in progress (0, 8 or -8), so the
		// grid is shifted against it. The extra -16 starts drawing one tile off screen to the left
		// and top, so a partly scrolled row or column is still covered.
		tileScreenX = (byte)(-moveFlag - 16);
		tileScreenY = (byte)(-attackFlag - 16);
        originX = tileScreenX;
        originY = tileScreenY;
        unitFrame = (short)attackRangeX;
        unitDir = (short)attackRangeY;
        // The view spans viewCols + 2 columns and viewRows + 2 rows from the view origin, one
        // spare tile on each side for the half-tile shown while scrolling.
        unitSpeed = (short)(unitFrame + viewCols + 2);
        unitHp = (short)(unitDir + viewRows + 2);
        drawTiles(g);
        drawHero(g);
		drawCityPanel(g);
    }

    private void drawCityPanel(Graphics g) {
		g.setClip(0, 0, screenWidth2, screenHeight2);
		if (campaignStep != 0)
        {
            amount = getCityType(activeCityIndex);            
			// The panel is raised by 5 pixels per step of campaignFlag: 20 at the start of the
			// slide-in, 40 at the end of the slide-out.
			g.drawImage(button1Image, 20, 0 - (5 * campaignFlag), 20);
            g.setColor(0);
			g.drawString(cityNames[activeCityIndex], 98, 4 - (5 * campaignFlag), Graphics.TOP | Graphics.HCENTER);
			// Gold and food are shown only for the player's own city. Other cities show the
			// placeholder glyphs.
			if (cityData[activeCityIndex][4] == cityId) {
				drawNumber(g, sumCityStat(cityId, 0), 79, 24 - (5 * campaignFlag));
				drawNumber(g, sumCityStat(cityId, 1), 140, 24 - (5 * campaignFlag));
            }
            else
            {
				drawNumber(g, -1, 79, 24 - (5 * campaignFlag));
				drawNumber(g, -1, 140, 24 - (5 * campaignFlag));
            }
			drawClippedImage(g, iconCoin, 70, 24 - (5 * campaignFlag), 8, 11, -10, 24 - (5 * campaignFlag));
			drawClippedImage(g, iconCoin, 131, 24 - (5 * campaignFlag), 8, 11, 43, 24 - (5 * campaignFlag));
			// The banner strip holds 37-pixel images indexed by getCityType.
			drawClippedImage(g, bannerImage, 26, 4 - (5 * campaignFlag), 37, 39, 26 - (37 * amount), 4 - (5 * campaignFlag));
        }
        switch (campaignStep)
        {
            case 1:
				campaignFlag--;
                if (campaignFlag <= 0)
                {
                    campaignStep = 3;
                    campaignFlag = 0;
                }
                break;
            case 2:
				campaignFlag++;
                if (campaignFlag >= 8)
                {
                    campaignStep = 0;
                    campaignFlag = 0;
                }
                break;
        }
		g.setClip(0, 0, screenWidth2, screenHeight2);
		// currentState is split by twelve: 25 shows 132 and 3.
		drawNumber(g, 130 + (currentState / 12), 149, 6);
		drawNumber(g, (currentState % 12) + 1, 181, 6);
		drawClippedImage(g, iconCoin, 174, 11, 8, 9, 78, 5);
    }

	// 1 and 3: the view scrolls with the move; 0 and 2: the view stays and the cursor moves
	private int getScrollState() {
		// moveDirection 1 is down, 2 up, 3 right and 4 left, matching the cursor changes in
		// updateMovement. Any other value gives -1, which matches no state in the callers.
		switch (moveDirection) {
			case 1:
				if (unitHp <= mapHeight && (attackRangeY >= 0 || cursorY - attackRangeY >= scrollMarginY + 1)) {
					return 3;
				}
				return 2;
				
			case 2:
				if ((attackRangeY >= 0) && (cursorY - attackRangeY <= (scrollMarginY + 1))) {
					return 3;
				}
				
				return 2;

			case 3:
				if (((attackRangeX < 0) && (cursorX - attackRangeX) < (scrollMarginX + 1))
					|| (unitSpeed > mapWidth)) {
					return 0;
				}
				
				return 1;

			case 4:
				if ((attackRangeX >= 0) && (cursorX - attackRangeX <= (scrollMarginX + 1))) {
					return 1;
				}
				
				return 0;
		}

		return -1;
	}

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
		armyY = unitDir;
		while (armyY < unitHp) {
			armyX = unitFrame;
			while (armyX < unitSpeed) {
				// Create a clip area around the tile
				g.setClip(tileScreenX, tileScreenY, 16, 16);
				if (armyX >= 0 && armyY >= 0 && armyX < mapWidth && armyY < mapHeight) {
					// A tile value is a cell in a sheet of tilesPerRow 16-pixel cells. With value
					// 23 and 10 per row this gives row 2 and column 3, so the sheet is drawn
					// shifted by (-48, -32) under a 16x16 clip.
					infoCount = terrainMap[armyX][armyY] / tilesPerRow;
					innerIndex = terrainMap[armyX][armyY] - (infoCount * tilesPerRow);
					// Negative terrain values, and cells outside the map, are painted black
					// instead of drawn from the sheet.
					if (terrainMap[armyX][armyY] >= 0) {
						g.drawImage(bk1Image, tileScreenX - (innerIndex << 4), tileScreenY - (infoCount << 4), 20);
					}
					else {
						g.setColor(0);
						g.fillRect(tileScreenX, tileScreenY, 16, 16);
					}
					
					if (armyData[armyX][armyY] >= 0) {
						infoCount = armyData[armyX][armyY] / tilesPerRow;
						innerIndex = armyData[armyX][armyY] - (infoCount * tilesPerRow);
						g.drawImage(bk2Image, tileScreenX - (innerIndex << 4), tileScreenY - (infoCount << 4), 20);
					}
					
					// ring around the city under the cursor
					if (armyX > 0 && armyY > 0 && cityData2[armyX - 1][armyY - 1] > 0) {
						// The ring is drawn only at the cell whose upper neighbour is not a city,
						// so a city taking several cells gets one ring.
						if (cursorX == armyX - 1 && cursorY == armyY -1 && cityData2[armyX - 1][armyY - 2] <= 0) {
							// The ring is larger than one tile, so the clip is widened here. The
							// next tile sets its own clip again.
							g.setClip(0, 0, screenWidth2, screenHeight2);
							g.setColor(0xffff00);
							g.drawArc(tileScreenX - 34, tileScreenY - 17, 51, 28, 110, 360);
							g.setColor(0xe0ae00);
							
							// animFrame is also stepped by drawCursor, so the outer ring
							// alternates between a larger and a smaller arc from frame to frame.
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
	
	private void drawHero(Graphics g) {
		// Where the hero should be drawn
		battleRound = (((cursorX - unitFrame) -1) << 4) - 6;
		battleTimer = (((cursorY - unitDir) -1) << 4) - 24; 		
		
		// If the map is not scrolling then move the hero instead
		if (getScrollState() == 0) {
			battleRound += moveFlag;
		}
		
		if (getScrollState() == 2) {
			battleTimer += attackFlag;
		}
		
		// Draw the hero
		drawCursor(g, battleRound, battleTimer + 16, true);				
	}

    private void updateMovement() {
        // difficulty 2 marks a step in progress. It takes two frames of 8 pixels each, one
        // 16-pixel tile, before the cursor cell changes.
        if (difficulty == 2) {
            fightPhase = (byte)(fightPhase + 1);
            switch (moveDirection) {
                case 1:
					attackFlag = (byte)(attackFlag + 8);
                    break;
				case 2:
					attackFlag = (byte)(attackFlag - 8);
                    break;
                case 3:
					moveFlag = (byte)(moveFlag + 8);
                    break;
                case 4:
                    moveFlag = (byte)(moveFlag - 8);
                    break;
            }

            if (fightPhase >= 2) {
                difficulty = 1;
                fightPhase = 0;
                moveFlag = 0;
                // getScrollState is evaluated here while the cursor is still on the old cell, so
                // the view origin and the cursor advance from the same state.
                switch (moveDirection) {
                    case 1:
						if (getScrollState() == 3) {
							attackRangeY++;
						}
						cursorY++;
						attackFlag = 0;
                        break;
                    case 2:
						if (getScrollState() == 3) {
							attackRangeY--;
						}
						cursorY--;
						attackFlag = 0;
                        break;
                    case 3:
						if (getScrollState() == 1) {
                            attackRangeX++;
                        }
						cursorX++;
						moveFlag = 0;
                        break;
                    case 4:
						if (getScrollState() == 1) {
                            attackRangeX--;
                        }
						cursorX--;
						moveFlag = 0;
                        break;
                }
                // campaignStep drives the city panel: 1 slides it in while campaignFlag counts
                // down to 0, 3 holds it, 2 slides it out while campaignFlag counts up to 8, and 0
                // hides it. Entering a city while it slides out restarts the slide-in from the
                // current offset.
                if (cityData2[cursorX][cursorY] > 0) {
					if (campaignStep == 0) {
                        campaignFlag = 4;
						campaignStep = 1;
						activeCityIndex = cityData2[cursorX][cursorY];
                    }
					if (campaignStep == 2) {
						campaignStep = 1;
						activeCityIndex = cityData2[cursorX][cursorY];
                    }
                }
                else if (cityData2[cursorX][cursorY] == 0) {
					if (campaignStep == 3) {
						campaignStep = 2;
                        campaignFlag = 0;
                    }
                    if (campaignStep == 1) {
						campaignStep = 2;
                    }
                }
            }
        }
		if (fightPhase == 0) {
			// Key codes follow FullCanvas: -1 up, -2 down, -3 left, -4 right, -6 and -7 the soft
			// keys, and 53 the 5 key.
			switch (keyCode) {               
                case -7:
					if (menuState == 1) {
						resetTurn();
						resetKeyCode();                        
						return;
                    }
                    break;

                case -4:
					// A step starts only when the target cell lies inside the map. The method
					// returns at once, so no other key is handled this frame.
					if (cursorX + 1 < mapWidth) {
						moveFlag = 0;
                        difficulty = 2;
						moveDirection = 3;
						return;
                    }
                    break;

                case -3:
					if (cursorX - 1 >= 0) {
						moveFlag = 0;
                        difficulty = 2;
						moveDirection = 4;
						return;
                    }
                    break;

                case -2:
					if (cursorY + 1 < mapHeight) {
						attackFlag = 0;
                        difficulty = 2;
						moveDirection = 1;
						return;
                    }
                    break;

                case -1:
					if (cursorY - 1 >= 0) {
						attackFlag = 0;
                        difficulty = 2;
						moveDirection = 2;
						return;
                    }
                    break;

                case 53:
                    resetKeyCode();
					if (cityData2[cursorX][cursorY] > 0) {
						// The first press on one of the player's own cities opens the action menu
						// with that city as the source.
						if (menuState == 0 && cityData[activeCityIndex][4] == cityId) {
							menuState = 1;
                            actionPhase = 0;
                            actionTimer = 0;
                            aiPhase = 5;
							selectedCity = activeCityIndex;
                        }
						if (menuState == 1 && actionTimer > 10) {
							index = 0;
                            subIndex = 0;
							// The target must appear in one of the source city's neighbour slots,
							// columns 5 to 8.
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
							// Action 11 needs a city that is not the player's own, and action 23
							// needs one that is.
							switch (actionTimer) {
                                case 11:
									if (cityData[activeCityIndex][4] == cityId) {   
										appendMessage("不能攻打己方城池", -1);
										return;
                                    }
									resetArmy();
                                    return;
                                case 23:                           
									if (cityData[activeCityIndex][4] != cityId) {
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

    private void resetArmy() {
       menuState = 6;
		armyStep = 0;
        armyBase = 0;
        armyExtra = 0;
        subIndex = 0;
		while (subIndex < 5) {
            // -1 marks an empty target slot.
            armyTargets[subIndex] = -1;
            subIndex++;
        }
    }

    private void locateCity(int id) {
        
        for (armyX = 0; armyX < mapWidth; armyX++)
        {
            for (armyY = 0; armyY < mapHeight; armyY++)
            {
                // Scans column by column and keeps the first match. If no cell matches, cityRow
                // and cityCol keep their old values. It uses the armyX and armyY fields, which
                // drawTiles also uses as loop counters.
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

	private int getCityType(int id) {
		locateCity(id);
		// The type is read from the cell just above the city's first cell.
		switch (armyData[cityRow][cityCol - 1]) {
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
	
	private void drawMainMenu2(Graphics g) {
		g.setClip(0, 0, screenWidth2, screenHeight2);
		g.setColor(0);
				
		drawMap(g);
		
		g.setColor(0xe1d485);
		for(attackerIndex = 0; attackerIndex < 6; attackerIndex++) {
			// Set the clip to the whole screen so that text on the bottom is fully visible
			g.setClip(0, 0, screenWidth2, screenHeight2);
			menuLabel = battleMenuItems[attackerIndex];
			if (attackerIndex == 4) {
				menuLabel += soundOn ? "已开" : "已关";
			}
			
			int fontBackgroundColor;
			int fontColor;
			if (menuSelection == attackerIndex) {
				fontBackgroundColor = 0xff0000;
				fontColor = 0xffffff;
				// The selected item uses the second 87-pixel half of the button strip.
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
				menuSelection = (byte) ((menuSelection + 1) % 6);
				break;

			case -1:
				// Moving up from the first item wraps to the last, and moving down from the last
				// wraps to the first.
				menuSelection = menuSelection == 0 ? (byte) (6 - 1) : (byte) (menuSelection - 1);
				break;

			case -7:
				menuState = 0;
				break;

			case -6:
			case 53:
				switch (menuSelection)
				{
					case 0:
						menuState = 0;
						subState = 0;
						break;

					case 1:
						saveProgress();
						break;

					case 2:                    
						loadProgress();
						break;

					case 3:
						menuState = 5;
						break;

					case 4:
						soundOn = !soundOn;
						menuScroll = 1;
						break;

					case 5:
						pageIndex = 1;
						menuState = 0;
						break;
				}
				break;
		}
		
		resetKeyCode();
	}
   
}
