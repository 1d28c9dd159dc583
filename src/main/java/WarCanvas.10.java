import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Nokia full-screen canvas that holds game state and handles saving, loading, key input and the
 * message and city-detail screens.
 */
public final class WarCanvas extends FullCanvas implements Runnable {
	public int menuState = 0; //菜单状态
	public long frameTime;
	public boolean hasPendingText = false;
	public int keyCode = 0;
	public byte[][] terrainMap = null;
	 public byte[][] armyData = null;
	 public int[][] cityStats;
	 public String[] unitNames;
	 public int cityId = 0;
	 public short cursorX = 0;
	 public short cursorY = 0;
	 /**
	  * 32 rows of 12 columns. Column 4 holds a faction index or -1.
	  */
	 public short[][] cityData = new short[32][12];
	 public String[] equipNameOne = new String[109];
	 public boolean firstRun = true;
	 public byte actionTimer = 0;
	 public byte[][] cityGarrison = new byte[32][3];
	 public byte campaignStep = 0;
	 public byte cityRow;
	 public byte cityCol;
	 public String messageText;
	 
	 public Image button1Image;
	 public Image buttonImage;
	 public Image iconHero;
	 public Image iconCoin;
	 public Image ballImage;
	 public Image selectImage;
	 public Image[] frames = new Image[2];
	 public int index;
	 public int subIndex;
	 public Image titleImage;

