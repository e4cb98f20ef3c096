/*
 * MIDlet entry point and GameHost: startApp only shows a full-screen ad with showAt "start", and
 * the ad library receives this object and a property table. constructorMainApp, startMainApp and
 * resumeMainApp create and show a single GameCanvas, which is held in static fields so other
 * classes can reach it. The high score is an int record in the "SCORE" store, loaded at
 * construction. exit saves the menu settings and then requests the ending ad.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import unnamed.AdView;
import unnamed.GameHost;

public class TapguinMidlet extends MIDlet implements GameHost {

    /**
     * Static so it is shared. startMainApp creates it only while it is still null.
     */
    public static GameCanvas canvas;    
    /**
     * Assigned in constructorMainApp; startMainApp passes it to Display.getDisplay, so
     * constructorMainApp must run first.
     */
    static TapguinMidlet midlet;
    Display display;
    private int highScore;

    public Displayable vservDisplayable;

    public void vibrate() {
        // Vibrates for 300 ms, and only when the settings screen has vibration on.
        if (canvas.menu.vibrateOn) {
            try {
                display.vibrate(300);
            } catch (Exception e) {
                display.vibrate(300);
            }
        }
    }

    public void getHighScores() {
        try {
            RecordStore recordStore = RecordStore.openRecordStore("SCORE", true);
            // An empty store gets one record holding int 0, which takes ID 1.
            if (recordStore.getNumRecords() == 0) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream(60);
                DataOutputStream dos = new DataOutputStream(baos);
                dos.writeInt(0);
                dos.flush();
                dos.close();
                byte[] array = baos.toByteArray();
                baos.close();
                recordStore.addRecord(array, 0, array.length);
            } else {
                // Reads from the highest assigned ID down to 1, so highScore ends holding record
                // 1's value. With records 1 to 3, it reads 3, then 2, then 1. A deleted ID makes
                // getRecord throw, and the loop stops silently.
                for (int i = recordStore.getNextRecordID() - 1; i > 0; i--) {
                    byte[] data = recordStore.getRecord(i);
                    DataInputStream din = new DataInputStream(
                            new ByteArrayInputStream(data, 0, data.length));
                    highScore = din.readInt();
                    din.close();
                }
            }
            recordStore.closeRecordStore();
        } catch (Exception ex) {
        }
    }

    public void resetHighScore() {
        try {
            RecordStore recordStore = RecordStore.openRecordStore("SCORE", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream(60);
            DataOutputStream dos = new DataOutputStream(baos);
            // The in-memory score is zeroed even if setRecord then fails because record 1 does not
            // exist.
            highScore=0;
            dos.writeInt(0);
            dos.flush();
            dos.close();
            byte[] array = baos.toByteArray();
            baos.close();
            recordStore.setRecord(1, array, 0, array.length);
            recordStore.closeRecordStore();
        } catch (Exception ex) {
        }
    }

    public void setHighScore() {
        try {
            RecordStore recordStore = RecordStore.openRecordStore("SCORE", true);
            // The same value goes into each of records 1 through 5 that exists. An exception ends
            // the loop and is swallowed.
            for (int i = 1; i < 6 && i < recordStore.getNextRecordID(); i++) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream(60);
                DataOutputStream dos = new DataOutputStream(baos);
                dos.writeInt(highScore);
                dos.flush();
                dos.close();
                byte[] array = baos.toByteArray();
                baos.close();
                recordStore.setRecord(i, array, 0, array.length);
            }
            recordStore.closeRecordStore();
        } catch (Exception ex) {
        }
    }
    
    /**
     * midlet is set before the canvas is built, and the high score is loaded last.
     */
    public void constructorMainApp() {
        midlet = this;
        canvas = new GameCanvas(this);	        
        display = Display.getDisplay(this);
        getHighScores();
    }
  
    public void startMainApp() {
        if (canvas == null) {
            canvas = new GameCanvas(midlet);	            
        }
        display = Display.getDisplay(midlet);
        display.setCurrent(canvas);
    }

    public void resumeMainApp() {
        Display.getDisplay(this).setCurrent(canvas);
    }

    public void startApp() {
        showFullScreenVservAd(0);
    }

    // showAt: 0 = start, 1 = mid, 2 = end
    public void showFullScreenVservAd (int showAt)
    {
        Hashtable adPropertiesTable = new Hashtable();
        // All values are strings. A showAt outside 0..2 leaves the "showAt" key unset.
        adPropertiesTable.put("zoneId", "YOUR_ZONE_ID");
        adPropertiesTable.put("viewMandatory", "false");
        adPropertiesTable.put("geoData", "true");
        switch(showAt)
        {
            case 0:
                adPropertiesTable.put("showAt", "start");
                break;

            case 1:
                adPropertiesTable.put("showAt", "mid");
                break;

            case 2:
                adPropertiesTable.put("showAt", "end");
                break;

        }
        // The AdView is given this host and the table; the reference is not kept.
        new AdView(this, adPropertiesTable);
        
    }
    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {

    }

    public void exit() {
        // Settings are saved first. destroyApp does nothing, so the ending ad is the last step.
        canvas.menu.saveSettings();   
        destroyApp(true);
        showFullScreenVservAd(2);
    }
}
