/*
 * Drives the game's menu screens: the state field picks the screen, and setState loads that
 * screen's images, stores the new state and asks the canvas to lay out its ad. handlePointer and
 * handleKey read taps and keys according to state, and they change state either directly or
 * through activateSelection, which acts on menuIndex. Sound and vibrate settings and
 * gameCanvas.levelStars persist in record 1 of the "TennisSettings" record store. loadAssets reads
 * that record, or creates it on first run, and saveSettings rewrites it.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class MenuController {
	GameCanvas gameCanvas;
	// 0 splash, 1 main menu, 2 settings, 3 help, 4 about, 5 reset confirmation
	int state;

	int canvasWidth;
	int canvasHeight;

    Image logo;
	Image menuBackground;
	Image aboutLogo;
	Image resetImage;
	Font  font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

	boolean dirty;
	/**
	 * Stored as the first boolean of record 1 and toggled on the settings screen.
	 */
	boolean soundOn  = true;
	/**
	 * Stored as the second boolean of record 1; the midlet's vibrate() checks it before vibrating.
	 */
	boolean vibrateOn = true;

	private Button continueButton;

	Button playButton, optionButton, helpButton, aboutButton, exitButton;
	Button soundOnButton, soundOffButton, vibrateOnButton, vibrateOffButton;
	Button resetButton;

	Button homeButton;

	
	Image optionTop;
	Image helpTop;
	Image aboutTop;
        Image titleLogo;
	Image menuLogo;
	Image helpText;
	 
	/**
	 * Row on the main menu: 0 continue, 1 new game, 2 settings, 3 help, 4 about, 5 exit, 6 close
	 * ad. Key navigation wraps within 1..5, or within 1..6 while gameCanvas.adBanner is set, so
	 * keys never select 0.
	 */
	int menuIndex = 1;
	/**
	 * Settings row: 0 sound, 1 vibrate, 2 reset, 3 close ad (only with a banner). It is -1 after a
	 * tap, until down moves it to the first row or up to the last.
	 */
	byte subIndex = 0;
	
	/**
	 * Opened and closed again inside each load or save, so it is not held open between calls.
	 */
	private RecordStore recordStore;

	/**
	 * The view size is copied once here and is not updated later.
	 */
	public MenuController(GameCanvas gameCanvas, DigitRenderer digitRenderer) {
		this.gameCanvas = gameCanvas;
		canvasWidth = gameCanvas.viewWidth;
		canvasHeight = gameCanvas.viewHeight;
	}

	/**
	 * Loads the splash and menu images, plus the canvas's box image and its confirm buttons. One
	 * failed image skips the rest of that block, but the settings are still read afterwards.
	 */
	public final void loadAssets() {

		
		try {

			logo= Image.createImage("/res/menu/logo.png");
			
			menuBackground = Image.createImage("/res/menu/menuBg.jpg");
                        titleLogo=  Image.createImage("/res/menu/gamelogo.png");
			aboutLogo = Image.createImage("/res/menu/aboutLogo.png");
			resetImage = Image.createImage("/res/menu/reset.png");
			gameCanvas.box = Image.createImage("/res/game/box.png");
			gameCanvas.rightButton=new Button(120, 170,"/res/game/right0.png", "/res/game/right1.png");
			gameCanvas.wrongButton=new Button(240, 170,"/res/game/wrong0.png", "/res/game/wrong1.png");			

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		try {
			// Passing true creates the store when it does not exist, so a first run reaches the
			// else branch.
			recordStore = RecordStore.openRecordStore("TennisSettings", true);
			if (recordStore.getNumRecords() > 0) {
			// Record 1 layout: soundOn, then vibrateOn, each one byte, then the raw levelStars
			// bytes.
			byte[] data = recordStore.getRecord(1);
			DataInputStream din = new DataInputStream(
			new ByteArrayInputStream(data));
			soundOn = din.readBoolean();
			vibrateOn = din.readBoolean();

			// Reads up to levelStars.length bytes. A record written by the first-run branch holds
			// only the two booleans, so read returns -1 and levelStars keeps its current values.
			din.read(gameCanvas.levelStars);
			System.out.println("din"+gameCanvas.levelStars[0]);
			
			din.close();
			} else {
			// First run: record 1 gets two true booleans and no stars, because the first record
			// added to a new store takes ID 1.
			ByteArrayOutputStream baos = new ByteArrayOutputStream(60);
			DataOutputStream dos;
			dos = new DataOutputStream(baos);
			soundOn = true;
			vibrateOn = true;
			
			dos.writeBoolean(soundOn);
			dos.writeBoolean(vibrateOn);
			 
			dos.flush();
			dos.close();
			byte array[] = baos.toByteArray();
			dos.close();
			recordStore.addRecord(array, 0, array.length);
			}
			recordStore.closeRecordStore();	
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Set directly, so this path does not call gameCanvas.layoutAd().
		state = 0;

	}

	/**
	 * Reloads the screen header images, builds all buttons once (guarded by continueButton), and
	 * centres the five main buttons.
	 */
	private void layoutMenu() {
		if (menuBackground == null) {
			try {
				menuBackground = Image.createImage("/res/menu/menuBg.jpg");
			} catch (IOException ignored) { }
		}

		try {
			optionTop = Image.createImage("/res/menu/optiontop.png");
			helpTop = Image.createImage("/res/menu/helptop.png");
			aboutTop = Image.createImage("/res/menu/abouttop.png");

			titleLogo = Image.createImage("/res/menu/menulogo.png");
			Image.createImage("/res/menu/menulogo2.png");

		} catch (IOException ignored) { }

		if (continueButton == null) {
			continueButton = new Button(0,0, "/res/menu/continue0.png", "/res/menu/continue1.png");
			playButton = new Button(0,0, "/res/menu/play0.png", "/res/menu/play1.png");
			optionButton = new Button(0,0, "/res/menu/option0.png", "/res/menu/option1.png");
			helpButton = new Button(0,0, "/res/menu/help0.png", "/res/menu/help1.png");
			aboutButton = new Button(0,0, "/res/menu/about0.png", "/res/menu/about1.png");
			exitButton = new Button(0,0, "/res/menu/exit0.png", "/res/menu/exit1.png");
			soundOnButton = new Button(62,110, "/res/menu/soundon0.png", "/res/menu/soundon1.png");
			soundOffButton = new Button(58,110, "/res/menu/soundoff0.png", "/res/menu/soundoff1.png");

			vibrateOnButton = new Button(46,145, "/res/menu/vibrateon0.png", "/res/menu/vibrateon1.png");
			vibrateOffButton = new Button(42,145, "/res/menu/vibrateoff0.png", "/res/menu/vibrateoff1.png");

			resetButton = new Button(52,180, "/res/menu/resetgame0.png", "/res/menu/resetgame1.png");

			homeButton = new Button(2,2, "/res/menu/homeIcon0.png", "/res/menu/homeIcon1.png");

		}
		
		// Centred on x = 120: a button 100 wide gets x = 70. The rows sit at y 55, 95, 135, 175
		// and 215.
		playButton.setPosition((120 - (playButton.width >> 1)),55);
		optionButton.setPosition(120 - (optionButton.width >> 1), playButton.y + 40);
		helpButton.setPosition(120 - (helpButton.width >> 1), optionButton.y + 40);
		aboutButton.setPosition(120 - (aboutButton.width >> 1), helpButton.y + 40);
		exitButton.setPosition(120 - (exitButton.width >> 1), aboutButton.y+ 40);
		// Sets state 1 without gameCanvas.layoutAd(), unlike setState(1).
		state = 1;
	}

	public final void setState(int state) {
		switch (state) {
		case 0:
		case 5:
			// loadAssets sets state 0 itself, but the assignment after the switch then replaces it
			// with 0 or 5.
			loadAssets();
			break;
		case 1:
			if (menuBackground == null) {
				try {
					menuBackground = Image.createImage("/res/menu/menuBg.jpg");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			layoutMenu();
			break;
		case 2:
			try {
				Image.createImage("/res/menu/menulogo2.png");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case 3:
			try {                                   
				// helpText is cached, so a failed load leaves it null and the load is tried again
				// on the next visit.
				if(helpText == null) {
                                    try {
                                        // Touch devices get one help image and key-only devices
                                        // get the other.
                                        if(gameCanvas.hasPointerEvents()){
                                            helpText = Image.createImage("/res/menu/helpText.png");
                                    }
                                        else{
                                        helpText = Image.createImage("/res/menu/helpText1.png");
                                    }
                                        Image.createImage("/res/menu/upArrow.png");
					Image.createImage("/res/menu/downArrow.png");
                                    } catch (Exception e) {
                                    }
				}
			} catch (Exception ex) {
			}
			break;
		case 4:
			try {
				menuLogo = Image.createImage("/res/menu/menulogo1.png");
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;

		}
		// The argument overrides whatever loadAssets or layoutMenu assigned inside the switch.
		this.state = state;
		// The ad layout is refreshed after every state change made through this method.
		gameCanvas.layoutAd();
	}

	protected final void handlePointer(int x, int y) {
		switch (state) {
                   
            case 0:
                break;
		case 1:
			boolean pressed;

// Exit is checked first. Any button hit calls activateSelection, which dispatches on menuIndex.
if ((pressed = exitButton.isPressed(x, y))) {
	activateSelection();
	return;
}

	if (!pressed) {
		if (pressed = playButton.isPressed(x, y)) {
			activateSelection();
			return;
		}
                else if (pressed = optionButton.isPressed(x, y)) {
			activateSelection();
			return;
		}
                else if (pressed = helpButton.isPressed(x, y)) {
			activateSelection();
			return;
		}
                else if (pressed = aboutButton.isPressed(x, y)) {
				activateSelection();
				return;
			}

		}
			break;
		case 2:
			boolean isHandled = false;
			// Each on/off pair shares a row, so only the button that matches the current value is
			// tested.
			if (soundOn) {
				if (pressed = soundOnButton.isPressed(x, y)) {
					soundOn = false;
				}
			} else  {
				if (pressed = soundOffButton.isPressed(x, y)) {
					soundOn = true;
				}
			}
			if (vibrateOn) {
				if (pressed = vibrateOnButton.isPressed(x, y)) {
					vibrateOn = false;
				}
			} else {
				if (pressed = vibrateOffButton.isPressed(x, y)) {
					vibrateOn = true;
				}
			}
			// pressed now holds only the vibrate check, so after a sound tap the home and reset
			// buttons are still tested.
			if (!pressed) {
				if (isHandled = homeButton.isPressed(x, y)) {
					// layoutMenu also sets state 1, which returns to the main menu.
					layoutMenu();
				}
				if (!isHandled) {
					if (isHandled = resetButton.isPressed(x, y)) {
						// The state goes straight to the confirmation screen, without setState, so
						// no assets are reloaded.
						state = 5;
					}
				}

			}
			// The -1 row makes the next up or down key start from the last or first row.
			subIndex = -1;
			break;
		case 3:
			if (homeButton.isPressed(x, y)) {
				state = 1;
				return;
			}
			break;
		case 4:
			if (homeButton.isPressed(x, y)) {
				state = 1;
				return;
			}
			break;

		case 5:
			boolean handled = false;
			// A confirm tap zeroes every entry of levelStars in memory only; saveSettings is what
			// writes the change to storage.
			if(handled= gameCanvas.rightButton.isPressed(x, y)){
				for (int i = 0; i <gameCanvas.levelStars.length; i++) {
                         gameCanvas.levelStars[i]=0 ;
                       }
				state = 2;
				
			}
			// handled stops the cancel button from being tested after a confirm hit.
			if(!handled &&(handled =gameCanvas.wrongButton.isPressed(x, y))){
				state = 2;
			}

			
			break;
		}

	}

    /**
     * Rewrites record 1 in the same layout that loadAssets reads: setRecord replaces it when any
     * record exists, otherwise addRecord creates it. Errors are only printed.
     */
    public final void saveSettings(){
	    try {	
			recordStore = RecordStore.openRecordStore("TennisSettings",true);
		    
		    ByteArrayOutputStream baos = new ByteArrayOutputStream(60);
		    DataOutputStream dos;
		    dos = new DataOutputStream(baos);
		    dos.writeBoolean(soundOn);
		    dos.writeBoolean(vibrateOn);
		    dos.write(gameCanvas.levelStars);
		    System.out.println("dout"+gameCanvas.levelStars[0]);
		    dos.flush();
		    dos.close();
		    byte array[] = baos.toByteArray();
		    dos.close();
		    if(recordStore.getNumRecords() >0)
		    recordStore.setRecord(1, array, 0, array.length);
		    else 
			  recordStore.addRecord(array, 0, array.length);
		    recordStore.closeRecordStore();	
	    } catch (Exception e) {
		   e.printStackTrace();
	    }
		
	}
	/**
	 * Acts on menuIndex, whether the call comes from a tap or from the select key.
	 */
	private void activateSelection() {

		switch (menuIndex) {
			case 0: // continue

				gameCanvas.loadTouchImages();
	
				// The canvas's touch images are loaded before its screen state changes.
				gameCanvas.screenState = 5;

				break;
			case 1: // new game
				gameCanvas.initGame();
				break;
			case 2: // settings
				setState(2);
				break;
			case 3:
				setState(3);
				break;
			case 4:
				setState(4);
				break;

			case 5:
				gameCanvas.midlet.exit();
				break;
				
			case 6: 
				// Closing is attempted only while a banner exists.
				if(gameCanvas.adBanner!=null) {				
						gameCanvas.closeAd();
				}
				break;
		}
	}

	public final void handleKey(int key) {
		// Fire or star acts only on the confirmation screen, where it zeroes levelStars just as
		// the confirm button does.
		if ( key == gameCanvas.keyFire ||  key == Canvas.KEY_STAR) {

			switch (state) {
                case 5:
                 for (int i = 0; i <gameCanvas.levelStars.length; i++) {
                         gameCanvas.levelStars[i]=0 ;
                       }
                state = 2;
                break;		
			}
			gameCanvas.pendingKey = 0;
		} else if (key == gameCanvas.keySoftRight || key == Canvas.KEY_POUND) {
			// Soft-right or pound means back: help, about and settings rebuild the main menu, and
			// confirmation cancels to settings.
			switch (state) {
				
				case 3:
				case 4:
				case 2:	
					layoutMenu();
					break;
				case 5:
					state = 2;
					break;	
				}
		} else if (key == Canvas.KEY_NUM1) {
			// no action
		} else if (key == Canvas.KEY_NUM2) {
                switch (state) {
                    case 1:
                        	menuIndex--;
                                // Wraps upward: from 1 the index becomes 0, and it is then moved
                                // to 6 with a banner or to 5 without one.
                                if(menuIndex==0) {
                                       if(gameCanvas.adBanner != null) {
                                            menuIndex=6;
                                        }else {
                                           menuIndex=5; 
                                        }
                                 }
                        break;
                    case 2: {
                            // Up from the first row, or from -1 after a tap, goes to the last row:
                            // 3 with a banner, otherwise 2.
                            if(subIndex==0 || subIndex==-1) {
                             if(gameCanvas.adBanner != null) {
                                            subIndex=3;
                                 } else {
                             subIndex = 2;
        		}
                            } else if(subIndex==1) {
                                subIndex = 0;
                            }else if(subIndex==2){
                               subIndex = 1;
                            }else if(subIndex==3) {
                           
                                  subIndex=2;
                             }
                    }
                    break;
                }
                 gameCanvas.pendingKey = 0;
            } else if (key == Canvas.KEY_NUM8) {
                switch (state) {
                    case 1:
                    	menuIndex++;
                    	
                    	// The limit is 6 without a banner and 7 with one: for example, 5 becomes 6
                    	// and wraps to 1 when no banner exists.
                    	if (menuIndex >= (gameCanvas.adBanner == null ? 6 : 7)) {
                           menuIndex = 1;
                        }
                        break;
                    case 2: {
                          if(subIndex==0) {
                              subIndex = 1;
                          }
                          else if(subIndex==1) {
                              subIndex = 2;
                          }else if(subIndex==2) {
                             // Down from reset reaches the close-ad row only while a banner
                             // exists; otherwise it wraps to sound.
                             if(gameCanvas.adBanner != null) {
                                   subIndex=3;
                                 }else {
                             subIndex = 0;
                                 }
                          }else if(subIndex==3 || subIndex==-1) {
                              subIndex = 0;
                          }
                    }
					
                    break;
                }
            } else if (key == Canvas.KEY_NUM5) {
                switch (state) {
                    case 1:
                        activateSelection();
                        break;
                    case 2:
                        // With subIndex at -1 after a tap, select does nothing until up or down
                        // picks a row.
                        if (subIndex == 0) {
                            soundOn = !soundOn;
                        } else if (subIndex == 1) {
                            vibrateOn = !vibrateOn;
                        }
                        else if (subIndex == 2) {
                            state = 5;
                        }    
                        else if (subIndex == 3)
                        if(gameCanvas.adBanner != null) {
        					gameCanvas.closeAd();
        				}
                        break;
                        
                    case 3:
                    case 4:
                    case 5:
                    	 // On help, about and confirmation, select only closes the banner ad when
                    	 // one exists.
                    	 if(gameCanvas.adBanner != null) {
      					gameCanvas.closeAd();
      				}	
                    break;

                }
            }    
            // pendingKey is cleared after every key, whether or not it was handled.
            gameCanvas.pendingKey=0;
	}
}
