/*
 * Runs a match-three jewel game on libGDX: create loads the atlas, fonts and audio and calls
 * InitializeVariables, and every frame render calls update for timers, animations and input before
 * drawing the board, the in-game GUI and the menu or overlay that gamestate and menustate select.
 * Touch callbacks only store coordinates and a pressed flag. checkInput turns them into press,
 * hold and release edges and acts on the button rectangles that the previous render laid out. A
 * player swap animates two jewels, and when the animations end moveSprites runs matching, removal,
 * refill and cascades, which update score, targets, objectives and combos. Settings, statistics,
 * objectives and high scores persist through libGDX Preferences.
 */
package com.zalsarix.jewelfever2.android;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import java.util.Random;

/**
 * All game state lives in fields shared by render, update and the input callbacks. Every Rectangle
 * and jewel position is measured from the top-left corner, like touch input. Only batchdraw flips
 * it to the bottom-left origin; callers of the text helpers pass y already flipped as
 * mCanvasHeight minus the top-left value.
 */
public class MyGdxGame extends ApplicationAdapter implements InputProcessor {
    SpriteBatch batch;

    TextureAtlas spriteSheet;

    Sprite mSpriteBackground;
    Sprite mSpriteChessboard;
    Sprite mSpriteMenu;
    Sprite mSpriteSelection;
    Sprite mSpriteSplashscreen;
    Sprite mSpriteTitle;
    Sprite mSpriteParticle;
    Texture mSpriteTimeBar;

    Sprite mSpriteCrystal_Button_Static;
    Sprite mSpriteCrystal_Button_Active;
    Sprite mSpriteCrystal_Button_Inactive;
    Sprite mSpriteGreen_Button_Small_Active;
    Sprite mSpriteGreen_Button_Small_Static;
    Sprite mSpriteGreen_Button_Static;
    Sprite mSpriteGreen_Button_Active;

    Sprite mSpriteMusicOn;
    Sprite mSpriteMusicOff;
    Sprite mSpriteSoundOn;
    Sprite mSpriteSoundOff;

    Sprite mSpriteFacebook_Static;
    Sprite mSpriteFacebook_Active;
    Sprite mSpriteTwitter_Static;
    Sprite mSpriteTwitter_Active;
    Sprite mSpriteStatistics_Static;
    Sprite mSpriteStatistics_Active;

    Sprite mSpritePauseButton;
    Sprite mSpritePauseMenu;
    Sprite mSpriteObjectives_Statistics;

    Sprite mSpriteContinue;
    Sprite mSpriteMenuBack;
    Sprite mSpriteProgress;
    Sprite mSpriteProgressbar;
    Sprite mSpriteMainMenu;
    Sprite mSpriteNewGame;
    Sprite mSpriteOthergames;
    Sprite mSpriteCompleted;
    Sprite mSpriteNotCompleted;
    Sprite mSpriteFrame;

    Sprite mSpriteGameMode_Normal_Static;
    Sprite mSpriteGameMode_Normal_Active;
    Sprite mSpriteGameMode_Quick_Active;
    Sprite mSpriteGameMode_Quick_Static;
    Sprite mSpriteGameMode_Infinite_Active;
    Sprite mSpriteGameMode_Infinite_Static;

    Sprite mSpriteInGameGui;
    Sprite mSpriteAchievementReached;
    Sprite mSpriteLevelComplete;
    Sprite mSpriteMain_Menu_Board;
    Sprite mSpritePlayer01_Board;
    Sprite mSpritePlayer01_TextBoard;
    Sprite mSpriteForwardArrow_Static;
    Sprite mSpriteForwardArrow_Active;
    Sprite mSpriteBackArrow_Static;
    Sprite mSpriteBackArrow_Active;

    Sprite mSpriteMain_Menu_Static;
    Sprite mSpriteMain_Menu_Active;
    Sprite mSpriteResume_Active;
    Sprite mSpriteResume_Static;
    Sprite mSpriteInfiniteMode;
    Sprite mSpriteQuickMode;
    Sprite mSpriteNormalMode;

    Sprite mSpriteObjectives_Static;
    Sprite mSpriteObjectives_Active;

    Texture mSpriteLogoCW2;

    /**
     * Sprite for each menu slot of the current screen, paired by index with
     * mSpriteMenuButtonsPressed and rectButton. render rewrites the used slots every frame before
     * drawMenu draws them, so a slot only means something for the screen drawn last.
     */
    Sprite[] mSpriteMenuButtons;
    Sprite[] mSpriteMenuButtonsPressed;

    /**
     * Indexed by jewel type 0 to 6, the same value kept in each jewelSprite's typ; the glow
     * variants also serve as the target counter icons in the in-game GUI.
     */
    Sprite[] mSpriteJewel;
    Sprite[] mSpriteJewelGlow;

    Music music1;
    Music music2;

    /**
     * Effects are addressed 1-based through playSound: playSound(1) plays soundEffect[0], so each
     * call site's number is one more than the array index.
     */
    Sound[] soundEffect;

    private AdControl adControl;

    //Variables
    public int[] counterJewels;

    /**
     * Remaining display time of the in-game message box in milliseconds; render shows the box
     * while the value is positive and lowers it by the frame time.
     */
    long messageTimer;
    String textMessage;
    String textMessage2;

    /**
     * Ten slots of floating combo text. A slot is free while its position's x is 0; newCombo fills
     * the first free slot and drawCombo frees it once its timer drops below zero.
     */
    Vector2[] textComboPos;
    String[] textCombo;
    long[] timerComboText;
    /**
     * Cascade depth of the current chain: 0 for the match made by the player's swap, plus one for
     * each refill that produces another match. It scales the points per jewel and is copied into
     * refilled jewels.
     */
    int comboNumberCurrent;
    public long removedJewels;
    public int removedJewelsInOneLevel;
    Vector2 textComboPosAverage;
    public int maxCombo;
    public int maxLevel; //save these variables
    public int numberGamesNormal;
    public int numberGamesQuick;
    public float totalGameTime;
    /**
     * Fifteen flags, with objective number n stored at index n-1; loadData creates the array, so
     * it has to run before newObjective, saveData or the objectives screen touch it.
     */
    public boolean[] objectivesSolved;
    boolean mMusic;
    boolean mSound;
    int numberOfObjectivesSolved;
    /**
     * Objectives page from 0 to 2 with five objectives per page; the arrow buttons wrap around at
     * both ends.
     */
    int showPage;

    /**
     * Milliseconds left in the level. update counts it down except in infinite mode, and
     * gameTimerMax keeps the starting value so render can draw the time bar as a fraction.
     */
    long gameTimer;
    long gameTimerMax;
    public int score;
    int mousex;
    int mousey;
    public int level;
    /**
     * Edge state derived by checkInput: 0 released, 1 on the first update after a press, 2 while
     * the press continues. mouseButtonPressedRightNow is the raw flag written by touchDown and
     * touchUp.
     */
    int mouseButtonPressed;
    int mouseButtonPressedRightNow;
    /**
     * The value 100 marks that no jewel is selected. Because it lies far outside 0 to 7, the
     * adjacency tests in checkInput can never pass against a real cell while nothing is selected.
     */
    int firstTouchedJewelX;
    int firstTouchedJewelY;
    int secondTouchedJewelX;
    int secondTouchedJewelY;
    /**
     * Cell of the first possible move found by gameFieldPossible, where render draws the pulsing
     * hint.
     */
    int hintJewelX;
    int hintJewelY;
    int gamestate; //0 = startscreen, 1 = ingame, 2 = level complete, 3 = game over, 10 = pause menu, 11 = statistics, 12 = objectives, 100 = splashscreen
    int menustate; //(without pause) 0 = startscreen, 1 = main menu, 2 = game mode, 3 = settings, 4 = objectives, 5 = statistics
    int gamemode; //1 = normal, 2 = quick, 3 = infinite
    /**
     * Ratio of the board side to a 640-pixel design width; every sprite size, offset and font
     * scale is multiplied by it.
     */
    float scaleFactor;
    /**
     * Countdown in milliseconds that switches the title-screen high score list between the normal
     * and quick tables.
     */
    long hiscoreTimer;
    int hiscoreType; //0 = normal, 1 = quick

    int mCanvasWidth;
    int mCanvasHeight;
    /**
     * Snapshot of both swapped cells and their types, taken by switchJewels and consumed by
     * moveSprites when the swap animation ends.
     */
    int firstJewel;
    int firstJewelX;
    int firstJewelY;
    int secondJewel;
    int secondJewelX;
    int secondJewelY;
    long hintTimer; //Counts down while ingame, the hint is shown while it is negative
    long logoTimer;
    long adTimer;
    /**
     * 1 while a player swap is animating and still has to be checked, 2 while a rejected swap
     * animates back, 0 otherwise; the end of a fall only removes jewels when it is 0.
     */
    int jewelStatus;
    /**
     * Per-cell marker rebuilt by checkJewels: 1 keeps the jewel, 0 marks it for removal.
     * removeJewels and moveJewelsUp set cells back to 1 as they refill them.
     */
    public int gameField[][];
    Random generator;
    BitmapFont fontLeaderboardText;
    BitmapFont fontBodyText;
    BitmapFont fontInGameGUI;
    BitmapFont fontCombo;
    BitmapFont fontLargeCrystalButtons;
    BitmapFont fontNormalMode;
    BitmapFont fontQuickMode;
    BitmapFont fontInfiniteMode;

    /**
     * Animated jewel per cell, indexed [column][row]. typ is the jewel type, and posX/posY is the
     * current top-left drawing position, which differs from the grid position while an animation
     * runs.
     */
    public jewelSprite[][] mJewel;
    /**
     * Per-cell shrinking images of removed jewels, started by newParticle and drawn by
     * showParticles.
     */
    public jewelSprite[][] mParticle;
    /**
     * 0 when no menu button is held, otherwise the held slot's index plus one, so that slot 0 can
     * be told apart from no button.
     */
    int buttonPressed;
    HighScoreData hiscore_normal[];
    HighScoreData hiscore_quick[];

    /**
     * Hit rectangles in top-left coordinates, written by render for the screen on display and read
     * by checkInput on the next update. numberOfMenuItems, set by drawMenu, bounds how many slots
     * checkInput tests.
     */
    Rectangle[] rectButton;
    int numberOfMenuItems;
    Rectangle rectChessboard; //Rect of the chessboard, also used for scaling
    Rectangle rectInGameGUI; //Rect of the ingame GUI above the chessboard
    Rectangle rectPauseButton;
    BitmapFont fontHiscoreList;
    BitmapFont Font2;

    /**
     * Reused by all three text helpers to measure a string before drawing it.
     */
    GlyphLayout layout;

    private String[] hiscorelist_name;
    private int[] hiscorelist_score;
    public String highscoreName;
    /**
     * While true, render draws the high score name dialog on top, and the dialog's stage receives
     * input instead of the game.
     */
    boolean highscoreInputRightNow;
    Stage stage;
    Skin skin;
    TextField textfield;
    /**
     * The game itself, kept so the dialog's OK handler can hand input back after the stage took
     * it.
     */
    InputProcessor defaultInputProcessor;


    /**
     * The given AdControl receives every showAds and hideAds request.
     */
    public MyGdxGame(AdControl adControl) {
        this.adControl = adControl;
    }


    /**
     * Loads every atlas region, the time bar texture, music, sounds and fonts before
     * InitializeVariables runs, because InitializeVariables reads the in-game GUI sprite's size to
     * lay out the board and starts the menu music. After that, the game becomes its own input
     * processor and is remembered as the default one, so the name dialog can restore it.
     */
    @Override
    public void create() {
        batch = new SpriteBatch();

        spriteSheet = new TextureAtlas("texture.txt");

        mCanvasWidth = Gdx.graphics.getWidth();
        mCanvasHeight = Gdx.graphics.getHeight();

        mSpriteBackground = spriteSheet.createSprite("background");
        mSpriteChessboard = spriteSheet.createSprite("background2");
        mSpriteMenu = spriteSheet.createSprite("settings");
        mSpriteSelection = spriteSheet.createSprite("selection");
        mSpriteTitle = spriteSheet.createSprite("title");
        mSpriteParticle = spriteSheet.createSprite("particle");
        mSpriteSplashscreen = spriteSheet.createSprite("sprakelsoft");

        mSpriteCrystal_Button_Static = spriteSheet.createSprite("Crystal_Button_Static");
        mSpriteCrystal_Button_Active = spriteSheet.createSprite("Crystal_Button_Active");
        mSpriteCrystal_Button_Inactive = spriteSheet.createSprite("Crystal_Button_Inactive");
        mSpriteGameMode_Normal_Static = spriteSheet.createSprite("GameMode_Normal_Static");
        mSpriteGameMode_Normal_Active = spriteSheet.createSprite("GameMode_Normal_Active");
        mSpriteGameMode_Quick_Static = spriteSheet.createSprite("GameMode_Quick_Static");
        mSpriteGameMode_Quick_Active = spriteSheet.createSprite("GameMode_Quick_Active");
        mSpriteGameMode_Infinite_Static = spriteSheet.createSprite("GameMode_Infinite_Static");
        mSpriteGameMode_Infinite_Active = spriteSheet.createSprite("GameMode_Infinite_Active");

        mSpriteMain_Menu_Board = spriteSheet.createSprite("Main_Menu_Board");
        mSpritePlayer01_Board = spriteSheet.createSprite("Player01_Board");
        mSpriteFacebook_Static = spriteSheet.createSprite("Facebook_Static");
        mSpriteFacebook_Active = spriteSheet.createSprite("Facebook_Active");
        mSpriteTwitter_Static = spriteSheet.createSprite("Twitter_Static");
        mSpriteTwitter_Active = spriteSheet.createSprite("Twitter_Active");
        mSpriteStatistics_Static = spriteSheet.createSprite("Statistics_Static");
        mSpriteStatistics_Active = spriteSheet.createSprite("Statistics_Active");
        mSpriteGreen_Button_Static = spriteSheet.createSprite("GreenButton_Static");
        mSpriteGreen_Button_Active = spriteSheet.createSprite("GreenButton_Active");

        mSpritePlayer01_TextBoard = spriteSheet.createSprite("Player01_TextBoard");
        mSpriteGreen_Button_Small_Static = spriteSheet.createSprite("GreenButton_Small_Static");
        mSpriteGreen_Button_Small_Active = spriteSheet.createSprite("GreenButton_Small_Active");
        mSpriteForwardArrow_Static = spriteSheet.createSprite("Forward_Arrow_Static");
        mSpriteForwardArrow_Active = spriteSheet.createSprite("Forward_Arrow_Active");
        mSpriteBackArrow_Static = spriteSheet.createSprite("Back_Arrow_Static");
        mSpriteBackArrow_Active = spriteSheet.createSprite("Back_Arrow_Active");

        mSpriteCompleted = spriteSheet.createSprite("Completed");
        mSpriteNotCompleted = spriteSheet.createSprite("Not_Completed");
        mSpriteObjectives_Statistics = spriteSheet.createSprite("Objectives_Statistics");

        mSpriteInGameGui = spriteSheet.createSprite("InGame_GUI");
        mSpriteTimeBar = new Texture(Gdx.files.internal("Time_Bar.png"));
        mSpritePauseButton = spriteSheet.createSprite("Pause_Button_Static");
        mSpritePauseMenu = spriteSheet.createSprite("Pause_Menu");
        mSpriteMain_Menu_Static = spriteSheet.createSprite("Main_Menu_Static");
        mSpriteMain_Menu_Active = spriteSheet.createSprite("Main_Menu_Active");
        mSpriteObjectives_Static = spriteSheet.createSprite("Objectives_Static");
        mSpriteObjectives_Active = spriteSheet.createSprite("Objectives_Active");

        mSpriteResume_Static = spriteSheet.createSprite("Resume_Static");
        mSpriteResume_Active = spriteSheet.createSprite("Resume_Active");
        mSpriteLevelComplete = spriteSheet.createSprite("Level_Complete");
        mSpriteAchievementReached = spriteSheet.createSprite("Achievement_Reached");

        // Seven jewel types; the atlas names count from 1, so type 0 uses the region with suffix 1
        // and its glow.
        mSpriteJewel = new Sprite[7];
        mSpriteJewelGlow = new Sprite[7];

        for (int i = 0; i < 7; i++)
        {
            mSpriteJewel[i] = spriteSheet.createSprite("jewel"+(i+1));
            mSpriteJewelGlow[i] = spriteSheet.createSprite("jewel"+(i+1)+"glow");
        }

        // Both tracks loop forever; playMusic decides which one is audible.
        music1 = Gdx.audio.newMusic(Gdx.files.internal("music1.mp3"));
        music1.setLooping(true);

        music2 = Gdx.audio.newMusic(Gdx.files.internal("music2.mp3"));
        music2.setLooping(true);


        // Six effects, in the order playSound numbers them from 1 to 6.
        soundEffect = new Sound[6];


        //Soundeffects
        soundEffect[0] = Gdx.audio.newSound(Gdx.files.internal("disappear.mp3"));
        soundEffect[1] = Gdx.audio.newSound(Gdx.files.internal("gameover.mp3"));
        soundEffect[2] = Gdx.audio.newSound(Gdx.files.internal("nextlevel.mp3"));
        soundEffect[3] = Gdx.audio.newSound(Gdx.files.internal("select.mp3"));
        soundEffect[4] = Gdx.audio.newSound(Gdx.files.internal("wrongmove.mp3"));
        soundEffect[5] = Gdx.audio.newSound(Gdx.files.internal("objective.mp3"));


        fontHiscoreList = new BitmapFont(Gdx.files.internal("leaderboard-ipad.fnt"),Gdx.files.internal("leaderboard-ipad.png"),false);

        //Fonts
        fontLeaderboardText = new BitmapFont(Gdx.files.internal("leaderboard-ipad.fnt"),Gdx.files.internal("leaderboard-ipad.png"),false);
        fontLargeCrystalButtons = new BitmapFont(Gdx.files.internal("largecrystalbuttons-ipad.fnt"),Gdx.files.internal("largecrystalbuttons-ipad.png"),false);
        fontNormalMode = new BitmapFont(Gdx.files.internal("normalmode-ipad.fnt"),Gdx.files.internal("normalmode-ipad.png"),false);
        fontQuickMode = new BitmapFont(Gdx.files.internal("quickmode-ipad.fnt"),Gdx.files.internal("quickmode-ipad.png"),false);
        fontInfiniteMode = new BitmapFont(Gdx.files.internal("infinitemode-ipad.fnt"),Gdx.files.internal("infinitemode-ipad.png"),false);
        fontBodyText = new BitmapFont(Gdx.files.internal("bodytext-ipad.fnt"),Gdx.files.internal("bodytext-ipad.png"),false);
        fontInGameGUI = new BitmapFont(Gdx.files.internal("ingamegui-ipad.fnt"),Gdx.files.internal("ingamegui-ipad.png"),false);
        fontCombo = new BitmapFont(Gdx.files.internal("combo-ipad.fnt"),Gdx.files.internal("combo-ipad.png"),false);

        // InitializeVariables needs the sprites loaded above. The layout can be created afterwards
        // because nothing before the first render measures text.
        InitializeVariables();
        layout = new GlyphLayout();

        Gdx.input.setInputProcessor(this);
        defaultInputProcessor = this;
    }


