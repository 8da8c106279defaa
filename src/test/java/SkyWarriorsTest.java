/*
 * JUnit tests that launch the Sky Warriors MIDlet in MicroEmulator's headless host and check its
 * screens, menus, shots, lives, bosses and lifecycle. startMIDlet boots the host and waits until
 * the game canvas is on the display. Most tests then call halt to stop the game's own loop thread
 * and advance the game one frame at a time with runFrame, sending key codes through press, so each
 * state can be checked in a fixed order. Tests also set fields such as tick, lives, level and the
 * slot arrays directly to reach a case quickly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/** Runs Sky Warriors in MicroEmulator's headless MIDP host, the frame loop stepped by hand. */
public class SkyWarriorsTest {
    /**
     * These are the character codes of the keypad digits '2', '4', '5', '6' and '8'.
     */
    static final int UP = 50, LEFT = 52, FIRE = 53, RIGHT = 54, DOWN = 56;

    SkyWarriors midlet;
    DS_Effects game;

    @Before
    public void startMIDlet() throws Exception {
        Headless.main(new String[] {"--appclassloader", "system", "SkyWarriors"});
        midlet = (SkyWarriors) MIDletBridge.getCurrentMIDlet();
        game = midlet.effects;
        // The host shows the canvas after main returns, so setup polls until the display reports
        // the game canvas.
        waitFor(() -> Display.getDisplay(midlet).getCurrent() == game);
    }

    /**
     * Polls at most 300 times, 10 ms apart, so about 3 seconds; a timeout returns quietly and the
     * caller's own assert decides.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int wait = 0; wait < 300 && !done.getAsBoolean(); wait++) {
            Thread.sleep(10);
        }
    }

    /**
     * Stopping and joining the loop thread keeps the test's runFrame calls from racing frames run
     * by the game itself.
     */
    void halt() throws InterruptedException {
        game.stopLoop();
        game.thread.join(2000);
    }

    /**
     * The key is held for exactly one frame, so each call counts as a single input.
     */
    void press(int key) {
        game.keyPressed(key);
        game.runFrame();
        game.keyReleased(key);
    }

    void frames(int count) {
        for (int frame = 0; frame < count; frame++) {
            game.runFrame();
        }
    }

    /**
     * FIRE on the default menu entry opens screen 1 at level 1, and 61 frames carry the game into
     * screen 2, as the next-but-two test checks.
     */
    void play() throws InterruptedException {
        halt();
        press(FIRE);
        frames(61);
    }

    @Test
    public void startsOnMainMenuAndMovesSelection() throws Exception {
        assertSame(game, Display.getDisplay(midlet).getCurrent());
        assertTrue(game.thread.isAlive());
        halt();
        assertEquals(0, game.screen);
        // Selection stays within 1 to 3: UP at 1 and DOWN at 3 leave it unchanged.
        assertEquals(1, game.menuSelection);
        press(UP);
        assertEquals(1, game.menuSelection);
        press(DOWN);
        assertEquals(2, game.menuSelection);
        press(DOWN);
        press(DOWN);
        assertEquals(3, game.menuSelection);
        press(UP);
        assertEquals(2, game.menuSelection);
    }

    @Test
    public void speedChoicesSetFrameDelayAndReturn() throws Exception {
        halt();
        press(DOWN);
        // Entry 2 opens screen 5. Each pass moves to the top with two UPs, then steps down to its
        // choice, so the result does not depend on the previous pass; FIRE there returns to menu 0
        // with the selection still on entry 2.
        press(FIRE);
        assertEquals(5, game.screen);
        int[] delays = {30, 20, 10};
        for (int choice = 0; choice < 3; choice++) {
            press(UP);
            press(UP);
            for (int step = 0; step < choice; step++) {
                press(DOWN);
            }
            press(FIRE);
            assertEquals(0, game.screen);
            assertEquals(delays[choice], game.frameDelay);
            press(FIRE);
            assertEquals(5, game.screen);
        }
    }

    @Test
    public void infoReturnsOnlyOnFire() throws Exception {
        halt();
        press(DOWN);
        press(DOWN);
        press(FIRE);
        assertEquals(6, game.screen);
        // Arrow keys have no effect on screen 6; only FIRE leaves it.
        press(UP);
        press(LEFT);
        press(RIGHT);
        press(DOWN);
        assertEquals(6, game.screen);
        press(FIRE);
        assertEquals(0, game.screen);
    }

    @Test
    public void playShowsLevelThenMovesShipAndFires() throws Exception {
        halt();
        press(FIRE);
        assertEquals(1, game.screen);
        assertEquals(1, game.level);
        frames(61);
        assertEquals(2, game.screen);
        assertEquals(4, game.lives);
        assertEquals("00000", game.scoreText);
        int x = game.slotX[14];
        // LEFT at the start leaves x unchanged here, while RIGHT and then LEFT move the ship 4
        // pixels each way.
        press(LEFT);
        assertEquals(x, game.slotX[14]);
        press(RIGHT);
        assertEquals(x + 4, game.slotX[14]);
        press(LEFT);
        assertEquals(x, game.slotX[14]);
        press(FIRE);
        int shotX = game.slotX[15];
        assertEquals(1, game.slotState[15]);
        game.runFrame();
        assertEquals(shotX + 10, game.slotX[15]);
        // After these presses slots 16 and 17 also hold shots, each older shot further right, all
        // past the ship's right edge at x plus its width.
        press(FIRE);
        press(FIRE);
        press(FIRE);
        assertEquals(1, game.slotState[16]);
        assertEquals(1, game.slotState[17]);
        assertTrue(game.slotX[15] > game.slotX[16] && game.slotX[16] > game.slotX[17]);
        assertTrue(game.slotX[17] > x + game.slotWidth[14]);
    }