	 public Image screenImage;
	 public int frameCount;
	 public String sendingText = "信息发送中，请稍候...\n";
	 public String resultText = "";
	 public int optionCount = 4;
	 public int optionIndex;
	 public String messageBody;
	 public MessageSender sender;
	 public boolean sending;
	 public String homeUrl = "http://yicha.cn/";
	 public static int screenWidth2;
	 public static int screenHeight2;
	 public Image bk1Image;
	 public Image bk2Image;
	 public Image arrowImage;
	 public Image cursorImage;
	 public Image bannerImage;
	 public Image frameImage;
	 public short currentCity;
	 public static final String[] itemNames = new String[22];
	 public String[] armorSlots = new String[109];
	 public String[] equipNameThree = new String[109];
	 /**
	  * One row per faction: cursor start x, cursor start y, and the value written into armyData
	  * next to each city the faction owns.
	  */
	 public byte[][] factionData = {{34, 26, 68}, {14, 30, 66}, {12, 17, 67}, {32, 10, 78}};
	 public Random random = new Random();
	 public int scrollOffset;
	 public static int charsPerLine = 9;
	 public int lastCity;
	 public byte detailTab;
	
	
	/**
	 * Archive layout: 4 skipped bytes, a count byte, then per entry a name-length byte, an
	 * ISO8859_1 name, an int length and the PNG bytes. The lengths are signed bytes, so a count
	 * above 127 reads as negative and loads nothing. Any exception stops the remaining entries,
	 * but images already assigned stay set.
	 */
	private void loadPictures() {
		DataInputStream stream = null;
		Image image = null;
		byte[] nameBytes = null;
        byte[] imageBytes = null;
        String name = null;
        try {
            stream = new DataInputStream(((Object) GameMidlet.midlet).getClass().getResourceAsStream("/c.d"));
            stream.skipBytes(4);
            int count = stream.readByte();

            for (int i = 0; i < count; ++i) {
                nameBytes = new byte[stream.readByte()];
                stream.read(nameBytes, 0, nameBytes.length);
                name = new String(nameBytes, "ISO8859_1");
                imageBytes = new byte[stream.readInt()];
                stream.read(imageBytes, 0, imageBytes.length);
                image = Image.createImage(imageBytes, 0, imageBytes.length);

                // Entries with names not listed here are decoded and then dropped.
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
                    this.iconCoin = image;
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
             
                this.cursorImage = Image.createImage("/name.png");
               
            }
            stream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	 /**
	  * Same archive layout as loadPictures. Here the frame images fill frames[0] and frames[1].
	  */
	 private void loadTitlePictures() {

        String name = null;
        try {
            DataInputStream stream = new DataInputStream(((Object) GameMidlet.midlet).getClass().getResourceAsStream("/t1.d"));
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
	 
	private void appendMessage(String text, int mode) {
		// messageText must be non-null here, or the text becomes "null" followed by the new text.
		// Both callers set it to "" first.
		messageText = (new StringBuffer(String.valueOf(messageText))).append(text)
				.toString();
	 
	   this.hasPendingText = true;
	   this.scrollOffset = 0;

	}
	
	 private void updateScroll() {
		switch (keyCode) {
		case -7:
		case -6:
		case -2:
		case Canvas.KEY_NUM5:
			// On the first run, any advance key also forces menuState back to 0.
			if (firstRun) {
				menuState = 0;
			}
			scrollOffset++;break;
		case -1:
			// Scrolling up stops at the first page.
			if (scrollOffset > 0) scrollOffset--; break;
		default:
			break;
		}

		 resetKeyCode();
	}
	 
	private void drawMessageBox(Graphics g) {
		
		int maxLines;
		g.setClip(0, 0, screenWidth2, screenHeight2);

			// Tutorial texts and the first run get a 9-line box; any other message gets a 1-line
			// box, one line per scroll step.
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
		// Skips scrollOffset × maxLines wrapped lines to find the first character to show. For
		// example, with maxLines 9 and scrollOffset 2, it starts at wrapped line 18. The wrap rule
		// must match drawWrappedText, or the pages drift.
		for (curChar = 0; curChar < messageText.length()
				&& lastChar / maxLines < scrollOffset; curChar++) {
			lastWord++;
			if ((lastWord >= maxChars) || messageText.charAt(curChar) == '\n') {
				lastChar++;
				lastWord = 0;
				
				// A '\n' that directly follows a line filled to maxChars is absorbed so it does
				// not produce an empty line.
				if (curChar < messageText.length() - 1
						&& messageText.charAt(curChar + 1) == '\n') {
					curChar++;
				}
			}
		}

		if (curChar < messageText.length()) {
			g.setColor(0xe7dbbf);
			drawWrappedText( g, messageText, 35, 108, curChar, maxLines, maxChars);
		} else {
			// Scrolling past the end is what closes the box: the text is cleared and
			// hasPendingText is dropped.
			scrollOffset = 0;
			messageText = "";
			hasPendingText = false;
		}
	}
	
	
	private static void setSmallFont(Graphics g) {
		g.setFont(Font.getFont(0, 0, Font.SIZE_SMALL));
	}
	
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

			// The last character flushes a partial line. Each line is 18 px below the previous
			// one.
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
			// An '&' is never drawn and restarts the per-line count, so the current line can take
			// maxChars more characters.
			if (text.charAt(curChar) == '&') {
				lastWord = 0;
			}
			curChar++;
		}
	}

	private void saveProgress() {
			try{
			ByteArrayOutputStream baos =new ByteArrayOutputStream();
			DataOutputStream dout=new DataOutputStream(baos);
		    dout.writeInt(cityId);
		    dout.writeShort(currentCity);
			// Save layout, which loadProgress reads back in the same order: int cityId, short
			// currentCity, then rows 1 to 31 of cityData with columns 0 to 4 and 9 to 11 only (8
			// shorts, 16 bytes per row). Row 0 and columns 5 to 8 are not saved. For example, this
			// section is 31 × 16 = 496 bytes after the 6-byte header.
			for (index = 1; index < 32; index++) {
                for (subIndex = 0; subIndex < 12; subIndex++) {
                    if ((subIndex <  5) || (subIndex > 8)) {
                        dout.writeShort(cityData[index][subIndex]);
                    }
                }
            }
			 // Eight columns per row are written as single bytes, so each value survives the round
			 // trip only within -128..127. Columns 3 to 6, 11 and 12 are not saved.
			 for (index = 0; index < cityStats.length; index++) {
				   dout.writeByte(cityStats[index][1]);
	    	       dout.writeByte(cityStats[index][2]);
	    	       dout.writeByte(cityStats[index][7]);
	    	       dout.writeByte(cityStats[index][8]);
	    	       dout.writeByte(cityStats[index][9]);
	    	       dout.writeByte(cityStats[index][10]);
	    	       dout.writeByte(cityStats[index][13]);
	    	       dout.writeByte(cityStats[index][14]);
	    	}
			  // Garrison section: always 32 × 3 = 96 bytes.
			  for (index = 0; index < 32; index++) {
		        	for (int j = 0; j < 3; j++) {
		                      dout.writeByte(cityGarrison[index][j]);
		                }
		           }
			  byte[] buffer=baos.toByteArray(); 
			  dout.close();
			  baos.close();
			  
			  RecordStore store;
			  
			  // The store holds a single record. Record 1 is the one the first addRecord creates
			  // in a new store, and later saves overwrite it in place.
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

	private byte loadProgress() {

	   RecordStore store;
	   try {
			
		if ((store = RecordStore.openRecordStore("War_slg1",true)).getNumRecords()>0) {
		    // Both tables are reset to their initial state before the record overwrites the saved
		    // fields. Fields that are not saved keep those initial values.
		    initCityData();
	    	initItemData();
	    	byte[] buffer = store.getRecord(1);
	    	store.closeRecordStore();
			ByteArrayInputStream bais =new ByteArrayInputStream(buffer);
	    	DataInputStream din =new DataInputStream(bais);
	    	cityId = din.readInt();
	    	currentCity = din.readShort();
	    	
	    		// armyData must exist before the cityData loop below writes into it.
	    		if (terrainMap == null) {
		    		loadMap();	    			
		    	
	          }
			    for ( index = 1; index < 32; index++) {
			        for ( subIndex = 0; subIndex < 12; subIndex++) {
			            if ((subIndex < 5) || (subIndex > 8)) {
			                cityData[index][subIndex] = din.readShort();
			                // Column 4 is read as an index into factionData, so a stored value
			                // must be -1 (skipped) or 0..3. findCity sets cityRow/cityCol, and the
			                // faction's third value goes into the armyData cell left of that city.
			                if (subIndex == 4) {
			                    if (cityData[index][subIndex] >= 0) {
			                        findCity(index);
			                        armyData[cityRow][cityCol - 1] = factionData[cityData[index][4]][2];
			                    }
			                }
			            }
			        }
			    }	
	    	   for (index = 0; index < cityStats.length; index++) {
				   cityStats[index][1] = (byte) din.readByte();
	    	       cityStats[index][2] = (byte) din.readByte();
	    	       cityStats[index][7] = din.readByte();
	    	       cityStats[index][8] = (byte) din.readByte();
	    	       cityStats[index][9] = (byte) din.readByte();
	    	       cityStats[index][10] =  din.readByte();
	    	       cityStats[index][13] = (byte) din.readByte();
	    	       cityStats[index][14] = (byte) din.readByte();
	    	}
	    	  for (index = 0; index < 32; index++) {
	                  for (int j = 0; j < 3; j++) {
	                      cityGarrison[index][j] = din.readByte();
	                  }
	              }
	    	  din.close();
	    	  bais.close();
	    	  System.gc();
	    	  // cityId must be 0..3 because it indexes factionData.
	    	  cursorX = (short) factionData[cityId][0];
              cursorY = (short) factionData[cityId][1];
              campaignStep=3;
              pageIndex = 2;
	    	  menuState = 3;
            // 1 means loaded, 0 means no record. The catch path below also returns 1.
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
	  * Draws an 8×8 arrow at (x, y): outline in color, fill in color2. Direction 0 points left, 1
	  * right, 2 up, 3 down. Any other value draws nothing.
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
	
  public final void keyPressed(int keyCode) {
	  
		// On page 99, any key except -11 leaves the screen, and no key code is stored.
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

         // The select key is folded into KEY_NUM5 so both are handled by one path.
         if (keyCode == -5)
           this.keyCode = Canvas.KEY_NUM5;
        
      
        // Sets column 4 to -1 in every cityData row where it is non-zero, including row 0, which
        // is never saved.
        if (keyCode == Canvas.KEY_STAR) {
          for (index = 0; index < cityData.length; index++) {
        	  if (cityData[index][4] != 0) 
        	  cityData[index][4] =  -1;
          }
        }
        
       }
  }
	  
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
		        // menuState 0, or menuState 1 at actionTimer 11 or 23. Elsewhere the code stays
		        // latched until a handler consumes it.
		        if ((!this.hasPendingText && ((this.pageIndex == 2) && ((this.menuState == 0) || ((this.menuState == 1) && ((this.actionTimer == 11) || (this.actionTimer == 23))))))) {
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
  * 8888 matches no key this class handles, so it acts as "no key".
  */
 private void resetKeyCode() {
        this.keyCode = 8888;
    }
 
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
 	 g.drawString( unitNames[lastCity], 40, 25, g.TOP | g.LEFT);
 	 g.drawString( (new StringBuffer()).append(cityStats[lastCity][1]).toString(), 149, 25, g.TOP | g.LEFT);
 	 g.drawString( (new StringBuffer()).append(cityStats[lastCity][2]).toString(), 40, 43, g.TOP | g.LEFT);
 	 g.drawString( (new StringBuffer()).append(cityStats[lastCity][3]).toString(), 149, 43, g.TOP | g.LEFT);
 	 g.drawString( (new StringBuffer()).append(cityStats[lastCity][4]).toString(), 40, 61, g.TOP | g.LEFT);
 	 g.drawString( (new StringBuffer()).append(cityStats[lastCity][5]).toString(), 149, 61, g.TOP | g.LEFT);
	 // Column 7 is shown divided by 10 and columns 8 to 10 times 100. For example, 25 shows as "2"
	 // and 3 shows as "300".
	 g.drawString( (new StringBuffer()).append(cityStats[lastCity][7]/10).toString(), 40, 79, g.TOP | g.LEFT);
 	 g.drawString( (new StringBuffer()).append(cityStats[lastCity][6]).toString(), 149, 79, g.TOP | g.LEFT);
 	 g.drawString( (new StringBuffer()).append(cityStats[lastCity][8]*100).toString(), 40, 97, g.TOP | g.LEFT);
 	 g.drawString( (new StringBuffer()).append(cityStats[lastCity][9]*100).toString(), 149, 97, g.TOP | g.LEFT);
 	 g.drawString( (new StringBuffer()).append(cityStats[lastCity][10]*100).toString(), 40, 115, g.TOP | g.LEFT);
 	 g.drawString( (new StringBuffer()).append(cityStats[lastCity][11]).toString(), 149, 115, g.TOP | g.LEFT);
  
 	 drawFrame( g, 0, screenHeight2-24,  44, 24, 0x6f0000, 0x360000);
     drawFrame( g, screenWidth2-47, screenHeight2-24,  44, 24, 0x6f0000, 0x360000);
     g.setColor(0xffe0c7);
     g.drawString("详情", 6, screenHeight2-18, g.TOP | g.LEFT);
     g.drawString("返回", screenWidth2-41, screenHeight2-18, g.TOP | g.LEFT);
     
 	 
 	 //装备
 	 
    drawFrame( g, 0, screenHeight2-75,  80, 24, 0x6f0000, 0x982501);
    drawFrame( g, 90, screenHeight2-75,  80, 24, 0x6f0000, 0x982501);
    drawFrame( g, 30, screenHeight2-50,  95, 24, 0x6f0000, 0x982501);
 
    // detailTab picks the highlighted slot: 0 is equipNameOne (top left), 1 is equipNameThree
    // (bottom), 2 is armorSlots (top right).
    if (detailTab == 1) {
		g.setColor(0xff0000);
	} else {
		g.setColor(0xffe0c7);
	}
    if ( equipNameThree[lastCity] != null) {
 	 g.drawString( equipNameThree[lastCity], 36, screenHeight2-44, g.TOP | g.LEFT);
    } else {
     g.drawString( "无", 36, screenHeight2-44, g.TOP | g.LEFT);
    }
    if (detailTab == 0) {
		g.setColor(0xff0000);
	} else {
		g.setColor(0xffe0c7);
	}
	if ( equipNameOne[lastCity] != null) {
	    g.drawString( equipNameOne[lastCity], 6, screenHeight2-69, g.TOP | g.LEFT);
    } else {
     g.drawString( "无", 6, screenHeight2-69, g.TOP | g.LEFT);
    }	
    if (detailTab == 2) {
		g.setColor(0xff0000);
	} else {
		g.setColor(0xffe0c7);
	}
	if ( armorSlots[lastCity] != null) {
	    g.drawString( armorSlots[lastCity], 96, screenHeight2-69, g.TOP | g.LEFT);
    } else {
     g.drawString( "无", 96, screenHeight2-69, g.TOP | g.LEFT);
    }	
    
    
    
     // Key handling runs inside drawing, so its effects show on the next frame.
     switch (keyCode) {
     case -7:
      detailTab= 0;
      menuState=6;
      resetKeyCode();
      keyCode = 8888;
    	 return;
     case -2:
    	// Down and up cycle the tab through 0..2 with wrap-around.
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
         // Only an occupied slot opens the item view (menuState 12).
         if (((armorSlots[lastCity] != null) && (detailTab == 2))|| ((equipNameOne[lastCity] != null) && (detailTab == 0))|| ((equipNameThree[lastCity] != null) && (detailTab == 1))) {
        	 menuState=12;
        	 
        	 drawFrame( g, 0, screenHeight2-24,  44, 24, 0x6f0000, 0x360000);
			 drawFrame( g, screenWidth2-47, screenHeight2-24,  44, 24, 0x6f0000, 0x360000);
				   
			  // Only the first 14 itemNames are searched, and all of them must be non-null. The
			  // leading newlines push the description below the slot frames.
			  for (int i=0;i<14;i++) {
				   if ((itemNames[i].equals(armorSlots[lastCity]) && (detailTab == 2))|| (itemNames[i].equals(equipNameOne[lastCity]) && (detailTab == 0))|| (itemNames[i].equals(equipNameThree[lastCity]) && (detailTab == 1))) {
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

}
