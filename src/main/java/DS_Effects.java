/*
 * Runs a side-scrolling shooter on a MIDP Canvas: a background thread calls runFrame, sleeping
 * frameDelay milliseconds between frames, and runFrame picks a screen routine by the screen field
 * that draws into an offscreen buffer which paint copies to the display. During play, updateGame
 * reads the key state that keyPressed, keyReleased and keyRepeated leave in action and keyDown,
 * runs the current level's tick-driven spawn script, moves and collides sprites, and draws
 * parallax scenery and the HUD. The player, its shots, enemies, the boss and enemy bullets each
 * occupy one of eighteen slots held in parallel arrays: 0-8 enemies, 9 boss, 10-13 enemy bullets,
 * 14 player, 15-17 player shots. A slot moves by reading per-frame deltas from xStepTable and
 * yStepTable over ranges that spawnSlot copies from motionTable, and its picture comes from
 * animFrames starting at slotFrame. startLevel must run before updateGame, because it resets the
 * slots and measures the images the game loop uses.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so the canvas itself supplies the body of the game-loop thread that start
 * creates.
 */
public class DS_Effects extends Canvas implements Runnable {
    Display display;
    int width;
    int height;
    /**
     * System bold fonts in three sizes: small for menus and the score line, medium for the title,
     * large for full-screen messages.
     */
    Font smallFont;
    Font titleFont;
    Font largeFont;
    /**
     * Offscreen image that every screen routine draws into through graphics; paint only copies it,
     * so nothing is drawn on the display directly.
     */
    Image buffer;
    /**
     * Drawing context of buffer; the clip set on it persists between frames, which is why the
     * menus widen it and play narrows it again.
     */
    Graphics graphics;
    /**
     * Shared generator for spawn heights and scenery respawn offsets; nextInt can be negative, so
     * scenery code wraps the remainder in Math.abs while the spawn patterns keep the sign to land
     * either side of centerY.
     */
    static Random random = new Random();
    /**
     * Checked at the top of each pass of run; setting it ends the thread after the frame in
     * progress.
     */
    boolean stopped;
    Thread thread;
    boolean paused;
    boolean ready;
    /**
     * Half the canvas size, found by shifting; menus, messages, lanes and the play-field rectangle
     * are centred on these.
     */
    int centerX;
    int centerY;
    /**
     * Five horizontal background bands scrolled by scrollLayer1 to scrollLayer5 at speeds 1 to 5;
     * startLevel pins band 1 to the top of the view and stacks bands 2-5 upward from its bottom.
     */
    Image bandImage1;
    Image bandImage2;
    Image bandImage3;
    Image bandImage4;
    Image bandImage5;
    /**
     * Drawn in the bottom-right corner of the main menu.
     */
    Image cornerImage;
    /**
     * Play-field rectangle: a viewWidth by viewHeight area centred on the canvas and clamped to
     * it; play uses it as the clip and as the player's movement bounds.
     */
    int clipLeft;
    int clipRight;
    int clipTop;
    int clipBottom;
    /**
     * Positions of the two foreground sprites moved by scrollClouds; cloudY rests them on the
     * bottom edge of the view.
     */
    int cloudX1;
    int cloudX2;
    int cloudY;
    /**
     * Positions of the two ground sprites and the hill moved by scrollBackdrop; both ground
     * sprites share groundY.
     */
    int groundX1;
    int groundX2;
    int groundY;
    int hillX;
    int hillY;
    /**
     * One third of the canvas width; startLevel and scrollBackdrop use it to spread the hill and
     * the two ground sprites over different thirds.
     */
    int spawnGap;
    /**
     * Number of player shot slots counted from 15; with 18 slots allocated, a value above 3 would
     * index past the slot arrays.
     */
    int shotCount = 3;
    /**
     * Pixels a player shot moves right each frame.
     */
    int shotSpeed = 10;
    int score = 0;
    /**
     * Five-digit zero-padded form of score, rebuilt by addScore so the HUD does no formatting each
     * frame.
     */
    String scoreText = "00000";
    int startLives = 10;
    /**
     * Enemy bullet slots start at 10; updateGame and checkCollisions cover slots 10 to 10 +
     * bulletCount - 1, which is 10-13.
     */
    int bulletCount = 4;
    /**
     * Set to 7 + level by startLevel and lowered once per hit on the boss; the boss dies only when
     * it drops below zero, so it takes 8 + level hits, 9 on level 1.
     */
    int bossHitsLeft = 0;
    /**
     * Last game action set by a key event; a release does not clear it, so the menus zero it after
     * acting to take one step per press.
     */
    int action = 0;
    /**
     * True while a recognised key is held; play moves the player and fires every frame while it is
     * true.
     */
    boolean keyDown = false;
    /**
     * Random spawn heights are centerY plus a remainder strictly inside plus or minus this value.
     */
    int jitterRange;
    int slotCount;
    String titleText = "Sky Warriors";
    String playLabel = "Gioca";
    String optionsLabel = "Opzioni";
    String infoLabel = "Info";
    String gameOverText = "Fine Partita";
    String congratsText = "Congratulazioni";
    String winText = "Tu hai completato il gioco";
    String levelLabel = "Livello ";
    String scoreLabel = "Punti: ";
    String speedLabel = "Velocit\u00E0";
    String lowLabel = "Bassa";
    String mediumLabel = "Media";
    String highLabel = "Alta";
    String keysLabel = "Tasti";
    String directionsText = "Direzioni:2,4,6,8";
    String fireText = "Fuoco:5";
    /**
     * Highlighted main-menu row: 1 playLabel, 2 optionsLabel, 3 infoLabel.
     */
    int menuSelection = 1;
    /**
     * Highlighted speed row, 1 to 3; starting at 2 matches the default frameDelay of 20.
     */
    int optionSelection = 2;
    final int code0 = 0;
    final int code1 = 1;
    final int code2 = 2;
    final int code3 = 3;
    final int code4 = 4;
    final int code5 = 5;
    final int code6 = 6;
    final int code7 = 7;
    /**
     * Counter shared by both menus to blink the highlighted label; drawMainMenu shows how it
     * cycles.
     */
    int menuBlink = 0;
    /**
     * Chooses what runFrame does: 0 main menu, 1 level intro, 2 play, 4 game over, 5 speed menu, 6
     * help, 7 win screen.
     */
    int screen;
    /**
     * Frames spent on the game-over or win screen; each returns to the menu after 300 and resets
     * this to 0.
     */
    int endTicks;
    /**
     * Frames the level intro has been shown so far.
     */
    int transitionTicks;
    /**
     * Milliseconds run sleeps after each frame; the speed menu stores 30, 20 or 10, so a smaller
     * value gives a faster game.
     */
    int frameDelay = 20;
    int hillWidth;
    int groundWidth;
    int cloudWidth;
    /**
     * Horizontal scroll offsets of the five background bands, zeroed by startLevel.
     */
    int scrollX1;
    int scrollX2;
    int scrollX3;
    int scrollX4;
    int scrollX5;
    /**
     * Band image widths; once a band's offset passes its width the offset restarts.
     */
    int layerWidth1;
    int layerWidth2;
    int layerWidth3;
    int layerWidth4;
    int layerWidth5;
    /**
     * Top edges of the five bands, computed in startLevel from the view's top and bottom.
     */
    int layerY1;
    int layerY2;
    int layerY3;
    int layerY4;
    int layerY5;
    /**
     * Size of the play field in pixels; the clip rectangle, lanes, scenery rows and band positions
     * are derived from these.
     */
    int viewHeight = 144;
    int viewWidth = 248;
    // Sprite index per animation step; -1 ends a sequence
    int[] animFrames = {
        /*[0]*/ 0, /*[1]*/ -1, /*[2]*/ -1, /*[3]*/ -1, /*[4]*/ -1,
        /*[5]*/ 1, /*[6]*/ -1, /*[7]*/ -1, /*[8]*/ -1, /*[9]*/ -1,
        /*[10]*/ 2, /*[11]*/ -1, /*[12]*/ -1, /*[13]*/ -1, /*[14]*/ -1,
        /*[15]*/ 13, /*[16]*/ -1, /*[17]*/ -1, /*[18]*/ -1, /*[19]*/ -1,
        /*[20]*/ 4, /*[21]*/ -1, /*[22]*/ -1, /*[23]*/ -1, /*[24]*/ -1,
        /*[25]*/ 5, /*[26]*/ 6, /*[27]*/ 7, /*[28]*/ 8, /*[29]*/ -1,
        /*[30]*/ 12, /*[31]*/ 0, /*[32]*/ 12, /*[33]*/ 0, /*[34]*/ -1,
        /*[35]*/ 10, /*[36]*/ -1, /*[37]*/ -1, /*[38]*/ -1, /*[39]*/ -1,
        /*[40]*/ 11, /*[41]*/ -1, /*[42]*/ -1, /*[43]*/ -1, /*[44]*/ -1,
        /*[45]*/ 3, /*[46]*/ -1, /*[47]*/ -1, /*[48]*/ -1, /*[49]*/ -1,
        /*[50]*/ 12, /*[51]*/ 10, /*[52]*/ 12, /*[53]*/ 10, /*[54]*/ -1,
        /*[55]*/ 12, /*[56]*/ 11, /*[57]*/ 12, /*[58]*/ 11, /*[59]*/ -1,
        /*[60]*/ 17, /*[61]*/ -1, /*[62]*/ -1, /*[63]*/ -1, /*[64]*/ -1,
        /*[65]*/ 15, /*[66]*/ -1, /*[67]*/ -1, /*[68]*/ -1, /*[69]*/ -1,
        /*[70]*/ 14, /*[71]*/ -1, /*[72]*/ -1, /*[73]*/ -1, /*[74]*/ -1,
        /*[75]*/ 12, /*[76]*/ 0, /*[77]*/ 12, /*[78]*/ 0, /*[79]*/ 12,
        /*[80]*/ 0, /*[81]*/ 12, /*[82]*/ 0, /*[83]*/ 12, /*[84]*/ 0,
        /*[85]*/ 12, /*[86]*/ 0, /*[87]*/ 12, /*[88]*/ 0, /*[89]*/ 12,
        /*[90]*/ 0, /*[91]*/ 12, /*[92]*/ 0, /*[93]*/ 12, /*[94]*/ 0,
        /*[95]*/ 12, /*[96]*/ 0, /*[97]*/ 12, /*[98]*/ 0, /*[99]*/ -1,
        /*[100]*/ 12, /*[101]*/ 10, /*[102]*/ 12, /*[103]*/ 10, /*[104]*/ 12,
        /*[105]*/ 10, /*[106]*/ 12, /*[107]*/ 10, /*[108]*/ 12, /*[109]*/ 10,
        /*[110]*/ 12, /*[111]*/ 10, /*[112]*/ 12, /*[113]*/ 10, /*[114]*/ 12,
        /*[115]*/ 10, /*[116]*/ 12, /*[117]*/ 10, /*[118]*/ 12, /*[119]*/ 10,
        /*[120]*/ 12, /*[121]*/ 10, /*[122]*/ 12, /*[123]*/ 10, /*[124]*/ -1,
        /*[125]*/ 12, /*[126]*/ 11, /*[127]*/ 12, /*[128]*/ 11, /*[129]*/ 12,
        /*[130]*/ 11, /*[131]*/ 12, /*[132]*/ 11, /*[133]*/ 12, /*[134]*/ 11,
        /*[135]*/ 12, /*[136]*/ 11, /*[137]*/ 12, /*[138]*/ 11, /*[139]*/ 12,
        /*[140]*/ 11, /*[141]*/ 12, /*[142]*/ 11, /*[143]*/ 12, /*[144]*/ 11,
        /*[145]*/ 12, /*[146]*/ 11, /*[147]*/ 12, /*[148]*/ 11, /*[149]*/ -1,
        /*[150]*/ 5, /*[151]*/ 6, /*[152]*/ 7, /*[153]*/ 8, /*[154]*/ 12,
        /*[155]*/ 12, /*[156]*/ 12, /*[157]*/ 12, /*[158]*/ 12, /*[159]*/ 12,
        /*[160]*/ 12, /*[161]*/ 12, /*[162]*/ 12, /*[163]*/ 12, /*[164]*/ 12,
        /*[165]*/ 12, /*[166]*/ 12, /*[167]*/ 12, /*[168]*/ 12, /*[169]*/ 12,
        /*[170]*/ 12, /*[171]*/ 12, /*[172]*/ 12, /*[173]*/ 12, /*[174]*/ -1,
        /*[175]*/ 21, /*[176]*/ -1, /*[177]*/ -1, /*[178]*/ -1, /*[179]*/ -1,
        /*[180]*/ 26, /*[181]*/ -1, /*[182]*/ -1, /*[183]*/ -1, /*[184]*/ -1,
        /*[185]*/ 12, /*[186]*/ 17, /*[187]*/ 12, /*[188]*/ 17, /*[189]*/ 12,
        /*[190]*/ 17, /*[191]*/ 12, /*[192]*/ 17, /*[193]*/ 12, /*[194]*/ 17,
        /*[195]*/ 12, /*[196]*/ 17, /*[197]*/ 12, /*[198]*/ 17, /*[199]*/ -1,
        /*[200]*/ 23, /*[201]*/ -1, /*[202]*/ -1, /*[203]*/ -1, /*[204]*/ -1,
        /*[205]*/ 22, /*[206]*/ -1, /*[207]*/ -1, /*[208]*/ -1, /*[209]*/ -1,
        /*[210]*/ 25, /*[211]*/ -1, /*[212]*/ -1, /*[213]*/ -1, /*[214]*/ -1,
        /*[215]*/ 16, /*[216]*/ -1, /*[217]*/ -1, /*[218]*/ -1, /*[219]*/ -1
    };
    final int tune0 = 0;
    final int tune1 = 10;
    final int tune2 = 14;
    final int tune3 = 15;
    final int tune4 = 16;
    final int tune5 = 17;
    final int tune6 = 15;
    final int tune7 = 20;
    final int tune8 = 25;
    final int tune9 = 0;
    final int tune10 = 10;
    final int tune11 = 75;
    final int tune12 = 35;
    final int tune13 = 40;
    final int tune14 = 45;
    final int tune15 = 100;
    final int tune16 = 125;
    final int tune17 = 60;
    final int tune18 = 65;
    final int tune19 = 70;
    final int tune20 = 150;
    final int tune21 = 175;
    final int tune22 = 180;
    final int tune23 = 185;
    final int tune24 = 200;
    final int tune25 = 205;
    final int tune26 = 210;
    final int tune27 = 215;
    /**
     * Start index into animFrames of each slot's current sequence; these initial values give enemy
     * and boss slots 0-9 index 15, bullet slots 10-13 index 175, the player index 0 and shots
     * index 10, and startLevel sizes the shot slots from them.
     */
    int[] slotFrame = {
        /*[0]*/ 15, /*[1]*/ 15, /*[2]*/ 15, /*[3]*/ 15, /*[4]*/ 15, /*[5]*/ 15, /*[6]*/ 15, /*[7]*/ 15, /*[8]*/ 15, /*[9]*/ 15, /*[10]*/ 175, /*[11]*/ 175, /*[12]*/ 175, /*[13]*/ 175, /*[14]*/ 0, /*[15]*/ 10, /*[16]*/ 10, /*[17]*/ 10
    };
    /**
     * Game frames since startLevel; the level scripts compare it for equality with computed start
     * ticks, so each scheduled spawn happens exactly once.
     */
    int tick = 0;
    /**
     * Images loaded from /s0 upward by allocateSlots; every value stored in animFrames indexes
     * this array.
     */
    Image[] spriteImages;
    /**
     * Per-slot position and size in pixels, all indexed by slot number.
     */
    int[] slotX;
    int[] slotY;
    int[] slotWidth;
    int[] slotHeight;
    /**
     * 0 free, 1 active, 2 playing a hit or explosion sequence; overlaps reports a collision only
     * when both slots are in state 1.
     */
    int[] slotState;
    /**
     * Offset from slotFrame of the animFrames entry drawSlot shows next.
     */
    int[] animStep;
    /**
     * Motion ranges copied from motionTable by spawnSlot: the step tables are read at base plus
     * accumulator, and the accumulator grows by the step each frame until that index would reach
     * the limit.
     */
    int[] xBase;
    int[] xLimit;
    int[] xStep;
    int[] xAcc;
    int[] yBase;
    int[] yLimit;
    int[] yStep;
    int[] yAcc;
    final int phase0 = 0;
    final int phase1 = 1;
    final int phase2 = 2;
    /**
     * Spare lives; play ends only when a hit takes it below zero, so the starting value of 4
     * allows five hits.
     */
    int lives;
    /**
     * Per-frame pixel deltas filled by initMotionTables: entries 0-255 trace an ellipse, entries
     * 256-270 are fixed velocities.
     */
    int[] xStepTable;
    int[] yStepTable;
    final int phase3 = phase0;
    final int L4 = 6;
    final int L6 = 12;
    final int L8 = L6 + 6;
    final int offset0 = L8 + 6;
    final int offset1 = offset0 + 6;
    final int offset2 = offset1 + 6;
    final int offset3 = offset2 + 6;
    final int offset4 = offset3 + 6;
    final int offset5 = offset4 + 6;
    final int offset6 = offset5 + 6;
    final int offset7 = offset6 + 6;
    final int offset8 = offset7 + 6;
    final int offset9 = offset8 + 6;
    final int offset10 = offset9 + 6;
    final int offset11 = offset10 + 6;
    final int offset12 = offset11 + 6;
    final int offset13 = offset12 + 6;
    final int offset14 = offset13 + 6;
    final int offset15 = offset14 + 6;
    final int offset16 = offset15 + 6;
    final int offset17 = offset16 + 6;
    // Six entries per path: xBase, xLimit, yBase, yLimit, xStep, yStep
    int[] motionTable = {
        /*[0]*/ 0x100, /*[1]*/ 0x100, /*[2]*/ 0x0, /*[3]*/ 0xff, /*[4]*/ 0x2, /*[5]*/ 0x3,
        /*[6]*/ 0x100, /*[7]*/ 0x100, /*[8]*/ 0x100, /*[9]*/ 0x100, /*[10]*/ 0x0, /*[11]*/ 0x0,
        /*[12]*/ 0x101, /*[13]*/ 0x101, /*[14]*/ 0x101, /*[15]*/ 0x101, /*[16]*/ 0x0, /*[17]*/ 0x0,
        /*[18]*/ 0x102, /*[19]*/ 0x102, /*[20]*/ 0x102, /*[21]*/ 0x102, /*[22]*/ 0x0, /*[23]*/ 0x0,
        /*[24]*/ 0x100, /*[25]*/ 0x100, /*[26]*/ 0x0, /*[27]*/ 0xff, /*[28]*/ 0x2, /*[29]*/ 0x4,
        /*[30]*/ 0x103, /*[31]*/ 0x103, /*[32]*/ 0x103, /*[33]*/ 0x103, /*[34]*/ 0x0, /*[35]*/ 0x0,
        /*[36]*/ 0x105, /*[37]*/ 0x105, /*[38]*/ 0x105, /*[39]*/ 0x105, /*[40]*/ 0x0, /*[41]*/ 0x0,
        /*[42]*/ 0x106, /*[43]*/ 0x106, /*[44]*/ 0x106, /*[45]*/ 0x106, /*[46]*/ 0x0, /*[47]*/ 0x0,
        /*[48]*/ 0x0, /*[49]*/ 0x80, /*[50]*/ 0x0, /*[51]*/ 0xff, /*[52]*/ 0x2, /*[53]*/ 0x3,
        /*[54]*/ 0x0, /*[55]*/ 0xff, /*[56]*/ 0x0, /*[57]*/ 0xff, /*[58]*/ 0x2, /*[59]*/ 0x3,
        /*[60]*/ 0x100, /*[61]*/ 0x100, /*[62]*/ 0x80, /*[63]*/ 0xff, /*[64]*/ 0x0, /*[65]*/ 0x3,
        /*[66]*/ 0x100, /*[67]*/ 0x100, /*[68]*/ 0x0, /*[69]*/ 0x80, /*[70]*/ 0x0, /*[71]*/ 0x3,
        /*[72]*/ 0x100, /*[73]*/ 0x100, /*[74]*/ 0x80, /*[75]*/ 0xff, /*[76]*/ 0x0, /*[77]*/ 0x2,
        /*[78]*/ 0x100, /*[79]*/ 0x100, /*[80]*/ 0x0, /*[81]*/ 0x80, /*[82]*/ 0x0, /*[83]*/ 0x2,
        /*[84]*/ 0x108, /*[85]*/ 0x108, /*[86]*/ 0x108, /*[87]*/ 0x108, /*[88]*/ 0x0, /*[89]*/ 0x0,
        /*[90]*/ 0x109, /*[91]*/ 0x109, /*[92]*/ 0x109, /*[93]*/ 0x109, /*[94]*/ 0x0, /*[95]*/ 0x0,
        /*[96]*/ 0x10a, /*[97]*/ 0x10a, /*[98]*/ 0x10a, /*[99]*/ 0x10a, /*[100]*/ 0x0, /*[101]*/ 0x0,
        /*[102]*/ 0x107, /*[103]*/ 0x107, /*[104]*/ 0x107, /*[105]*/ 0x107, /*[106]*/ 0x0, /*[107]*/ 0x0,
        /*[108]*/ 0x10b, /*[109]*/ 0x10b, /*[110]*/ 0x10b, /*[111]*/ 0x10b, /*[112]*/ 0x0, /*[113]*/ 0x0,
        /*[114]*/ 0x10c, /*[115]*/ 0x10c, /*[116]*/ 0x10c, /*[117]*/ 0x10c, /*[118]*/ 0x0, /*[119]*/ 0x0,
        /*[120]*/ 0x10d, /*[121]*/ 0x10d, /*[122]*/ 0x10d, /*[123]*/ 0x10d, /*[124]*/ 0x0, /*[125]*/ 0x0,
        /*[126]*/ 0x10e, /*[127]*/ 0x10e, /*[128]*/ 0x10e, /*[129]*/ 0x10e, /*[130]*/ 0x0, /*[131]*/ 0x0
    };
    /**
     * Sine of index times 2π/256, scaled to plus or minus 255, with 64 entries past one full
     * period so that index + 64 reads the cosine without wrapping; entry 64 is 255 and entry 192
     * is -255.
     */
    int[] sineTable = {
        0, 6,
        13, 19,
        25, 31,
        37, 44,
        50, 56,
        62, 68,
        74, 80,
        86, 92,
        98, 103,
        109, 115,
        120, 126,
        131, 136,
        142, 147,
        152, 157,
        162, 167,
        171, 176,
        180, 185,
        189, 193,
        197, 201,
        205, 208,
        212, 215,
        219, 222,
        225, 228,
        231, 233,
        236, 238,
        240, 242,
        244, 246,
        247, 249,
        250, 251,
        252, 253,
        254, 254,
        255, 255,
        255, 255,
        255, 254,
        254, 253,
        252, 251,
        250, 249,
        247, 246,
        244, 242,
        240, 238,
        236, 233,
        231, 228,
        225, 222,
        219, 215,
        212, 208,
        205, 201,
        197, 193,
        189, 185,
        180, 176,
        171, 167,
        162, 157,
        152, 147,
        142, 136,
        131, 126,
        120, 115,
        109, 103,
        98, 92,
        86, 80,
        74, 68,
        62, 56,
        50, 44,
        37, 31,
        25, 19,
        13, 6,
        0, -6,
        -13, -19,
        -25, -31,
        -37, -44,
        -50, -56,
        -62, -68,
        -74, -80,
        -86, -92,
        -98, -103,
        -109, -115,
        -120, -126,
        -131, -136,
        -142, -147,
        -152, -157,
        -162, -167,
        -171, -176,
        -180, -185,
        -189, -193,
        -197, -201,
        -205, -208,
        -212, -215,
        -219, -222,
        -225, -228,
        -231, -233,
        -236, -238,
        -240, -242,
        -244, -246,
        -247, -249,
        -250, -251,
        -252, -253,
        -254, -254,
        -255, -255,
        -255, -255,
        -255, -254,
        -254, -253,
        -252, -251,
        -250, -249,
        -247, -246,
        -244, -242,
        -240, -238,
        -236, -233,
        -231, -228,
        -225, -222,
        -219, -215,
        -212, -208,
        -205, -201,
        -197, -193,
        -189, -185,
        -180, -176,
        -171, -167,
        -162, -157,
        -152, -147,
        -142, -136,
        -131, -126,
        -120, -115,
        -109, -103,
        -98, -92,
        -86, -80,
        -74, -68,
        -62, -56,
        -50, -44,
        -37, -31,
        -25, -19,
        -13, -6,
        0, 6,
        13, 19,
        25, 31,
        37, 44,
        50, 56,
        62, 68,
        74, 80,
        86, 92,
        98, 103,
        109, 115,
        120, 126,
        131, 136,
        142, 147,
        152, 157,
        162, 167,
        171, 176,
        180, 185,
        189, 193,
        197, 201,
        205, 208,
        212, 215,
        219, 222,
        225, 228,
        231, 233,
        236, 238,
        240, 242,
        244, 246,
        247, 249,
        250, 251,
        252, 253,
        254, 254,
        255, 255
    };
    /**
     * Current level, 1 to 10; drawMainMenu resets it to 1 and reaching 11 shows the win screen.
     */
    int level;
    /**
     * Fixed spawn heights offset from centerY, used by the straight-line patterns and for the
     * boss's entry.
     */
    int laneA;
    int laneB;
    int laneC;
    int laneD;
    int laneE;

