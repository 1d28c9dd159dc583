import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class WarCanvas extends FullCanvas implements Runnable  {
    public Image screenImage;
    public long timestamp;
    public String[] lines;
    public int counter;

    public String smsContent = ""; //读出来的sms文本
    public String appKey = "YOUR_APP_ID";
    public int displayHeight = 320;
    public int count;
    public String message;
    public boolean paused;
    public String homeUrl = "http://portal.example/";

    public static int screenWidth;    //Screen's Width
    public static int screenHeight;   //Screen's Height
    public static int gridColumns;
    public static int gridRows;
    public static int attackRangeX;
    public static int attackRangeY;
    public static boolean running;    //是否在运行

    public int index;
    public Image cursorImage;
    public Image titleImage;
    public Image ballImage;

    public int pageIndex; // 当前页面索引。
    public int menuState=0;                             //菜单状态
    public boolean hasPendingText=false;
    public int keyCode=0;
    public short cursorX = 0,cursorY = 0;
    public byte moveFlag=0,
    	 attackFlag=0,
    	 difficulty=1,
         fightPhase=0;

    public long lastFrameMillis;
    public long elapsedMillis=0;
    public int frameCount;
    public long lastUpdateTime;                                //最后一次更新时间
    public byte phase=0;
    public byte[] menuPositions={125,109,81,58,35,38,40,45};               //小球移动的位置
    public boolean isShaking=false;
    // 页面和菜单状态在第一次隐藏时保存于此
    public int[] magicCodes={999,888};

    public static boolean soundOn = false;  //是否播放声音
    public static boolean firstShow = true;

    public Player player=null;               //MIDI播放器
    public byte menuScroll=0;
    public byte subState=0;

    public short[][] frameSizes=new short[][]{
    		{0,32,32,32,64,32},               //0
    		{96,32},                          //1
    		{0,32,32,32,64,32},               //2
    		{96,48},                          //3
    		{0,32,32,32,64,32},               //4
    		{96,32},                          //5
    		{96,32,64,32,32,32},              //6
    		{0,32},                           //7
    		{112,32,80,32,48,32},             //8
    		{0,48},                           //9
    		{96,32,64,32,32,32},              //10
    		{0,32},                           //11
    };

    public byte[][] levelData={
			{2,3,70,20,30,10},
			{1,5,100,20,30,15},
			{1,3,40,80,80,4},
    };

    public byte selectedRow=0;
    public byte selectedColumn=0;

    public short[][]  positions = new short[][] {
    		{5,93},{7,121},{5,149},{7,177},
    		{34,90},{36,118},{34,146},{36,174},
    		{56,93},{58,121},{56,149},{58,177},
    		{213,93},{215,121},{213,149},{215,177},
    		{191,90},{193,118},{191,146},{193,174},
    		{168,93},{166,121},{168,149},{166,177},
    		};

    public byte battlePhase=0;
    public short[][] effectOffsets =new short[][]{
    		{0,0,0,-5,32,128},{-32,0,-1,-4,32,128},{0,0,0,-5,32,128},{-32,0,-1,-4,32,128},{0,0,0,-5,32,128},
            {-64,0,0,-40,32,113},{-96,0,1,-39,32,113},{-64,0,2,-38,32,113},{-96,0,1,-39,32,113},{-64,0,0,-40,32,113},

            {0,0,0,-45,80,64},{-80,0,1,-44,80,64},{-160,0,2,-43,48,40},{-208,0,3,-42,48,40},{-160,0,2,-43,48,40},{-208,0,3,-42,48,40},
            {-80,0,0,-45,80,64},{0,0,0,-45,80,64},

            {0,-48,0,-48,48,96},{-48,-25,0,-25,48,96},{-96,0,0,0,48,96},{-96,0,0,0,48,96},{-144,0,0,0,48,96},
            {0,0,0,-34,32,64},{-32,0,0,-34,32,64},{-64,0,0,-34,32,64},{-96,0,-4,-35,32,64},{0,0,-1,-36,0,0},
            {-160,-108,0,-110,16,24},{-176,-86,0,-88,32,48},{-208,-62,0,-64,32,66},{-176,-86,0,-88,32,48},{-160,-108,0,-64,16,24},
    };
    public byte effectCount = 0;

    public byte actionTimer2 = -1;
    public byte attackerSide = -1;
    public byte actionIndex=0;                                 //当前活动的对象索引
    public int actionPoints=0;
    public int[] leftDamageQueue=new int[3],
          enemyScore = new int[3];

    public short[] cooldowns = new short[ 24 ];
    public short[][] arrowPositions = new short[][] {
    		{32,47+12},{98,53+12},{23,34+12},{67,49+12},{160,52+12},{135,38+12},
    };
    public short[][] boltPositions = new short[][] {
    		{98,65},{45+22,18+12},{0,84+12},{135,58+12},
    };

    public short[][] cityRoutes = new short[][] {
    		{12,78},{30,65},{50,60},
    		{80,55},{116,45},{146,55},
    };

    public short[][] cityCaches = new short[][] {
    		{5,78},{43,60},{72,55},{138,55},
    };

    public int chooseNum=0;
    public String messageText="";

    public byte detailTab=0; // 当前查看按钮的索引
    public byte itemTopIndex=0; // 当前要显示那个项目。
    public byte cursorRow=0; // 物品菜单当前索引。
    public int elapsed=0;

    /**
     * Constructor.
     */
    public WarCanvas(){
      // The text read from /sms.txt is appended after appKey.
      smsContent = appKey+readResourceText("/sms.txt");
      loadRole();

      running = true;

      resetKeyCode();

      cursorX = 3;
      cursorY = 3;
      moveFlag = 0;
      attackFlag = 0;
      difficulty = 1;
      fightPhase = 0;

      screenHeight = 320;
      screenWidth = 240;
      // With 320 by 240 this gives 20 rows and 15 columns of 16-pixel cells.
      gridRows = screenHeight / 16;
      gridColumns = screenWidth / 16;
      attackRangeX = 5;
      attackRangeY = 7;

      // The thread is started last, so run() sees the screen sizes and flags already set.
      new Thread(this).start();
    }

    /**
     * 在屏幕上绘图
     */
    public final void paint ( Graphics g ) {
        paintScreen(g);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(16711680);
    }

    /**
     * Main.
     */
    public final void run() {
        pageIndex = 0;
        menuState = 2;
        while ( running ) {
            try {
                repaint();
                serviceRepaints();
                // 每帧约120毫秒，至少休眠20毫秒
                elapsedMillis = 120 - (System.currentTimeMillis() - lastFrameMillis);
                if ( elapsedMillis<=0 ) elapsedMillis = 20;
                Thread.sleep(elapsedMillis);
                lastFrameMillis = System.currentTimeMillis();
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
        // The run is over, close the application.
        if ( GameMidlet.app != null )
        GameMidlet.app.destroyApp ( true );
    }

    /**
     * 显示主画面
     *
     * @param g 类型为javax.microedition.lcdui.Graphics。
     */
    private void paintScreen ( Graphics g ) {
        setSmallFont ( g );
        // While a message box is pending, the key is moved into frameCount so the page below sees
        // no key. It is restored after the page is drawn.
        if ( hasPendingText ) {
            //显示时禁止按键
            frameCount = keyCode;
            resetKeyCode();
        }
        if ( pageIndex!=0 ) updateMusic();
        switch ( pageIndex ) {
        case 0: // 画入口图,进度条
            paintTransition ( g );
            break;
        case 1:
            renderState(g);
            break;
        case 2:
            renderScreen(g);
            break;
        case 3:
        	paintPhase(g);
            break;
        case 60:
            drawSplash(g);
            break;
        case 61:
            drawSmsPrompt(g);
            break;
        case 62:
            drawActivateSuccess(g);
            break;
        case 63:
            drawActivateFail(g);
            break;
        case 101: // 退出时的提示页面
            drawExitDialog(g,screenWidth,screenHeight);
            break;
        case 105:
            drawPromoDialog(g,screenWidth,screenHeight);
            break;
        default:
            break;
        }


        if ( hasPendingText ) {
            // 8888 in frameCount means nothing was saved, so keyCode is left as it is.
            if ( frameCount!=8888 ) keyCode = frameCount;
            updateScroll();
            drawMessageBox(g);
            frameCount = 8888;
        }
        // The pause screen is drawn over whatever the switch drew. The switch has no case for 99.
        if ( pageIndex==99 ) {
            drawPauseScreen(g);
        }
    }

    /**
     * 画入口图,进度条
     *
     * @param g 类型为javax.microedition.lcdui.Graphics。
     */
    private void paintTransition ( Graphics g ) {
        switch ( menuState ) {
        case 0:
            try {
            	// Here phase only marks that the timer has started. It is reset to 0 so the next
            	// state starts its own timer.
            	if(phase == 0)
            	{
            		lastUpdateTime=System.currentTimeMillis();
            		phase = 1;
            	}
                g.setClip( 0, 0, screenWidth, screenHeight );
                g.setColor( 16777215 );
                g.fillRect( 0, 0, screenWidth, screenHeight );

                // The white screen stays up for 1500 ms unless a key other than 8888 comes first.
                if(1500-(System.currentTimeMillis()-lastUpdateTime)>0 && (keyCode==8888) )
                {
                    return;
                }
                menuState++;
                phase=0;
                resetKeyCode();
                return;
            } catch ( Exception e ) {
                return;
            }
        case 1:
            try {
            	if(phase == 0)
            	{
            		lastUpdateTime=System.currentTimeMillis();
            		phase = 1;
            	}
                g.setColor( 16777215 );
                g.fillRect( 0, 0, screenWidth, screenHeight );

                if(1500-(System.currentTimeMillis()-lastUpdateTime)>0 && (keyCode==8888) )
                {
                    return;
                }
                menuState++;
                phase=0;
                resetKeyCode();
                return;
            } catch ( Exception e ) {
                e.printStackTrace();
                return;
            }
        case 2:
            // The state moves on before drawing, so "正在载入" is shown for one frame before case 3
            // does the slow image loading.
            menuState++;
            try {
                System.gc();
                g.setClip( 0, 0, screenWidth, screenHeight );
                g.setColor( 0 );
                g.fillRect( 0, 0, screenWidth, screenHeight );
                g.setColor( 16777215 );
                g.drawString( "正在载入", screenWidth >> 1,  ( screenHeight  >> 1) - 10, Graphics.TOP | Graphics.HCENTER);
                return;
            } catch ( Exception e ) {
                e.printStackTrace();
                return;
            }
        case 3:
            menuState++;
            try {
                loadPictures();
                loadTitlePictures();
                phase=0;
                resetKeyCode();
            } catch ( Exception e ) {
                e.printStackTrace();
            }
            // Case 3 breaks rather than returns, so the title is drawn in the same frame as the
            // loading.
            break;
        case 4: // 开场动画
            break;
        default:
            return;
        }

        g.drawImage(
                   titleImage,
                   0,
                   0,
                   Graphics.LEFT | Graphics.TOP );
        // phase stays 0 while the wipe-in is still running.
        if( phase==0 && drawWipe(g , true ) ){
        	return;
        }
        if(phase==0){
        	phase=2;
        	resetKeyCode();
        }
        if( phase==2 && !drawWipe( g, false ) ){
        	menuState++;
        	phase=0;
        	titleImage=null;
        	resetKeyCode();
        }

        // From here phase counts frames. The cursor's y is -19+5*phase-5 while phase is below 44,
        // so phase 10 gives 26.
        g.drawImage ( cursorImage, 56, (phase<44?-19+5*phase:186)-5 , Graphics.LEFT | Graphics.TOP );
        g.setColor( 14800005 );

        // The ball starts index frames late. It steps through menuPositions and then stays on the
        // last entry, menuPositions[7].
        if(phase-index>=0)
        	g.drawImage ( ballImage, (phase-index<8?menuPositions[phase-index]:menuPositions[7])-40, screenHeight - 29, Graphics.LEFT | Graphics.TOP );
        phase++;
        // After 45 animated frames the game goes to page 1.
        if(phase>44)
        {
            pageIndex = 1;
            menuState = 0;
            subState = 0;
    		resetKeyCode();
        }
    }

    public final void hideNotify(){
    		// 999 and 888 mean nothing has been saved yet. Only the first hide stores the page,
    		// the menu state and the sound setting. Later hides keep those first values.
    		if(magicCodes[0]==999 && magicCodes[1]==888)
    		{
                magicCodes[0] = pageIndex;
                magicCodes[1] = menuState;
                isShaking = soundOn;
    		}
            soundOn = false;
    		updateMusic();
    		// Setting keyCode to 8888 drops any key held when the canvas was hidden.
    		keyCode = 8888;
    }

    public final void showNotify(){
    	// The first show only clears the flag. Every later show goes to the pause page, except
    	// from page 61.
    	if (!firstShow){
    	  if(pageIndex != 61)
    	    pageIndex = 99;//进入暂停状态。
    	}
    	else firstShow = false;
    	updateMusic();
    }

    private void updateMusic(){
    	// menuScroll set to 1 asks for the current player to be released. A new one is then built
    	// just below.
    	if ( menuScroll==1 && player!=null  ) {
    		try {
    			menuScroll = 0;
    			player.stop();
    			player.deallocate();
    			player = null;
    		} catch ( Exception e ) {
    		}
    	}
    	if ( player==null ) {
    		try {
    			menuScroll = 0;
    			// The player is built lazily and loops for ever. If building it fails, player
    			// stays null, and the call on it below throws into the catch.
    			player = Manager.createPlayer (
    			getClass().getResourceAsStream ( "/fizzy.mid" )
    			, "audio/midi"
    			);
    			player.realize ();
    			player.prefetch ();
    			player.setLoopCount ( -1 );
    		} catch ( Exception e ) {
    			e.printStackTrace ();
    		}
    	}
    	if ( soundOn ) {
    		try {
    			// The player is only started or stopped when its state differs from soundOn.
    			if ( player.getState ()==Player.STARTED ) return;
    			player.start ();
    		} catch ( Exception e ) {
    			e.printStackTrace ();
    		}
    	} else {
    		try {
    			if ( player.getState ()!=Player.STARTED ) return;
    			player.stop ();
    		} catch ( Exception e ) {
    			e.printStackTrace ();
    		}
    	}
    }

}
