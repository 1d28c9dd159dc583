import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class WarCanvas extends FullCanvas implements Runnable {
    public Image image;
    public long frameTime;
    public String[] textLines;
    public int counter;
    public int animationSpeed = 4;
    public int count;
    public boolean enabled;
    public String url = "http://portal.example/";
    public static int screenWidth2;
    public static int screenHeight2;
    public static boolean run;
    public int drawIndex;
    public int dialogResult;
    public Image arrowImage;
    public Image menuImage;
    public Image menuBackground;
    public Image[] button2Image = new Image[2];
    public Image labelImage;
    public Image kingBackground;
    public Image bannerImage;
    public int pageIndex;
    public int menuState = 0;
    public int keyCode = 0;
    public int mapState = 0;
    public short cityId = 0;
    public short secondaryCity = 0;
    public byte[] flags = new byte[7];
    public boolean firstRun = true;
    public byte phase = 0;
    public static boolean soundOn = false;
    public Player player = null;
    public byte soundChanged = 0;
    public byte menuIndex = 0;
    public static final String[] MENU_ITEMS = {"\u65b0\u7684\u6218\u4e89", "\u8bfb\u53d6\u8fdb\u5ea6",
            "\u6e38\u620f\u5e2e\u52a9", "\u5173\u4e8e\u6e38\u620f", "\u58f0\u97f3", "\u9000\u51fa\u6e38\u620f"};
    /**
     * For each king, the first two values become cityId and secondaryCity when play starts.
     */
    public byte[][] factionData = {{34, 26, 68}, {14, 30, 66}, {12, 17, 67}, {32, 10, 78}};
    public byte[] cityCounts = {2, 2, 2, 2};
    public static final String[] kingNames = {"\u4e07\u517d\u4e4b\u738b", "\u7f57\u9a6c\u5927\u5e1d",
            "\u6b7b\u4ea1\u9b54\u738b", "\u7cbe\u7075\u5973\u738b"};
    /**
     * Top-left corner of each king's banner, laid out as a 2x2 grid.
     */
    public short[][] kingPositions = {{44, 65}, {126, 65}, {44, 120}, {126, 120}};
    public byte selectedIndex = 0;
    public boolean dialogVisible = false;
    public int scrollLimit = 0;
    public int subState = 0;
    public String lostLog = "";
    public byte actionState = 0;

    /**
     * Returns -1 while the dialog is open or hidden. The right soft key returns 1 whatever the
     * cursor is on. 5 or the left soft key returns the cursor index: 0 for the left button, 1 for
     * the right. p_x shifts the dialog vertically.
     */
    private byte drawConfirmDialog(Graphics graphics, int p_x, boolean p_selected) {
        if (!dialogVisible) return -1;
        graphics.setClip(0, 0, screenWidth2, screenHeight2);
        drawFrame(graphics, 27, p_x + 60, 194, 33,
                  8547885, 6557184);
        //光标
        graphics.setColor(8750469);
        // Cursor x is 42 or 167, which puts it behind the left or right label.
        graphics.fillRoundRect(42 + selectedIndex * 125, p_x + 66, 37, 22,
                               10, 10);
        //加文字
        drawOutlinedText(graphics, "确定", 44, p_x + 69,
                         16770578, 0, true, 20);
        drawOutlinedText(graphics, "取消", 172, p_x + 69,
                         16770578, 0, true, 20);
        if (p_selected) {
            switch (keyCode) {
                case -7:
                    resetKeyCode();
                    dialogVisible = false;
                    return 1;
                case 53:
                case -6:
                    resetKeyCode();
                    dialogVisible = false;
                    return selectedIndex;
                case -4:
                case -3:
                    selectedIndex = (byte) ((selectedIndex + 1) % 2);
                    break;
            }

        }
         // The key is consumed after every drawn frame, even when p_selected is false.
         resetKeyCode();
         return -1;
    }

    private byte drawScrollText(Graphics graphics, String text, int mode) {
        int y = 180 - subState;
        graphics.setClip(0, 0, screenWidth2, screenHeight2);
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth2, screenHeight2);
        int totalLines = 0;
        int lineWidth = 0;
        int charIndex = 0;
        // Skips the characters that make up the first scrollLimit*1000 wrapped lines. While
        // scrollLimit is 0 the loop never runs, so the text is drawn from its first character.
        for (; charIndex < text.length() && totalLines / 1000 < scrollLimit;
                           charIndex++) {
            if (text.charAt(charIndex) == '&') lineWidth = 0;
            // A line wraps on the 9th counted character or at a newline. An '&' resets the count
            // before it is counted, so it starts a fresh line width.
            if (++lineWidth >= 9 || text.charAt(charIndex) == '\n') {
                totalLines++;
                lineWidth = 0;
                // A newline right after a wrap is consumed with it, so a width wrap that lands
                // just before '\n' does not add an empty line.
                if (charIndex < text.length() - 1 &&
                    text.charAt(charIndex + 1) == '\n') charIndex++;
            }
        }
        if (charIndex < text.length()) {
            if (mode == 0) {
                graphics.setClip(0, 62, screenWidth2, 174);
            } else
                graphics.setClip(0, 155, screenWidth2, 82);
            graphics.setColor(0xffffff);
            drawTextBlock(graphics, text, 24, y, charIndex, 1000, 8);
        }
        subState += 4;
        drawClippedImage(graphics, this.arrowImage, 170, 260, 14, 10,
                         170 - (subState >> 1) % 4 * 14, 260);
        if (mode == 1) {
            graphics.setClip(0, 0, screenWidth2, screenHeight2);
            // subState>>1 reaching 114 means subState 228, about 57 calls at 4 per call, before
            // the second button image shows.
            if (subState >> 1 < 114) {
                graphics.drawImage(this.button2Image[0], 29, 40, 20);
            } else
                graphics.drawImage(this.button2Image[1], 29, 40, 20);
            // The wipes advance phase 0, 1, 2, 3, 4. Phase 1 waits until subState>>1 passes 100,
            // that is subState 202 or more. Phase 4 draws no wipe.
            if (subState >> 1 > 100 && phase == 1)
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
            // Checked after the other phases, so leaving phase 0 cannot also trigger the phase 1
            // check in the same call.
            if (phase == 0) {
                graphics.setClip(0, 35, screenWidth2, 115);
                if (!drawWipe(graphics, true))
                phase = 1;
            }
        }
        //按键跳过
        if (mode == 0) {
                // Fire, down, the left soft key and 5 scroll 10 px further ahead. Up scrolls back
                // 40 px.
                switch (this.keyCode) {
                case -6:
                case -5:
                case -2:
                case 53:
                    resetKeyCode();
                    subState += 10;
                    break;
                case -1:
                    resetKeyCode();
                    subState -= 40;
                    break;
                }
            }
            // The right soft key leaves in either mode and rewinds scrollLimit and subState, so
            // the next text starts again at y 180.
            switch (this.keyCode) {
                case -7:
                    resetKeyCode();
                    scrollLimit = 0;
                    subState = 0;
                    return 1;
            }
            return 0;
        }

        private void renderState(Graphics g) {
            switch (menuState) {
            case 0:
                g.setClip(0, 0, screenWidth2, screenHeight2);
                g.fillRect(0, 0, screenWidth2, screenHeight2);
                g.drawImage(menuBackground, 0, 0, 20);
                g.drawImage(menuImage, 56, 181, 20);
                if (soundOn) {
                    // Item 4 is the sound toggle, and its label is rewritten every frame to match
                    // soundOn.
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
                g.drawImage(labelImage, 2, screenHeight2 - 30, 20);
                g.drawString(MENU_ITEMS[menuIndex], 13, screenHeight2 - 29, 20);
                if (menuIndex == 6) {
                    g.setColor(0, 160, 233);
                    g.drawString("\u66f4\u591a\u7cbe\u5f69", 13, screenHeight2 - 29, 20);
                }
                // Selecting sets menuState to menuIndex+1, so items 0..5 open states 1..6.
                switch (keyCode) {
                case -6:
                case 53:
                    menuState = menuIndex + 1;
                    resetKeyCode();
                    break;
                case -4:
                    // Right and left wrap around the six items 0..5.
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
                // Until count equals animationSpeed, the deadline is pushed 3000 ms past now on
                // every call.
                if (count == animationSpeed) {
                    menuState = 10;
                    firstRun = true;
                    // Only the first six flags are cleared, so flags[6] keeps its value across new
                    // games.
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

                    // Phase 0 makes the story intro in state 10 start with its first wipe.
                    phase = 0;
                    return;
                }
                frameTime = System.currentTimeMillis() + 3000L;
                pageIndex = 60;
                return;

            case 2:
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
                soundOn = !soundOn;
                soundChanged = 1;
                menuState = 0;
                break;

            case 6:
                run = false;
                // Any exception from stop is ignored, including one from a player that was never
                // created, so exiting still proceeds.
                try {
                    player.stop();
                } catch (Exception ignore) {
                }
                break;

            case 7:
                try {
                    ((MIDlet) MainMidlet.instance).platformRequest(this.url);
                    player.stop();
                } catch (Exception exception) {
                    exception.printStackTrace();
                } 
                // run is cleared even if the platform request or stop fails.
                run = false;
                break;

            case 10:
                if (drawScrollText(g,
                        "\u5728\u9057\u5931\u4e16\u754c\u91cc,\u53e4\u8001\u7684\u9b54\u517d\u5927\u9646\u56e0\u4e3a\u56fd\u738b\u7a81\u7136\u53bb\u4e16,\u7fa4\u9f99\u65e0\u9996,\u4f17\u79cd\u65cf\u95f4\u53c8\u5f00\u59cb\u4e86\u65b0\u7684\u6218\u4e89.\u6570\u767e\u5e74\u95f4,\u4eba\u65cf\u3001\u9b54\u65cf\u3001\u7cbe\u7075\u65cf\u3001\u4ea1\u7075\u65cf\u4e92\u76f8\u95f4\u4e3a\u4e89\u593a\u9b54\u517d\u5927\u9646\u7edf\u6cbb\u6743\u800c\u5c61\u5c61\u6df7\u6218,\u7531\u4e8e\u5f7c\u6b64\u52bf\u529b\u5747\u8861,\u9b54\u517d\u5927\u9646\u9677\u5165\u6218\u4e89\u50f5\u6301\u72b6\u6001.\u4f46\u5728\u8fd9\u4e2a\u65f6\u671f,\u5404\u4e2a\u79cd\u65cf\u738b\u56fd\u90fd\u5728\u6697\u4e2d\u9646\u7eed\u5efa\u8bbe\u5185\u653f\u53d1\u5c55\u7ecf\u6d4e\u79ef\u805a\u519b\u529b,\u4e3a\u5373\u5c06\u5230\u6765\u7684\u6218\u4e89\u4f5c\u597d\u51c6\u5907",
                        1) != 0) {
                    // Only the right soft key ends the intro. Phase 5 keeps king selection out of
                    // its dialog phases -2 and -1, and mapState 0 starts the cursor on the first
                    // king.
                    menuState = 11;
                    mapState = 0;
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

                // The chosen king's first two factionData values become cityId and secondaryCity.
                // menuState 3 is the same state the help item opens, so the help text follows.
                cityId = factionData[mapState][0];
                secondaryCity = factionData[mapState][1];
                actionState = 3;
                pageIndex = 2;
                menuState = 3;
                break;
            }

        }

        private static void drawOutlinedText(Graphics g, String text, int x, int y,
                                             int textColor, int outlineColor,
                                             boolean outline, int anchor) {
            // With outline on, the outline color is drawn at four 1 px offsets. Without it, the
            // outline color is drawn once at (+1,+1) as a shadow. The text color goes on top last.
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
         * Returns true while the player is still choosing, and false once the confirm dialog
         * answers 0.
         */
        private boolean drawKingSelection(Graphics g) {
            g.drawImage(this.kingBackground, 0, 0, 20);

            drawOutlinedText(g, "请选择君主", 60, 12, 0, 16777215, false, 20);

            for (drawIndex = 0; drawIndex < 4; ++drawIndex) {
                // The banner strip holds the four kings side by side, 37 px each. Shifting the
                // source left by 37*drawIndex picks king drawIndex.
                this.drawClippedImage(g, this.bannerImage, kingPositions[drawIndex][0],
                                      kingPositions[drawIndex][1], 37, 39,
                                      kingPositions[drawIndex][0] - 37 * drawIndex,
                                      kingPositions[drawIndex][1]);
            }

            this.drawCursor(g, kingPositions[mapState][0] + 7,
                            kingPositions[mapState][1] - 10, true);
            g.setClip(0, 0, screenWidth2, screenHeight2);
            drawOutlinedText(g, kingNames[mapState], 99, 188, 16776448, 0, true,
                             20);

            drawOutlinedText(g, "城池X" + cityCounts[mapState], 75, 230,
                             16777215, 0, true, 20);

            // Phase -2 means the confirm dialog is open. The dialog consumes the key itself, so
            // the grid keys below are skipped.
            if (this.phase == -2) {
                this.dialogResult = this.drawConfirmDialog(g, 80, true);
                switch (this.dialogResult) {
                case 0:
                    return false;
                case 1:
                    // Cancel returns to selection. The key was already consumed, so the switch
                    // below sees none this frame.
                    this.phase = -1;
                    break;
                }
            }

            if (this.phase != -2) {
                switch (this.keyCode) {
                case 53:
                    // Opens the dialog with the cursor on the left button, which answers 0.
                    this.selectedIndex = 0;
                    this.phase = -2;
                    this.dialogVisible = true;
                    break;
                // Kings sit in a 2x2 grid, with 0 and 1 on top and 2 and 3 below. Up and down only
                // move between rows, while left and right step through all four and wrap.
                case -1:
                    this.mapState = this.mapState > 1 ? (byte) (this.mapState - 2)
                                   : this.mapState;
                    break;
                case -2:
                    this.mapState = this.mapState < 2 ? (byte) (this.mapState + 2)
                                   : this.mapState;
                    break;
                case -3:
                    this.mapState = this.mapState > 0 ? (byte) (this.mapState - 1)
                                   : (byte) (kingNames.length - 1);
                    break;
                case -4:
                    this.mapState = this.mapState < kingNames.length - 1
                                           ? (byte) (this.mapState + 1)
                                           : (byte) 0;
            }
        }

        this.resetKeyCode();
        return true;
    }
}
