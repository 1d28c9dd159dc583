import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class WarCanvas extends FullCanvas implements Runnable {
    public Image backImage;
    public long frameTime;
    private long lastFrameTime = 0L;
    private long endTime = 0L;
    private int animFrame2 = 0;
    public String channelCode = "2";
    public String[] labels;
    private int dialogIndex;
    public int mode;
    public int frameCounter;
    public String waitMessage = "信息发送中，请稍候...\n";
    public String serviceNumber = "5550100";
    public String smsContent = "";
    public int screenWidth = 240;
    public int screenHeight = 320;
    public int animationSpeed = 4;
    public int count;
    public String message;
    public SmsSender dataLoader;
    public boolean paused;
    public String homeUrl = "http://portal.example/";
    public static int screenWidth2;
    public static int screenHeight2;
    public static int layoutX;
    public static int layoutY;
    public static int layoutWidth;
    public static int layoutHeight;
    public static boolean running;
    public int index;
    public int amount;
    public int pageIndex;
    public int menuState = 0;
    public int keyCode = 0;
    public int[][] cityStats;
    public String[] unitNames;
    public short[] generalLevels = new short[22];
    public static final String[] itemNames = new String[22];
    public short[] itemCounts = new short[22];
    public byte[] flags = new byte[7];
    public boolean firstRun = true;
    public String[] equipNameOne = new String[109];
    public String[] armorSlots = new String[109];
    public String[] equipNameThree = new String[109];
    public byte phase = 0;
    public boolean isShaking = false;
    public int[] magicCodes = {999, 888};
    public static boolean soundOn = false;
    public Player player = null;
    public Random random = new Random();
    public byte armyExtra = 0;
    public String lostLog = "";
    public byte attackFlag2 = 0;
    public int lastCity;
    public byte itemTopIndex;
    public byte cursorRow;
    public int elapsed;
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public Image backgroundImage2;
    public static final Font bodyFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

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
            // The visible row is turned into an array index by its ordinal among owned items,
            // counting from the scroll offset itemTopIndex.
            amount = indexOfOwnedItem(itemTopIndex + index, 0, 26);
            if (index == cursorRow) {
                graphics.setColor(16711680);
            } else {
                graphics.setColor(16777215);
            }
            graphics.drawString(itemNames[amount], 10, rowY, 20);
            // Indices 0-13 fill the equipment slots in drawGrantScreen; later indices are used up
            // as items.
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
            case 53:
                resetKeyCode();
                pageIndex = 2;
                menuState = 14;
                return;
            case -2:
                // The cursor moves within the 4 visible rows. At the bottom row the list scrolls
                // instead, and only while another owned item follows.
                if (cursorRow < 3 && indexOfOwnedItem(itemTopIndex + cursorRow + 1, 0, 26) >= 0) {
                    cursorRow++;
                } else if (indexOfOwnedItem(itemTopIndex + cursorRow + 1, 0, 26) >= 0) {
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
                // At the top row, scroll up only if an owned item exists before the first visible
                // one.
                if (indexOfOwnedItem(itemTopIndex - 1, 0, 26) >= 0) {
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
        int ordinal = 0;
        int unusedCount = 0;
        if (slot < 0) {
            return -1;
        }
        for (int idx = from; idx <= to; idx++) {
            // Match only on an owned entry, so an unowned one at the same ordinal is passed over.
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
        // Resolves the highlighted row to an array index once, for use by the grant keys below.
        int itemIndex = indexOfOwnedItem(itemTopIndex + cursorRow, 0, 26);
        drawMap(graphics);
        graphics.setClip(0, 0, screenWidth2, screenHeight2);
        graphics.setColor(16769223);
        drawFrame(graphics, 0, screenHeight2 - 24, 44, 24, 7274496, 3538944);
        drawFrame(graphics, screenWidth2 - 47, screenHeight2 - 24, 44, 24, 7274496, 3538944);
        graphics.setColor(16769223);
        // The five leading newlines count as lines in drawTextPage and push the description below
        // the header area.
        drawTextPage(graphics, new StringBuffer("\n\n\n\n\n").append(itemDescriptions[indexOfOwnedItem(itemTopIndex + cursorRow, 0, 26)]).toString());
        if (attackFlag2 == 0) {
            drawFrame(graphics, 0, screenHeight2 - 29, 44, 29, 7274496, 3538944);
        }
        drawFrame(graphics, screenWidth2 - 47, screenHeight2 - 29, 44, 29, 7274496, 3538944);
        graphics.setColor(16769223);
        if (attackFlag2 == 0) {
            graphics.drawString("授予", 6, screenHeight2 - 20, 20);
        }
        graphics.drawString("返回", screenWidth2 - 41, screenHeight2 - 20, 20);
        switch (keyCode) {
            case -7:
                menuState = 13;
                resetKeyCode();
                // Set after resetKeyCode so the key is treated as consumed on the next frame.
                keyCode = 8888;
                return;
            case -6:
            case 53:
                if (attackFlag2 == 0) {
                    menuState = 13;
                    // 0-4 go to the weapon slot and add to stat 3. 5-9 go to the armor slot and
                    // add to stats 0 and 1. 10-13 go to the scroll slot. A filled slot blocks the
                    // grant, and the item count is kept.
                    if (itemIndex < 5) {
                        if (equipNameOne[lastCity] != null) {
                            appendMessage(new StringBuffer(String.valueOf(unitNames[lastCity])).append("已有武器").toString(),
                                    -1);
                        } else {
                            itemCounts[itemIndex]--;
                            appendMessage(new StringBuffer("授予").append(unitNames[lastCity]).append(itemNames[itemIndex]).toString(), -1);
                            equipNameOne[lastCity] = itemNames[itemIndex];
                            cityStats[lastCity][3] += generalLevels[itemIndex];
                        }
                    } else if (itemIndex < 10) {
                        if (armorSlots[lastCity] != null) {
                            appendMessage(new StringBuffer(String.valueOf(unitNames[lastCity])).append("已有盔甲").toString(),
                                    -1);
                        } else {
                            itemCounts[itemIndex]--;
                            appendMessage(new StringBuffer("授予").append(unitNames[lastCity]).append(itemNames[itemIndex]).toString(), -1);
                            armorSlots[lastCity] = itemNames[itemIndex];
                            cityStats[lastCity][0] += generalLevels[itemIndex];
                            cityStats[lastCity][1] += generalLevels[itemIndex];
                        }
                    } else if (itemIndex < 14) {
                        if (equipNameThree[lastCity] != null) {
                            appendMessage(new StringBuffer(String.valueOf(unitNames[lastCity])).append("已有卷轴").toString(),
                                    -1);
                        } else {
                            itemCounts[itemIndex]--;
                            appendMessage(new StringBuffer("授予").append(unitNames[lastCity]).append(itemNames[itemIndex]).toString(), -1);
                            equipNameThree[lastCity] = itemNames[itemIndex];
                            switch (itemIndex) {
                                case 10:
                                case 11:
                                    cityStats[lastCity][4] += generalLevels[itemIndex];
                                    break;
                                case 12:
                                case 13:
                                    cityStats[lastCity][5] += generalLevels[itemIndex];
                                    break;
                            }
                        }
                    } else if (itemIndex >= 14) {
                        itemCounts[itemIndex]--;
                        appendMessage(new StringBuffer("授予").append(unitNames[lastCity]).append(itemNames[itemIndex]).toString(), -1);
                        switch (itemIndex) {
                            case 14:
                            case 15:
                                cityStats[lastCity][3] += generalLevels[itemIndex];
                                break;
                            case 16:
                            case 17:
                                cityStats[lastCity][0] += generalLevels[itemIndex];
                                break;
                            case 18:
                            case 19:
                                cityStats[lastCity][4] += generalLevels[itemIndex];
                                break;
                            case 20:
                            case 21:
                                cityStats[lastCity][6] += generalLevels[itemIndex];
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
        // Walks the text to the start of page `elapsed`, where a page is 8 lines. A line ends
        // after 10 counted chars or at '\n'. '&' restarts the char count without ending a line.
        // For example, 25 plain chars make lines of 10, 10 and 5.
        for (pos = 0; pos < text.length() && lineCount / 8 < elapsed; pos++) {
            if (text.charAt(pos) == '&') {
                charsOnLine = 0;
            }
            if (++charsOnLine >= 10 || text.charAt(pos) == '\n') {
                lineCount++;
                charsOnLine = 0;
            }
        }
        // The page start is past the end of the text, so step back a page; a later frame then
        // draws the last page that exists.
        if (pos < text.length()) {
            drawWrappedText(graphics, text, 7, 4, pos, 8, 10);
        } else {
            elapsed--;
        }
        switch (keyCode) {
            case -2:
                // Down moves on only from the first page, and only when text remains after its
                // start.
                if (elapsed == 0 && pos < text.length()) {
                    elapsed++;
                }
                keyCode = 8888;
                break;
            case -1:
                if (elapsed > 0) {
                    elapsed--;
                }
                keyCode = 8888;
                break;
        }
        return 0;
    }

    /**
     * Restores the page and menu state stored in magicCodes, then puts 999 and 888 back. Sound
     * returns to the value kept in isShaking, and page 0 always resumes at menu state 2.
     */
    private void popScreenState() {
        keyCode = 8888;
        pageIndex = magicCodes[0];
        menuState = magicCodes[1];
        magicCodes[0] = 999;
        magicCodes[1] = 888;
        soundOn = isShaking;
        updateMusic();
        if (pageIndex == 0) {
            menuState = 2;
        }
    }

    private static void drawPauseScreen(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth2, screenHeight2);
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth2, screenHeight2);
        graphics.setColor(-1);
        graphics.drawString("游戏暂停", screenWidth2 >> 1, screenHeight2 >> 1, 17);
        graphics.drawString("按任意键继续", screenWidth2 >> 1, (screenHeight2 >> 1) + 20, 17);
    }

    private void drawExitDialog(Graphics graphics, int width, int height) {
        int boxWidth = width;
        int boxHeight = height;
        graphics.setColor(0);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(8421504);
        graphics.drawRect(0, 0, boxWidth - 1, boxHeight - 1);
        graphics.setColor(16777215);
        graphics.drawImage(backgroundImage2, screenWidth2 >> 1, screenHeight2 >> 1, 3);
        graphics.drawString("退出游戏", width >> 1, height >> 1, 33);
        graphics.drawString("否", 3, 0 + boxHeight - 2, 36);
        graphics.drawString("是", width - 3, 0 + boxHeight - 2, 40);
        // Keys act only while on page 101. The right soft key (-7) goes on to page 105; the left
        // (-6) returns to page 0 with menu state 4.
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

    private void drawPromoDialog(Graphics graphics, int width, int height) {
        String[] promoLines = {"更多精彩游戏", "尽在游戏频道", "wap.games.example"};
        Font oldFont = graphics.getFont();
        graphics.setFont(smallFont);
        int boxWidth = width;
        int boxHeight = height;
        graphics.setColor(0);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(8421504);
        graphics.drawRect(0, 0, boxWidth - 1, boxHeight - 1);
        graphics.setColor(16777215);
        graphics.drawImage(backgroundImage2, screenWidth2 >> 1, screenHeight2 >> 1, 3);
        for (int line = 0; line < promoLines.length; line++) {
            // Lines are spaced by the small font height plus 4 pixels, starting a third of the way
            // down.
            graphics.drawString(promoLines[line], width >> 1, height / 3 + line * (smallFont.getHeight() + 4), 17);
        }
        graphics.setColor(16777215);
        graphics.drawString("确定", 3, 0 + boxHeight - 2, 36);
        graphics.drawString("退出", width - 3, 0 + boxHeight - 2, 40);
        graphics.setFont(oldFont);
        // Keys act only on page 105. -7 ends the main loop; -6 stops any music, asks the platform
        // to open homeUrl, and ends the loop only if that request does not throw.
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
                            ((MIDlet) GameMidlet.midlet).platformRequest(homeUrl);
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
     * The record layout is channelCode as UTF, then count as int; loadRole reads the same order.
     * Record 1 is overwritten once it exists, so the store keeps one record. Failures are only
     * printed, and the previous data stays.
     */
    public final void saveRole() {
        try {
            RecordStore store = RecordStore.openRecordStore("dycxjd", true);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream dataOut;
            (dataOut = new DataOutputStream(bytes)).writeUTF(channelCode);
            dataOut.writeInt(count);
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
            // The store is created if absent. An empty store leaves channelCode and count at their
            // defaults.
            if ((store = RecordStore.openRecordStore("dycxjd", true)).getNumRecords() > 0) {
                ByteArrayInputStream bytes = new ByteArrayInputStream(store.getRecord(1));
                DataInputStream dataIn = new DataInputStream(bytes);
                channelCode = dataIn.readUTF();
                count = dataIn.readInt();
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
        int lineStart = 0;
        int unused = 0;
        int lineWidth = 0;
        Vector lines = new Vector();
        String textWithEnd = new StringBuffer(String.valueOf(text)).append('\n').toString();
        for (int pos = 0; pos < textWithEnd.length(); pos++) {
            if ((lineWidth += bodyFont.charWidth(textWithEnd.charAt(pos))) >= maxWidth || textWithEnd.charAt(pos) == '&' || textWithEnd.charAt(pos) == '\n') {
                lines.addElement(new String(textWithEnd.substring(lineStart, pos)));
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
        // Until frameTime passes, the splash swaps images once per second: even frames load
        // secen1, odd frames secen2. The counter wraps at 10, which keeps that parity.
        if (System.currentTimeMillis() < frameTime) {
            try {
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth2, screenHeight2);
                lastFrameTime = System.currentTimeMillis();
                if (lastFrameTime - endTime >= 1000L) {
                    endTime = System.currentTimeMillis();
                    animFrame2++;
                    if (animFrame2 % 2 == 0) {
                        backImage = Image.createImage("/secen1.png");
                        System.out.println("secen1");
                    }
                    if (animFrame2 % 2 == 1) {
                        backImage = Image.createImage("/secen2.png");
                        System.out.println("secen2");
                    }
                    if (animFrame2 == 10) {
                        animFrame2 = 0;
                    }
                }
                // '-' binds tighter than '>>', so this is (screen - image) / 2, which centres the
                // image.
                graphics.drawImage(backImage, screenWidth2 - backImage.getWidth() >> 1, screenHeight2 - backImage.getHeight() >> 1, 0);
                return;
            } catch (Exception e) {
                return;
            }
        }
        // When the splash time is over, go to page 61 and drop the image so it can be collected.
        pageIndex = 61;
        backImage = null;
        System.gc();
    }

    private void drawSmsPrompt(Graphics graphics) {
        // Once count reaches animationSpeed (4 by default), the prompt gives way to page 62.
        if (count == animationSpeed) {
            pageIndex = 62;
        }
        // Shows messages sent and still needed; with count 1 and animationSpeed 4, that is 1 and
        // 3.
        message = new StringBuffer("\n \u60a8\u5df2\u53d1\u9001").append(count).append("\u6761\u77ed\u4fe1\uff0c\u8fd8\u9700\u53d1\u9001").append(animationSpeed - count).append("\u6761\u77ed\u4fe1.").toString();
        graphics.setFont(bodyFont);
        graphics.setColor(0);
        graphics.setClip(0, 0, screenWidth2, screenHeight2);
        graphics.fillRect(0, 0, screenWidth2, screenHeight2);
        labels = wrapText(new StringBuffer(String.valueOf(subscribeNotice)).append(message).toString(), screenWidth2 - 50);
        // The clip keeps scrolled text out of the bottom label strip. dialogIndex is the scroll
        // offset, changed by one font height per up or down key.
        graphics.setClip(0, 0, screenWidth2, screenHeight2 - bodyFont.getHeight() - 10);
        for (int line = 0; line < labels.length; line++) {
            graphics.setColor(65280);
            graphics.drawString(labels[line], screenWidth2 >> 1, 15 + line * bodyFont.getHeight() - dialogIndex, 17);
        }
        graphics.setClip(0, screenHeight2 - bodyFont.getHeight() - 6, screenWidth2, screenHeight2);
        graphics.setColor(16711680);
        graphics.drawString("激活游戏", 2, screenHeight2 - bodyFont.getHeight() - 5, 0);
        graphics.drawString("退出游戏", screenWidth2 - bodyFont.stringWidth("退出游戏"), screenHeight2 - bodyFont.getHeight() - 5, 0);
        // While a send is running, a full-screen overlay with a moving bar is drawn. The bar grows
        // one pixel per frame and wraps after screenWidth - 20.
        if (mode == 1) {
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
            dialogIndex -= bodyFont.getHeight();
        } else if (keyCode == -2) {
            dialogIndex += bodyFont.getHeight();
        }
        // Consumes the key so each press acts only once.
        keyCode = 99999999;
    }

    // Sends one activation message on a background thread; mode is 1 while sending, 0 on success, 2 on failure.
    private void startSmsSend() {
        mode = 1;
        new Thread(new Runnable() {
            public final void run() {
                dataLoader = SmsSender.getInstance();
                // No message goes out once the required count is reached.
                if (count < animationSpeed) {
                    dataLoader.send(serviceNumber, smsContent);
                    paused = dataLoader.markSent();
                    if (paused) {
                        System.out.println(new StringBuffer("isdend =").append(paused).toString());
                        mode = 0;
                        // The count is raised and saved right away, so progress survives a
                        // restart.
                        count++;
                        saveRole();
                        return;
                    }
                    mode = 2;
                    return;
                }
            }
        }).start();
    }

    /**
     * Continuing resets flags 0-5, the loss log and phase, reloads the map and enters page 1 with
     * menu state 10. flags[6] is kept.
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

    private void drawActivateFail(Graphics graphics) {
        graphics.setFont(bodyFont);
        graphics.setClip(0, 0, screenWidth2, screenHeight2);
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth2, screenHeight2);
        // -1 gives the colour 0xFFFFFF, white, since only the low 24 bits are used.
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
     * Reads the whole resource byte by byte and decodes it as UTF-8. Returns null if the resource
     * is missing or reading fails.
     */
    private String readResourceText(String path) {
        String result = null;
        InputStream input;
        if ((input = getClass().getResourceAsStream(path)) != null) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int offset = 0;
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