    //Draws with a top-left origin, flipped to libGDX's bottom-left origin
    void batchdraw(Sprite sprite, Rectangle rect)
    {
        // Converts the rectangle's top edge into libGDX's bottom edge. On a 1920-pixel canvas, a
        // board rect at y 530 with height 1080 is drawn from y 1920-530-1080 = 310.
        batch.draw(sprite, rect.x, mCanvasHeight - rect.y - rect.height, rect.width, rect.height);
    }


    /**
     * Each frame first advances state and then draws back to front: background, board screens for
     * every state except the title, the title with high scores, the menu chosen by menustate or
     * the overlay chosen by gamestate, and finally the name dialog after the batch has ended.
     */
    @Override
    public void render()
    {
        update(); //All the logic comes here

        Gdx.gl.glClearColor(1, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.begin();

        batch.draw(mSpriteBackground, 0, 0, mCanvasWidth, mCanvasHeight);


        //Ingame screens
        if (gamestate != 0 && gamestate != 100) {
            // This block runs for every gamestate except the title states 0 and 100. As a result,
            // board, jewels, GUI and timers also stay visible under the pause, statistics and
            // objectives overlays.
            Color boardColor = new Color(128, 128, 128, 128);
            batch.setColor(boardColor);
            batchdraw(mSpriteChessboard,rectChessboard);

            // Removal particles are drawn before the jewels, so refilled jewels appear on top.
            // They advance by the uncapped frame time in milliseconds.
            showParticles((int)(Gdx.graphics.getDeltaTime() * 1000));

            //Draw the jewels
            for (int x=0;x<8;x++) {
                // Each jewel is drawn at its animated position. During a fall, typ already holds
                // the type that lands there; during a swap, each jewel keeps its old type until
                // moveSprites exchanges them at the end.
                for (int y=0;y<8;y++) {
                    batchdraw(mSpriteJewel[mJewel[x][y].typ],new Rectangle(mJewel[x][y].posX,mJewel[x][y].posY,mSpriteJewel[mJewel[x][y].typ].getWidth()*scaleFactor,mSpriteJewel[mJewel[x][y].typ].getHeight()*scaleFactor));
                }
            }

            //Draw InGame_GUI
            batchdraw(mSpriteInGameGui,rectInGameGUI);

            // Seven target counters are spread across the GUI. The icon for type r is centred at
            // 3% of the width plus (r+0.5) × width/7.5, so with a 1000-pixel GUI type 0 is centred
            // near 30+66.7 ≈ 97 and type 6 near 30+866.7 ≈ 897. Types with no remaining target are
            // drawn dimmed.
            for (int r=0; r < 7; r++) {
                Color counterColor;

                if (counterJewels[r] > 0) {
                    counterColor = new Color(255, 255, 255, 255);
                }
                else {
                    counterColor = new Color(0.5f,0.5f,0.5f, 0.5f);
                }

                Rectangle counterRect = new Rectangle((int)(rectInGameGUI.x+rectInGameGUI.getWidth()*0.03f+(0.5f+r)*rectInGameGUI.getWidth()/7.5f-mSpriteJewelGlow[r].getWidth()*scaleFactor*0.5f), ((int)(rectInGameGUI.y+rectInGameGUI.getHeight()*0.56f)), (int)(mSpriteJewelGlow[r].getWidth()*scaleFactor), (int)(mSpriteJewelGlow[r].getHeight()*scaleFactor));
                batch.setColor(counterColor);
                batchdraw(mSpriteJewelGlow[r],counterRect);
                batch.setColor(Color.WHITE);

                //Count jewels
                drawText(String.valueOf(counterJewels[r]), (int)(counterRect.x+mSpriteJewelGlow[r].getWidth()*scaleFactor*0.5f), (int)(mCanvasHeight-counterRect.y-counterRect.getHeight()*1.25f), counterColor, fontInGameGUI,scaleFactor*1f,0);
            }


            //Hint
            if ((hintTimer < 0 && gamestate == 1)) {
                // The hint pulses over three seconds of negative hintTimer. Its size grows
                // linearly from 0 to 1 over the first 1500 ms and shrinks back over the next 1500
                // ms: at -750 ms fSize is 0.5, and at -2250 ms it is 1-(-750/-1500) = 0.5 again.
                // update then resets the timer to 1000 ms of waiting.
                float fSize;
                int hintSize;

                if (hintTimer < -1500) //1500 milliseconds to reach 0 again
                {
                    fSize = 1f-(((float)hintTimer+1500)/-1500);
                }
                else
                {
                    fSize = (float)hintTimer/-1500;
                }

                hintSize = (int)(64*fSize*scaleFactor);
                int hintX = (int)(getJewelPosX(hintJewelX)+12*scaleFactor);
                // hintY is flipped to the bottom-left origin here because the hint is drawn with
                // batch.draw directly rather than batchdraw. The particle also spins by an angle
                // proportional to the negative timer.
                float hintY = mCanvasHeight-(int)getJewelPosY(hintJewelY);

                //Drawn from the lower left corner
                batch.draw(mSpriteParticle,hintX-hintSize*0.5f,(int)(hintY-12*scaleFactor)-hintSize*0.5f,hintSize*0.5f,hintSize*0.5f,hintSize,hintSize,fSize*scaleFactor,fSize*scaleFactor,(float) (hintTimer*-0.0010471975511965976*360.0));
            }


            // Fraction of level time left. Both the bar's on-screen width and the texture region
            // it copies scale with it: 30 s of 120 s gives 0.25, which shows the left quarter of
            // the texture over 24% of the GUI width. In infinite mode the timer never drops, so
            // the bar stays full.
            float fPercentage = gameTimer/(float)gameTimerMax;

            batch.draw(mSpriteTimeBar, rectInGameGUI.x+(rectInGameGUI.getWidth()*0.02f), mCanvasHeight-rectInGameGUI.y-(rectInGameGUI.getHeight()*0.5f),(rectInGameGUI.getWidth()*0.96f)*fPercentage, mSpriteTimeBar.getHeight()*scaleFactor , 0, 0, (int)(mSpriteTimeBar.getWidth()*fPercentage), mSpriteTimeBar.getHeight(), false, false);

            // Combo texts fade and grow by the uncapped frame time, independent of the 50 ms cap
            // applied in update.
            drawCombo((int)(Gdx.graphics.getDeltaTime() * 1000));

            //Draw pause button
            rectPauseButton = new Rectangle((int)(rectInGameGUI.x+ rectInGameGUI.getWidth()*0.5f-mSpritePauseButton.getWidth()*0.5f*scaleFactor), (int)(rectInGameGUI.y+rectInGameGUI.getHeight()*0.04f), (int)(mSpritePauseButton.getWidth()*scaleFactor), (int)(mSpritePauseButton.getHeight()*scaleFactor));
            batchdraw(mSpritePauseButton,rectPauseButton);


            // The selection ring is centred on the selected cell's jewel whenever
            // firstTouchedJewelX is not the sentinel 100.
            if (firstTouchedJewelX != 100) {
                batchdraw(mSpriteSelection,new Rectangle(getJewelPosX(firstTouchedJewelX)+mSpriteJewel[0].getWidth()*scaleFactor*0.5f-mSpriteSelection.getWidth()*scaleFactor*0.5f, (int)(getJewelPosY(firstTouchedJewelY)+mSpriteJewel[0].getHeight()*scaleFactor*0.5f-mSpriteSelection.getHeight()*scaleFactor*0.5f), (int)(mSpriteSelection.getWidth()*scaleFactor), (int)(mSpriteSelection.getHeight()*scaleFactor)));
            }


            //Leveltext
            if (gamemode == 1) {
                // Only normal mode has levels, so quick and infinite games show just the score.
                drawTextRightAligned("Level:"+level, (int)(rectInGameGUI.x+rectInGameGUI.getWidth()-rectInGameGUI.getWidth()*0.03f), (int)(mCanvasHeight-rectInGameGUI.y-rectInGameGUI.getHeight()*0.1f), Color.WHITE, fontInGameGUI,1f*scaleFactor,0);
            }

            //Score
            drawTextLeftAligned(String.valueOf(score), (int)(rectInGameGUI.x+rectInGameGUI.getWidth()*0.03f), (int)(mCanvasHeight-rectInGameGUI.y-rectInGameGUI.getHeight()*0.1f), Color.WHITE, fontInGameGUI,1f*scaleFactor,0);


            //Text message with timer
            if ((messageTimer > 0)) {
                Color messageBoxColor, messageTextColor;
                messageBoxColor = new Color(0.9f,0.9f,0.9f,0.9f);
                messageTextColor = new Color(1.0f,1.0f,1.0f,1f);

                // During the last second the box and the text fade out. At 500 ms left the text
                // alpha is 0.5 and the box about 0.45, so a 3000 ms message stays opaque for two
                // seconds.
                if (messageTimer < 1000) {
                    messageBoxColor = new Color(messageTimer/1100.0f,messageTimer/1100.0f,messageTimer/1100.0f,messageTimer/1100.0f);
                    messageTextColor = new Color(messageTimer/1000.0f,messageTimer/1000.0f,messageTimer/1000.0f,messageTimer/1000.0f);
                }

                Rectangle messageRect = new Rectangle((int)(rectInGameGUI.x+rectInGameGUI.getWidth()*0.5f-mSpriteAchievementReached.getWidth()*scaleFactor*0.5f), ((int)(rectInGameGUI.y+rectInGameGUI.getHeight()*0.5f-mSpriteAchievementReached.getHeight()*scaleFactor*0.5f)), (int)(mSpriteAchievementReached.getWidth()*scaleFactor), (int)(mSpriteAchievementReached.getHeight()*scaleFactor));
                batch.setColor(messageBoxColor);
                batchdraw(mSpriteAchievementReached,messageRect);
                batch.setColor(messageTextColor);
                // The single-line layout is used when newTextMessage left textMessage2 as the
                // empty literal. newObjective sets a caption afterwards, which selects the
                // two-line layout with the caption above the objective text.
                if ((textMessage2 == "")) {
                    drawText(textMessage, (int)(messageRect.x+messageRect.getWidth()*0.5f), (int)(mCanvasHeight-messageRect.y-messageRect.getHeight()*0.5f), messageTextColor, fontInGameGUI, 1f*scaleFactor,(int)(messageRect.getWidth()*0.9f));
                }
                else {
                    drawText(textMessage2, (int)(messageRect.x+messageRect.getWidth()*0.5f), (int)(mCanvasHeight-messageRect.y-messageRect.getHeight()*0.25f), messageTextColor, fontInGameGUI, 1f*scaleFactor,(int)(messageRect.getWidth()*0.9f));
                    drawText(textMessage, (int)(messageRect.x+messageRect.getWidth()*0.5f), (int)(mCanvasHeight-messageRect.y-messageRect.getHeight()*0.6f), messageTextColor, fontInGameGUI, 1f*scaleFactor,(int)(messageRect.getWidth()*0.7f));
                }

                //Reset transparency afterwards
                batch.setColor(Color.WHITE);

                // The timer runs on real frame time and counts down in every state this block
                // draws, including pause and the overlays.
                messageTimer -= Gdx.graphics.getDeltaTime()*1000;
            }


            // Game over and level complete share the same panel sprite and a single button slot,
            // whose top sits 1.2 button heights above the panel's lower edge.
            if (gamestate == 3) {  //Gameover
                Rectangle panelRect = new Rectangle((int)(mCanvasWidth * 0.5f - mSpriteLevelComplete.getWidth()*scaleFactor*0.5f), (int)(mCanvasHeight *0.5f - mSpriteLevelComplete.getHeight()*scaleFactor*0.5f), (int)(mSpriteLevelComplete.getWidth()*scaleFactor), (int)(mSpriteLevelComplete.getHeight()*scaleFactor));
                batchdraw(mSpriteLevelComplete,panelRect);

                rectButton[0] = new Rectangle((int)(panelRect.x+panelRect.getWidth()*0.5f-mSpriteCrystal_Button_Static.getWidth()*0.5f*scaleFactor), (int)(panelRect.y+panelRect.getHeight()-1.2f*mSpriteCrystal_Button_Static.getHeight()*scaleFactor), (int)(mSpriteCrystal_Button_Static.getWidth()*scaleFactor), (int)(mSpriteCrystal_Button_Static.getHeight()*scaleFactor));

                mSpriteMenuButtons[0] = mSpriteCrystal_Button_Static;
                mSpriteMenuButtonsPressed[0] = mSpriteCrystal_Button_Active;
                drawMenu(1);

                drawText(loaderGetString("Game over!"), (int)(panelRect.x+panelRect.getWidth()*0.5f), (int)(mCanvasHeight-panelRect.y-panelRect.getHeight()*0.3f), Color.WHITE, fontBodyText,2f*scaleFactor,(int)(panelRect.getWidth()*0.9f));

                drawText(loaderGetString("Main menu"), (int)(rectButton[0].x+rectButton[0].width*0.5f), (int)(mCanvasHeight-rectButton[0].y-rectButton[0].height*0.5f), Color.WHITE, fontLargeCrystalButtons,1f*scaleFactor,(int)(rectButton[0].getWidth()*0.9f));
            }
            if (gamestate == 2) {  //level complete
                Rectangle panelRect = new Rectangle((int)(mCanvasWidth * 0.5f - mSpriteLevelComplete.getWidth()*scaleFactor*0.5f), (int)(mCanvasHeight *0.5f - mSpriteLevelComplete.getHeight()*scaleFactor*0.5f), (int)(mSpriteLevelComplete.getWidth()*scaleFactor), (int)(mSpriteLevelComplete.getHeight()*scaleFactor));
                batchdraw(mSpriteLevelComplete,panelRect);

                rectButton[0] = new Rectangle((int)(panelRect.x+panelRect.getWidth()*0.5f-mSpriteCrystal_Button_Static.getWidth()*0.5f*scaleFactor), (int)(panelRect.y+panelRect.getHeight()-1.2f*mSpriteCrystal_Button_Static.getHeight()*scaleFactor), (int)(mSpriteCrystal_Button_Static.getWidth()*scaleFactor), (int)(mSpriteCrystal_Button_Static.getHeight()*scaleFactor));

                mSpriteMenuButtons[0] = mSpriteCrystal_Button_Static;
                mSpriteMenuButtonsPressed[0] = mSpriteCrystal_Button_Active;
                drawMenu(1);

                drawText(loaderGetString("Level ") + level + loaderGetString(" completed!"), (int)(panelRect.x+panelRect.getWidth()*0.5f), (int)(mCanvasHeight-panelRect.y-panelRect.getHeight()*0.25f), Color.WHITE, fontBodyText,1.5f*scaleFactor,(int)(panelRect.getWidth()*0.9f));
                // Shows whole seconds left and those whole seconds times 20; 45.7 s left reads as
                // 45 seconds and 900 bonus points.
                drawText((int)(gameTimer/1000f) + " " + loaderGetString("seconds left"), (int)(panelRect.x+panelRect.getWidth()*0.5f), (int)(mCanvasHeight-panelRect.y-panelRect.getHeight()*0.4f), Color.WHITE, fontBodyText,1f*scaleFactor,(int)(panelRect.getWidth()*0.9f));
                drawText((int)(gameTimer/1000f)*20 + " " + loaderGetString("bonus points!"), (int)(panelRect.x+panelRect.getWidth()*0.5f), (int)(mCanvasHeight-panelRect.y-panelRect.getHeight()*0.5f), Color.WHITE, fontBodyText,1f*scaleFactor,(int)(panelRect.getWidth()*0.9f));

                drawText(loaderGetString("Continue"), (int)(rectButton[0].x+rectButton[0].width*0.5f), (int)(mCanvasHeight-rectButton[0].y-rectButton[0].height*0.5f), Color.WHITE, fontLargeCrystalButtons,1f*scaleFactor,(int)(rectButton[0].getWidth()*0.9f));
            }
            // Pause menu slots are 0 sound toggle, 1 music toggle, 2 resume, 3 main menu, 4
            // statistics and 5 objectives, the same numbering checkInput's pause branch uses. A
            // toggle takes the inactive sprite while its setting is off.
            if (gamestate == 10) {  //pause menu
                Rectangle panelRect = new Rectangle((int)(mCanvasWidth * 0.5f - mSpritePauseMenu.getWidth()*scaleFactor*0.5f), (int)(mCanvasHeight *0.5f - mSpritePauseMenu.getHeight()*scaleFactor*0.5f), (int)(mSpritePauseMenu.getWidth()*scaleFactor), (int)(mSpritePauseMenu.getHeight()*scaleFactor));
                batchdraw(mSpritePauseMenu,panelRect);

                rectButton[0] = new Rectangle((int)(panelRect.x+panelRect.getWidth()*0.5f-mSpriteCrystal_Button_Static.getWidth()*0.5f*scaleFactor), (int)(panelRect.y+1.5f*mSpriteCrystal_Button_Static.getHeight()*scaleFactor), (int)(mSpriteCrystal_Button_Static.getWidth()*scaleFactor), (int)(mSpriteCrystal_Button_Static.getHeight()*scaleFactor));
                mSpriteMenuButtons[0] = mSpriteCrystal_Button_Static;
                mSpriteMenuButtonsPressed[0] = mSpriteCrystal_Button_Active;

                rectButton[1] = new Rectangle((int)(panelRect.x+panelRect.getWidth()*0.5f-mSpriteCrystal_Button_Static.getWidth()*0.5f*scaleFactor), (int)(rectButton[0].y+1.05f*mSpriteCrystal_Button_Static.getHeight()*scaleFactor), (int)(mSpriteCrystal_Button_Static.getWidth()*scaleFactor), (int)(mSpriteCrystal_Button_Static.getHeight()*scaleFactor));
                mSpriteMenuButtons[1] = mSpriteCrystal_Button_Static;
                mSpriteMenuButtonsPressed[1] = mSpriteCrystal_Button_Active;

                rectButton[2] = new Rectangle((int)(panelRect.x+panelRect.getWidth()*0.5f-mSpriteResume_Static.getWidth()*0.5f*scaleFactor), (int)(panelRect.y+panelRect.getHeight()*0.01f), (int)(mSpriteResume_Static.getWidth()*scaleFactor), (int)(mSpriteResume_Static.getHeight()*scaleFactor));
                mSpriteMenuButtons[2] = mSpriteResume_Static;
                mSpriteMenuButtonsPressed[2] = mSpriteResume_Active;

                rectButton[3] = new Rectangle((int)(panelRect.x+mSpriteMain_Menu_Static.getWidth()*0.5f*scaleFactor), (int)(rectButton[1].y+1.05f*mSpriteCrystal_Button_Static.getHeight()*scaleFactor), (int)(mSpriteMain_Menu_Static.getWidth()*scaleFactor), (int)(mSpriteMain_Menu_Static.getHeight()*scaleFactor));
                mSpriteMenuButtons[3] = mSpriteMain_Menu_Static;
                mSpriteMenuButtonsPressed[3] = mSpriteMain_Menu_Active;

                rectButton[4] = new Rectangle((int)(panelRect.x+panelRect.getWidth()*0.5f-mSpriteStatistics_Static.getWidth()*0.5f*scaleFactor), (int)(rectButton[3].y), (int)(mSpriteStatistics_Static.getWidth()*scaleFactor), (int)(mSpriteStatistics_Static.getHeight()*scaleFactor));
                mSpriteMenuButtons[4] = mSpriteStatistics_Static;
                mSpriteMenuButtonsPressed[4] = mSpriteStatistics_Active;

                rectButton[5] = new Rectangle((int)(panelRect.x+panelRect.getWidth()*1.f-mSpriteStatistics_Static.getWidth()*1.5f*scaleFactor), (int)(rectButton[3].y), (int)(mSpriteStatistics_Static.getWidth()*scaleFactor), (int)(mSpriteStatistics_Static.getHeight()*scaleFactor));
                mSpriteMenuButtons[5] = mSpriteObjectives_Static;
                mSpriteMenuButtonsPressed[5] = mSpriteObjectives_Active;

                String soundLabel = loaderGetString("Sound: On");
                String musicLabel = loaderGetString("Music: On");
                if (mSound == false) {
                    mSpriteMenuButtons[0] = mSpriteCrystal_Button_Inactive;
                    soundLabel = loaderGetString("Sound: Off");
                }
                if (mMusic == false) {
                    mSpriteMenuButtons[1] = mSpriteCrystal_Button_Inactive;
                    musicLabel = loaderGetString("Music: Off");
                }
                drawMenu(6);
                drawText(loaderGetString(soundLabel), (int)(rectButton[0].x+rectButton[0].width*0.5f), (int)(mCanvasHeight-rectButton[0].y-rectButton[0].height*0.5f), Color.WHITE, fontLargeCrystalButtons,1f*scaleFactor,0);
                drawText(loaderGetString(musicLabel), (int)(rectButton[1].x+rectButton[1].width*0.5f), (int)(mCanvasHeight-rectButton[1].y-rectButton[1].height*0.5f), Color.WHITE, fontLargeCrystalButtons,1f*scaleFactor,0);
            }
        }


        // Title screen for states 0 and 100; the main menu panels below are drawn over it while
        // menustate is set.
        if (gamestate == 0 || gamestate == 100) { //Title screen with highscore list
            batchdraw(mSpriteTitle,new Rectangle((int)(mCanvasWidth * 0.5f - mSpriteTitle.getWidth()*0.5f*scaleFactor), (int)(10f*scaleFactor), (int)(mSpriteTitle.getWidth()*scaleFactor), (int)(mSpriteTitle.getHeight()*scaleFactor)));

            showHiscore((long)(Gdx.graphics.getDeltaTime() * 1000));
        }


        //Main menu
        if (menustate == 1) {

            // Main menu slots are 0 start, 1 settings, 2 objectives, 3 other games, 4 and 5 the
            // two link buttons at the left and right of the bottom row, and 6 statistics between
            // them. The buttons stack 1.15 button heights apart, starting a quarter button height
            // below the panel top.
            Rectangle panelRect = new Rectangle((int)(mCanvasWidth * 0.5f - mSpritePlayer01_Board.getWidth()*scaleFactor*0.5f), (int)(mCanvasHeight *0.5f - mSpritePlayer01_Board.getHeight()*scaleFactor*0.5f), (int)(mSpritePlayer01_Board.getWidth()*scaleFactor), (int)(mSpritePlayer01_Board.getHeight()*scaleFactor));
            batchdraw(mSpritePlayer01_Board,panelRect);

            rectButton[0] = new Rectangle((int)(panelRect.x+panelRect.getWidth()*0.5f-mSpriteCrystal_Button_Static.getWidth()*0.5f*scaleFactor), (int)(panelRect.y+mSpriteCrystal_Button_Static.getHeight()*0.25f*scaleFactor), (int)(mSpriteCrystal_Button_Static.getWidth()*scaleFactor), (int)(mSpriteCrystal_Button_Static.getHeight()*scaleFactor));
            mSpriteMenuButtons[0] = mSpriteCrystal_Button_Static;
            mSpriteMenuButtonsPressed[0] = mSpriteCrystal_Button_Active;

            rectButton[1] = new Rectangle((int)(panelRect.x+panelRect.getWidth()*0.5f-mSpriteCrystal_Button_Static.getWidth()*0.5f*scaleFactor), (int)(rectButton[0].y+1.15f*mSpriteCrystal_Button_Static.getHeight()*scaleFactor), (int)(mSpriteCrystal_Button_Static.getWidth()*scaleFactor), (int)(mSpriteCrystal_Button_Static.getHeight()*scaleFactor));
            mSpriteMenuButtons[1] = mSpriteCrystal_Button_Static;

            mSpriteMenuButtonsPressed[1] = mSpriteCrystal_Button_Active;
            rectButton[2] = new Rectangle((int)(panelRect.x+panelRect.getWidth()*0.5f-mSpriteCrystal_Button_Static.getWidth()*0.5f*scaleFactor), (int)(rectButton[1].y+1.15f*mSpriteCrystal_Button_Static.getHeight()*scaleFactor), (int)(mSpriteCrystal_Button_Static.getWidth()*scaleFactor), (int)(mSpriteCrystal_Button_Static.getHeight()*scaleFactor));
            mSpriteMenuButtons[2] = mSpriteCrystal_Button_Static;
            mSpriteMenuButtonsPressed[2] = mSpriteCrystal_Button_Active;
            rectButton[3] = new Rectangle((int)(panelRect.x+panelRect.getWidth()*0.5f-mSpriteCrystal_Button_Static.getWidth()*0.5f*scaleFactor), (int)(rectButton[2].y+1.15f*mSpriteCrystal_Button_Static.getHeight()*scaleFactor), (int)(mSpriteCrystal_Button_Static.getWidth()*scaleFactor), (int)(mSpriteCrystal_Button_Static.getHeight()*scaleFactor));
            mSpriteMenuButtons[3] = mSpriteCrystal_Button_Static;
            mSpriteMenuButtonsPressed[3] = mSpriteCrystal_Button_Active;
            rectButton[4] = new Rectangle((int)(panelRect.x+panelRect.getWidth()*0.1f), (int)(rectButton[3].y+1.15f*mSpriteCrystal_Button_Static.getHeight()*scaleFactor), (int)(mSpriteFacebook_Static.getWidth()*scaleFactor), (int)(mSpriteFacebook_Static.getHeight()*scaleFactor));
            mSpriteMenuButtons[4] = mSpriteFacebook_Static;
            mSpriteMenuButtonsPressed[4] = mSpriteFacebook_Active;

            rectButton[5] = new Rectangle((int)(panelRect.x+panelRect.getWidth()*0.9f-mSpriteFacebook_Active.getWidth()*scaleFactor), (int)(rectButton[4].y), (int)(mSpriteFacebook_Static.getWidth()*scaleFactor), (int)(mSpriteFacebook_Static.getHeight()*scaleFactor));
            mSpriteMenuButtons[5] = mSpriteTwitter_Static;
            mSpriteMenuButtonsPressed[5] = mSpriteTwitter_Active;

            rectButton[6] = new Rectangle((int)(panelRect.x+panelRect.getWidth()*0.5f-mSpriteStatistics_Static.getWidth()*0.5f*scaleFactor), (int)(rectButton[4].y), (int)(mSpriteStatistics_Static.getWidth()*scaleFactor), (int)(mSpriteStatistics_Static.getHeight()*scaleFactor));
            mSpriteMenuButtons[6] = mSpriteStatistics_Static;
            mSpriteMenuButtonsPressed[6] = mSpriteStatistics_Active;

            drawMenu(7);

            drawText(loaderGetString("Start game!"), (int)(rectButton[0].x+rectButton[0].width*0.5f), (int)(mCanvasHeight-rectButton[0].y-rectButton[0].height*0.5f), Color.WHITE, fontLargeCrystalButtons,1f*scaleFactor,(int)(mSpriteCrystal_Button_Static.getWidth()*scaleFactor*0.9f));
            drawText(loaderGetString("Settings"), (int)(rectButton[1].x+rectButton[1].width*0.5f), (int)(mCanvasHeight-rectButton[1].y-rectButton[1].height*0.5f), Color.WHITE, fontLargeCrystalButtons,1f*scaleFactor,(int)(mSpriteCrystal_Button_Static.getWidth()*scaleFactor*0.9f));
            drawText(loaderGetString("Objectives"), (int)(rectButton[2].x+rectButton[2].width*0.5f), (int)(mCanvasHeight-rectButton[2].y-rectButton[2].height*0.5f), Color.WHITE, fontLargeCrystalButtons,1f*scaleFactor,(int)(mSpriteCrystal_Button_Static.getWidth()*scaleFactor*0.9f));
            drawText(loaderGetString("Other games!"), (int)(rectButton[3].x+rectButton[3].width*0.5f), (int)(mCanvasHeight-rectButton[3].y-rectButton[3].height*0.5f), Color.WHITE, fontLargeCrystalButtons,1f*scaleFactor,(int)(mSpriteCrystal_Button_Static.getWidth()*scaleFactor*0.9f));
        }
        else if (menustate == 2 ) { //gamemode

            // Game mode slots alternate a mode button with a text board describing it: 0 normal, 2
            // quick, 4 infinite, 6 back. The boards in slots 1, 3 and 5 use one sprite for both
            // states and have no action in checkInput. Each row starts 2% of a button height below
            // the bottom of the previous one.
            Rectangle panelRect = new Rectangle((int)(mCanvasWidth * 0.5f - mSpritePlayer01_Board.getWidth()*scaleFactor*0.5f), (int)(mCanvasHeight *0.5f - mSpritePlayer01_Board.getHeight()*scaleFactor*0.5f), (int)(mSpritePlayer01_Board.getWidth()*scaleFactor), (int)(mSpritePlayer01_Board.getHeight()*scaleFactor));
            batchdraw(mSpritePlayer01_Board,panelRect);

            rectButton[0] = new Rectangle((int)(panelRect.x+panelRect.getWidth()*0.5f-mSpriteCrystal_Button_Static.getWidth()*0.5f*scaleFactor), (int)(panelRect.y+mSpriteCrystal_Button_Static.getHeight()*0.25f*scaleFactor), (int)(mSpriteCrystal_Button_Static.getWidth()*scaleFactor), (int)(mSpriteCrystal_Button_Static.getHeight()*scaleFactor));
            mSpriteMenuButtons[0] = mSpriteGameMode_Normal_Static;
            mSpriteMenuButtonsPressed[0] = mSpriteGameMode_Normal_Active;

            rectButton[1] = new Rectangle((int)(panelRect.x+panelRect.getWidth()*0.5f-mSpriteCrystal_Button_Static.getWidth()*0.5f*scaleFactor), (int)(rectButton[0].y+rectButton[0].getHeight()+mSpriteCrystal_Button_Static.getHeight()*0.02f*scaleFactor), (int)(mSpritePlayer01_TextBoard.getWidth()*scaleFactor), (int)(mSpritePlayer01_TextBoard.getHeight()*scaleFactor));
            mSpriteMenuButtons[1] = mSpritePlayer01_TextBoard;
            mSpriteMenuButtonsPressed[1] = mSpritePlayer01_TextBoard;


            rectButton[2] = new Rectangle((int)(panelRect.x+panelRect.getWidth()*0.5f-mSpriteCrystal_Button_Static.getWidth()*0.5f*scaleFactor), (int)(rectButton[1].y+rectButton[1].getHeight()+mSpriteCrystal_Button_Static.getHeight()*0.02f*scaleFactor), (int)(mSpriteCrystal_Button_Static.getWidth()*scaleFactor), (int)(mSpriteCrystal_Button_Static.getHeight()*scaleFactor));
            mSpriteMenuButtons[2] = mSpriteGameMode_Quick_Static;
            mSpriteMenuButtonsPressed[2] = mSpriteGameMode_Quick_Active;


            rectButton[3] = new Rectangle((int)(panelRect.x+panelRect.getWidth()*0.5f-mSpriteCrystal_Button_Static.getWidth()*0.5f*scaleFactor), (int)(rectButton[2].y+rectButton[2].getHeight()+mSpriteCrystal_Button_Static.getHeight()*0.02f*scaleFactor), (int)(mSpritePlayer01_TextBoard.getWidth()*scaleFactor), (int)(mSpritePlayer01_TextBoard.getHeight()*scaleFactor));
            mSpriteMenuButtons[3] = mSpritePlayer01_TextBoard;
            mSpriteMenuButtonsPressed[3] = mSpritePlayer01_TextBoard;


            rectButton[4] = new Rectangle((int)(panelRect.x+panelRect.getWidth()*0.5f-mSpriteCrystal_Button_Static.getWidth()*0.5f*scaleFactor), (int)(rectButton[3].y+rectButton[3].getHeight()+mSpriteCrystal_Button_Static.getHeight()*0.02f*scaleFactor), (int)(mSpriteCrystal_Button_Static.getWidth()*scaleFactor), (int)(mSpriteCrystal_Button_Static.getHeight()*scaleFactor));
            mSpriteMenuButtons[4] = mSpriteGameMode_Infinite_Static;
            mSpriteMenuButtonsPressed[4] = mSpriteGameMode_Infinite_Active;


            rectButton[5] = new Rectangle((int)(panelRect.x+panelRect.getWidth()*0.5f-mSpriteCrystal_Button_Static.getWidth()*0.5f*scaleFactor), (int)(rectButton[4].y+rectButton[4].getHeight()+mSpriteCrystal_Button_Static.getHeight()*0.02f*scaleFactor), (int)(mSpritePlayer01_TextBoard.getWidth()*scaleFactor), (int)(mSpritePlayer01_TextBoard.getHeight()*scaleFactor));
            mSpriteMenuButtons[5] = mSpritePlayer01_TextBoard;
            mSpriteMenuButtonsPressed[5] = mSpritePlayer01_TextBoard;

            rectButton[6] = new Rectangle((int)(panelRect.x+panelRect.getWidth()*0.5f-mSpriteGreen_Button_Small_Static.getWidth()*0.5f*scaleFactor), (int)(rectButton[5].y+rectButton[5].getHeight()+mSpriteGreen_Button_Small_Static.getHeight()*0.02f*scaleFactor), (int)(mSpriteGreen_Button_Small_Static.getWidth()*scaleFactor), (int)(mSpriteGreen_Button_Small_Static.getHeight()*scaleFactor));
            mSpriteMenuButtons[6] = mSpriteGreen_Button_Small_Static;
            mSpriteMenuButtonsPressed[6] = mSpriteGreen_Button_Small_Active;


            drawMenu(7);

            drawText(loaderGetString("Normal mode"), (int)(rectButton[0].x+rectButton[0].width*0.5f), (int)(mCanvasHeight-rectButton[0].y-rectButton[0].height*0.5f), Color.WHITE, fontNormalMode,1f*scaleFactor,0);
            drawText(loaderGetString("(Match # of jewels as shown in"), (int)(rectButton[1].x+rectButton[1].width*0.5f), (int)(mCanvasHeight-rectButton[1].y-rectButton[1].height*0.25f), Color.WHITE, fontBodyText, 1.1f*scaleFactor,0);
            drawText(loaderGetString("upper part of the gamescreen)"), (int)(rectButton[1].x+rectButton[1].width*0.5f), (int)(mCanvasHeight-rectButton[1].y-rectButton[1].height*0.65f), Color.WHITE, fontBodyText, 1.1f*scaleFactor,0);

            drawText(loaderGetString("Quick mode"), (int)(rectButton[2].x+rectButton[2].width*0.5f), (int)(mCanvasHeight-rectButton[2].y-rectButton[0].height*0.5f), Color.WHITE, fontQuickMode,1f*scaleFactor,0);
            drawText(loaderGetString("(Gametime: 60 secs)"), (int)(rectButton[3].x+rectButton[3].width*0.5f), (int)(mCanvasHeight-rectButton[3].y-rectButton[3].height*0.5f), Color.WHITE, fontBodyText, 1.1f*scaleFactor,0);

            drawText(loaderGetString("Infinite mode"), (int)(rectButton[4].x+rectButton[4].width*0.5f), (int)(mCanvasHeight-rectButton[4].y-rectButton[4].height*0.5f), Color.WHITE, fontInfiniteMode,1f*scaleFactor,0);
            drawText(loaderGetString("(No timelimit, no 'game over')"), (int)(rectButton[5].x+rectButton[5].width*0.5f), (int)(mCanvasHeight-rectButton[5].y-rectButton[5].height*0.5f), Color.WHITE, fontBodyText, 1.1f*scaleFactor,0);

            drawText(loaderGetString("back"), (int)(rectButton[6].x+rectButton[6].width*0.5f), (int)(mCanvasHeight-rectButton[6].y-rectButton[6].height*0.5f), Color.WHITE, fontLargeCrystalButtons,0.5f*scaleFactor,0);

        }
        else if (menustate == 3 )
        { //settings

            // Settings slots are 0 sound, 1 music and 2 back, stacked 1.15 button heights apart.
            Rectangle panelRect = new Rectangle((int)(mCanvasWidth * 0.5f - mSpriteMain_Menu_Board.getWidth()*scaleFactor*0.5f), (int)(mCanvasHeight *0.5f - mSpriteMain_Menu_Board.getHeight()*scaleFactor*0.5f), (int)(mSpriteMain_Menu_Board.getWidth()*scaleFactor), (int)(mSpriteMain_Menu_Board.getHeight()*scaleFactor));
            batchdraw(mSpriteMain_Menu_Board,panelRect);

            rectButton[0] = new Rectangle((int)(panelRect.x+panelRect.getWidth()*0.5f-mSpriteCrystal_Button_Static.getWidth()*0.5f*scaleFactor), (int)(panelRect.y+mSpriteCrystal_Button_Static.getHeight()*0.3f*scaleFactor), (int)(mSpriteCrystal_Button_Static.getWidth()*scaleFactor), (int)(mSpriteCrystal_Button_Static.getHeight()*scaleFactor));
            mSpriteMenuButtons[0] = mSpriteCrystal_Button_Static;
            mSpriteMenuButtonsPressed[0] = mSpriteCrystal_Button_Active;


            rectButton[1] = new Rectangle((int)(panelRect.x+panelRect.getWidth()*0.5f-mSpriteCrystal_Button_Static.getWidth()*0.5f*scaleFactor), (int)(rectButton[0].y+1.15f*mSpriteCrystal_Button_Static.getHeight()*scaleFactor), (int)(mSpriteCrystal_Button_Static.getWidth()*scaleFactor), (int)(mSpriteCrystal_Button_Static.getHeight()*scaleFactor));
            mSpriteMenuButtons[1] = mSpriteCrystal_Button_Static;
            mSpriteMenuButtonsPressed[1] = mSpriteCrystal_Button_Active;

            rectButton[2] = new Rectangle((int)(panelRect.x+panelRect.getWidth()*0.5f-mSpriteGreen_Button_Static.getWidth()*0.5f*scaleFactor), (int)(rectButton[1].y+1.15f*mSpriteGreen_Button_Static.getHeight()*scaleFactor), (int)(mSpriteGreen_Button_Static.getWidth()*scaleFactor), (int)(mSpriteGreen_Button_Static.getHeight()*scaleFactor));
            mSpriteMenuButtons[2] = mSpriteGreen_Button_Static;
            mSpriteMenuButtonsPressed[2] = mSpriteGreen_Button_Active;

            String soundLabel = loaderGetString("Sound: On");
            if (mSound == false) {
                mSpriteMenuButtons[0] = mSpriteCrystal_Button_Inactive;
                soundLabel = loaderGetString("Sound: Off");
            }
            String musicLabel = loaderGetString("Music: On");
            if (mMusic == false) {
                mSpriteMenuButtons[1] = mSpriteCrystal_Button_Inactive;
                musicLabel = loaderGetString("Music: Off");
            }

            drawMenu(3);
            drawText(loaderGetString(soundLabel), (int)(rectButton[0].x+rectButton[0].width*0.5f), (int)(mCanvasHeight-rectButton[0].y-rectButton[0].height*0.5f), Color.WHITE, fontLargeCrystalButtons,1f*scaleFactor,0);
            drawText(loaderGetString(musicLabel), (int)(rectButton[1].x+rectButton[1].width*0.5f), (int)(mCanvasHeight-rectButton[1].y-rectButton[1].height*0.5f), Color.WHITE, fontLargeCrystalButtons,1f*scaleFactor,0);

            drawText(loaderGetString("back"), (int)(rectButton[2].x+rectButton[2].width*0.5f), (int)(mCanvasHeight-rectButton[2].y-rectButton[2].height*0.5f), Color.WHITE, fontLargeCrystalButtons,1f*scaleFactor,0);
        }
        else if (menustate == 4 || gamestate == 12 )
        { //objectives

            // The objectives screen opens from the main menu (menustate 4) or from the pause menu
            // (gamestate 12). Slot 0 is back, and slots 1 and 2 are the page arrows to its left
            // and right.
            Rectangle panelRect = new Rectangle((int)(mCanvasWidth * 0.5f - mSpriteObjectives_Statistics.getWidth()*scaleFactor*0.5f), (int)(mCanvasHeight *0.5f - mSpriteObjectives_Statistics.getHeight()*scaleFactor*0.5f), (int)(mSpriteObjectives_Statistics.getWidth()*scaleFactor), (int)(mSpriteObjectives_Statistics.getHeight()*scaleFactor));
            batchdraw(mSpriteObjectives_Statistics,panelRect);

            rectButton[0] = new Rectangle((int)(panelRect.x+panelRect.getWidth()*0.5f-mSpriteGreen_Button_Static.getWidth()*0.5f*scaleFactor), (int)(panelRect.y+panelRect.getHeight()-mSpriteGreen_Button_Static.getHeight()*1.1f*scaleFactor), (int)(mSpriteGreen_Button_Static.getWidth()*scaleFactor), (int)(mSpriteGreen_Button_Static.getHeight()*scaleFactor));
            mSpriteMenuButtons[0] = mSpriteGreen_Button_Static;
            mSpriteMenuButtonsPressed[0] = mSpriteGreen_Button_Active;

            //Page arrows
            rectButton[1] = new Rectangle((int)(panelRect.x + mSpriteForwardArrow_Static.getWidth()*0.3f*scaleFactor), (int)(rectButton[0].y + rectButton[0].getHeight()*0.5f - mSpriteBackArrow_Active.getHeight()*0.5f*scaleFactor), (int)(mSpriteBackArrow_Static.getWidth()*scaleFactor), (int)(mSpriteBackArrow_Static.getHeight()*scaleFactor));
            mSpriteMenuButtons[1] = mSpriteBackArrow_Static;
            mSpriteMenuButtonsPressed[1] = mSpriteBackArrow_Active;


            rectButton[2] = new Rectangle((int)(panelRect.x+panelRect.getWidth()*1.0f-mSpriteForwardArrow_Static.getWidth()*1.3f*scaleFactor), (int)(rectButton[1].y), (int)(mSpriteBackArrow_Static.getWidth()*scaleFactor), (int)(mSpriteBackArrow_Static.getHeight()*scaleFactor));
            mSpriteMenuButtons[2] = mSpriteForwardArrow_Static;
            mSpriteMenuButtonsPressed[2] = mSpriteForwardArrow_Active;

            drawMenu(3);

            drawText(loaderGetString("back"), (int)(rectButton[0].x+rectButton[0].width*0.5f), (int)(mCanvasHeight-rectButton[0].y-rectButton[0].height*0.5f), Color.WHITE, fontLargeCrystalButtons,1f*scaleFactor,0);

            drawText(loaderGetString("Solved ")+numberOfObjectivesSolved+"/15", (int)(mCanvasWidth*0.5f), (int)(mCanvasHeight-panelRect.y-rectButton[0].getHeight()*0.5f), Color.WHITE, fontBodyText, 1f*scaleFactor,(int)(rectButton[0].getWidth()*0.9f));

            //5 objectives per page
            for (int i = 0; i < 5; i++) {
                // Rows start 3.7 check-icon heights below the panel top and are 2.8 icon heights
                // apart. On page 1, row 2 shows objective 1*5+2+1 = 8, read from
                // objectivesSolved[7].
                float objx = panelRect.x + mSpriteCompleted.getWidth()*scaleFactor*1f;
                float objy = panelRect.y + mSpriteCompleted.getHeight()*scaleFactor*3.7f + mSpriteCompleted.getHeight()*scaleFactor*2.8f*i;
                Sprite checkSprite = mSpriteCompleted;
                if (!objectivesSolved[showPage*5+i]) {
                    checkSprite = mSpriteNotCompleted;
                }
                batchdraw(checkSprite,new Rectangle((int)objx,(int)objy,(int)(checkSprite.getWidth()*scaleFactor),(int)(checkSprite.getHeight()*scaleFactor)));
                drawTextLeftAligned(showPage*5+i+1 + ": " + loaderGetString("objective"+(showPage*5+i+1)), (int)(objx+mSpriteNotCompleted.getWidth()*scaleFactor*1.5f), (int)(mCanvasHeight-objy+checkSprite.getWidth()*scaleFactor*0.75f), Color.WHITE, fontBodyText, 1f*scaleFactor,0);
            }
        }
        else if (menustate == 5 || gamestate == 11)
        {  //statistics

            // The statistics screen opens from the main menu (menustate 5) or from the pause menu
            // (gamestate 11); only slot 0, back, has an action.
            Rectangle panelRect = new Rectangle((int)(mCanvasWidth * 0.5f - mSpriteObjectives_Statistics.getWidth()*scaleFactor*0.5f), (int)(mCanvasHeight *0.5f - mSpriteObjectives_Statistics.getHeight()*scaleFactor*0.5f), (int)(mSpriteObjectives_Statistics.getWidth()*scaleFactor), (int)(mSpriteObjectives_Statistics.getHeight()*scaleFactor));
            batchdraw(mSpriteObjectives_Statistics,panelRect);

            rectButton[0] = new Rectangle((int)(panelRect.x+panelRect.getWidth()*0.5f-mSpriteGreen_Button_Static.getWidth()*0.5f*scaleFactor), (int)(panelRect.y+panelRect.getHeight()-mSpriteGreen_Button_Static.getHeight()*1.1f*scaleFactor), (int)(mSpriteGreen_Button_Static.getWidth()*scaleFactor), (int)(mSpriteGreen_Button_Static.getHeight()*scaleFactor));
            mSpriteMenuButtons[0] = mSpriteGreen_Button_Static;
            mSpriteMenuButtonsPressed[0] = mSpriteGreen_Button_Active;

            drawMenu(1);

            drawText(loaderGetString("back"), (int)(rectButton[0].x+rectButton[0].width*0.5f), (int)(mCanvasHeight-rectButton[0].y-rectButton[0].height*0.5f), Color.WHITE, fontLargeCrystalButtons,1f*scaleFactor,0);
            drawText(loaderGetString("Statistics"), (int)(mCanvasWidth*0.5f), (int)(mCanvasHeight-panelRect.y-rectButton[0].getHeight()*0.5f), Color.WHITE, fontBodyText, 1f*scaleFactor,(int)(rectButton[0].getWidth()*0.9f));

            String tempDetail;
            // Rows are left-aligned one icon width inside the panel and step downward by 1.7 icon
            // heights. space is negative because these y values are already in the bottom-left
            // origin.
            float midx = panelRect.x + mSpriteCompleted.getWidth()*scaleFactor*1f;
            float midy = mCanvasHeight - panelRect.y - mSpriteCompleted.getHeight()*scaleFactor*3f;
            float space = mSpriteNotCompleted.getHeight()*-1.0f*scaleFactor*1.7f;

            // The best entry of each table is index 0, because SaveHighScore keeps both tables
            // sorted from highest down.
            tempDetail = loaderGetString("Hiscore (Normal): ") + hiscore_normal[0].Score;
            drawTextLeftAligned(tempDetail, (int)midx, (int)(midy + space*0), Color.WHITE, fontBodyText, 0.8f*scaleFactor,0);
            tempDetail = loaderGetString("Hiscore (Quick): ") + hiscore_quick[0].Score;
            drawTextLeftAligned(tempDetail, (int)midx, (int)(midy + space*1), Color.WHITE, fontBodyText, 0.8f*scaleFactor,0);
            tempDetail = loaderGetString("Number of jewels matched: ") + removedJewels;
            drawTextLeftAligned(tempDetail, (int)midx, (int)(midy + space*2), Color.WHITE, fontBodyText, 0.8f*scaleFactor,0);
            tempDetail = loaderGetString("Highest level reached: ") + maxLevel;
            drawTextLeftAligned(tempDetail, (int)midx, (int)(midy + space*3), Color.WHITE, fontBodyText, 0.8f*scaleFactor,0);
            tempDetail = loaderGetString("Biggest combo: ") + maxCombo;
            drawTextLeftAligned(tempDetail, (int)midx, (int)(midy + space*4), Color.WHITE, fontBodyText, 0.8f*scaleFactor,0);
            tempDetail = loaderGetString("Games played (normal): ") + numberGamesNormal;
            drawTextLeftAligned(tempDetail, (int)midx, (int)(midy + space*5), Color.WHITE, fontBodyText, 0.8f*scaleFactor,0);
            tempDetail = loaderGetString("Games played (quick): ") + numberGamesQuick;
            drawTextLeftAligned(tempDetail, (int)midx, (int)(midy + space*6), Color.WHITE, fontBodyText, 0.8f*scaleFactor,0);
            // totalGameTime is kept in minutes, so the cast shows whole minutes only.
            tempDetail = loaderGetString("Total time: ") + (int)totalGameTime + loaderGetString(" mins");
            drawTextLeftAligned(tempDetail, (int)midx, (int)(midy + space*7), Color.WHITE, fontBodyText, 0.8f*scaleFactor,0);
        }

        batch.end();

        // The dialog is drawn after batch.end because the Stage draws with its own batch.
        if (highscoreInputRightNow) {
            stage.draw();
        }
    }

    //Logic method for animation, timers, ...
    void update(){

        // Frame time in milliseconds, capped at 50, so a long gap between frames moves timers and
        // animations by at most 50 ms in one update. At 60 frames per second the value is about
        // 16.
        int deltaTime = (int)(Gdx.graphics.getDeltaTime() * 1000);
        if (deltaTime > 50) deltaTime=50;

        moveSprites(deltaTime);
        if (gamestate == 1) {
            // Play time is summed in minutes: a capped 50 ms frame adds 0.05/60 ≈ 0.00083.
            totalGameTime += (deltaTime/1000f)/60f;
        }

        // Infinite mode never counts down, so it never reaches game over.
        if (gamestate == 1 && gamemode != 3) {
            gameTimer -= deltaTime;
        }
        // Game over fires once: switching to gamestate 3 stops both the countdown and this check.
        // The game count for the mode is raised, the data is saved and the game-over sound plays.
        if (gameTimer < 0 && gamestate == 1) {
            gamestate = 3; //gameover!
            showAds();
            if (gamemode == 1) numberGamesNormal += 1;
            if (gamemode == 2) numberGamesQuick += 1;
            saveData();
            playSound(2); //gameover
        }

        // The hint timer only runs while playing. Once it passes -3000 ms the cycle restarts with
        // a 1000 ms wait; switchJewels pushes it to 10000 ms after each swap, and shuffleGameField
        // to 1000 ms.
        if (gamestate == 1) {
            hintTimer -= deltaTime;
        }
        if (hintTimer < -3000) {
            hintTimer = 1000;
        }

        // Input is handled after animations and timers, against the rectangles that the previous
        // render laid out.
        checkInput();
    }

    /**
     * Advances every running jewel animation by deltaTime ms. The jewel whose step leaves no other
     * animation of its movementType running triggers the follow-up for that type: 1 for a swap, 2
     * for a fall.
     */
    public void moveSprites(int deltaTime) {
        for (int x= 0;x<8;x++) {
            for (int y= 0;y<8;y++) {
                if (mJewel[x][y].actionRunning == true) { //if the action is running, increase the timeElapsed of the sprite with deltaTime and if it reaches the duration, stop the action
                    mJewel[x][y].timeElapsed += deltaTime;
                    float fPosition = 0;


                    // Type 1 is the linear swap and type 2 the bouncing fall; the eased fraction
                    // interpolates between start and target. A swap at 100 of 200 ms is at 0.5,
                    // while a fall at half its duration is at about 0.766, so a jewel moving from
                    // y 100 to 235 is near 203.
                    if (mJewel[x][y].movementType == 1) {
                        fPosition = EaseLinearGetPercentage(mJewel[x][y].timeElapsed, mJewel[x][y].duration);
                    }
                    else if (mJewel[x][y].movementType == 2) {
                        fPosition = EaseBounceOutGetPercentage(mJewel[x][y].timeElapsed, mJewel[x][y].duration);
                    }

                    if (fPosition >= 1.0f) //End of the movement reached?
                    {
                        mJewel[x][y].actionRunning = false;
                        fPosition = 1.0f;
                    }

                    mJewel[x][y].posX = mJewel[x][y].startPosX + (mJewel[x][y].targetPosX-mJewel[x][y].startPosX)*fPosition;
                    mJewel[x][y].posY = mJewel[x][y].startPosY + (mJewel[x][y].targetPosY-mJewel[x][y].startPosY)*fPosition;

                    if (this.getActionsRunning(mJewel[x][y].movementType) <=0) { //No more actions running, the new types will be applied and the gamefield will be checked again
                        if (mJewel[x][y].movementType == 1) {
                            // The swap animation only moved sprites. Now the types are exchanged
                            // and every jewel snaps back to its grid position, so the board looks
                            // unchanged while the data holds the swap.
                            mJewel[firstJewelX][firstJewelY].typ = secondJewel;
                            mJewel[secondJewelX][secondJewelY].typ = firstJewel;
                            setJewelPositions();
                            if (jewelStatus == 1) { //Case: Player trying a move
                                // checkJewels is more than a test: it marks gameField, lowers the
                                // targets and adds score for every line it finds, so each call on
                                // a board with lines counts those lines.
                                if (checkJewels() == 0) { //No match, switch back
                                    // A rejected move animates back. jewelStatus 2 sends the end
                                    // of that return swap to the branch below, which restores the
                                    // types without treating it as a player move.
                                    switchJewels(firstJewelX,firstJewelY, secondJewelX, secondJewelY);
                                    jewelStatus=2;
                                    playSound(5); //Wrong move
                                }
                                else {
                                    // A player match starts a new chain at depth 0, and
                                    // removeJewels begins the falls whose end is handled in the
                                    // type 2 branch.
                                    comboNumberCurrent = 0;
                                    jewelStatus=0;
                                    removeJewels();
                                }
                            }
                            else {
                                // Any line found after a swap back or another non-player swap is
                                // removed, and the status returns to 0 either way.
                                if (checkJewels() > 0) {
                                    removeJewels();
                                }
                                jewelStatus=0;
                            }
                        }
                        else if (mJewel[x][y].movementType == 2) {
                            DebugWriteLine("Fall-Ende jewelStatus:" + jewelStatus);


                            // The falls have ended, and another line means a cascade. When the
                            // finishing jewel was refilled at depth 0, the first cascade sets
                            // comboNumberCurrent to 1 and shows "Combo 2x!". The next sets 2 and
                            // shows "Combo 3x!", which also solves objective 2.
                            if (checkJewels() > 0) { //Continue with a combo

                                comboNumberCurrent = mJewel[x][y].comboNumber+1;
                                textComboPosAverage = new Vector2(0f,0f);
                                // Removal only runs when no player swap is pending. newCombo
                                // receives the fresh Vector2 that removeJewels fills with the
                                // average position of the removed cells.
                                if (jewelStatus == 0) {removeJewels();}
                                newCombo((comboNumberCurrent+1),textComboPosAverage);
                                DebugWriteLine("ComboNumberCurrent:" + comboNumberCurrent);
                            }
                            else {
                                // No cascade: if no single swap can make a line, the board is
                                // regenerated and the player is told why; otherwise the chain
                                // simply ends. gameFieldPossible also moves the hint to the first
                                // playable cell.
                                if (!gameFieldPossible()) {
                                    shuffleGameField();
                                    newTextMessage("Reshuffling because there\nare no possible moves left!",3000);
                                    comboNumberCurrent = 0;
                                }
                                else {
                                    comboNumberCurrent = 0;
                                }
                            }
                            DebugWriteLine("Fall-2");

                        }
                    }
                }
            }
        }
    }

    /**
     * Linear progress: 100 ms of a 200 ms swap gives 0.5. Values above 1 are clamped by the
     * callers in moveSprites and showParticles.
     */
    public float EaseLinearGetPercentage(float timeCurrent, float timeDuration) //Elapsed time divided by total time
    {
        return timeCurrent / timeDuration;
    }


    void DebugWriteLine(String textMessage) {
    }

    /**
     * Piecewise quadratic bounce for t from 0 to 1: one parabola up to about 0.364, then three
     * smaller arcs that dip to 0.75, 0.9375 and 0.984375, ending at 1 for t = 1. For example, t =
     * 0.5 gives 7.5625 × (0.5 − 0.545)² + 0.75 ≈ 0.766.
     */
    public float EaseBounceOutGetValue (float time)
    {

        if (time < 1 / 2.75f)
        {
            return 7.5625f * time * time;
        }
        else if (time < 2 / 2.75f)
        {
            float shiftedTime = time - 1.5f / 2.75f;
            return 7.5625f * (shiftedTime) * (shiftedTime) + .75f;
        }
        else if (time < 2.5f / 2.75f)
        {
            float shiftedTime = time - 2.25f / 2.75f;
            return 7.5625f * (shiftedTime) * (shiftedTime) + .9375f;
        }
        else {
            float shiftedTime = time - 2.625f / 2.75f;
            return 7.5625f * (shiftedTime) * (shiftedTime) + .984375f;
        }
    }

    /**
     * Feeds elapsed over total time through the bounce curve, so a fall bounces near its target
     * and reaches it when the elapsed time reaches the duration.
     */
    public float EaseBounceOutGetPercentage(float timeCurrent, float timeDuration) //Elapsed time divided by total time
    {
        return(EaseBounceOutGetValue(timeCurrent / timeDuration));
    }


    /**
     * Allocates the 8x8 jewel, particle and marker grids and the combo slots, gives every cell a
     * random type and computes the board layout and scale. It then loads high scores and saved
     * data and opens the title screen with menu music and ads. The random types may contain lines;
     * newLevel reshuffles before play starts.
     */
    public void InitializeVariables()
    {

        mCanvasWidth = Gdx.graphics.getWidth();
        mCanvasHeight = Gdx.graphics.getHeight();


        generator = new Random();
        counterJewels = new int[7];
        mJewel = new jewelSprite[8][8];
        mParticle = new jewelSprite[8][8];
        gameField = new int[8][8];

        for (int x = 0;x < 8;x++) {
            for (int y = 0;y < 8;y++) {
                mJewel[x][y] = new jewelSprite();
                mParticle[x][y] = new jewelSprite();
            }
        }

        textComboPos = new Vector2[10];
        textCombo = new String[10];
        for (int z = 0;z < 10;z++) {
            textComboPos[z] = new Vector2(0f,0f);
        }
        timerComboText = new long[10];
        textComboPosAverage = new Vector2(0f,0f);

        for (int x = 0;x < 8;x++) {
            for (int y = 0;y < 8;y++) {
                mJewel[x][y].typ = generator.nextInt(7); //0, 1, ... 6
            }
        }


        // The board is a square two thirds of the canvas height, capped at the width. On 1080x1920
        // the height gives 1286.4, so the side is 1080 and scaleFactor 1080/640 = 1.6875; on
        // 1200x1600 the side is 1072 and the factor 1.675.
        float boardSide = mCanvasHeight*0.67f;
        float designWidth = 640f;
        if (boardSide > mCanvasWidth) {
            boardSide = mCanvasWidth;
        }

        scaleFactor = boardSide/designWidth;

        // Board and GUI are centred vertically as one block. With a 1920 canvas, side 1080 and a
        // 210-pixel scaled GUI, diffy = (1920 − 1080 − 220.5)/2 ≈ 309.8, so the board top lands at
        // 530 and the GUI top at 309, leaving margins of 309 and 310.
        float diffy = (mCanvasHeight-boardSide-mSpriteInGameGui.getHeight()*scaleFactor*1.05f)*0.5f; //the *1.05f leaves a 5% gap below the gui


        rectChessboard = new Rectangle((int)(mCanvasWidth/2f - boardSide/2f), (int)(mCanvasHeight-boardSide-diffy), (int)(boardSide), (int)(boardSide));
        rectInGameGUI = new Rectangle((int)(mCanvasWidth/2f - mSpriteInGameGui.getWidth()*0.5f*scaleFactor), (int)(rectChessboard.y-mSpriteInGameGui.getHeight()*scaleFactor*1.05f), (int)(mSpriteInGameGui.getWidth()*scaleFactor), (int)(mSpriteInGameGui.getHeight()*scaleFactor));
        DebugWriteLine("diffy:"+diffy);

        hiscore_normal = new HighScoreData[10];
        hiscore_quick = new HighScoreData[10];

        // Fixed pools shared by every screen; the largest screen shown uses seven slots.
        mSpriteMenuButtons = new Sprite[50];
        mSpriteMenuButtonsPressed = new Sprite[50];
        rectButton = new Rectangle[100];


        // LoadHighScores replaces the arrays allocated just above with filled entries. loadData
        // has to run before anything reads objectivesSolved.
        LoadHighScores();
        loadData();

        gamestate = 0;
        menustate = 0;

        // playMusic checks mMusic, so it has to follow loadData.
        playMusic(1);
        showAds();
    }

    /**
     * Counts jewels still animating with the given movement type. moveSprites treats a result of 0
     * as the moment the last swap or fall has finished, and checkInput blocks new selections while
     * any swap runs.
     */
    int getActionsRunning(int movementType)
    {
        int result = 0;

        for (int x = 0; x < 8; x++)
        {
            for (int y = 0; y < 8; y++)
            {
                if ((mJewel[x][y].actionRunning == true) && (mJewel[x][y].movementType == movementType))
                {
                    result++;
                }
            }
        }

        return result;
    }


    /**
     * Returns display text for the keys objective1 to objective15, matched regardless of case, and
     * passes every other string through unchanged, so all other labels show their source text.
     */
    String loaderGetString (String inText) {
        if (inText.equalsIgnoreCase("objective1")) return "Get 10,000 points";
        if (inText.equalsIgnoreCase("objective2")) return "Do a combo-3";
        if (inText.equalsIgnoreCase("objective3")) return "Reach level 3";
        if (inText.equalsIgnoreCase("objective4")) return "Solve a level in \nunder 30 seconds";

        if (inText.equalsIgnoreCase("objective5")) return "Get 50,000 points";
        if (inText.equalsIgnoreCase("objective6")) return "Do a combo-5";
        if (inText.equalsIgnoreCase("objective7")) return "Reach level 9";
        if (inText.equalsIgnoreCase("objective8")) return "Match 100 jewels \nin one level";

        if (inText.equalsIgnoreCase("objective9")) return "Get 100,000 points";
        if (inText.equalsIgnoreCase("objective10")) return "Do a combo-6";
        if (inText.equalsIgnoreCase("objective11")) return "Solve a level in \nunder 10 seconds";
        if (inText.equalsIgnoreCase("objective12")) return "Reach level 15";

        if (inText.equalsIgnoreCase("objective13")) return "Do a combo-7";
        if (inText.equalsIgnoreCase("objective14")) return "Match 300 jewels \nin one level";
        if (inText.equalsIgnoreCase("objective15")) return "Reach level 20";

        return inText;
    }


    /**
     * Each occupied slot fades in alpha during its last 750 ms and grows as its timer falls. At
     * 1200 ms left it is drawn at (1 − 0.8) × 1.5 = 0.3 times scaleFactor at full alpha; at 375 ms
     * it is drawn at 1.125 with alpha 0.5. At 1500 ms the scale is 0, which drawText raises to
     * 0.01.
     */
    void drawCombo(int deltaTime) {
        for (int c=0;c<10;c++){
            if (textComboPos[c].x > 0) {
                float fPercentage = (timerComboText[c] < 750 ? timerComboText[c]/750f : 1f);

                Color fadeColor = new Color(fPercentage, fPercentage, fPercentage, fPercentage);
                drawText(textCombo[c],(int)textComboPos[c].x,(int)(mCanvasHeight-textComboPos[c].y), fadeColor, fontCombo, (1f-timerComboText[c]/1500f)*scaleFactor*1.5f,0);
                timerComboText[c] -= deltaTime;
                // Setting x to 0 frees the slot for newCombo.
                if (timerComboText[c] < 0) {textComboPos[c].x = 0f;}
            }
        }
    }

    /**
     * Solves the combo objectives by threshold, so a combo of 6 reaches objectives 2, 6 and 10 in
     * one call, and newObjective ignores those already solved. The text goes into the first of ten
     * free slots and is dropped when all are busy; the slot keeps the passed Vector2 itself.
     */
    void newCombo(int comboNumber, Vector2 mPos ) {
        if (comboNumber >= 3) {newObjective(2);}
        if (comboNumber >= 5) {newObjective(6);}
        if (comboNumber >= 6) {newObjective(10);}
        if (comboNumber >= 7) {newObjective(13);}
        if (maxCombo < comboNumber) {
            maxCombo = comboNumber;
            saveData();
        }

        DebugWriteLine("newCombo x:"+mPos.x+" - y:"+mPos.y);
        for (int c=0;c<10;c++){
            if (textComboPos[c].x == 0) {
                textComboPos[c] = mPos;
                textCombo[c] = loaderGetString("Combo ")+comboNumber+"x!";
                timerComboText[c] = 1500; //in milliseconds
                return;
            }
        }
    }

    /**
     * Takes the 1-based objective number. Only the first solve plays the sound, shows the message
     * and saves. textMessage2 has to be set after newTextMessage, which clears it. The solved
     * count is recomputed on every call.
     */
    void newObjective(int objectiveNr) {

        if (objectivesSolved[objectiveNr-1] == false) {
            objectivesSolved[objectiveNr-1] = true;
            playSound(6); //objective reached
            newTextMessage(loaderGetString("objective"+objectiveNr),3000);
            textMessage2 = "Objective done:";

            saveData();
        }


        numberOfObjectivesSolved = 0;
        for (int obj = 0; obj < objectivesSolved.length; obj++) {
            if (objectivesSolved[obj] == true) {
                numberOfObjectivesSolved++;
            }
        }

    }


    /**
     * Draws the first nrOfButtons slots, using the pressed sprite for the held slot, and records
     * the count so that checkInput only hit-tests the slots this screen uses.
     */
    void drawMenu(int nrOfButtons) {
        numberOfMenuItems = nrOfButtons;

        for (int t = 0;t<nrOfButtons;t++) {
            if (buttonPressed != 0 && t == buttonPressed-1) {
                batchdraw(mSpriteMenuButtonsPressed[t],rectButton[t]);
            }
            else {
                batchdraw(mSpriteMenuButtons[t],rectButton[t]);
            }
        }
    }

    /**
     * firstTouchedJewelX is reset to the sentinel 100 so no selection survives into the new game,
     * and secondJewel gets the same value. Jewel positions snap to the grid before newLevel
     * reshuffles the types.
     */
    void startGame() {
        secondJewel = 100;//necessary as condition

        menustate = 0;
        firstTouchedJewelX = 100; //necessary as condition

        setJewelPositions();
        score = 0;
        level = 1;
        gamestate = 0; //=start

        newLevel(1);
        gamestate = 1; //ingame
        stopMusic();
        playMusic(2); //ingame
        hideAds();

    }

    /**
     * Starts a level: it clears the per-level removal count, grants level objectives, saves a new
     * best level, clears all targets, reshuffles and sets the timer by mode. Normal mode draws a
     * random type newLevel×2 times and adds 3 targets for each draw, so level 3 asks for 18 jewels
     * in total, possibly several portions of one type. Quick and infinite modes have no targets.
     */
    void newLevel(int newLevel) {
        removedJewelsInOneLevel = 0;
        if (newLevel == 3) newObjective(3);
        if (newLevel == 9) newObjective(7);
        if (newLevel == 15) newObjective(12);
        if (newLevel == 20) newObjective(15);
        if (maxLevel < newLevel) {
            maxLevel = newLevel;
            saveData();
        }
        for (int i = 0; i < 7; i++) {
            counterJewels[i] = 0;
        }

        shuffleGameField();

        if (gamemode == 1) {
            for (int c=0;c<newLevel*2;c++) {
                int temp = generator.nextInt(7);
                counterJewels[temp] += 3;
            }
            // Normal and infinite mode get 120 s and quick mode 60 s. The time-based objectives in
            // changeCounterJewels count from this 120 s start.
            gameTimer = 1000*120;
        }
        else if (gamemode == 2) {
            gameTimer = 1000*60;
        }
        else if (gamemode == 3) {
            gameTimer = 1000*120;
        }


        gameTimerMax = gameTimer;
        gamestate = 1;
        hideAds();
    }

    /**
     * Exchanges only the types, without animation; gameFieldPossible uses it to test candidate
     * moves and undo them.
     */
    void swapJewels(int firstX, int firstY, int secondX, int secondY) {
        int temp = mJewel[secondX][secondY].typ;
        mJewel[secondX][secondY].typ = mJewel[firstX][firstY].typ;
        mJewel[firstX][firstY].typ = temp;
    }

    /**
     * Tries each swap with the right and the lower neighbour, tests for a line and swaps back, so
     * the board is unchanged on return. The first playable cell, column by column, becomes the
     * hint; when false is returned the hint keeps its old cell.
     */
    boolean gameFieldPossible() {
        //Try every swap; if one produces a match, a move is possible
        for (int x=0;x<8;x++) {
            for (int y=0;y<8;y++) {
                if (x<7) {
                    swapJewels(x,y,x+1,y);
                    if (lineExists() == true) {
                        swapJewels(x,y,x+1,y);
                        hintJewelX = x;
                        hintJewelY = y;
                        return true;
                    }
                    swapJewels(x,y,x+1,y);
                }
                if (y<7) {
                    swapJewels(x,y,x,y+1);
                    if (lineExists() == true) {
                        swapJewels(x,y,x,y+1);
                        hintJewelX = x;
                        hintJewelY = y;

                        return true;
                    }
                    swapJewels(x,y,x,y+1);
                }
            }
        }
        return false;
    }

    /**
     * Fills the board with random types and stops all jewel animations. It repeats until the board
     * has no ready-made line and at least one playable move; the last gameFieldPossible call sets
     * the hint cell. The hint then waits 1000 ms.
     */
    void shuffleGameField() {
        do {
            for (int x = 0;x < 8;x++) {
                for (int y = 0;y < 8;y++) {
                    mJewel[x][y].typ = generator.nextInt(7); //0, 1, ... 6
                    mJewel[x][y].actionRunning = false; //stop animation
                }
            }
        }
        while (lineExists() == true || !gameFieldPossible());

        hintTimer = 1000;
    }

    /**
     * Cells outside the board yield a random type; moveJewelsUp relies on this to refill a column
     * from above its top row.
     */
    int getTypeOfJewel(int x,int y) {
        if (x < 8 && x>= 0 && y <8 && y>=0) {
            return mJewel[x][y].typ;
        }
        else {
            return generator.nextInt(7);
        }
    }


    /**
     * Shifts column x down by range rows from row y upward. Each cell takes the type range rows
     * higher (random above the top) and starts a bounce fall from range eighths of the canvas
     * height above, lasting 300 ms per row. Cells still marked empty first spawn a particle with
     * the removed type, are marked filled and take the current chain depth. Example: y 7 with
     * range 2 gives row 7 row 5's type and a 600 ms fall.
     */
    void moveJewelsUp(int x, int y, int range) {
        for (int myy=y;myy>=0;myy--) {
            if (range > 0) {
                setJewelModifier(x,myy,mJewel[x][myy].posX,mJewel[x][myy].posY-(mCanvasHeight/8)*range,mJewel[x][myy].posX,mJewel[x][myy].posY,300*range,2);
                if (gameField[x][myy] == 0) { //0 is empty field
                    newParticle(x,myy,300,mJewel[x][myy].typ);
                    gameField[x][myy] = 1;
                    mJewel[x][myy].comboNumber = comboNumberCurrent;
                }
                mJewel[x][myy].typ = getTypeOfJewel(x,myy-range);
            }
        }
    }


    /**
     * Scans each column from the bottom row up. At an empty cell it counts the run of empty cells
     * above it, and moveJewelsUp drops the column by that many rows. moveJewelsUp marks every
     * empty cell from that row to the top as filled, so the scan finds no further gaps in that
     * column. Each removed cell's position is summed for the combo text, and the totals feed the
     * statistics and the per-level objectives.
     */
    void removeJewels() {
        int disappearSound = 0;
        int comboCounter = 0;
        for (int x=0;x<8;x++) {
            for (int y=7;y>=0;y--) {
                if (gameField[x][y] == 0) { //0 is empty field
                    int gaps=0;
                    for (int myy=y;myy>=0;myy--) {
                        if (gameField[x][myy] != 0) {
                            break;
                        }
                        if (comboCounter == 0) {
                            textComboPosAverage.x = getJewelPosX(x);
                            textComboPosAverage.y = getJewelPosY(myy);
                        }
                        else {
                            textComboPosAverage.x += getJewelPosX(x);
                            textComboPosAverage.y += getJewelPosY(myy);
                        }
                        comboCounter++;
                        gaps++;
                    }

                    moveJewelsUp(x,y,gaps);
                    disappearSound = 1;
                }
            }
        }
        if (disappearSound != 0) {
            playSound(1);
        }

        removedJewelsInOneLevel += comboCounter;
        removedJewels += comboCounter;
        if (removedJewelsInOneLevel >= 100) {newObjective(8);}
        if (removedJewelsInOneLevel >= 300) {newObjective(14);}

        DebugWriteLine("removedJewels:"+removedJewelsInOneLevel+" comboCounter:"+comboCounter);
        // The summed top-left positions become an average plus half a jewel, which is the centre
        // of the removed cells. Cells at x 100 and 300 with a 120-pixel jewel give 200 + 60 = 260.
        if (comboCounter > 0) { textComboPosAverage.x = textComboPosAverage.x/comboCounter + mSpriteJewel[0].getWidth()*scaleFactor*0.5f;}
        if (comboCounter > 0) { textComboPosAverage.y = textComboPosAverage.y/comboCounter + mSpriteJewel[0].getHeight()*scaleFactor*0.5f;}

    }


    /**
     * Each running particle shrinks linearly from 70 pixels to 0 over its duration, centred on its
     * cell; halfway through a 300 ms particle it is 35 pixels wide.
     */
    public void showParticles (int deltaTime) {
        for (int x=0;x<8;x++) {
            for (int y=0;y<8;y++) {
                if (mParticle[x][y].actionRunning == true) {
                    mParticle[x][y].timeElapsed += deltaTime;
                    float fPosition = EaseLinearGetPercentage(mParticle[x][y].timeElapsed, mParticle[x][y].duration);

                    if (fPosition >= 1.0f)
                    {
                        mParticle[x][y].actionRunning = false;
                        fPosition = 1.0f;
                    }

                    float fSize;
                    int particleSize;

                    //Shrinking jewel
                    fSize = 1f-fPosition;
                    particleSize = (int) (70*fSize);
                    float rectpartx = rectChessboard.x + ((rectChessboard.getWidth()/8f) * (x+0.5f)) - (particleSize/2);
                    float rectparty = rectChessboard.y + ((rectChessboard.getHeight()/8f) * (y+0.5f)) - (particleSize/2);

                    batchdraw(mSpriteJewel[mParticle[x][y].typ],new Rectangle((int)rectpartx,(int)rectparty,particleSize,particleSize));
                }
            }
        }
    }


    /**
     * Restarts the particle of one cell. A second removal in the same cell before the first
     * particle ends simply replaces it.
     */
    void newParticle(int x, int y, long duration, int jewelType) {
        mParticle[x][y].timeElapsed = 0;
        mParticle[x][y].duration = duration;
        mParticle[x][y].movementType = jewelType;
        mParticle[x][y].actionRunning = true;
        mParticle[x][y].typ = jewelType;
    }


    /**
     * Shows a single-line message for duration milliseconds; clearing textMessage2 selects the
     * one-line layout in render.
     */
    void newTextMessage(String txt, int duration) {
        textMessage = txt;
        textMessage2 = "";
        messageTimer = duration;
    }

    /**
     * Starts a jewel animation. The jewel jumps to the start position at once, and moveSprites
     * carries it toward the target; actionType 1 is the linear swap and 2 the bouncing fall.
     */
    void setJewelModifier(int x,int y, float startPosX, float startPosY, float targetPosX, float targetPosY, long duration, int actionType) {
        mJewel[x][y].posX = startPosX;
        mJewel[x][y].posY = startPosY;
        mJewel[x][y].startPosX = startPosX;
        mJewel[x][y].startPosY = startPosY;
        mJewel[x][y].targetPosX = targetPosX;
        mJewel[x][y].targetPosY = targetPosY;
        mJewel[x][y].timeElapsed = 0;
        mJewel[x][y].duration = duration;
        mJewel[x][y].movementType = actionType;
        mJewel[x][y].actionRunning = true;
    }


    /**
     * True if any cell starts a horizontal or vertical run of three or more. Unlike checkJewels it
     * changes nothing, so gameFieldPossible and shuffleGameField can call it as often as they
     * need.
     */
    boolean lineExists() {
        for (int x=0;x<8;x++) {
            for (int y=0;y<8;y++) {
                if (checkHoriz(x,y) > 2) {
                    return true;
                }
                if (checkVert(x,y) > 2) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Marks every jewel in a run of three or more with 0 in gameField, and lowers targets and adds
     * score once per line through changeCounterJewels. The return value only tells none from some,
     * because every cell inside a long run also starts a run: a run of 4 adds 4 at its first cell
     * and 3 at its second.
     */
    int checkJewels() {
        int counter = 0;

        //Reset, then set gameField[x][y] to 0 for every jewel in a line of 3 or more

        for (int x=0;x<8;x++) {
            for (int y=0;y<8;y++) {
                gameField[x][y] = 1;
            }
        }

        for (int x=0;x<8;x++) {
            for (int y=0;y<8;y++) {
                int checkx = checkHoriz(x,y);
                int checky = checkVert(x,y);
                // A horizontal line is counted at its first cell, where the next cell is still 1;
                // at the second cell, the first cell's pass has already zeroed it. x+1 stays in
                // range because a run longer than 2 cannot start at column 7.
                if (checkx > 2) {
                    counter += checkx;

                    if (gameField[x+1][y] == 1) { //only count a line once
                        changeCounterJewels(mJewel[x][y].typ,checkx*-1);
                    }

                    for (int i=x;i<x+checkx;i++) {
                        gameField[i][y] = 0;
                    }
                }
                if (checky > 2) {
                    counter += checky;

                    // A vertical line is counted at its top cell, the one with no equal cell
                    // above; the cell below may already be 0 from a horizontal line crossing it.
                    if (y == 0 || mJewel[x][y-1].typ != mJewel[x][y].typ) { //only count a line once
                        changeCounterJewels(mJewel[x][y].typ,checky*-1);
                    }


                    for (int i=y;i<y+checky;i++) {
                        gameField[x][i] = 0;
                    }
                }
            }
        }
        return counter;
    }

    /**
     * Length of the run of equal types starting at (x, y) and going right, including the cell
     * itself, so the result is at least 1.
     */
    int checkHoriz(int x,int y) {
        int value = 0;
        for (int xx=x;xx<8;xx++) {
            if (mJewel[xx][y].typ == mJewel[x][y].typ) {
                value++;
            }
            else {
                break;
            }
        }

        return value;
    }


    /**
     * Same as checkHoriz, but going down the column.
     */
    int checkVert(int x,int y) {
        int value = 0;
        for (int yy=y;yy<8;yy++) {
            if (mJewel[x][yy].typ == mJewel[x][y].typ) {
                value++;
            }
            else {
                break;
            }
        }

        return value;
    }


    /**
     * status is the negative line length. The type's target shrinks while it is positive and never
     * goes below 0. When all targets reach 0 during a normal-mode game, the level completes:
     * objectives 4 and 11 for more than 90 and 110 s left of 120, then ads, save, time bonus and
     * sound. Each jewel then scores 10 × c × (depth + 2) for c from 1, so a line of 3 at depth 0
     * yields 20 + 40 + 60 = 120, and 180 at depth 1.
     */
    void changeCounterJewels(int typ,int status) {
        //status: 3 elements gone = -3

        int targetsLeft = 0;
        if (typ >= 0 && typ<=6) {
            if (counterJewels[typ] > 0) {
                counterJewels[typ] += status;
                if (counterJewels[typ] <= 0) {
                    counterJewels[typ] = 0;
                }
            }
        }
        if (typ < 0 && typ > 6) {
            DebugWriteLine("changeCounterJewels: Typ < 0 oder > 6");
        }


        for (int j=0;j<7;j++) {
            targetsLeft += counterJewels[j];
        }

        if (targetsLeft == 0 && gamestate == 1 && this.gamemode == 1) {
            if (gameTimer > 90000) {
                newObjective(4); //solved in under 30 seconds
            }
            if (gameTimer > 110000) {
                newObjective(11); //solved in under 10 seconds
            }
            gamestate = 2; //level complete
            showAds();
            saveData();
            addScore((int) ((gameTimer/1000f)*20)); //Bonus score for the time left
            playSound(3); //Level up
        }

        // Score is still added for the line that completes the level, because gamestate 2 is
        // accepted here; matches during game over or pause add nothing.
        if (gamestate == 1 || gamestate == 2) {
            for (int c=0;c<status*-1;c++) {
                DebugWriteLine("score+:" + comboNumberCurrent);
                addScore(10*(c+1)*(comboNumberCurrent+2));
            }

        }


    }

    /**
     * Draws ten rows of one table and switches tables every 3 s. hiscoreTimer starts at 0, so the
     * first frame already switches and the quick table appears first. Rows sit (f + 5.5)/18 of the
     * canvas height below the top, about 69% up for row 1 and 19% up for row 10. Names are cut to
     * 10 characters.
     */
    public void showHiscore(long deltaTime) {


        hiscoreTimer -= deltaTime;
        HighScoreData[] highscore = hiscore_normal;

        //Alternate between both lists every 3 seconds
        if (hiscoreTimer < 0) {
            hiscoreTimer = 3000;

            if (hiscoreType == 0) hiscoreType = 1;
            else hiscoreType = 0;


        }

        String titlemode = "";
        if (hiscoreType == 1) {
            titlemode = "Quick Mode";
            highscore = hiscore_quick;

        }
        else {
            titlemode = "Normal Mode";
        }

        drawText(titlemode, mCanvasWidth/2, (int) (mCanvasHeight*0.75f), Color.WHITE, fontHiscoreList, 1f*scaleFactor,0);
        for (int f=0;f<10;f++) {
            int buttonY = mCanvasHeight-(int)((f+5.5f)*mCanvasHeight/18f);
            String name = "";
            name += highscore[f].PlayerName;

            if (name.length()>10) {
                name = name.substring(0, 10);
            }
            drawTextLeftAligned((f+1) + " - " + name, (int) (rectChessboard.x+50*scaleFactor), buttonY, Color.WHITE, fontHiscoreList, scaleFactor,0);
            drawTextRightAligned("" + highscore[f].Score, (int)(rectChessboard.x+rectChessboard.width-50*scaleFactor), buttonY, Color.WHITE, fontHiscoreList, scaleFactor,0);

        }
    }

    /**
     * Adds points and, in normal and quick mode only, solves the score objectives when this call
     * crosses 10,000, 50,000 or 100,000.
     */
    void addScore(int addMe) {
        int scoreBefore = score;
        score += addMe;
        if (gamemode == 1 || gamemode == 2) {
            if (scoreBefore < 10000 && score >= 10000) {newObjective(1);}
            if (scoreBefore < 50000 && score >= 50000) {newObjective(5);}
            if (scoreBefore < 100000 && score >= 100000) {newObjective(9);}
        }

    }

    //Centered text, shrunk to maxWidth if given
    public void drawText(String text, int x, int y, Color color, BitmapFont font, float scale, int maxWidth) {
        // x is the centre of the text and y, already in the bottom-left origin, its middle; y is
        // raised by three quarters of the height because BitmapFont draws downward from y. A scale
        // of 0 or less becomes 0.01. With a positive maxWidth, wider text shrinks in proportion:
        // 300 pixels of text with maxWidth 270 is redrawn at 0.9 of the scale.
        font.setColor(color);
        if (scale <= 0f) {
            scale = 0.01f;
        }
        font.getData().setScale(scale);
        layout.setText(font, text);
        if (maxWidth > 0) {
            if (layout.width > maxWidth) {
                font.getData().setScale(scale * (maxWidth / layout.width));
                layout.setText(font, text);
            }
        }
        font.draw(batch, text, x - (int)(layout.width/2f), y + (int)(layout.height*0.75f));
    }

    /**
     * x is the left edge, and y is lowered by half the text height. Unlike drawText the scale is
     * not clamped, and the font keeps the scale set here until the next call.
     */
    public void drawTextLeftAligned(String text, int x, int y, Color color, BitmapFont font, float scale, int maxWidth) {
        font.setColor(color);
        font.getData().setScale(scale);
        layout.setText(font, text);
        if (maxWidth > 0) {
            if (layout.width > maxWidth) {
                font.getData().setScale(scale * (maxWidth / layout.width));
                layout.setText(font, text);
            }
        }
        font.draw(batch, text, x, y - (int)layout.height/2);
    }

    /**
     * x is the right edge: the text starts its measured width to the left of it.
     */
    public void drawTextRightAligned(String text, int x, int y, Color color, BitmapFont font, float scale, int maxWidth) {
        font.setColor(color);
        font.getData().setScale(scale);
        layout.setText(font, text);
        if (maxWidth > 0) {
            if (layout.width > maxWidth) {
                font.getData().setScale(scale * (maxWidth / layout.width));
                layout.setText(font, text);
            }
        }
        font.draw(batch, text, x - (int)layout.width, y - (int)layout.height/2);
    }

    /**
     * Shown on the title, pause, level complete and game over screens; hideAds hides the ads when
     * play starts or resumes.
     */
    public void showAds() {
        DebugWriteLine("showAds()");
        adControl.showAds(true);
    }

    public void hideAds() {
        DebugWriteLine("hideAds()");
        adControl.showAds(false);
    }

    //Dialog for entering the player's name after reaching the highscore list
    void showHighscoreInput() {
        // A new skin, stage and window are built every time the dialog is shown; the last
        // dialog's skin and stage are released first.
        if (stage != null) {stage.dispose();}
        // The dialog uses a 360-unit-wide virtual screen with the canvas aspect ratio, for example
        // 360x640 for a 1080x1920 canvas, and sits 30 units from the left at half that height. OK
        // saves the entered name into the current mode's table, keeps it in highscoreName to
        // prefill the next dialog, and returns input to the game.
        if (skin != null) {skin.dispose();}
        skin = new Skin(Gdx.files.internal("data/uiskin.json"));
        textfield = new TextField(highscoreName, skin);
        Button okButton = new TextButton("Okay", skin, "toggle");
        stage = new Stage(new StretchViewport(360f, mCanvasHeight * (360f / mCanvasWidth)));
        Window window = new Window("Highscore!", skin);
        window.setPosition(30f, mCanvasHeight * (360f / mCanvasWidth) * 0.5f);
        Label label = new Label("You entered the highscore!\nPlease enter your name!", skin);
        window.row();
        window.add(label);
        window.row();
        window.add(textfield).width(300f).height(50f);
        window.row();
        window.add(okButton).width(100f).height(50f);
        window.pack();
        stage.addActor(window);
        // From here until OK, touches reach the stage instead of touchDown, so the game's pressed
        // state stays as it was.
        Gdx.input.setInputProcessor(stage);
        okButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                highscoreName = textfield.getText();
                SaveHighScore(score, textfield.getText());
                highscoreInputRightNow = false;
                Gdx.input.setInputProcessor(defaultInputProcessor);
            }
        });
        // render reads this flag to draw the stage after the game.
        highscoreInputRightNow = true;
    }


    /**
     * Turns the raw touch flag into edges, then handles the screen in front. Gameplay reacts to a
     * fresh press (pause button, selecting a jewel, tapping a neighbour) and to swiping onto a
     * neighbour while holding. Every menu follows the same pattern: a press records the slot under
     * the finger, moving off it while holding cancels it, and the action runs on release. The
     * gamestate overlays are tested before the menustate screens.
     */
    void checkInput() {

        // A press seen on two consecutive updates becomes held (2), so a tap is 1 for exactly one
        // update.
        if (mouseButtonPressedRightNow == 1) {
            if (mouseButtonPressed == 0) {
                mouseButtonPressed = 1;
            }
            else {
                mouseButtonPressed = 2; //button pressed and holding
            }
        }
        else if (mouseButtonPressedRightNow == 0) {
            mouseButtonPressed = 0;
        }

        if (mouseButtonPressed == 1 && gamestate == 1) {
            if (rectPauseButton.contains(new Vector2(mousex,mousey))){
                gamestate = 10; //pause
                showAds();
            }


            // The selection goes into firstTouchedJewelX/Y, which render uses to draw the ring; a
            // tap outside the board leaves everything as it was.
            if (firstTouchedJewelX == 100 && rectChessboard.contains(new Vector2(mousex,mousey))
            && mJewel[getJewelX(mousex)][getJewelY(mousey)].actionRunning == false && getActionsRunning(1) == 0) {  //Check if this jewel or any swap is moving
                firstTouchedJewelX = getJewelX(mousex);
                firstTouchedJewelY = getJewelY(mousey);
            }
            else if (firstTouchedJewelX != 100 && rectChessboard.contains(new Vector2(mousex,mousey)) //if the player has already touched a jewel and touches now another (or the same) one
            && mJewel[getJewelX(mousex)][getJewelY(mousey)].actionRunning == false) {
                // A second tap on an orthogonal neighbour starts a player swap. A tap on any other
                // cell clears the selection, and tapping the selected cell again keeps it.
                secondTouchedJewelX = getJewelX(mousex);
                secondTouchedJewelY = getJewelY(mousey);
                if ((Math.abs(secondTouchedJewelX-firstTouchedJewelX) == 0 && Math.abs(secondTouchedJewelY-firstTouchedJewelY) == 1) ||
                     (Math.abs(secondTouchedJewelX-firstTouchedJewelX) == 1 && Math.abs(secondTouchedJewelY-firstTouchedJewelY) == 0)) {

                     jewelStatus = 1;
                     switchJewels(firstTouchedJewelX,firstTouchedJewelY,secondTouchedJewelX,secondTouchedJewelY);
                }
                if (secondTouchedJewelX != firstTouchedJewelX || secondTouchedJewelY != firstTouchedJewelY) {
                    firstTouchedJewelX = 100;
                }
            }
        }

        //Swipe onto a neighbour
        if (mouseButtonPressed == 2 && gamestate == 1)
        {
            // While holding, sliding onto an idle orthogonal neighbour of the selection swaps at
            // once and clears the selection. With no selection, the sentinel 100 makes the
            // distance test fail.
            if (rectChessboard.contains(new Vector2(mousex,mousey))) {
                int movex = getJewelX(mousex);
                int movey = getJewelY(mousey);
                secondTouchedJewelX = movex;
                secondTouchedJewelY = movey;
                if (((Math.abs(secondTouchedJewelX-firstTouchedJewelX) == 0 && Math.abs(secondTouchedJewelY-firstTouchedJewelY) == 1) ||
                (Math.abs(secondTouchedJewelX-firstTouchedJewelX) == 1 && Math.abs(secondTouchedJewelY-firstTouchedJewelY) == 0)) && mJewel[movex][movey].actionRunning == false) {

                    jewelStatus = 1;
                    switchJewels(firstTouchedJewelX,firstTouchedJewelY,secondTouchedJewelX,secondTouchedJewelY);
                    firstTouchedJewelX = 100;
                }
            }
        }



        // Pause menu actions run on release, by slot. Leaving for the main menu offers the name
        // dialog when the score beats the tenth entry of the mode's table; infinite-mode scores
        // are never recorded.
        if (gamestate == 10) { //pause menu

            if (mouseButtonPressed == 1) { //button pressed
                for (int t = 0;t<numberOfMenuItems;t++) {

                    if (rectButton[t].contains(new Vector2(mousex,mousey))) {
                        buttonPressed = t+1;
                    }
                }
            }
            if (mouseButtonPressed == 2) {
                if (buttonPressed != 0) {
                    if (!rectButton[buttonPressed-1].contains(new Vector2(mousex,mousey))) {
                        buttonPressed = 0;
                    }
                }
            }
            if (mouseButtonPressed == 0) {
                // The select sound plays before the toggle, so switching sound on is silent and
                // switching it off still clicks.
                if (buttonPressed-1 == 0 && buttonPressed != 0) { //sound button
                    playSound(4);
                    mSound = !mSound;
                    saveData();
                }
                if (buttonPressed-1 == 1 && buttonPressed != 0) { //music button
                    playSound(4);
                    mMusic = !mMusic;
                    saveData();

                    if (mMusic == false) {
                        stopMusic();
                    }
                    else {
                        playMusic(2); //ingame
                    }

                }
                if (buttonPressed-1 == 2 && buttonPressed != 0) { //resume button
                    playSound(4);
                    gamestate = 1;
                    hideAds();
                }
                if (buttonPressed-1 == 3 && buttonPressed != 0) { //return to menu button
                    playSound(4);
                    gamestate = 0;
                    menustate = 0;
                    stopMusic();
                    playMusic(1);

                    HighScoreData myScores[] = hiscore_normal;
                    if (this.gamemode == 2) {myScores = hiscore_quick;}
                    if (this.gamemode != 3) { //Not infinite mode
                        if (score > myScores[9].Score) {
                            showHighscoreInput();
                        }
                    }
                }
                if (buttonPressed-1 == 4 && buttonPressed != 0) {
                    playSound(4);
                    gamestate = 11; //statistics
                }
                if (buttonPressed-1 == 5 && buttonPressed != 0) {
                    playSound(4);
                    gamestate = 12; //objectives
                }

                buttonPressed = 0;
            }
        }
        else if (gamestate == 2) { //level complete

            if (mouseButtonPressed == 1) { //button pressed
                for (int t = 0;t<numberOfMenuItems;t++) {
                    if (rectButton[t].contains(new Vector2(mousex,mousey))) {
                        buttonPressed = t+1;
                    }
                }
            }
            if (mouseButtonPressed == 2) {
                if (buttonPressed != 0) {
                    if (!rectButton[buttonPressed-1].contains(new Vector2(mousex,mousey))) {
                        buttonPressed = 0;
                    }
                }
            }

            if (mouseButtonPressed == 0) {
                // Continue starts the next level; newLevel resets the targets, the board and the
                // timer.
                if (buttonPressed-1 == 0 && buttonPressed != 0) { //continue button
                    playSound(4);
                    level += 1;
                    newLevel(level);
                    gamestate = 1;
                }

                buttonPressed = 0;
            }
        }

        else if (gamestate == 3) { //gameover

            if (mouseButtonPressed == 1) { //button pressed
                for (int t = 0;t<numberOfMenuItems;t++) {
                    if (rectButton[t].contains(new Vector2(mousex,mousey))) {
                        buttonPressed = t+1;
                    }
                }
            }
            if (mouseButtonPressed == 2) {
                if (buttonPressed != 0) {
                    if (!rectButton[buttonPressed-1].contains(new Vector2(mousex,mousey))) {
                        buttonPressed = 0;
                    }
                }
            }

            if (mouseButtonPressed == 0) {
                // Leaving game over for the main menu runs the same high score check as the pause
                // menu.
                if (buttonPressed-1 == 0 && buttonPressed != 0) { //main menu button
                    playSound(4);
                    gamestate = 0;
                    menustate = 0;
                    stopMusic();
                    playMusic(1);


                    HighScoreData myScores[] = hiscore_normal;
                    if (this.gamemode == 2) {myScores = hiscore_quick;}
                    if (this.gamemode != 3) { //Not infinite mode
                        if (score > myScores[9].Score) {
                            showHighscoreInput();
                        }
                    }
                }

                buttonPressed = 0;
            }


        }

        //Main menu only
        else if (mouseButtonPressed == 1 && gamestate == 0 && menustate == 0) {  //Button pressed at the start screen
            // Any press on the title screen opens the main menu.
            playSound(4);
            menustate = 1;
        }
        else if (menustate == 1) { // mainmenu
            if (mouseButtonPressed == 1) { //button pressed
                for (int t = 0;t<numberOfMenuItems;t++) {
                    if (rectButton[t].contains(new Vector2(mousex,mousey))) {
                        buttonPressed = t+1;
                    }
                }
            }
            if (mouseButtonPressed == 2) {
                if (buttonPressed != 0) {
                    if (!rectButton[buttonPressed-1].contains(new Vector2(mousex,mousey))) {
                        buttonPressed = 0;
                    }
                }
            }


            if (mouseButtonPressed == 0) {
                if (buttonPressed != 0) {
                    // Slot actions follow the main menu layout in render. Slots 3 to 5 open
                    // external pages through the platform and keep the menu open, and the
                    // objectives screen always opens on its first page.
                    switch (buttonPressed-1) {
                        case 0: menustate = 2; break; //Gamemode dialog
                        case 1: menustate = 3; break; //Settings dialog
                        case 2: menustate = 4; showPage = 0; break; //Objectives dialog
                        case 3: {
                            playSound(4);
                            Gdx.net.openURI("http://www.gamestudio.example/apps/android.php?ref=050");

                        break;}
                        case 4: {
                            playSound(4);
                            Gdx.net.openURI("http://www.facebook.com/gamestudio");

                        break;}
                        case 5: {
                            playSound(4);
                            Gdx.net.openURI("https://twitter.com/GameStudio");

                        break;}
                        case 6: menustate = 5; break; //Statistics dialog


                    }
                }
                buttonPressed = 0;

            }
        }
        else if (menustate == 2) { // Gamemode submenu
            if (mouseButtonPressed == 1) { //button pressed
                for (int t = 0;t<numberOfMenuItems;t++) {
                    if (rectButton[t].contains(new Vector2(mousex,mousey))) {
                        buttonPressed = t+1;
                    }
                }
            }
            if (mouseButtonPressed == 2) {
                if (buttonPressed != 0) {
                    if (!rectButton[buttonPressed-1].contains(new Vector2(mousex,mousey))) {
                        buttonPressed = 0;
                    }
                }
            }


            if (mouseButtonPressed == 0) {
                if (buttonPressed != 0) {
                    // Only the mode buttons 0, 2 and 4 and back 6 act; the description boards
                    // between them fall through the switch. Each mode sets gamemode before
                    // startGame, because newLevel reads it.
                    switch (buttonPressed-1) {
                        case 0: playSound(4);
                                gamemode = 1;
                                startGame();
                                break; //Normal mode
                        case 2: playSound(4);
                                gamemode = 2;
                                startGame();
                                break; //Quick mode
                        case 4: playSound(4);
                                gamemode = 3;
                                startGame();
                                break; //Infinite mode
                        case 6: playSound(4);
                                menustate = 1; break; //back
                 }
                }

                buttonPressed = 0;
            }
        }
        else if (menustate == 3) { //settings
            if (mouseButtonPressed == 1) { //button pressed
                for (int t = 0;t<numberOfMenuItems;t++) {
                    if (rectButton[t].contains(new Vector2(mousex,mousey))) {
                        buttonPressed = t+1;
                    }
                }
            }
            if (mouseButtonPressed == 2) {
                if (buttonPressed != 0) {
                    if (!rectButton[buttonPressed-1].contains(new Vector2(mousex,mousey))) {
                        buttonPressed = 0;
                    }
                }
            }


            if (mouseButtonPressed == 0) {
                if (buttonPressed != 0) {
                    // Unlike the pause menu, turning music back on here starts the menu track
                    // rather than the in-game one.
                    switch (buttonPressed-1) {
                        case 0: playSound(4);
                                mSound = !mSound;
                                saveData();
                                break;//Sound
                        case 1: playSound(4);

                                mMusic = !mMusic;
                                saveData();

                                if (mMusic == false) {
                                    stopMusic();
                                }
                                else {
                                    playMusic(1);
                                }
                                break;//Music
                        case 2: playSound(4);
                                menustate = 1;
                                break; //back
                    }
                }

                buttonPressed = 0;

            }

        }
        else if (menustate == 4 || gamestate == 12) { //objectives
            if (mouseButtonPressed == 1) { //button pressed
                for (int t = 0;t<numberOfMenuItems;t++) {
                    if (rectButton[t].contains(new Vector2(mousex,mousey))) {
                        buttonPressed = t+1;
                    }
                }
            }
            if (mouseButtonPressed == 2) {
                if (buttonPressed != 0) {
                    if (!rectButton[buttonPressed-1].contains(new Vector2(mousex,mousey))) {
                        buttonPressed = 0;
                    }
                }
            }
            if (mouseButtonPressed == 0) {
                if (buttonPressed != 0) {

                    // Back returns to where the screen was opened: the main menu when menustate is
                    // 4, otherwise the pause menu. The arrows wrap, so back from page 0 goes to
                    // page 2 and forward from page 2 goes to page 0.
                    switch (buttonPressed-1) {
                        case 0:
                                playSound(4);
                                if (menustate == 4) {menustate = 1;}
                                else {gamestate = 10;}
                                break;//back
                        case 1:
                                playSound(4);
                                showPage--;
                                if (showPage < 0) showPage = 2;
                                break;//previous page
                        case 2:
                                playSound(4);
                                showPage++;
                                if (showPage > 2) showPage = 0;
                                break;//next page
                    }
                }

                buttonPressed = 0;

            }

        }
        else if (menustate == 5 || gamestate == 11) { //statistics
            if (mouseButtonPressed == 1) { //button pressed
                for (int t = 0;t<numberOfMenuItems;t++) {
                    if (rectButton[t].contains(new Vector2(mousex,mousey))) {
                        buttonPressed = t+1;
                    }
                }
            }
            if (mouseButtonPressed == 2) {
                if (buttonPressed != 0) {
                    if (!rectButton[buttonPressed-1].contains(new Vector2(mousex,mousey))) {
                        buttonPressed = 0;
                    }
                }
            }


            if (mouseButtonPressed == 0) {
                if (buttonPressed != 0) {

                    switch (buttonPressed-1) {
                        case 0: playSound(4);
                                // Returns to the main menu or to the pause menu, depending on
                                // where the statistics were opened.
                                if (menustate == 5) {menustate = 1;}
                                else {gamestate = 10;}

                                break;//back
                    }
                }

                buttonPressed = 0;

            }

        }
    }


    /**
     * Writes both tables under index-suffixed keys, ten entries each with score, name and level,
     * and flushes so they survive a restart.
     */
    private void SaveHighScores() {
        Preferences prefs = Gdx.app.getPreferences("JewelFever2");
        for (int j=0;j<10;j++) {
            prefs.putLong("hiscorenormalscore" + j, hiscore_normal[j].Score);
            prefs.putString("hiscorenormalplayername" + j, hiscore_normal[j].PlayerName);
            prefs.putInteger("hiscorenormalplayerlevel" + j, hiscore_normal[j].Level);
            prefs.putLong("hiscorequickscore" + j, hiscore_quick[j].Score);
            prefs.putString("hiscorequickplayername" + j, hiscore_quick[j].PlayerName);
            prefs.putInteger("hiscorequickplayerlevel" + j, hiscore_quick[j].Level);

        }
        prefs.flush();

    }


    /**
     * Rebuilds both tables from the same keys. Missing keys give score 0, an empty name and level
     * 0, so a fresh install shows ten empty rows and any positive score qualifies.
     */
    private void LoadHighScores() {
        Preferences prefs = Gdx.app.getPreferences("JewelFever2");
        hiscore_normal = new HighScoreData[10];
        hiscore_quick = new HighScoreData[10];

        for (int j=0;j<10;j++) {
            hiscore_normal[j] = new HighScoreData();
            hiscore_quick[j] = new HighScoreData();

            hiscore_normal[j].Score = prefs.getLong("hiscorenormalscore" + j,0);
            hiscore_normal[j].PlayerName = prefs.getString("hiscorenormalplayername" + j,"");
            hiscore_normal[j].Level = prefs.getInteger("hiscorenormalplayerlevel" + j,0);
            hiscore_quick[j].Score = prefs.getLong("hiscorequickscore" + j,0);
            hiscore_quick[j].PlayerName = prefs.getString("hiscorequickplayername" + j,"");
            hiscore_quick[j].Level = prefs.getInteger("hiscorequickplayerlevel" + j,0);
        }

    }


    /**
     * Inserts into the current mode's table, which is kept sorted from high to low. The first
     * entry with a lower score gives the index, the entries from there shift down one, and the
     * last one falls off. With scores 500, 300, 100, 0, … a new 200 lands at index 2 and 100 moves
     * to index 3. A score not above any entry, or a null name, changes nothing.
     */
    private void SaveHighScore(long newScore, String playerName) {
        HighScoreData[] hscores = hiscore_normal;
        if (this.gamemode == 2) {
            hscores = hiscore_quick;

        }

        if (playerName == null) return;

        int index = -1;

        for (int i = 0; i < hscores.length; i++)
        {
            if (newScore > hscores[i].Score)
            {
                index = i;
                break;
            }
        }
        if (index > -1)
        {
            //we need to move all lower records down and discard the last one
            for (int i = hscores.length - 1; i > index; i--)
            {
                hscores[i].PlayerName = hscores[i - 1].PlayerName;
                hscores[i].Score = hscores[i - 1].Score;
                hscores[i].Level = hscores[i - 1].Level;
            }
            //now overwrite given index
            hscores[index].PlayerName = playerName;
            hscores[index].Score = newScore;
            hscores[index].Level = 0;
            SaveHighScores();
        }

    }
    /**
     * Reads settings and statistics with first-run defaults: music and sound on, counters at 0,
     * and the name field prefilled with "Name". The solved count adds to its current value, which
     * is 0 when this runs from InitializeVariables.
     */
    private void loadData()
    {
        Preferences prefs = Gdx.app.getPreferences("JewelFever2");
        mMusic = prefs.getBoolean("mMusic",true);
        mSound = prefs.getBoolean("mSound",true);
        removedJewels = prefs.getLong("removedJewels",0);
        maxLevel = prefs.getInteger("maxLevel",0);
        maxCombo = prefs.getInteger("maxCombo",0);
        numberGamesNormal = prefs.getInteger("numberGamesNormal",0);
        numberGamesQuick = prefs.getInteger("numberGamesQuick",0);
        totalGameTime = prefs.getFloat("totalGameTime",0);
        highscoreName = prefs.getString("highscoreName","Name");

        objectivesSolved = new boolean[15];
        for (int obj = 0;obj < objectivesSolved.length; obj++) {
            objectivesSolved[obj] = prefs.getBoolean("objectivesSolved" + obj,false);
            if (objectivesSolved[obj]) numberOfObjectivesSolved++;
        }


    }

    /**
     * Writes the same keys loadData reads and flushes at once. It runs after each settings toggle,
     * each new objective, each new best value and at game end.
     */
    void saveData() {
        Preferences prefs = Gdx.app.getPreferences("JewelFever2");
        prefs.putBoolean("mMusic",mMusic);
        prefs.putBoolean("mSound",mSound);
        prefs.putLong("removedJewels",removedJewels);
        prefs.putInteger("maxLevel",maxLevel);
        prefs.putInteger("maxCombo",maxCombo);
        prefs.putInteger("numberGamesNormal",numberGamesNormal);
        prefs.putInteger("numberGamesQuick",numberGamesQuick);
        prefs.putFloat("totalGameTime",totalGameTime);
        prefs.putString("highscoreName",highscoreName);

        for (int obj = 0;obj < objectivesSolved.length; obj++) {
            prefs.putBoolean("objectivesSolved" + obj,objectivesSolved[obj]);
        }

        prefs.flush();

    }


    void stopMusic() {
        this.music1.stop();
        this.music2.stop();

    }

    /**
     * Stops both tracks first so at most one plays; while music is off, nothing starts, but the
     * stop still happens.
     */
    void playMusic(int musicNr) {
        stopMusic();
        if (this.mMusic) {
            if (musicNr == 1) {
                music1.play();
            }
            else if (musicNr == 2) {

                music2.play();
            }

        }
    }

    /**
     * Takes a 1-based index into soundEffect and plays nothing while sound is off.
     */
    void playSound(int nrSound) {
        if (this.mSound && nrSound > 0 && nrSound < 12) {
        this.soundEffect[nrSound-1].play();
        }

    }


    /**
     * The input callbacks only store state for update to read. All pointers share the same fields,
     * and every callback reports the event as unhandled.
     */
    @Override
    public boolean touchDown (int x, int y, int pointer, int button) {

        mouseButtonPressedRightNow = 1;
        mousex = x;
        mousey = y;
        return false;
    }

    /**
     * Release resets the coordinates to 0, so menu actions on release depend on buttonPressed
     * rather than on the release position.
     */
    @Override
    public boolean touchUp (int x, int y, int pointer, int button) {
        mouseButtonPressedRightNow = 0;
        mousex = 0;
        mousey = 0;

        return false;
    }

    /**
     * Dragging updates the position on every event; the swipe test and the drag-off cancel in
     * menus read it.
     */
    @Override
    public boolean touchDragged (int x, int y, int pointer) {
        mousex = x;
        mousey = y;
        return false;
    }

    /**
     * Pointer movement without a press also updates the position.
     */
    @Override
    public boolean mouseMoved (int x, int y) {
        mousex = x;
        mousey = y;
        return false;
    }

    /**
     * Keys and scrolling are ignored; the game is driven by touch alone.
     */
    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    /**
     * Snaps every jewel's drawing position to its cell, so animations started afterwards begin
     * from the grid.
     */
    void setJewelPositions() {
        for (int x = 0;x < 8;x++) {
            for (int y = 0;y < 8;y++) {
                mJewel[x][y].posX = getJewelPosX(x);
                mJewel[x][y].posY = getJewelPosY(y);

            }
        }
    }

    /**
     * Inverse of getJewelPosX for touch coordinates: with the board at x 0 and 1080 wide, each
     * cell is 135 pixels, so x 400 falls in column 2.
     */
    int getJewelX(float x) {
        return (int)((x-rectChessboard.x) / (rectChessboard.getWidth()/8f));
    }

    /**
     * Same for rows, measured from the board's top edge in the top-left origin that touch input
     * uses.
     */
    int getJewelY(float y) {
        return (int)((y-rectChessboard.y) / (rectChessboard.getHeight()/8f));
    }

    /**
     * Top-left drawing position of a jewel centred in column x. With the board at x 0, side 1080
     * and a 120-pixel scaled jewel, column 2 gives 135 × 2.5 − 60 = 277.5.
     */
    float getJewelPosX(int x) {
        return rectChessboard.x + ((rectChessboard.getWidth()/8f) * (x+0.5f)) - mSpriteJewel[0].getWidth()*0.5f*scaleFactor;
    }

    float getJewelPosY(int y) {
        return rectChessboard.y + ((rectChessboard.getHeight()/8f) * (y+0.5f)) - mSpriteJewel[0].getHeight()*0.5f*scaleFactor;
    }

    /**
     * Records both types and cells; moveSprites exchanges the
     * types when both 200 ms linear animations end. Negative coordinates are ignored.
     */
    void switchJewels(int firstX, int firstY, int secondX, int secondY) { //Animate two jewels swapping places
        // Both jewels animate for 200 ms in opposite directions, each from its own cell to the
        // other's, and keep their own types until moveSprites exchanges them; meanwhile the hint
        // is held back for 10 s.
        if (firstX >= 0 && firstY >= 0 && secondX >= 0 && secondY >= 0) {

            hintTimer = 10000;
            firstJewel = mJewel[firstX][firstY].typ;
            secondJewel = mJewel[secondX][secondY].typ;
            firstJewelX = firstX;
            firstJewelY = firstY;
            secondJewelX = secondX;
            secondJewelY = secondY;
            float posX = getJewelPosX(firstX);
            float posY = getJewelPosY(firstY);
            setJewelModifier(firstX,firstY, posX, posY, getJewelPosX(secondX),getJewelPosY(secondY), 200,1);
            setJewelModifier(secondX,secondY, getJewelPosX(secondX),getJewelPosY(secondY), posX, posY, 200,1);

        }
    }
}