    /**
     * Sizes the offscreen buffer to the canvas, loads the fixed images, fits the play-field
     * rectangle, then builds the motion tables and slots; initMotionTables reads clipTop and
     * clipBottom, so it has to follow the clip computation.
     */
    public DS_Effects(Display display) {
        ready = false;
        paused = false;
        this.display = display;
        width = getWidth();
        height = getHeight();
        buffer = Image.createImage(width, height);
        graphics = buffer.getGraphics();
        centerX = width >> 1;
        centerY = height >> 1;
        // Each image loads in its own try, so a missing resource leaves only that field null;
        // drawMainMenu and startLevel later call methods on these images and assume they loaded.
        try {
            cornerImage = Image.createImage("/a");
        } catch (Exception exception) {
        }
        try {
            bandImage1 = Image.createImage("/b1");
        } catch (Exception exception) {
        }
        try {
            bandImage2 = Image.createImage("/m1");
        } catch (Exception exception) {
        }
        try {
            bandImage3 = Image.createImage("/m2");
        } catch (Exception exception) {
        }
        try {
            bandImage4 = Image.createImage("/m3");
        } catch (Exception exception) {
        }
        try {
            bandImage5 = Image.createImage("/m4");
        } catch (Exception exception) {
        }
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        // Centres the view and clamps it to the canvas. On a 240x320 screen clipLeft is 120 - 124
        // = -4, clamped to 0, clipRight 248 is clamped to 240, clipTop is 160 - 72 = 88 and
        // clipBottom 232.
        clipLeft = centerX - (viewWidth >> 1);
        if (clipLeft < 0) {
            clipLeft = 0;
        }
        clipRight = clipLeft + viewWidth;
        if (clipRight > width) {
            clipRight = width;
        }
        clipTop = centerY - (viewHeight >> 1);
        if (clipTop < 0) {
            clipTop = 0;
        }
        clipBottom = clipTop + viewHeight;
        if (clipBottom > height) {
            clipBottom = height;
        }
        initMotionTables();
        // Eighteen slots and 27 sprite images; the fixed slot numbers used everywhere else
        // (enemies 0-8, boss 9, bullets 10-13, player 14, shots 15-17) depend on this count.
        slotCount = 18;
        allocateSlots(slotCount, 27);
        spawnGap = width / 3;
        // Shift binds more loosely than minus, so this is (clipBottom - clipTop) / 2 - 24, which
        // is 48 for a full 144-pixel view. It must not be zero, since the spawn patterns use it as
        // a % divisor and % by zero throws ArithmeticException.
        jitterRange = (clipBottom - clipTop >> 1) - 24;
        laneA = centerY - 16;
        laneB = centerY - 24;
        laneC = centerY - 32;
        laneD = centerY + 24;
        laneE = centerY + 16;
        stopped = false;
    }

