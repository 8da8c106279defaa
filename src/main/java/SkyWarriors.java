/*
 * A MIDlet that shows a DS_Effects screen with an exit command and forwards lifecycle events to
 * it: startApp calls start, pauseApp calls endLoop, and destroyApp clears the display and calls
 * stopLoop.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class SkyWarriors extends MIDlet implements CommandListener {
    
    Display display;
    DS_Effects effects;
    
    public SkyWarriors() {
        display = Display.getDisplay(this);
        effects = new DS_Effects(display);
        effects.addCommand(exitCommand);
        effects.setCommandListener(this);
    }
    
    /**
     * Field initializers run before the constructor body, so this is already set when the
     * constructor adds it.
     */
    private Command exitCommand = new Command("Fine", Command.SCREEN, 0);
    
    public void commandAction(Command command, Displayable displayable) {
        if (command == exitCommand) {
            // notifyDestroyed does not invoke destroyApp, so cleanup must be called explicitly
            // first.
            destroyApp(false);
            notifyDestroyed();
        }
    }
    
    public void destroyApp(boolean unconditional) {
        display.setCurrent(null);
        effects.stopLoop();
    }
    
    public void pauseApp() { 
        effects.endLoop();
    }
    
    public void startApp() throws MIDletStateChangeException {
        effects.start(); 
    }
    
}
