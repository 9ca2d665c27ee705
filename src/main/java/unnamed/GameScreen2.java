/*
 * Full-screen menu canvas that shows a loading message until the game manager reports the menu
 * loaded. On the first frame after that it fetches menu M0 and draws a splash; later frames draw
 * the menu backgrounds, a title and a clipped, scrolling list of option buttons. Key and pointer
 * input move the menu's selection, cycle a value item and store it through saveMenuState, or run a
 * command item's short name. run() loops until stop() clears running: it eases scrollPos toward
 * the scrollTarget that paint picks, ends the splash (optionally after a sound prompt), and
 * requests repaints.
 */
package unnamed;

import java.util.Vector;

import com.rennolix.jbf.GameCommand;
import com.rennolix.jbf.GameManager;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public final class GameScreen2 extends GameCanvas implements Runnable{
	/**
	 * When true, paint draws nothing and run skips its repaint request.
	 */
	public boolean paused; 
	private Menu menu;
	private boolean running;
	/**
	 * Vertical gap between buttons, added to the button height for each row.
	 */
	private int itemSpacing;
	/**
	 * Extra downward shift for the selected row; rows after it get
	 * focusOffset+(focusOffset-itemSpacing), which with both at 1 is also 1, so rows stay evenly
	 * spaced.
	 */
	private int focusOffset;
	/**
	 * scrollPos is the list's current vertical offset, eased by run toward scrollTarget, which
	 * paint recomputes from the selection.
	 */
	private int scrollPos;
	private int scrollTarget;
	private MIDlet midlet;
	private Font font;
	/**
	 * Set by paint once the splash is drawn and cleared by run; while set, key and pointer input
	 * is ignored.
	 */
	private boolean showingSplash;
	private int pointerY;
	private int pointerX;
	/**
	 * Cleared only when the intro image is found on the first post-load frame; blocks input until
	 * then.
	 */
	private boolean loading;
	private boolean pointerDown;
	
	public GameScreen2(MIDlet midlet) {
		// Passing false keeps key events flowing to keyPressed.
		super(false);
		this.paused=false;
		this.loading=true;
		this.menu=null;
		this.showingSplash=false;
		this.midlet=midlet;
		this.running=true;
		this.itemSpacing=1;
		this.focusOffset=1;
		this.scrollPos=0;
		this.scrollTarget=0;
		this.setFullScreenMode(true);
		this.font=Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// The menu is loaded through the game manager's command queue; paint keeps showing the
		// loading text until isMenuLoaded reports true.
		GameManager.getInstance().queueCommand(new GameCommand(this, "load_menu_xml"));
	}

	public final void paint(Graphics g) {
		if (paused) return;
		
		if (!GameManager.getInstance().isMenuLoaded()) {
			g.setColor(0x00000000);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
			g.setFont(font);
			g.setColor(0x00FFFFFF);
			g.drawString("Loading...", this.getWidth()/2, this.getHeight()/2, Graphics.HCENTER | Graphics.BASELINE);
			return;
		}
		
		GameManager manager=GameManager.getInstance();
		// This frame only draws the splash; the menu itself is drawn from the next repaint on.
		if (this.menu==null) {
			this.menu=manager.getMenu("M0");
			if (this.menu!=null) {
				this.menu.updateForEvent(null);
			}
			Image logo=manager.getImage("si:/res/intro.png");
			Image demo=manager.getImage("si:/res/demo.png");
			if (logo!=null) {
				if (manager.isIntroEnabled()) {
					g.setColor(0x00000000);
					g.fillRect(0, 0, getWidth(), getHeight());
					g.drawImage(logo, this.getWidth()/2, this.getHeight()/2, Graphics.VCENTER | Graphics.HCENTER);
					// The demo image's centre is placed at the logo's bottom edge, since the logo
					// is centred at H/2 and (H+logoH)/2 is H/2+logoH/2.
					if (demo!=null && AdManager.getInstance().getMode()==AdManager.DEMO) {
						g.drawImage(demo, this.getWidth()/2, (this.getHeight()+logo.getHeight())/2, Graphics.VCENTER | Graphics.HCENTER);
					}
				}
				// With the intro disabled the screen is not cleared, but the splash flag is still
				// set so run can finish the start-up steps.
				loading=false;
				showingSplash=true;
			}
		} else {
			
			
		g.setColor(0x00000000);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		g.setFont(font);
		// The bounds are gathered from every background image: minX and minY take the smallest edge,
		// while maxX and maxY take the largest image size, not a right or bottom edge.
		int minX=Integer.MAX_VALUE;
		int minY=Integer.MAX_VALUE;
		int maxX=0;
		int maxY=0;
    	// Each background's x and y are offsets from its alignment anchor. For example, HCENTER on
    	// a 240-wide screen with x=0 and a 200-wide image gives x=120 and minX=120-100=20.
    	Vector backgrounds=menu.getBackgrounds();
    	for (int i=0;i<backgrounds.size();i++) {
    		GridSettings background=(GridSettings)backgrounds.elementAt(i);
    		Image img=manager.getImage(background.getName());
    		int x=background.getX();
    		int y=background.getY();
    		
    		if (background.getAlignH()==Graphics.HCENTER) {
    			x=x+this.getWidth()/2;
    			minX=Math.min(minX, x-img.getWidth()/2);
    		} else if (background.getAlignH()==Graphics.RIGHT) {
    			x=x+this.getWidth();
    			minX=Math.min(minX, x-img.getWidth());
    		} else {
    			minX=Math.min(minX, x);
    		}
    		
    		maxX=Math.max(maxX, img.getWidth());
    		if (background.getAlignV()==Graphics.VCENTER) {
				y=y+this.getHeight()/2;
				minY=Math.min(minY, y-img.getHeight()/2);
			} else if (background.getAlignV()==Graphics.BOTTOM) {
				y=y+this.getHeight();
				minY=Math.min(minY, y-img.getHeight());
			} else {
				minY=Math.min(minY, y);
			}
		    maxY=Math.max(maxY, img.getHeight());
		    
			g.drawImage(img, x, y, background.getAlignH() | background.getAlignV());
    	}
    	
    	// A negative top margin is measured up from minY+maxY. With minY 20, maxY 280 and
    	// marginTop -40 it becomes 260. The result is written back to the menu, so later frames
    	// skip this branch.
    	if (menu.getMarginTop()<0) {
    		menu.setMarginTop(minY+maxY+menu.getMarginTop());
    	}
    	
    	if (menu.getMarginBottom()<0) {
    		menu.setMarginBottom(-menu.getMarginBottom());
    	}
    	
    	if (menu.getMarginLeft()<0) {
    		menu.setMarginLeft(minX+maxX+menu.getMarginLeft());
    	}
    	
    	if (menu.getMarginRight()<0) {
    		menu.setMarginRight(-menu.getMarginRight());
    	}
    	
    	//Draw Title
    	g.setColor(0x00FFFFFF);
    	String title=menu.getText();
    	if (!title.equals("")) {
    		//Demo
			if (menu.getName().indexOf("demo")!=-1) {
				// Putting a space before each existing ';' lets the space scan below see every
				// forced break and restart the line width there.
				title=OptionList.replace(title, ";", " ;");
				int pos=0;
				int lastValid=0;
				int oldPos=0;
			    while (true) {
			    	oldPos=pos;
			    	// A space at the very end starts no further word, so the scan ends there too.
			    	if ((pos=title.indexOf(' ', pos)+1)==0 || pos==title.length()) {
			    		break;
			    	}
			        if (title.charAt(pos)==';') {
			        	lastValid=pos+1;
			        	continue;
			        }
			        				
			        // Measures the current line from its start through the first character of the
			        // next word. Once that reaches the narrower of maxX-20 and screen width-20,
			        // the space before the previous word becomes ';', breaking the line there.
			        int len=font.substringWidth(title, lastValid, pos-lastValid+1);
			        if (len>=Math.min(maxX - 20, this.getWidth() - 20)) {
			        	title=new StringBuffer(title.substring(0, oldPos-1)).append(";").append(title.substring(oldPos)).toString();
			        	lastValid=oldPos+1;
			        }
					
				}
				// Removes the spaces added above so the ';' separators are bare again before
				// splitting.
				title=OptionList.replace(title, " ;", ";");
			}
			
			// Non-demo titles are rendered as images in the menu font, while demo titles use
			// drawString with the small monospace font.
			if (title.indexOf(';')==-1) {
				if (menu.getName().indexOf("demo")==-1) {
					Image txtImg=manager.loadTempImage(title, menu.getFont());
					g.drawImage(txtImg, this.getWidth()/ 2, minY + menu.getTitlePadding(), Graphics.HCENTER |Graphics.TOP);
				} else {
					g.drawString(title, this.getWidth()/ 2, minY + menu.getTitlePadding(), Graphics.HCENTER |Graphics.TOP);
				}
			} else {
				// Multi-line titles: the first line is centred and, for image titles, later lines
				// are left-aligned 10 px inside the left margin, each advancing y by its height
				// (+2 for images).
				String[] lines=ResourceUtil.split(title, ';');
				int y=minY+menu.getTitlePadding();
				boolean useString=menu.getName().indexOf("demo")!=-1;
				for (int i=0; i<lines.length; i++) {
					// Empty segments, as from ";;", are drawn as a single space.
					if (lines[i].equals("")) {
						lines[i]=" ";
					}
					if (useString)  {
						g.drawString(lines[i], this.getWidth()/ 2, y, Graphics.HCENTER |Graphics.TOP);
						y+=g.getFont().getHeight();
					} else {
						Image txtImg=manager.loadTempImage(lines[i], menu.getFont());
						if (i==0)
							g.drawImage(txtImg, this.getWidth()/ 2, y, Graphics.HCENTER |Graphics.TOP);
						else
							g.drawImage(txtImg, minX+menu.getMarginLeft()+10, y, Graphics.LEFT |Graphics.TOP);
						y+=(txtImg.getHeight()+2);
					}
				}
			}
    	}
    	
    	//Draw Items
    	int itemHeight=manager.getImage(menu.getButton()).getHeight();
    	//Check menu height
    	int max=(maxY-(menu.getMarginTop()+menu.getMarginBottom()))/(itemHeight+itemSpacing);
    	if (max<menu.getVisibleItems().size()) {
    		int off=0;
    		// Keeps the selection near the middle. With max 5 and selection 7, off=5 and
    		// offset=155. For 10 items maxOffset=310-160=150, so the target becomes -150.
    		if (menu.getSelectedIndex()>max/2) {
    			off=(menu.getSelectedIndex()-(max/2));
    		}
    		int offset=off*(itemHeight+itemSpacing);
    		int maxOffset=menu.getVisibleItems().size()*(itemHeight+itemSpacing)-(maxY-(menu.getMarginTop()+menu.getMarginBottom()));
    		if (offset>maxOffset) 
    			offset=maxOffset;
	    	this.scrollTarget=-offset;
    	} else {
    		this.scrollTarget=0;
    	}
    	
    	int top=menu.getMarginTop()+this.scrollPos;
    	int w=maxX-(menu.getMarginLeft()+menu.getMarginRight());
    	int h=maxY-(menu.getMarginTop()+menu.getMarginBottom());
        // Clips drawing to the menu box so rows scrolled outside it are hidden.
        g.setClip(minX+menu.getMarginLeft(), minY+menu.getMarginTop(), w, h);
		for (int i = 0; i < menu.getVisibleItems().size(); i++) {
    		//Get item at index i
	    	OptionList item=(OptionList)menu.getVisibleItems().elementAt(i);
	    	Image opImg=null;
	    	// Items with a short name are commands shown by name alone; the others show "name
	    	// <current value>".
	    	if (item.getShortName()!=null) {
	    		opImg=manager.loadTempImage(item.getName(), menu.getFont());
	    	} else {
	    		opImg=manager.loadTempImage(new StringBuffer().append(item.getName()).append(" <").append(item.current()).append("> ").toString(), menu.getFont());
	    	}
	    	
	    	g.setColor(0x00FFFFFF);
	    	int spacing=0;
			if (i<menu.getSelectedIndex()) {
				spacing=itemSpacing;
				spacing=minY+top + (itemHeight+itemSpacing) * i + spacing;
			} else if (i>menu.getSelectedIndex()) {
				spacing=focusOffset+(focusOffset-itemSpacing);
				spacing=minY+top + (itemHeight+itemSpacing) * i + spacing;
			} else {
				spacing=focusOffset;
				spacing=minY+top + (itemHeight+itemSpacing) * i +spacing;
			}
			// Centres the label vertically inside the button image.
			int textOffset=(itemHeight-opImg.getHeight())/2;
			// Only "left", "right" and "center" draw anything; any other alignment string leaves
			// the rows blank.
			if (menu.getAlignment().equals("left")) {
				if (i==menu.getSelectedIndex()) {
					g.drawImage(manager.getImage(menu.getButtonSelected()), menu.getMarginLeft()+minX, spacing,Graphics.LEFT |Graphics.TOP);
				} else {
					g.drawImage(manager.getImage(menu.getButton()), menu.getMarginLeft()+minX, spacing,Graphics.LEFT |Graphics.TOP);
				}
				g.drawImage(opImg, menu.getMarginLeft()+10+minX, spacing+textOffset, Graphics.LEFT |Graphics.TOP);
			} else if (menu.getAlignment().equals("right")) {
				if (i==menu.getSelectedIndex()) {
					g.drawImage(manager.getImage(menu.getButtonSelected()), minX+maxX-menu.getMarginRight(), spacing, Graphics.RIGHT |Graphics.TOP);
				} else {
					g.drawImage(manager.getImage(menu.getButton()), minX+maxX-menu.getMarginRight(), spacing, Graphics.RIGHT |Graphics.TOP);
				}
				g.drawImage(opImg, minX+maxX-menu.getMarginRight()-10, spacing+textOffset, Graphics.RIGHT |Graphics.TOP);
			} else if (menu.getAlignment().equals("center")) {
				if (i==menu.getSelectedIndex()) {
					g.drawImage(manager.getImage(menu.getButtonSelected()), minX+(maxX-menu.getMarginRight()+menu.getMarginLeft())/2, spacing,Graphics.HCENTER |Graphics.TOP);
				} else {
					g.drawImage(manager.getImage(menu.getButton()), minX+(maxX-menu.getMarginRight()+menu.getMarginLeft())/2, spacing,Graphics.HCENTER |Graphics.TOP);
				}
				g.drawImage(opImg, minX+(maxX-menu.getMarginRight()+menu.getMarginLeft())/2, spacing+textOffset, Graphics.HCENTER |Graphics.TOP);
			}
		}
		// Restores the full clip so the demo timer is not cut off by the menu box.
		g.setClip(0, 0, this.getWidth(), this.getHeight());
		}
		// Drawn on menu frames but not on the frame that shows the splash.
		if(!showingSplash) AdManager.getInstance().drawDemoTimer(g, 0, 0);
	}
	
	protected final void keyPressed(int key) {
		if (loading || showingSplash) return;
		int code=getGameAction(key);
		// The selected item is fetched before the switch, so even UP/DOWN need a valid selected
		// index.
		OptionList item=(OptionList)menu.getVisibleItems().elementAt(menu.getSelectedIndex());
    	switch(code)
	    {
	        case Canvas.UP:
	            menu.previousItem();
	            break;
	        case Canvas.DOWN:
	        	menu.nextItem();
	        	break;
	        case Canvas.LEFT:
	          	// LEFT and RIGHT act only on value items; command items ignore them.
	          	if (item.getShortName()==null) {
	           		String result=item.previous();
	                GameManager.getInstance().saveMenuState(menu, item, result);
	          	}
	        	break;
	        case Canvas.RIGHT:
	        	if (item.getShortName()==null) {
	        		String result=item.next();
	                GameManager.getInstance().saveMenuState(menu, item, result);
	          	}
	        	break;
	        case Canvas.FIRE:
	            // FIRE runs a command item's short name, or cycles a value item forward.
	            if (item.getShortName()!=null) {
	        		GameManager.getInstance().executeCommand(new GameCommand(this, item.getShortName()));
	            } else {
	           		String result=item.next();
	                GameManager.getInstance().saveMenuState(menu, item, result);
	            }
	            break;
	    }
	}
	
    public final void pointerPressed(int x, int y) {
    	if (loading || showingSplash) return;
		// Records where the touch started, as the reference for drag thresholds.
		pointerDown=true;
		pointerX=x;
		pointerY=y;
    }

    /**
     * A tap acts like FIRE on the current selection, not on the row under the pointer. A drag that
     * triggered an action clears pointerDown, so the release then does nothing.
     */
    public final void pointerReleased(int x, int y) {
    	if (!pointerDown) return;
		OptionList item=(OptionList)menu.getVisibleItems().elementAt(menu.getSelectedIndex());
        if (item.getShortName()!=null) {
    		GameManager.getInstance().executeCommand(new GameCommand(this, item.getShortName()));
        } else {
       		String result=item.next();
            GameManager.getInstance().saveMenuState(menu, item, result);
        }
		pointerDown=false;    
    }
    
    public final void pointerDragged(int x, int y) {
    	if (loading || showingSplash) return;
		OptionList item=(OptionList)menu.getVisibleItems().elementAt(menu.getSelectedIndex());
		// Horizontal moves are checked first and need more than 60 px. Resetting the reference
		// point lets each further 60 px act again: pressed at x=10, reaching 75 cycles next, and
		// reaching 140 cycles again.
		if (x-pointerX>60) {
			if (item.getShortName()==null) {
        		String result=item.next();
                GameManager.getInstance().saveMenuState(menu, item, result);
          	}
			pointerDown=false;    
			pointerX=x;
		} else if (x-pointerX<-60) {
			if (item.getShortName()==null) {
	       		String result=item.previous();
	            GameManager.getInstance().saveMenuState(menu, item, result);
	      	}
			pointerDown=false;    
			pointerX=x;
		} else if (y-pointerY>60) {
        	menu.nextItem();
			pointerDown=false;    
			pointerY=y;
		} else if (y-pointerY<-60) {
           menu.previousItem();
		   pointerDown=false;    
		   pointerY=y;
		} 
    }
	
	public final void run() {
		while (running) {
		try {
			// Each 50 ms step moves a third of the remaining distance and snaps once it is within
			// 4 px. From 0 toward -150: -50, -83, -105, and so on until it snaps to -150.
			if (scrollPos!=scrollTarget) {
				Thread.sleep(50);
				int delta=-1*(scrollPos-scrollTarget);
				if (delta<0 && delta>-5) {
					scrollPos=scrollTarget;
				} else if (delta>0 && delta<5) {
					scrollPos=scrollTarget;
				} else {
					scrollPos+=delta/3;
				}
			} else {
				// When idle the loop repaints every 100 ms.
				Thread.sleep(100);
			}
			// The splash is held for 1.5 s only when the intro is enabled. The sound prompt then
			// blocks this thread until the user answers.
			if (this.showingSplash) {
				if (GameManager.getInstance().isIntroEnabled()) {
					Thread.sleep(1500);
				}
				this.showingSplash=false;
				if (GameManager.getInstance().isSoundDialogEnabled()) {
					// The prompt blocks this loop until answered. Music starts only for choice 1
					// with a non-empty music path.
					SoundPromptCanvas prompt=new SoundPromptCanvas(midlet);
					prompt.start();
					prompt.waitForFinish();
					if (prompt.getChoice()==1 && 
							GameManager.getInstance().getMusicPath()!=null &&
							!GameManager.getInstance().getMusicPath().equals("")) {
						MidiPlayer.getInstance().setResourcePath(GameManager.getInstance().getMusicPath());
						MidiPlayer.getInstance().enable();
						MidiPlayer.getInstance().play();
					}
				}
			}
			if (!paused) this.repaint();
		} catch (InterruptedException e) {
			// An interruption is only printed; the loop carries on while running is true.
			e.printStackTrace();
		}
		}
	}
	
	public final void stop() {
		// The loop in run ends after its current sleep and pass finish.
		running=false;
	}	
	
	public final void setMenu(Menu set, String event) {
		// Replaces the menu and lets it refresh for the event. Negative margins on the new menu
		// are resolved on its next paint.
		this.menu=set;
		this.menu.updateForEvent(event);
	}

	/**
	 * Null until the first paint after the menu loads, unless setMenu is called earlier.
	 */
	public final Menu getMenu() {
		return menu;
	}
}