    // Per-step deltas along an ellipse (0..255) followed by fixed straight-line steps
    void initMotionTables() {
        xStepTable = new int[300];
        yStepTable = new int[300];
        // Ellipse radii in pixels; on a 240-wide screen with a 144-pixel view radiusX is 136 and
        // radiusY is 120.
        int radiusX = centerX + 16;
        int radiusY = clipBottom - clipTop - 24;
        // Entry 0 is zero for both tables because sineTable[0] is zero.
        xStepTable[0] = sineTable[0] * radiusX >> 8;
        yStepTable[0] = sineTable[0] * radiusY >> 8;
        // Each entry is the change in scaled cosine (x) or sine (y) from angle - 1 to angle, so
        // summing consecutive entries gives positions on the ellipse, and scaling before
        // subtracting keeps that sum on whole pixels. For angle 1 with radiusY 120, y is (6 * 120
        // >> 8) - 0 = 2, while x is 0 because sineTable[65] and sineTable[64] are both 255.
        for (int angle = 1; angle < 256; angle++) {
            xStepTable[angle] = (sineTable[angle + 64] * radiusX >> 8) - (sineTable[angle + 64 - 1] * radiusX >> 8);
            yStepTable[angle] = (sineTable[angle] * radiusY >> 8) - (sineTable[angle - 1] * radiusY >> 8);
        }
        // Fixed velocities for paths whose base equals their limit; every one moves left, for
        // example entry 256 moves 4 pixels left and entry 264 moves 4 left and 2 up.
        xStepTable[256] = -4;
        yStepTable[256] = 0;
        xStepTable[257] = -6;
        yStepTable[257] = 0;
        xStepTable[258] = -8;
        yStepTable[258] = 0;
        xStepTable[259] = -6;
        yStepTable[259] = -1;
        xStepTable[260] = -4;
        yStepTable[260] = 1;
        xStepTable[261] = -2;
        yStepTable[261] = -1;
        xStepTable[262] = -2;
        yStepTable[262] = 1;
        xStepTable[263] = -10;
        yStepTable[263] = 0;
        xStepTable[264] = -4;
        yStepTable[264] = -2;
        xStepTable[265] = -4;
        yStepTable[265] = 2;
        xStepTable[266] = -12;
        yStepTable[266] = 0;
        xStepTable[267] = -6;
        yStepTable[267] = -1;
        xStepTable[268] = -6;
        yStepTable[268] = 1;
        xStepTable[269] = -8;
        yStepTable[269] = -1;
        xStepTable[270] = -8;
        yStepTable[270] = 1;
    }

    /**
     * Axis-aligned box test between two slots with inclusive edges, so boxes that merely touch
     * count as overlapping; a slot in any state other than 1 never collides, which keeps a hit or
     * exploding sprite from being hit again.
     */
    boolean overlaps(int first, int second) {
        if (slotState[first] != 1 || slotState[second] != 1) {
            return false;
        }
        int firstRight = slotX[first] + slotWidth[first];
        int secondRight = slotX[second] + slotWidth[second];
        int firstBottom = slotY[first] + slotHeight[first];
        int secondBottom = slotY[second] + slotHeight[second];
        return secondRight >= slotX[first] && slotX[second] <= firstRight && secondBottom >= slotY[first] && slotY[second] <= firstBottom;
    }

    /**
     * Starts a run from the main menu: blacks out the whole canvas while the menu's full clip is
     * still set, narrows the clip to the play field, resets score and lives, and lets startLevel
     * switch to the level intro.
     */
    void startGame() {
        graphics.setColor(0);
        graphics.fillRect(0, 0, width, height);
        graphics.setClip(clipLeft, clipTop, clipRight - clipLeft, clipBottom - clipTop);
        score = 0;
        scoreText = "00000";
        lives = 4;
        startLevel();
    }

    /**
     * Level 5 script with the same tick-window structure as runLevel1; after tick 1000 the boss
     * fires every 100 ticks at offsets 0, 20, 60 and 80, alternating bullet slots 10 and 11 on
     * path 18, 8 pixels left per frame.
     */
    void runLevel5() {
        tick++;
        if (tick < 100) {
            spawnPatternA(200, 20, 20, 5, 60, 42, 36, laneD);
        } else if (tick < 180) {
            spawnPatternB(15, 120, 20, 5, 66, 90, 84, laneB);
        } else if (tick < 260) {
            spawnPatternC(45, 70, 210, 10, 5, 12, 6, 114, 108);
        } else if (tick < 330) {
            spawnPatternE(20, 15, 280, 10, 5, 6, 12, 42, 36);
        } else if (tick < 440) {
            spawnPatternC(210, 210, 340, 20, 10, 6, 12, 90, 84);
        } else if (tick < 590) {
            spawnPatternA(15, 480, 20, 5, 60, 90, 84, laneE);
        } else if (tick < 720) {
            spawnLine(45, 600, 20, 66, laneA);
        } else if (tick < 820) {
            spawnPatternE(20, 20, 720, 20, 10, 12, 18, 42, 36);
        } else if (tick < 900) {
            spawnPatternD(65, 65, 830, 10, 5, 18, 12, 42, 36);
        } else if (tick == 1000) {
            spawnSlot(9, 60, width, laneA, 54);
        } else if (tick > 1000) {
            if (tick % 100 == 0) {
                if (slotState[9] == 1) {
                    spawnSlot(10, 180, slotX[9], slotY[9] + 12, 18);
                }
            } else if (tick % 100 == 20) {
                if (slotState[9] == 1) {
                    spawnSlot(11, 180, slotX[9], slotY[9] + 12, 18);
                }
            } else if (tick % 100 == 60) {
                if (slotState[9] == 1) {
                    spawnSlot(10, 180, slotX[9], slotY[9] + 12, 18);
                }
            } else if (tick % 100 == 80 && slotState[9] == 1) {
                spawnSlot(11, 180, slotX[9], slotY[9] + 12, 18);
            }
        }
    }