    @Test
    public void shotsScoreAndHitsTakeLivesUntilGameOver() throws Exception {
        play();
        int x = game.slotX[14], y = game.slotY[14];
        // A hit on the enemy 40 pixels ahead sets it to state 2, frees the shot slot to 0 and
        // scores 100, shown as five zero-padded digits.
        game.spawnSlot(0, 15, x + 40, y, 6);
        press(FIRE);
        game.runFrame();
        assertEquals(2, game.slotState[0]);
        assertEquals(0, game.slotState[15]);
        assertEquals("00100", game.scoreText);
        game.spawnSlot(1, 15, x + 8, y, 6);
        game.runFrame();
        assertEquals(3, game.lives);
        // The ship stays in state 2 for some frames; the loop waits it out so the next collision
        // takes a life.
        assertEquals(2, game.slotState[14]);
        while (game.slotState[14] == 2) {
            game.runFrame();
        }
        game.spawnSlot(10, 175, x + 8, y, 18);
        game.runFrame();
        assertEquals(2, game.lives);
        while (game.slotState[14] == 2) {
            game.runFrame();
        }
        // With lives at 0 a further hit leads to screen 4 within 25 frames; UP is ignored there
        // and FIRE returns to menu 0.
        game.lives = 0;
        game.spawnSlot(11, 175, x + 8, y, 18);
        frames(25);
        assertEquals(4, game.screen);
        press(UP);
        assertEquals(4, game.screen);
        press(FIRE);
        assertEquals(0, game.screen);
    }

    /**
     * Setting tick to 999 makes the next frame activate slot 9. While that slot is in state 1,
     * shot slot 15 is placed on it each frame, and each change from state 1 to 2 counts as one hit
     * until screen 2 ends.
     */
    int beatBoss() {
        game.tick = 999;
        game.runFrame();
        assertEquals(1, game.slotState[9]);
        int hits = 0;
        while (game.screen == 2) {
            int state = game.slotState[9];
            if (state == 1) {
                game.slotState[15] = 1;
                game.slotX[15] = game.slotX[9];
                game.slotY[15] = game.slotY[9];
            }
            game.runFrame();
            if (state == 1 && game.slotState[9] == 2) {
                hits++;
            }
        }
        return hits;
    }

    @Test
    public void bossEndsEachLevelAndTheTenthWins() throws Exception {
        play();
        game.slotState[14] = 0;
        game.lives = 3;
        assertEquals(9, beatBoss());
        assertEquals(1, game.screen);
        assertEquals(2, game.level);
        // Lives rise from 3 to 4 when the level is cleared.
        assertEquals(4, game.lives);
        assertEquals("01000", game.scoreText);
        game.level = 3;
        frames(61);
        game.tick = 299;
        game.runFrame();
        assertEquals(1, game.slotState[5]);
        // Forcing screen 1 replays the level intro for level 10.
        game.screen = 1;
        game.level = 10;
        frames(61);
        assertEquals(24, game.animFrames[60]);
        game.slotState[14] = 0;
        assertEquals(18, beatBoss());
        assertEquals(4, game.lives);
        // Clearing level 10 shows screen 7, which lasts 300 frames and gives way to menu 0 on the
        // next frame.
        assertEquals(7, game.screen);
        frames(300);
        assertEquals(7, game.screen);
        game.runFrame();
        assertEquals(0, game.screen);
    }

    J2SEButton softButton(String label) {
        // Returns the first soft button whose command label matches, or null if none does.
        Enumeration buttons = DeviceFactory.getDevice().getSoftButtons().elements();
        while (buttons.hasMoreElements()) {
            SoftButton button = (SoftButton) buttons.nextElement();
            if (button.getCommand() != null && label.equals(button.getCommand().getLabel())) {
                return (J2SEButton) button;
            }
        }
        return null;
    }

    @Test
    public void fineStopsTheLoopAndEndsTheMIDlet() throws Exception {
        waitFor(() -> softButton("Fine") != null);
        ((J2SEInputMethod) DeviceFactory.getDevice().getInputMethod()).buttonPressed(softButton("Fine"), '\0');
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        assertTrue(game.stopped);
    }

    @Test
    public void pauseFreezesAndResumeGoesOn() throws Exception {
        play();
        MIDletAccess host = MIDletBridge.getMIDletAccess(midlet);
        // After halt, startApp starts the loop thread again, which the rising tick confirms;
        // pauseApp ends that thread, so tick stays still until the next startApp.
        host.startApp();
        int start = game.tick;
        waitFor(() -> game.tick > start);
        host.pauseApp();
        game.thread.join(2000);
        int tick = game.tick;
        Thread.sleep(100);
        assertEquals(tick, game.tick);
        host.startApp();
        waitFor(() -> game.tick > tick);
        assertTrue(game.tick > tick);
        assertEquals(2, game.screen);
        halt();
    }
}