    /**
     * Shows this canvas and makes sure a game-loop thread runs: a Thread can be started only once,
     * so a finished one is replaced before start is called, and a live one is left running. Any
     * exception here is swallowed.
     */
    void start() {
        try {
            display.setCurrent(this);
            stopped = false;
            if (thread == null || !thread.isAlive()) {
                thread = new Thread(this);
            }
            if (!thread.isAlive()) {
                thread.start();
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Sends five enemies into slots 0-4 along one lane, gap ticks apart, each entering at the
     * right edge with the same frame and path and replacing whatever the slot held. With startTick
     * 10 and gap 10 they appear at ticks 10, 20, 30, 40 and 50.
     */
    void spawnLine(int frame, int startTick, int gap, int path, int laneY) {
        if (tick == startTick) {
            spawnSlot(0, frame, width, laneY, path);
        } else if (tick == startTick + gap) {
            spawnSlot(1, frame, width, laneY, path);
        } else if (tick == startTick + gap * 2) {
            spawnSlot(2, frame, width, laneY, path);
        } else if (tick == startTick + gap * 3) {
            spawnSlot(3, frame, width, laneY, path);
        } else if (tick == startTick + gap * 4) {
            spawnSlot(4, frame, width, laneY, path);
        }
    }

    void stopLoop() {
        stopped = true;
    }

    /**
     * Loads images /s0 to /s(imageCount - 1), each in its own try so a missing one stays null,
     * then allocates every per-slot array with length slots; it has to run before startLevel,
     * which reads sprite sizes.
     */
    void allocateSlots(int slots, int imageCount) {
        spriteImages = new Image[imageCount];
        for (int index = 0; index < imageCount; index++) {
            try {
                spriteImages[index] = Image.createImage(new StringBuffer().append("/s").append(index).toString());
            } catch (Exception exception) {
            }
        }
        slotX = new int[slots];
        slotY = new int[slots];
        slotWidth = new int[slots];
        slotHeight = new int[slots];
        slotState = new int[slots];
        animStep = new int[slots];
        xBase = new int[slots];
        xLimit = new int[slots];
        xStep = new int[slots];
        xAcc = new int[slots];
        yBase = new int[slots];
        yLimit = new int[slots];
        yStep = new int[slots];
        yAcc = new int[slots];
    }

    /**
     * Resets a level: tick, the boss's hit budget, every slot freed, the player placed at the left
     * edge and vertically centred, shot sizes measured, scroll offsets zeroed, band tops computed
     * and scenery scattered; it also sets screen to 1 and clears action, which is how startGame
     * reaches the intro.
     */
    void startLevel() {
        tick = 0;
        bossHitsLeft = 7 + level;
        for (int slot = 0; slot < slotCount; slot++) {
            slotState[slot] = 0;
        }
        slotFrame[14] = 0;
        animStep[14] = 0;
        slotX[14] = 0;
        // Sizes come from the image the slot's start frame shows: slotFrame[14] is 0 and
        // animFrames[0] is sprite 0.
        slotY[14] = centerY - (spriteImages[animFrames[slotFrame[14]]].getHeight() >> 1);
        slotWidth[14] = spriteImages[animFrames[slotFrame[14]]].getWidth();
        slotHeight[14] = spriteImages[animFrames[slotFrame[14]]].getHeight();
        slotState[14] = 1;
        // Shots are only positioned and sized here; they stay in state 0 until fired.
        for (int shot = 0; shot < shotCount; shot++) {
            slotX[15 + shot] = slotX[14] + slotWidth[14];
            slotY[15 + shot] = slotY[14] + (slotHeight[14] >> 1);
            slotWidth[15 + shot] = spriteImages[animFrames[slotFrame[15 + shot]]].getWidth();
            slotHeight[15 + shot] = spriteImages[animFrames[slotFrame[15 + shot]]].getHeight();
        }
        screen = 1;
        action = 0;
        hillWidth = spriteImages[20].getWidth();
        groundWidth = spriteImages[19].getWidth();
        cloudWidth = spriteImages[18].getWidth();
        scrollX5 = 0;
        scrollX4 = 0;
        scrollX3 = 0;
        scrollX2 = 0;
        scrollX1 = 0;
        layerWidth1 = bandImage1.getWidth();
        layerWidth2 = bandImage2.getWidth();
        layerWidth3 = bandImage3.getWidth();
        layerWidth4 = bandImage4.getWidth();
        layerWidth5 = bandImage5.getWidth();
        layerY1 = centerY - (viewHeight >> 1);
        // Bands 2-5 stack upward from the bottom of the view: band 5 sits on the bottom edge, band
        // 4 directly above it, and so on.
        layerY2 = centerY + (viewHeight >> 1) - bandImage5.getHeight() - bandImage4.getHeight() - bandImage3.getHeight() - bandImage2.getHeight();
        layerY3 = centerY + (viewHeight >> 1) - bandImage5.getHeight() - bandImage4.getHeight() - bandImage3.getHeight();
        layerY4 = centerY + (viewHeight >> 1) - bandImage5.getHeight() - bandImage4.getHeight();
        layerY5 = centerY + (viewHeight >> 1) - bandImage5.getHeight();
        // Math.abs of a remainder gives 0 to n - 1, so the hill starts in the second third of the
        // canvas, one ground sprite in the first and the other in the third; for width 240
        // (spawnGap 80) the hill lands at 80-159 and the ground sprites at 0-79 and 160-239.
        hillX = Math.abs(random.nextInt() % spawnGap) + spawnGap;
        // Scenery rows are set relative to the bottom of the view: the hill 51 pixels above it and
        // the ground 47 above.
        hillY = centerY + (viewHeight >> 1) - 32 - 19;
        groundX1 = Math.abs(random.nextInt() % spawnGap);
        groundX2 = Math.abs(random.nextInt() % spawnGap) + spawnGap + spawnGap;
        groundY = centerY + (viewHeight >> 1) - 32 - 15;
        cloudX1 = Math.abs(random.nextInt() % centerX);
        cloudX2 = Math.abs(random.nextInt() % centerX) + centerX;
        cloudY = centerY + (viewHeight >> 1) - spriteImages[18].getHeight();
        // Boss sprite depends on whether the level is odd or even
        animFrames[198] = animFrames[196] = animFrames[194] = animFrames[192] = animFrames[190] = animFrames[188] = animFrames[186] = animFrames[60] = 17;
        if (level % 2 == 0) {
            animFrames[198] = animFrames[196] = animFrames[194] = animFrames[192] = animFrames[190] = animFrames[188] = animFrames[186] = animFrames[60] = 24;
        }
    }

    /**
     * Level 6 script with the same structure as runLevel1; after tick 1000 the boss fires every 50
     * ticks at offsets 0, 10 and 30 on path 18.
     */
    void runLevel6() {
        tick++;
        if (tick < 100) {
            spawnPatternA(200, 20, 20, 5, 60, 90, 84, laneD);
        } else if (tick < 180) {
            spawnPatternB(15, 120, 20, 5, 66, 90, 84, laneB);
        } else if (tick < 260) {
            spawnPatternC(205, 200, 210, 10, 5, 12, 6, 114, 108);
        } else if (tick < 330) {
            spawnPatternE(15, 15, 280, 10, 5, 6, 12, 90, 84);
        } else if (tick < 440) {
            spawnPatternC(215, 215, 340, 20, 10, 6, 12, 90, 84);
        } else if (tick < 590) {
            spawnPatternA(15, 480, 20, 5, 66, 90, 84, laneA);
        } else if (tick < 720) {
            spawnLine(200, 600, 20, 60, laneE);
        } else if (tick < 820) {
            spawnPatternE(215, 70, 720, 20, 10, 12, 18, 42, 36);
        } else if (tick < 900) {
            spawnPatternD(65, 65, 830, 10, 5, 18, 12, 90, 84);
        } else if (tick == 1000) {
            spawnSlot(9, 60, width, laneA, 54);
        } else if (tick > 1000) {
            if (tick % 50 == 0) {
                if (slotState[9] == 1) {
                    spawnSlot(10, 180, slotX[9], slotY[9] + 12, 18);
                }
            } else if (tick % 50 == 10) {
                if (slotState[9] == 1) {
                    spawnSlot(11, 180, slotX[9], slotY[9] + 12, 18);
                }
            } else if (tick % 50 == 30 && slotState[9] == 1) {
                spawnSlot(10, 180, slotX[9], slotY[9] + 12, 18);
            }
        }
    }

    /**
     * Three enemies in slots 0-2 along one lane, then slot 3 at three gaps. shotDelay ticks after
     * slot 2 appears, if still active it fires into bullet slot 10, on shotPathDown when the
     * player is lower on screen (larger y) and shotPathUp otherwise. The branches form one else-if
     * chain, so if two computed ticks coincide only the first runs. With start 20, gap 20 and
     * delay 5 the spawns come at 20, 40, 60 and 80 and the shot at 65.
     */
    void spawnPatternA(int frame, int startTick, int gap, int shotDelay, int path, int shotPathDown, int shotPathUp, int laneY) {
        if (tick == startTick) {
            spawnSlot(0, frame, width, laneY, path);
        } else if (tick == startTick + gap) {
            spawnSlot(1, frame, width, laneY, path);
        } else if (tick == startTick + gap * 2) {
            spawnSlot(2, frame, width, laneY, path);
        } else if (tick == startTick + gap * 2 + shotDelay) {
            if (slotState[2] == 1) {
                if (slotY[14] > slotY[2]) {
                    spawnSlot(10, 175, slotX[2], slotY[2], shotPathDown);
                } else {
                    spawnSlot(10, 175, slotX[2], slotY[2], shotPathUp);
                }
            }
        } else if (tick == startTick + gap * 3) {
            spawnSlot(3, frame, width, laneY, path);
        }
    }

    /**
     * Draws the text in outlineColor at all eight one-pixel offsets around (x, y) and then once in
     * textColor on top, giving a one-pixel outline; the font and the text colour remain set on
     * graphics afterwards.
     */
    void drawOutlinedText(String text, Font font, int outlineColor, int textColor, int x, int y, int anchor) {
        graphics.setFont(font);
        graphics.setColor(outlineColor);
        graphics.drawString(text, x - 1, y - 1, anchor);
        graphics.drawString(text, x - 1, y, anchor);
        graphics.drawString(text, x - 1, y + 1, anchor);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.drawString(text, x + 1, y - 1, anchor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.drawString(text, x + 1, y + 1, anchor);
        graphics.setColor(textColor);
        graphics.drawString(text, x, y, anchor);
    }

    // Moves along x; on wrap the leftover step carries into the next cycle
    boolean stepX(int slot) {
        // The delta at the current index is applied before the wrap test, so the last entry of a
        // cycle is still used. With xBase 0, xLimit 255 and xStep 2, reading index 254 gives 256
        // >= 255, so xAcc becomes 1 and the next cycle reads odd entries; the true return marks
        // that wrap.
        int index = xBase[slot] + xAcc[slot];
        slotX[slot] += xStepTable[index];
        if (index + xStep[slot] >= xLimit[slot]) {
            xAcc[slot] = index + xStep[slot] - xLimit[slot];
            return true;
        }
        xAcc[slot] += xStep[slot];
        return false;
    }

    /**
     * Draws the title menu each frame and handles its keys; it also resets level to 1 and widens
     * the clip to the whole canvas so the menu is not cut to the play field.
     */
    void drawMainMenu() {
        level = 1;
        graphics.setClip(0, 0, width, height);
        // Box width is the options label plus two characters of padding; its height is three rows
        // of the small font plus 2 pixels each.
        int boxWidth = smallFont.stringWidth(new StringBuffer().append("xx").append(optionsLabel).toString());
        int boxHeight = (smallFont.getHeight() + 2) * 3;
        int boxX = centerX - (boxWidth >> 1);
        int boxY = titleFont.getHeight();
        graphics.setColor(128);
        graphics.fillRect(0, 0, width, height);
        graphics.drawImage(cornerImage, width - cornerImage.getWidth(), height - cornerImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        drawOutlinedText(titleText, titleFont, 0, 16776960, centerX, 0, Graphics.TOP | Graphics.HCENTER);
        graphics.setFont(smallFont);
        graphics.setColor(0);
        graphics.drawRect(boxX, boxY, boxWidth, boxHeight);
        graphics.setColor(96);
        graphics.fillRect(boxX + 1, boxY + 1, boxWidth - 1, boxHeight - 1);
        graphics.setColor(16777215);
        // The highlighted row is drawn only when menuBlink's old value is above 5, and only that
        // row increments it; with the modulo below it cycles 0-9, so the highlighted label shows
        // in 4 of every 10 frames.
        if (menuSelection == 1) {
            if (menuBlink++ > 5) {
                graphics.drawString(playLabel, centerX, boxY + 2, Graphics.TOP | Graphics.HCENTER);
            }
        } else {
            graphics.drawString(playLabel, centerX, boxY + 2, Graphics.TOP | Graphics.HCENTER);
        }
        if (menuSelection == 2) {
            if (menuBlink++ > 5) {
                graphics.drawString(optionsLabel, centerX, boxY + smallFont.getHeight() + 2, Graphics.TOP | Graphics.HCENTER);
            }
        } else {
            graphics.drawString(optionsLabel, centerX, boxY + smallFont.getHeight() + 2, Graphics.TOP | Graphics.HCENTER);
        }
        if (menuSelection == 3) {
            if (menuBlink++ > 5) {
                graphics.drawString(infoLabel, centerX, boxY + (smallFont.getHeight() + 2) * 2, Graphics.TOP | Graphics.HCENTER);
            }
        } else {
            graphics.drawString(infoLabel, centerX, boxY + (smallFont.getHeight() + 2) * 2, Graphics.TOP | Graphics.HCENTER);
        }
        menuBlink %= 10;
        // Up and down clear action after one move, so a held key moves one row until a new press
        // or repeat sets action again; fire on the first row calls startGame, whose startLevel
        // clears action and switches to the intro.
        if (keyDown) {
            if (action == UP && menuSelection > 1) {
                action = 0;
                menuSelection--;
            } else if (action == DOWN && menuSelection < 3) {
                action = 0;
                menuSelection++;
            } else if (action == FIRE && menuSelection == 1) {
                startGame();
            } else if (action == FIRE && menuSelection == 2) {
                action = 0;
                screen = 5;
            } else if (action == FIRE && menuSelection == 3) {
                action = 0;
                screen = 6;
            }
        }
    }

    /**
     * Level 7 script with the same structure as runLevel1; after tick 1000 the boss fires every 50
     * ticks at offsets 0, 10, 30 and 40, the first shot on path 102 (10 pixels left per frame) and
     * the others on path 18 (8 pixels).
     */
    void runLevel7() {
        tick++;
        if (tick < 80) {
            spawnPatternC(45, 45, 10, 15, 5, 18, 12, 90, 84);
        } else if (tick < 150) {
            spawnPatternA(200, 100, 10, 5, 60, 90, 84, laneB);
        } else if (tick < 200) {
            spawnPatternB(200, 160, 10, 5, 66, 90, 84, laneD);
        } else if (tick < 310) {
            spawnPatternD(15, 45, 210, 20, 10, 18, 12, 90, 84);
        } else if (tick < 460) {
            spawnPatternF(70, 65, 350, 20, 2, 12, 18, 90, 84);
        } else if (tick < 530) {
            spawnPatternA(15, 500, 10, 5, 60, 90, 84, laneB);
        } else if (tick < 600) {
            spawnPatternB(15, 560, 10, 5, 66, 90, 84, laneD);
        } else if (tick < 720) {
            spawnPatternA(45, 650, 10, 5, 0, 90, 84, laneC);
        } else if (tick < 800) {
            spawnPatternC(15, 45, 740, 10, 5, 18, 12, 90, 84);
        } else if (tick < 930) {
            spawnPatternF(20, 70, 810, 10, 5, 12, 18, 90, 84);
        } else if (tick == 1000) {
            spawnSlot(9, 60, width, laneA, 54);
        } else if (tick > 1000) {
            if (tick % 50 == 0) {
                if (slotState[9] == 1) {
                    spawnSlot(10, 180, slotX[9], slotY[9] + 12, 102);
                }
            } else if (tick % 50 == 10) {
                if (slotState[9] == 1) {
                    spawnSlot(11, 180, slotX[9], slotY[9] + 12, 18);
                }
            } else if (tick % 50 == 30) {
                if (slotState[9] == 1) {
                    spawnSlot(10, 180, slotX[9], slotY[9] + 12, 18);
                }
            } else if (tick % 50 == 40 && slotState[9] == 1) {
                spawnSlot(11, 180, slotX[9], slotY[9] + 12, 18);
            }
        }
    }

    /**
     * Same timing as spawnPatternA but in slots 4-7, with slot 6 firing into bullet slot 11;
     * because its slots differ from pattern A's 0-3, a B wave does not overwrite enemies an A wave
     * still has on screen.
     */
    void spawnPatternB(int frame, int startTick, int gap, int shotDelay, int path, int shotPathDown, int shotPathUp, int laneY) {
        if (tick == startTick) {
            spawnSlot(4, frame, width, laneY, path);
        } else if (tick == startTick + gap) {
            spawnSlot(5, frame, width, laneY, path);
        } else if (tick == startTick + gap * 2) {
            spawnSlot(6, frame, width, laneY, path);
        } else if (tick == startTick + gap * 2 + shotDelay) {
            if (slotState[6] == 1) {
                if (slotY[14] > slotY[6]) {
                    spawnSlot(11, 175, slotX[6], slotY[6], shotPathDown);
                } else {
                    spawnSlot(11, 175, slotX[6], slotY[6], shotPathUp);
                }
            }
        } else if (tick == startTick + gap * 3) {
            spawnSlot(7, frame, width, laneY, path);
        }
    }

    /**
     * Draws one 2x6 bar per life up to four, the first 18 pixels inside the play field's right
     * edge and each further life 4 pixels to its right; at 0 lives nothing is drawn although play
     * continues until a hit takes lives below zero.
     */
    void drawLives() {
        if (lives > 0) {
            graphics.setColor(16731904);
            if (lives > 3) {
                graphics.fillRect(clipRight - 6, clipTop + 3, 2, 6);
            }
            if (lives > 2) {
                graphics.fillRect(clipRight - 10, clipTop + 3, 2, 6);
            }
            if (lives > 1) {
                graphics.fillRect(clipRight - 14, clipTop + 3, 2, 6);
            }
            graphics.fillRect(clipRight - 18, clipTop + 3, 2, 6);
        }
    }

    // Moves along y; on wrap the leftover step carries into the next cycle
    boolean stepY(int slot) {
        // Same stepping as stepX on the y tables. With yStep 3 and yLimit 255, reading index 252
        // gives exactly 255, so the carry is 0 and the next cycle starts again at index 0.
        int index = yBase[slot] + yAcc[slot];
        slotY[slot] += yStepTable[index];
        if (index + yStep[slot] >= yLimit[slot]) {
            yAcc[slot] = index + yStep[slot] - yLimit[slot];
            return true;
        }
        yAcc[slot] += yStep[slot];
        return false;
    }

    /**
     * Speed submenu laid out like the main menu, with its title in the small font and the box
     * sized from the medium label; fire stores 30, 20 or 10 ms in frameDelay for rows 1, 2 and 3
     * and returns to screen 0.
     */
    void drawSpeedMenu() {
        graphics.setClip(0, 0, width, height);
        int boxWidth = smallFont.stringWidth(new StringBuffer().append("xx").append(mediumLabel).toString());
        int boxHeight = (smallFont.getHeight() + 2) * 3;
        int boxX = centerX - (boxWidth >> 1);
        int boxY = smallFont.getHeight();
        graphics.setColor(128);
        graphics.fillRect(0, 0, width, height);
        graphics.setFont(smallFont);
        graphics.setColor(16764672);
        graphics.drawString(speedLabel, centerX, 0, Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(0);
        graphics.drawRect(boxX, boxY, boxWidth, boxHeight);
        graphics.setColor(96);
        graphics.fillRect(boxX + 1, boxY + 1, boxWidth - 1, boxHeight - 1);
        graphics.setColor(16777215);
        if (optionSelection == 1) {
            if (menuBlink++ > 5) {
                graphics.drawString(lowLabel, centerX, boxY + 2, Graphics.TOP | Graphics.HCENTER);
            }
        } else {
            graphics.drawString(lowLabel, centerX, boxY + 2, Graphics.TOP | Graphics.HCENTER);
        }
        if (optionSelection == 2) {
            if (menuBlink++ > 5) {
                graphics.drawString(mediumLabel, centerX, boxY + smallFont.getHeight() + 2, Graphics.TOP | Graphics.HCENTER);
            }
        } else {
            graphics.drawString(mediumLabel, centerX, boxY + smallFont.getHeight() + 2, Graphics.TOP | Graphics.HCENTER);
        }
        if (optionSelection == 3) {
            if (menuBlink++ > 5) {
                graphics.drawString(highLabel, centerX, boxY + (smallFont.getHeight() + 2) * 2, Graphics.TOP | Graphics.HCENTER);
            }
        } else {
            graphics.drawString(highLabel, centerX, boxY + (smallFont.getHeight() + 2) * 2, Graphics.TOP | Graphics.HCENTER);
        }
        menuBlink %= 10;
        if (keyDown) {
            if (action == UP && optionSelection > 1) {
                action = 0;
                optionSelection--;
            } else if (action == DOWN && optionSelection < 3) {
                action = 0;
                optionSelection++;
            } else if (action == FIRE && optionSelection == 1) {
                frameDelay = 30;
                action = 0;
                screen = 0;
            } else if (action == FIRE && optionSelection == 2) {
                frameDelay = 20;
                action = 0;
                screen = 0;
            } else if (action == FIRE && optionSelection == 3) {
                frameDelay = 10;
                action = 0;
                screen = 0;
            }
        }
    }

    /**
     * Level 8 script with the same structure as runLevel1; after tick 1000 the boss fires every 50
     * ticks at offsets 0, 10, 30 and 40, all on path 102, 10 pixels left per frame.
     */
    void runLevel8() {
        tick++;
        if (tick < 100) {
            spawnPatternA(200, 20, 20, 5, 60, 90, 84, laneB);
        } else if (tick < 180) {
            spawnPatternB(15, 120, 20, 5, 66, 90, 84, laneD);
        } else if (tick < 260) {
            spawnPatternC(205, 200, 210, 10, 5, 12, 6, 114, 108);
        } else if (tick < 330) {
            spawnPatternE(70, 45, 280, 10, 5, 6, 12, 90, 84);
        } else if (tick < 440) {
            spawnPatternC(215, 70, 340, 20, 10, 6, 12, 90, 84);
        } else if (tick < 590) {
            spawnPatternA(15, 480, 20, 5, 66, 90, 84, laneA);
        } else if (tick < 720) {
            spawnLine(200, 600, 20, 60, laneE);
        } else if (tick < 820) {
            spawnPatternE(215, 215, 720, 20, 10, 12, 18, 90, 84);
        } else if (tick < 900) {
            spawnPatternD(15, 20, 830, 10, 5, 18, 12, 114, 108);
        } else if (tick == 1000) {
            spawnSlot(9, 60, width, laneA, 54);
        } else if (tick > 1000) {
            if (tick % 50 == 0) {
                if (slotState[9] == 1) {
                    spawnSlot(10, 180, slotX[9], slotY[9] + 12, 102);
                }
            } else if (tick % 50 == 10) {
                if (slotState[9] == 1) {
                    spawnSlot(11, 180, slotX[9], slotY[9] + 12, 102);
                }
            } else if (tick % 50 == 30) {
                if (slotState[9] == 1) {
                    spawnSlot(10, 180, slotX[9], slotY[9] + 12, 102);
                }
            } else if (tick % 50 == 40 && slotState[9] == 1) {
                spawnSlot(11, 180, slotX[9], slotY[9] + 12, 102);
            }
        }
    }

    /**
     * Five enemies in slots 0-4 at random heights, alternating frameA with pathA and frameB with
     * pathB, and slot 2 firing an aimed shot into bullet slot 10. Java's % keeps the sign of
     * nextInt, so each height is centerY plus a value from -(jitterRange - 1) to jitterRange - 1;
     * with jitterRange 48 that is centerY - 47 to centerY + 47.
     */
    void spawnPatternC(int frameA, int frameB, int startTick, int gap, int shotDelay, int pathA, int pathB, int shotPathDown, int shotPathUp) {
        if (tick == startTick) {
            spawnSlot(0, frameA, width, centerY + random.nextInt() % jitterRange, pathA);
        } else if (tick == startTick + gap) {
            spawnSlot(1, frameB, width, centerY + random.nextInt() % jitterRange, pathB);
        } else if (tick == startTick + gap * 2) {
            spawnSlot(2, frameA, width, centerY + random.nextInt() % jitterRange, pathA);
        } else if (tick == startTick + gap * 2 + shotDelay) {
            if (slotState[2] == 1) {
                if (slotY[14] > slotY[2]) {
                    spawnSlot(10, 175, slotX[2], slotY[2], shotPathDown);
                } else {
                    spawnSlot(10, 175, slotX[2], slotY[2], shotPathUp);
                }
            }
        } else if (tick == startTick + gap * 3) {
            spawnSlot(3, frameB, width, centerY + random.nextInt() % jitterRange, pathB);
        } else if (tick == startTick + gap * 4) {
            spawnSlot(4, frameA, width, centerY + random.nextInt() % jitterRange, pathA);
        }
    }

    /**
     * Shows the level number for 61 frames: the post-increment compares the old value, so the
     * switch happens when transitionTicks was 60. startLevel then resets the field, the clip is
     * narrowed back to the play field and screen 2 starts play; startLevel itself sets screen to
     * 1, so screen 2 has to be assigned after it.
     */
    void drawLevelIntro() {
        graphics.setColor(0);
        graphics.fillRect(0, 0, width, height);
        graphics.setFont(largeFont);
        String levelText = new StringBuffer().append(levelLabel).append(level).toString();
        graphics.setColor(16776960);
        graphics.drawString(levelText, centerX, centerY - (largeFont.getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
        if (transitionTicks++ == 60) {
            startLevel();
            transitionTicks = 0;
            graphics.setClip(clipLeft, clipTop, clipRight - clipLeft, clipBottom - clipTop);
            graphics.setFont(smallFont);
            screen = 2;
        }
    }

    // Moves along x; the cycle restarts from the base when it wraps
    boolean stepXReset(int slot) {
        // For a fixed-velocity path such as 6 (base and limit 256, step 0), each call adds -4 and
        // 256 + 0 >= 256 restarts xAcc, so the slot moves 4 pixels left every frame. On path 0's y
        // range (base 0, limit 255, step 3) it reads 0, 3, and so on up to 252 and then restarts,
        // an 85-frame wave.
        int index = xBase[slot] + xAcc[slot];
        slotX[slot] += xStepTable[index];
        if (index + xStep[slot] >= xLimit[slot]) {
            xAcc[slot] = 0;
            return true;
        }
        xAcc[slot] += xStep[slot];
        return false;
    }

    void endLoop() {
        stopped = true;
    }

    /**
     * Level 9 script with the same structure as runLevel1; after tick 1000 the boss fires every 50
     * ticks at offsets 0, 10, 20 and 30, the first shot on path 96 (12 pixels left per frame) and
     * the others on path 102 (10 pixels).
     */
    void runLevel9() {
        tick++;
        if (tick < 80) {
            spawnPatternC(20, 45, 10, 15, 5, 18, 12, 90, 84);
        } else if (tick < 150) {
            spawnPatternA(45, 100, 10, 5, 60, 90, 84, laneB);
        } else if (tick < 200) {
            spawnPatternB(45, 160, 10, 5, 66, 90, 84, laneD);
        } else if (tick < 310) {
            spawnPatternD(15, 45, 210, 20, 10, 18, 12, 90, 84);
        } else if (tick < 460) {
            spawnPatternF(70, 65, 350, 20, 2, 102, 18, 90, 84);
        } else if (tick < 530) {
            spawnPatternA(15, 500, 10, 5, 60, 90, 84, laneB);
        } else if (tick < 600) {
            spawnPatternB(15, 560, 10, 5, 66, 90, 84, laneD);
        } else if (tick < 720) {
            spawnPatternA(45, 650, 10, 5, 0, 90, 84, laneC);
        } else if (tick < 800) {
            spawnPatternD(15, 45, 740, 10, 5, 102, 18, 90, 84);
        } else if (tick < 930) {
            spawnPatternF(45, 15, 810, 10, 5, 102, 102, 126, 120);
        } else if (tick == 1000) {
            spawnSlot(9, 60, width, laneA, 54);
        } else if (tick > 1000) {
            if (tick % 50 == 0) {
                if (slotState[9] == 1) {
                    spawnSlot(10, 180, slotX[9], slotY[9] + 12, 96);
                }
            } else if (tick % 50 == 10) {
                if (slotState[9] == 1) {
                    spawnSlot(11, 180, slotX[9], slotY[9] + 12, 102);
                }
            } else if (tick % 50 == 20) {
                if (slotState[9] == 1) {
                    spawnSlot(10, 180, slotX[9], slotY[9] + 12, 102);
                }
            } else if (tick % 50 == 30 && slotState[9] == 1) {
                spawnSlot(11, 180, slotX[9], slotY[9] + 12, 102);
            }
        }
    }

    /**
     * Five enemies in slots 0-4 at random heights with alternating frames and paths, plus two
     * aimed shots: slot 1 fires into bullet slot 10 and slot 3 into slot 11, each shotDelay ticks
     * after it appears and only if still active. With start 830, gap 10 and delay 5 the spawns
     * come at 830, 840, 850, 860 and 870 and the shots at 845 and 865.
     */
    void spawnPatternD(int frameA, int frameB, int startTick, int gap, int shotDelay, int pathA, int pathB, int shotPathDown, int shotPathUp) {
        if (tick == startTick) {
            spawnSlot(0, frameA, width, centerY + random.nextInt() % jitterRange, pathA);
        } else if (tick == startTick + gap) {
            spawnSlot(1, frameB, width, centerY + random.nextInt() % jitterRange, pathB);
        } else if (tick == startTick + gap + shotDelay) {
            if (slotState[1] == 1) {
                if (slotY[14] > slotY[1]) {
                    spawnSlot(10, 175, slotX[1], slotY[1], shotPathDown);
                } else {
                    spawnSlot(10, 175, slotX[1], slotY[1], shotPathUp);
                }
            }
        } else if (tick == startTick + gap * 2) {
            spawnSlot(2, frameA, width, centerY + random.nextInt() % jitterRange, pathA);
        } else if (tick == startTick + gap * 3) {
            spawnSlot(3, frameB, width, centerY + random.nextInt() % jitterRange, pathB);
        } else if (tick == startTick + gap * 3 + shotDelay) {
            if (slotState[3] == 1) {
                if (slotY[14] > slotY[3]) {
                    spawnSlot(11, 175, slotX[3], slotY[3], shotPathDown);
                } else {
                    spawnSlot(11, 175, slotX[3], slotY[3], shotPathUp);
                }
            }
        } else if (tick == startTick + gap * 4) {
            spawnSlot(4, frameA, width, centerY + random.nextInt() % jitterRange, pathA);
        }
    }

    /**
     * Moves the hill and both ground sprites left and draws them; once one is wholly past the left
     * edge it respawns beyond the right edge at a random extra offset below spawnGap minus its
     * width, the hill one third further and the second ground sprite two thirds further so the
     * pieces stay apart. With width 240, spawnGap 80 and a hill 32 wide, the hill respawns between
     * 320 and 367.
     */
    void scrollBackdrop(int hillSprite, int groundSprite1, int groundSprite2, int hillSpeed, int groundSpeed) {
        hillX -= hillSpeed;
        if (hillX < -hillWidth) {
            hillX = width + Math.abs(random.nextInt() % (spawnGap - hillWidth)) + spawnGap;
        }
        graphics.drawImage(spriteImages[hillSprite], hillX, hillY, Graphics.TOP | Graphics.LEFT);
        groundX1 -= groundSpeed;
        if (groundX1 < -groundWidth) {
            groundX1 = width + Math.abs(random.nextInt() % (spawnGap - groundWidth));
        }
        graphics.drawImage(spriteImages[groundSprite1], groundX1, groundY, Graphics.TOP | Graphics.LEFT);
        groundX2 -= groundSpeed;
        if (groundX2 < -groundWidth) {
            groundX2 = width + Math.abs(random.nextInt() % (spawnGap - groundWidth)) + spawnGap + spawnGap;
        }
        graphics.drawImage(spriteImages[groundSprite2], groundX2, groundY, Graphics.TOP | Graphics.LEFT);
    }

    // Moves along y; the cycle restarts from the base when it wraps
    boolean stepYReset(int slot) {
        // Enemies and bullets use these restarting versions so their wave or straight path repeats
        // from the start; only the boss uses the carrying stepX and stepY.
        int index = yBase[slot] + yAcc[slot];
        slotY[slot] += yStepTable[index];
        if (index + yStep[slot] >= yLimit[slot]) {
            yAcc[slot] = 0;
            return true;
        }
        yAcc[slot] += yStep[slot];
        return false;
    }

    /**
     * Level 1 script, called once per game frame by updateGame. tick advances first, then only the
     * call for the current tick window runs, and a spawn happens only when tick equals one of that
     * pattern's computed ticks. Nothing spawns from tick 900 to 999; the boss enters slot 9 at
     * 1000 on path 54, and from then on fires into bullet slots 10 and 11 every 100 ticks at
     * offsets 0, 30 and 60, but only while it is in state 1.
     */
    void runLevel1() {
        tick++;
        if (tick < 80) {
            spawnLine(15, 10, 10, 0, laneA);
        } else if (tick < 200) {
            spawnPatternE(20, 20, 90, 30, 10, 6, 12, 42, 36);
        } else if (tick < 260) {
            spawnPatternC(45, 45, 210, 10, 5, 12, 6, 42, 36);
        } else if (tick < 330) {
            spawnPatternE(15, 15, 280, 10, 5, 6, 12, 42, 36);
        } else if (tick < 440) {
            spawnPatternC(65, 65, 340, 20, 10, 6, 12, 42, 36);
        } else if (tick < 590) {
            spawnLine(45, 480, 20, 0, laneB);
        } else if (tick < 720) {
            spawnLine(15, 600, 20, 60, laneE);
        } else if (tick < 820) {
            spawnPatternE(45, 45, 720, 20, 10, 12, 6, 42, 36);
        } else if (tick < 900) {
            spawnPatternD(65, 65, 830, 10, 5, 6, 12, 42, 36);
        } else if (tick == 1000) {
            spawnSlot(9, 60, width, laneA, 54);
        } else if (tick > 1000) {
            if (tick % 100 == 0) {
                if (slotState[9] == 1) {
                    spawnSlot(10, 180, slotX[9], slotY[9] + 12, 18);
                }
            } else if (tick % 100 == 30) {
                if (slotState[9] == 1) {
                    spawnSlot(11, 180, slotX[9], slotY[9] + 12, 18);
                }
            } else if (tick % 100 == 60 && slotState[9] == 1) {
                spawnSlot(10, 180, slotX[9], slotY[9] + 12, 18);
            }
        }
    }

    /**
     * Advances band 1 by speed pixels and draws it at -offset and again viewWidth pixels further
     * right. Once the offset passes the image width it restarts at width % speed, which is 0 on a
     * 240-pixel screen for every speed from 1 to 5.
     */
    void scrollLayer1(Image image, int speed) {
        scrollX1 += speed;
        if (scrollX1 > layerWidth1) {
            scrollX1 = width % speed;
        }
        graphics.drawImage(image, -scrollX1, layerY1, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(image, -scrollX1 + viewWidth, layerY1, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Timing like spawnPatternA but with random heights and alternating frames and paths, in slots
     * 5-8, with slot 7 firing into bullet slot 11; since it leaves slots 0-4 alone it can run
     * alongside a pattern C or D wave.
     */
    void spawnPatternE(int frameA, int frameB, int startTick, int gap, int shotDelay, int pathA, int pathB, int shotPathDown, int shotPathUp) {
        if (tick == startTick) {
            spawnSlot(5, frameA, width, centerY + random.nextInt() % jitterRange, pathA);
        } else if (tick == startTick + gap) {
            spawnSlot(6, frameB, width, centerY + random.nextInt() % jitterRange, pathB);
        } else if (tick == startTick + gap * 2) {
            spawnSlot(7, frameA, width, centerY + random.nextInt() % jitterRange, pathA);
        } else if (tick == startTick + gap * 2 + shotDelay) {
            if (slotState[7] == 1) {
                if (slotY[14] > slotY[7]) {
                    spawnSlot(11, 175, slotX[7], slotY[7], shotPathDown);
                } else {
                    spawnSlot(11, 175, slotX[7], slotY[7], shotPathUp);
                }
            }
        } else if (tick == startTick + gap * 3) {
            spawnSlot(8, frameB, width, centerY + random.nextInt() % jitterRange, pathB);
        }
    }

    /**
     * Moves the foreground pair left by speed pixels; a sprite that has left the screen respawns
     * past the right edge, the first within the next half-width and the second one half-width
     * further. updateGame calls this after drawing every slot, so these sprites cover the action.
     */
    void scrollClouds(int sprite1, int sprite2, int speed) {
        cloudX1 -= speed;
        if (cloudX1 < -cloudWidth) {
            cloudX1 = width + Math.abs(random.nextInt() % (centerX - cloudWidth));
        }
        graphics.drawImage(spriteImages[sprite1], cloudX1, cloudY, Graphics.TOP | Graphics.LEFT);
        cloudX2 -= speed;
        if (cloudX2 < -cloudWidth) {
            cloudX2 = width + Math.abs(random.nextInt() % (centerX - cloudWidth)) + centerX;
        }
        graphics.drawImage(spriteImages[sprite2], cloudX2, cloudY, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Congratulations screen shown for 301 frames, since endTicks is compared before it is
     * incremented, then back to the main menu with action cleared; unlike drawGameOver, no key
     * cuts it short.
     */
    void drawGameWon() {
        graphics.setColor(0);
        graphics.fillRect(0, 0, width, height);
        graphics.setFont(largeFont);
        graphics.setColor(16711680);
        graphics.drawString(congratsText, centerX, centerY - (largeFont.getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
        graphics.setFont(smallFont);
        graphics.setColor(16777215);
        graphics.drawString(winText, centerX, centerY + (largeFont.getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
        if (endTicks++ == 300) {
            action = 0;
            screen = 0;
            endTicks = 0;
        }
    }

    /**
     * Level 10 script with the same structure as runLevel1; after tick 1000 the boss fires every
     * 50 ticks at offsets 0, 10, 20 and 30, all on path 96, 12 pixels left per frame.
     */
    void runLevel10() {
        tick++;
        if (tick < 80) {
            spawnPatternD(205, 45, 10, 15, 5, 18, 12, 90, 84);
        } else if (tick < 150) {
            spawnPatternA(200, 100, 10, 5, 60, 90, 84, laneB);
        } else if (tick < 200) {
            spawnPatternB(200, 160, 10, 5, 66, 114, 108, laneD);
        } else if (tick < 310) {
            spawnPatternD(215, 45, 210, 20, 10, 18, 12, 114, 108);
        } else if (tick < 460) {
            spawnPatternF(70, 65, 350, 20, 2, 102, 18, 90, 84);
        } else if (tick < 530) {
            spawnPatternA(15, 500, 10, 5, 60, 90, 84, laneB);
        } else if (tick < 600) {
            spawnPatternB(200, 560, 10, 5, 66, 114, 108, laneD);
        } else if (tick < 720) {
            spawnPatternA(45, 650, 10, 5, 24, 90, 84, centerY);
        } else if (tick < 800) {
            spawnPatternD(205, 45, 740, 10, 5, 102, 18, 114, 108);
        } else if (tick < 930) {
            spawnPatternF(70, 15, 810, 10, 5, 102, 102, 126, 120);
        } else if (tick == 1000) {
            spawnSlot(9, 60, width, laneA, 54);
        } else if (tick > 1000) {
            if (tick % 50 == 0) {
                if (slotState[9] == 1) {
                    spawnSlot(10, 180, slotX[9], slotY[9] + 12, 96);
                }
            } else if (tick % 50 == 10) {
                if (slotState[9] == 1) {
                    spawnSlot(11, 180, slotX[9], slotY[9] + 12, 96);
                }
            } else if (tick % 50 == 20) {
                if (slotState[9] == 1) {
                    spawnSlot(10, 180, slotX[9], slotY[9] + 12, 96);
                }
            } else if (tick % 50 == 30 && slotState[9] == 1) {
                spawnSlot(11, 180, slotX[9], slotY[9] + 12, 96);
            }
        }
    }

    /**
     * Same as scrollLayer1 for band 2 with its own offset and width.
     */
    void scrollLayer2(Image image, int speed) {
        scrollX2 += speed;
        if (scrollX2 > layerWidth2) {
            scrollX2 = width % speed;
        }
        graphics.drawImage(image, -scrollX2, layerY2, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(image, -scrollX2 + viewWidth, layerY2, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Four enemies in slots 5-8 at random heights; slot 5 fires into bullet slot 10 and slot 7
     * into slot 11, each shotDelay ticks after appearing. With start 350, gap 20 and delay 2 the
     * spawns come at 350, 370, 390 and 410 and the shots at 352 and 392.
     */
    void spawnPatternF(int frameA, int frameB, int startTick, int gap, int shotDelay, int pathA, int pathB, int shotPathDown, int shotPathUp) {
        if (tick == startTick) {
            spawnSlot(5, frameA, width, centerY + random.nextInt() % jitterRange, pathA);
        } else if (tick == startTick + shotDelay) {
            if (slotState[5] == 1) {
                if (slotY[14] > slotY[5]) {
                    spawnSlot(10, 175, slotX[5], slotY[5], shotPathDown);
                } else {
                    spawnSlot(10, 175, slotX[5], slotY[5], shotPathUp);
                }
            }
        } else if (tick == startTick + gap) {
            spawnSlot(6, frameB, width, centerY + random.nextInt() % jitterRange, pathB);
        } else if (tick == startTick + gap * 2) {
            spawnSlot(7, frameA, width, centerY + random.nextInt() % jitterRange, pathA);
        } else if (tick == startTick + gap * 2 + shotDelay) {
            if (slotState[7] == 1) {
                if (slotY[14] > slotY[7]) {
                    spawnSlot(11, 175, slotX[7], slotY[7], shotPathDown);
                } else {
                    spawnSlot(11, 175, slotX[7], slotY[7], shotPathUp);
                }
            }
        } else if (tick == startTick + gap * 3) {
            spawnSlot(8, frameB, width, centerY + random.nextInt() % jitterRange, pathB);
        }
    }

    /**
     * Dispatches one frame to the routine for the current screen; a routine that changes screen
     * takes effect on the next frame, and a screen value with no branch leaves the buffer
     * unchanged.
     */
    void runFrame() {
        if (screen == 0) {
            drawMainMenu();
        } else if (screen == 5) {
            drawSpeedMenu();
        } else if (screen == 6) {
            drawHelp();
        } else if (screen == 1) {
            drawLevelIntro();
        } else if (screen == 2) {
            updateGame();
        } else if (screen == 4) {
            drawGameOver();
        } else if (screen == 7) {
            drawGameWon();
        }
    }

    /**
     * One frame of play, in this order: input, the level script, movement, background bands and
     * scenery, collisions, then the player, shots, enemies, boss, bullets, foreground sprites and
     * HUD. Collisions run after movement and before drawing, so a hit changes what is drawn in the
     * same frame.
     */
    void updateGame() {
        // Outside a hit sequence the player falls back to index 0 every frame, so the tilted
        // images at 35 and 40 appear only while up or down is held.
        if (slotState[14] != 2) {
            slotFrame[14] = 0;
        }
        // Moves 4 pixels per frame while a key is held, stopping at the play-field edges, with the
        // bottom bound at clipBottom - 24. During a hit sequence the up and down sequences at 100
        // and 125 are used; they are as long as the hit sequence at 75, so animStep carries over
        // when the base switches.
        if (keyDown) {
            if (action == LEFT) {
                if (slotX[14] > clipLeft) {
                    slotX[14] -= 4;
                }
            } else if (action == RIGHT) {
                if (slotX[14] < clipRight - slotWidth[14]) {
                    slotX[14] += 4;
                }
            } else if (action == UP) {
                if (slotY[14] > clipTop) {
                    slotY[14] -= 4;
                    if (slotState[14] == 2) {
                        slotFrame[14] = 100;
                    } else {
                        slotFrame[14] = 35;
                    }
                }
            } else if (action == DOWN) {
                if (slotY[14] < clipBottom - 24) {
                    slotY[14] += 4;
                    if (slotState[14] == 2) {
                        slotFrame[14] = 125;
                    } else {
                        slotFrame[14] = 40;
                    }
                }
            } else if (action == FIRE) {
                // Fire puts the first free shot of slots 15-17 at the player's right edge,
                // mid-height; with the key held it fires again each frame until all three are in
                // flight.
                if (slotState[15] == 0) {
                    slotState[15] = 1;
                    slotX[15] = slotX[14] + slotWidth[14];
                    slotY[15] = slotY[14] + (slotHeight[14] >> 1);
                } else if (slotState[16] == 0) {
                    slotState[16] = 1;
                    slotX[16] = slotX[14] + slotWidth[14];
                    slotY[16] = slotY[14] + (slotHeight[14] >> 1);
                } else if (slotState[17] == 0) {
                    slotState[17] = 1;
                    slotX[17] = slotX[14] + slotWidth[14];
                    slotY[17] = slotY[14] + (slotHeight[14] >> 1);
                }
            }
        }
        switch (level) {
            case 1:
                runLevel1();
                break;
            case 2:
                runLevel2();
                break;
            case 3:
                runLevel3();
                break;
            case 4:
                runLevel4();
                break;
            case 5:
                runLevel5();
                break;
            case 6:
                runLevel6();
                break;
            case 7:
                runLevel7();
                break;
            case 8:
                runLevel8();
                break;
            case 9:
                runLevel9();
                break;
            case 10:
                runLevel10();
                break;
            default:
                break;
        }
        // Enemies that are past the left edge by their own width are freed whatever their state;
        // active ones move with the restarting step functions, while those in state 2 stay put so
        // explosions remain where the hit happened.
        for (int enemy = 0; enemy < 9; enemy++) {
            if (slotX[enemy] < -slotWidth[enemy]) {
                slotState[enemy] = 0;
            } else if (slotState[enemy] == 1) {
                stepXReset(enemy);
                stepYReset(enemy);
            }
        }
        // The boss moves while active and while showing its hit sequence, with the carrying stepX
        // and stepY, and is never freed for leaving the screen.
        if (slotState[9] != 0) {
            stepX(9);
            stepY(9);
        }
        for (int bullet = 10; bullet < 10 + bulletCount; bullet++) {
            if (slotX[bullet] < -slotWidth[bullet]) {
                slotState[bullet] = 0;
            } else if (slotState[bullet] == 1) {
                stepXReset(bullet);
                stepYReset(bullet);
            }
        }
        // Shots move shotSpeed pixels right and are freed once past the right edge.
        for (int shot = 0; shot < shotCount; shot++) {
            if (slotState[15 + shot] == 1) {
                if (slotX[15 + shot] > width) {
                    slotState[15 + shot] = 0;
                } else {
                    slotX[15 + shot] += shotSpeed;
                }
            }
        }
        // Bands at speeds 1 to 5 give parallax; they are drawn before everything else so later
        // drawing paints over them.
        scrollLayer1(bandImage1, 1);
        scrollLayer2(bandImage2, 2);
        scrollLayer3(bandImage3, 3);
        scrollLayer4(bandImage4, 4);
        scrollLayer5(bandImage5, 5);
        scrollBackdrop(20, 19, 19, 2, 4);
        checkCollisions();
        // A hit player shows the 24-frame sequence from index 75; once lives is below zero, index
        // 150 replaces it. When the sequence ends the player either returns to state 1 or the game
        // moves to the game-over screen.
        if (slotState[14] == 1) {
            drawSlot(14, slotX[14], slotY[14]);
        } else if (slotState[14] == 2) {
            if (lives < 0) {
                slotFrame[14] = 150;
            }
            if (drawSlot(14, slotX[14], slotY[14])) {
                if (lives < 0) {
                    screen = 4;
                } else {
                    slotFrame[14] = 0;
                    slotState[14] = 1;
                }
            }
        }
        for (int shot = 0; shot < shotCount; shot++) {
            if (slotState[15 + shot] == 1) {
                graphics.drawImage(spriteImages[2], slotX[15 + shot], slotY[15 + shot], Graphics.TOP | Graphics.LEFT);
            }
        }
        for (int enemy = 0; enemy < 9; enemy++) {
            if (slotState[enemy] == 1) {
                drawSlot(enemy, slotX[enemy], slotY[enemy]);
            } else if (slotState[enemy] == 2) {
                // An enemy hit by a shot plays sprites 5 to 8 from index 25 and is freed after the
                // last one.
                if (drawSlot(enemy, slotX[enemy], slotY[enemy])) {
                    slotState[enemy] = 0;
                }
            }
        }
        // On top of its path motion, the active boss is pushed 3 pixels down, 2 right or 3 up
        // whenever it drifts past these bounds.
        if (slotState[9] == 1) {
            if (slotY[9] < 12) {
                slotY[9] += 3;
            }
            if (slotX[9] < 36) {
                slotX[9] += 2;
            }
            if (slotY[9] > clipBottom - clipTop - 12) {
                slotY[9] -= 3;
            }
            drawSlot(9, slotX[9], slotY[9]);
        } else if (slotState[9] == 2) {
            // After each hit the boss plays the 14-frame sequence at 185 and returns to index 60.
            // On the hit that takes bossHitsLeft below zero the sequence at 150 plays instead,
            // then the level ends with 1000 points, one life back up to a cap of 4, and the win
            // screen after level 10 or else the next level's intro.
            if (bossHitsLeft < 0) {
                slotFrame[9] = 150;
            }
            if (drawSlot(9, slotX[9], slotY[9])) {
                if (bossHitsLeft < 0) {
                    addScore(1000);
                    level++;
                    if (lives < 4) {
                        lives++;
                    }
                    if (level == 11) {
                        action = 0;
                        screen = 7;
                    } else {
                        screen = 1;
                    }
                } else {
                    slotFrame[9] = 60;
                    slotState[9] = 1;
                }
            }
        }
        // Enemy bullets have no hit sequence; they are drawn only while active.
        for (int bullet = 10; bullet < 14; bullet++) {
            if (slotState[bullet] == 1) {
                drawSlot(bullet, slotX[bullet], slotY[bullet]);
            }
        }
        scrollClouds(18, 18, 6);
        graphics.setColor(0);
        // The score line is drawn twice, in black one pixel lower and then in colour, giving a
        // drop shadow.
        graphics.drawString(new StringBuffer().append(scoreLabel).append(scoreText).toString(), centerX, clipTop + 1, Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(16776960);
        graphics.drawString(new StringBuffer().append(scoreLabel).append(scoreText).toString(), centerX, clipTop, Graphics.TOP | Graphics.HCENTER);
        drawLives();
    }

    /**
     * Level 2 script with the same structure as runLevel1; after tick 1000 the boss fires every
     * 100 ticks at offsets 10, 30, 60 and 80 on path 18, 8 pixels left per frame.
     */
    void runLevel2() {
        tick++;
        if (tick < 100) {
            spawnLine(200, 10, 20, 60, laneE);
        } else if (tick < 200) {
            spawnPatternE(205, 205, 110, 20, 10, 6, 12, 42, 36);
        } else if (tick < 260) {
            spawnPatternC(15, 15, 210, 10, 5, 12, 6, 90, 84);
        } else if (tick < 330) {
            spawnPatternE(200, 200, 280, 10, 5, 6, 12, 42, 36);
        } else if (tick < 440) {
            spawnPatternC(215, 215, 340, 20, 10, 6, 12, 42, 36);
        } else if (tick < 590) {
            spawnLine(15, 480, 20, 60, laneE);
        } else if (tick < 720) {
            spawnPatternA(200, 600, 10, 5, 0, 42, 36, laneC);
        } else if (tick < 820) {
            spawnPatternE(215, 215, 720, 20, 10, 12, 6, 90, 84);
        } else if (tick < 900) {
            spawnPatternC(205, 205, 830, 10, 5, 6, 12, 90, 84);
        } else if (tick == 1000) {
            spawnSlot(9, 60, width, laneA, 54);
        } else if (tick > 1000) {
            if (tick % 100 == 10) {
                if (slotState[9] == 1) {
                    spawnSlot(10, 180, slotX[9], slotY[9] + 12, 18);
                }
            } else if (tick % 100 == 30) {
                if (slotState[9] == 1) {
                    spawnSlot(11, 180, slotX[9], slotY[9] + 12, 18);
                }
            } else if (tick % 100 == 60) {
                if (slotState[9] == 1) {
                    spawnSlot(10, 180, slotX[9], slotY[9] + 12, 18);
                }
            } else if (tick % 100 == 80 && slotState[9] == 1) {
                spawnSlot(11, 180, slotX[9], slotY[9] + 12, 18);
            }
        }
    }

    /**
     * Same as scrollLayer1 for band 3 with its own offset and width.
     */
    void scrollLayer3(Image image, int speed) {
        scrollX3 += speed;
        if (scrollX3 > layerWidth3) {
            scrollX3 = width % speed;
        }
        graphics.drawImage(image, -scrollX3, layerY3, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(image, -scrollX3 + viewWidth, layerY3, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Adds points and rebuilds scoreText zero-padded to five digits, so 100 gives 00100 and 1350
     * gives 01350; from 10000 upward the plain number is used.
     */
    void addScore(int points) {
        score += points;
        if (score < 10) {
            scoreText = new StringBuffer().append("0000").append(score).toString();
        } else if (score >= 10 && score < 100) {
            scoreText = new StringBuffer().append("000").append(score).toString();
        } else if (score >= 100 && score < 1000) {
            scoreText = new StringBuffer().append("00").append(score).toString();
        } else if (score >= 1000 && score < 10000) {
            scoreText = new StringBuffer().append("0").append(score).toString();
        } else {
            scoreText = String.valueOf(score);
        }
    }

    /**
     * Claims a slot for a new sprite, replacing whatever it held: sets the start frame and
     * measures its first image, places it, restarts the animation and both accumulators, copies
     * the six motion values starting at motionTable[path] and marks it active. path has to be a
     * multiple of 6 no greater than 126 to land on one row of motionTable.
     */
    void spawnSlot(int slot, int frame, int x, int y, int path) {
        slotFrame[slot] = frame;
        slotWidth[slot] = spriteImages[animFrames[slotFrame[slot]]].getWidth();
        slotHeight[slot] = spriteImages[animFrames[slotFrame[slot]]].getHeight();
        slotX[slot] = x;
        slotY[slot] = y;
        animStep[slot] = 0;
        xAcc[slot] = 0;
        yAcc[slot] = 0;
        xBase[slot] = motionTable[path];
        xLimit[slot] = motionTable[path + 1];
        yBase[slot] = motionTable[path + 2];
        yLimit[slot] = motionTable[path + 3];
        xStep[slot] = motionTable[path + 4];
        yStep[slot] = motionTable[path + 5];
        slotState[slot] = 1;
    }

    /**
     * Shows the game-over text until fire is pressed or 301 frames pass, then returns to the menu.
     * && binds tighter than ||, so while fire is held the short circuit skips the endTicks
     * increment; endTicks is reset either way.
     */
    void drawGameOver() {
        graphics.setColor(0);
        graphics.fillRect(0, 0, width, height);
        graphics.setFont(largeFont);
        graphics.setColor(16777215);
        graphics.drawString(gameOverText, centerX, centerY - (largeFont.getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
        if (keyDown && action == FIRE || endTicks++ == 300) {
            action = 0;
            screen = 0;
            endTicks = 0;
        }
    }

    /**
     * Level 3 script with the same structure as runLevel1; after tick 1000 the boss fires every
     * 100 ticks at offsets 0, 20, 60 and 80 on path 18.
     */
    void runLevel3() {
        tick++;
        if (tick < 80) {
            spawnPatternD(210, 210, 10, 10, 5, 6, 12, 42, 36);
        } else if (tick < 200) {
            spawnPatternE(20, 20, 90, 30, 10, 6, 12, 90, 84);
        } else if (tick < 290) {
            spawnLine(45, 210, 20, 0, laneB);
        } else if (tick < 350) {
            spawnPatternE(15, 15, 300, 10, 5, 6, 12, 42, 36);
        } else if (tick < 460) {
            spawnPatternC(210, 210, 360, 20, 10, 6, 12, 90, 84);
        } else if (tick < 590) {
            spawnLine(15, 480, 20, 0, laneA);
        } else if (tick < 720) {
            spawnLine(45, 600, 20, 60, laneD);
        } else if (tick < 820) {
            spawnPatternE(15, 15, 720, 20, 10, 12, 18, 90, 84);
        } else if (tick < 900) {
            spawnPatternD(210, 210, 830, 10, 5, 18, 12, 90, 84);
        } else if (tick == 1000) {
            spawnSlot(9, 60, width, laneA, 54);
        } else if (tick > 1000) {
            if (tick % 100 == 0) {
                if (slotState[9] == 1) {
                    spawnSlot(10, 180, slotX[9], slotY[9] + 12, 18);
                }
            } else if (tick % 100 == 20) {
                if (slotState[9] == 1) {
                    spawnSlot(11, 180, slotX[9], slotY[9] + 12, 18);
                }
            } else if (tick % 100 == 60) {
                if (slotState[9] == 1) {
                    spawnSlot(10, 180, slotX[9], slotY[9] + 12, 18);
                }
            } else if (tick % 100 == 80 && slotState[9] == 1) {
                spawnSlot(11, 180, slotX[9], slotY[9] + 12, 18);
            }
        }
    }

    /**
     * Same as scrollLayer1 for band 4 with its own offset and width.
     */
    void scrollLayer4(Image image, int speed) {
        scrollX4 += speed;
        if (scrollX4 > layerWidth4) {
            scrollX4 = width % speed;
        }
        graphics.drawImage(image, -scrollX4, layerY4, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(image, -scrollX4 + viewWidth, layerY4, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Tests the player against enemies, the boss and bullets 10-13, and each of shots 15-17
     * against enemies and the boss. Because overlaps needs both slots in state 1, the first hit on
     * the player in a frame puts it in state 2 and later tests that frame fail, so at most one
     * life is lost per frame, and each shot or enemy is consumed by one hit only.
     */
    void checkCollisions() {
        for (int enemy = 0; enemy < 9; enemy++) {
            if (overlaps(14, enemy)) {
                lives--;
                slotFrame[14] = 75;
                slotState[14] = 2;
            }
            // A shot that hits an enemy is freed, the enemy starts its explosion at index 25 and
            // 100 points are added.
            if (overlaps(15, enemy)) {
                slotFrame[enemy] = 25;
                slotState[15] = 0;
                slotState[enemy] = 2;
                addScore(100);
            }
            if (overlaps(16, enemy)) {
                slotFrame[enemy] = 25;
                slotState[16] = 0;
                slotState[enemy] = 2;
                addScore(100);
            }
            if (overlaps(17, enemy)) {
                slotFrame[enemy] = 25;
                slotState[17] = 0;
                slotState[enemy] = 2;
                addScore(100);
            }
        }
        if (overlaps(14, 9)) {
            lives--;
            slotFrame[14] = 75;
            slotState[14] = 2;
        }
        // A boss hit takes one from bossHitsLeft and starts the hit sequence at 185 but scores
        // nothing; the points come when the boss dies.
        if (overlaps(15, 9)) {
            bossHitsLeft--;
            slotFrame[9] = 185;
            slotState[15] = 0;
            slotState[9] = 2;
        }
        if (overlaps(16, 9)) {
            bossHitsLeft--;
            slotFrame[9] = 185;
            slotState[16] = 0;
            slotState[9] = 2;
        }
        if (overlaps(17, 9)) {
            bossHitsLeft--;
            slotFrame[9] = 185;
            slotState[17] = 0;
            slotState[9] = 2;
        }
        for (int bullet = 0; bullet < bulletCount; bullet++) {
            if (overlaps(14, 10 + bullet)) {
                lives--;
                slotFrame[14] = 75;
                slotState[14] = 2;
            }
        }
    }

    // Draws the current animation step; returns true when the sequence has ended
    boolean drawSlot(int slot, int x, int y) {
        // The test looks at the entry after the one just drawn, so a one-entry sequence such as
        // index 15 returns true every frame and keeps showing the same image, while index 25 draws
        // sprites 5, 6, 7 and 8 and returns true with the fourth. Callers in state 1 ignore the
        // result; callers in state 2 use it to end the sequence.
        int frame = slotFrame[slot] + animStep[slot];
        graphics.drawImage(spriteImages[animFrames[frame]], x, y, Graphics.TOP | Graphics.LEFT);
        animStep[slot]++;
        if (animFrames[frame + 1] == -1) {
            animStep[slot] = 0;
            return true;
        }
        return false;
    }

    /**
     * Key help screen: a box with the direction and fire keys, its heading above and one more text
     * line below; fire returns to the main menu.
     */
    void drawHelp() {
        graphics.setClip(0, 0, width, height);
        int boxWidth = smallFont.stringWidth(new StringBuffer().append("xx").append(directionsText).toString());
        int boxHeight = (smallFont.getHeight() + 2) * 2;
        int boxX = centerX - (boxWidth >> 1);
        int boxY = centerY - (boxHeight >> 1);
        graphics.setColor(128);
        graphics.fillRect(0, 0, width, height);
        graphics.setFont(smallFont);
        graphics.setColor(16764672);
        graphics.drawString(keysLabel, centerX, boxY - smallFont.getHeight() - 1, Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(0);
        graphics.drawRect(boxX, boxY, boxWidth, boxHeight);
        graphics.setColor(96);
        graphics.fillRect(boxX + 1, boxY + 1, boxWidth - 1, boxHeight - 1);
        graphics.setColor(16777215);
        graphics.drawString(directionsText, centerX, boxY + 2, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString(fireText, centerX, boxY + smallFont.getHeight() + 2, Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(16776960);
        graphics.drawString("\u00a9 www.gamestudio.example", centerX, boxY + (smallFont.getHeight() + 2) * 2 + 1, Graphics.TOP | Graphics.HCENTER);
        if (keyDown && action == FIRE) {
            action = 0;
            screen = 0;
        }
    }

    /**
     * Level 4 script with the same structure as runLevel1; its window from 600 sends a line along
     * centerY on path 24, a wave stepping 4 per frame that repeats every 64 frames, and after tick
     * 1000 the boss fires every 100 ticks at offsets 0, 20, 60 and 80.
     */
    void runLevel4() {
        tick++;
        if (tick < 80) {
            spawnLine(15, 10, 10, 0, laneA);
        } else if (tick < 200) {
            spawnPatternE(205, 205, 90, 30, 10, 6, 12, 42, 36);
        } else if (tick < 260) {
            spawnPatternC(200, 200, 210, 10, 5, 12, 6, 90, 84);
        } else if (tick < 330) {
            spawnPatternE(15, 15, 280, 10, 5, 6, 12, 114, 108);
        } else if (tick < 440) {
            spawnPatternC(65, 65, 340, 20, 10, 6, 12, 42, 36);
        } else if (tick < 530) {
            spawnPatternA(15, 500, 10, 5, 60, 90, 84, laneB);
        } else if (tick < 600) {
            spawnPatternB(15, 560, 10, 5, 66, 90, 84, laneD);
        } else if (tick < 720) {
            spawnLine(200, 610, 20, 24, centerY);
        } else if (tick < 820) {
            spawnPatternE(205, 205, 720, 20, 10, 12, 6, 90, 84);
        } else if (tick < 900) {
            spawnPatternD(65, 65, 830, 10, 5, 18, 12, 114, 108);
        } else if (tick == 1000) {
            spawnSlot(9, 60, width, laneA, 54);
        } else if (tick > 1000) {
            if (tick % 100 == 0) {
                if (slotState[9] == 1) {
                    spawnSlot(10, 180, slotX[9], slotY[9] + 12, 18);
                }
            } else if (tick % 100 == 20) {
                if (slotState[9] == 1) {
                    spawnSlot(11, 180, slotX[9], slotY[9] + 12, 18);
                }
            } else if (tick % 100 == 60) {
                if (slotState[9] == 1) {
                    spawnSlot(10, 180, slotX[9], slotY[9] + 12, 18);
                }
            } else if (tick % 100 == 80 && slotState[9] == 1) {
                spawnSlot(11, 180, slotX[9], slotY[9] + 12, 18);
            }
        }
    }

    /**
     * Same as scrollLayer1 for band 5 with its own offset and width.
     */
    void scrollLayer5(Image image, int speed) {
        scrollX5 += speed;
        if (scrollX5 > layerWidth5) {
            scrollX5 = width % speed;
        }
        graphics.drawImage(image, -scrollX5, layerY5, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(image, -scrollX5 + viewWidth, layerY5, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Records the key as the current action and marks a key held; both the device's game-action
     * mapping and the number keys 2, 4, 6, 8 and 5 are checked, so either kind of key works.
     */
    public void keyPressed(int keyCode) {
        switch (getGameAction(keyCode)) {
            case UP:
                action = UP;
                keyDown = true;
                break;
            case LEFT:
                action = LEFT;
                keyDown = true;
                break;
            case RIGHT:
                action = RIGHT;
                keyDown = true;
                break;
            case DOWN:
                action = DOWN;
                keyDown = true;
                break;
            case FIRE:
                action = FIRE;
                keyDown = true;
                break;
            default:
                break;
        }
        if (keyCode == KEY_NUM4) {
            action = LEFT;
            keyDown = true;
        } else if (keyCode == KEY_NUM6) {
            action = RIGHT;
            keyDown = true;
        } else if (keyCode == KEY_NUM2) {
            action = UP;
            keyDown = true;
        } else if (keyCode == KEY_NUM8) {
            action = DOWN;
            keyDown = true;
        } else if (keyCode == KEY_NUM5) {
            action = FIRE;
            keyDown = true;
        }
    }

    /**
     * Releasing any recognised key clears the single keyDown flag but leaves action, so releasing
     * one key also stops movement from another key still held.
     */
    public void keyReleased(int keyCode) {
        switch (getGameAction(keyCode)) {
            case UP:
                keyDown = false;
                break;
            case LEFT:
                keyDown = false;
                break;
            case RIGHT:
                keyDown = false;
                break;
            case DOWN:
                keyDown = false;
                break;
            case FIRE:
                keyDown = false;
                break;
            default:
                break;
        }
        if (keyCode == KEY_NUM4) {
            keyDown = false;
        } else if (keyCode == KEY_NUM6) {
            keyDown = false;
        } else if (keyCode == KEY_NUM2) {
            keyDown = false;
        } else if (keyCode == KEY_NUM8) {
            keyDown = false;
        } else if (keyCode == KEY_NUM5) {
            keyDown = false;
        }
    }

    /**
     * Repeats from a held direction key keep setting action and keyDown; a repeat of fire clears
     * keyDown, so play and the menus, which act only while keyDown is true, stop responding to
     * fire until the next press.
     */
    public void keyRepeated(int keyCode) {
        switch (getGameAction(keyCode)) {
            case UP:
                action = UP;
                keyDown = true;
                break;
            case LEFT:
                action = LEFT;
                keyDown = true;
                break;
            case RIGHT:
                action = RIGHT;
                keyDown = true;
                break;
            case DOWN:
                action = DOWN;
                keyDown = true;
                break;
            case FIRE:
                action = FIRE;
                keyDown = false;
                break;
            default:
                break;
        }
        if (keyCode == KEY_NUM4) {
            action = LEFT;
            keyDown = true;
        } else if (keyCode == KEY_NUM6) {
            action = RIGHT;
            keyDown = true;
        } else if (keyCode == KEY_NUM2) {
            action = UP;
            keyDown = true;
        } else if (keyCode == KEY_NUM8) {
            action = DOWN;
            keyDown = true;
        } else if (keyCode == KEY_NUM5) {
            keyDown = false;
        }
    }

    /**
     * Copies the offscreen buffer to the screen; run calls repaint and then serviceRepaints, so
     * the copy finishes before the thread sleeps.
     */
    protected void paint(Graphics screenGraphics) {
        if (buffer != null) {
            screenGraphics.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Game loop: until stopped, it collects garbage when free memory drops under 5000 bytes,
     * builds one frame, has it painted at once and sleeps frameDelay milliseconds; an interrupt
     * only cuts that sleep short.
     */
    public void run() {
        while (!stopped) {
            Runtime runtime = Runtime.getRuntime();
            if (runtime.freeMemory() < 5000L) {
                runtime.gc();
            }
            runFrame();
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(frameDelay);
            } catch (InterruptedException exception) {
            }
        }
    }
}
