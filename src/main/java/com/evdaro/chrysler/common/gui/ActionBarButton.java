/*
 * Draws an action-bar button whose background images follow its enabled state and whose one or two
 * text lines are painted over it by an overlay painter rather than by the button itself. Callers
 * set the three state images through setImages, and setEnabled then swaps them into the
 * unselected, selected and pressed styles. Every constructor runs setStyle, which fixes the font
 * and height and hooks a click beep onto each action event. paintOverlay clips to any enclosing
 * ScrollableContainer and centers the text within the width less _widthAdjustment.
 */
package com.evdaro.chrysler.common.gui;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Form;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.Image;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.geom.Rectangle;

import kona.beep.BeepException;
import kona.beep.BeepManager;
import kona.logger.Log;
import kona.platform.PlatformInfo;

import net.sf.microlog.core.Logger;

public class ActionBarButton extends Button implements OverlayPainterInterface {


	/**
	 * Background images for the enabled, pressed and disabled looks; they stay null until
	 * setImages supplies them.
	 */
	private Image _activeState = null;
	private Image _pressedState = null;
	private Image _lockedState = null;
    private static Logger _logger = null; 
    private String _text1;
    private String _text2;
    private boolean _enabled;
    private int _sideMargin = 5;
    private Form _form;
    /**
     * Pixels taken off the width used to center the overlay text.
     */
    private int _widthAdjustment = 0;
	
	static {
		Log.getInstance();
		_logger = Log.createLogger(ActionBarButton.class.getSimpleName());
	}

	
	public ActionBarButton(OverlayPainter oPainter, String text1, String text2) {
	    
	    _text1 = text1;
	    _text2 = text2;
	    
        // Registers with the caller's painter so paintOverlay draws the two text lines over the
        // button.
        oPainter.add(this);
	    
		setStyle();

	}
	
    public ActionBarButton(Form form, String text, int widthAdjustment) {
        
        _form = form;
        _text1 = text;
        _text2 = "";
        _widthAdjustment = widthAdjustment; 
        // Creates its own painter for the given form, so the caller does not need to supply one.
        OverlayPainter oPainter = new OverlayPainter(form);
        oPainter.add(this);
        
        setStyle();
    }
	
	public ActionBarButton(String text) {
		super(text);
		setStyle();
	}
	
	public ActionBarButton() {
		
		setStyle();
	}
	
	
    public String getTextLine1() {
        return _text1;
    }

    public String getTextLine2() {
        return _text2;
    }

    public void setTextLine1(String text) {
        this._text1 = text;
    }

    public void setTextLine2(String text) {
        this._text2 = text;
    }
	

    protected void setStyle() {     
        

            this.getUnselectedStyle().setFont(ResourceManager.getButtonFont());
            this.getPressedStyle().setFont(ResourceManager.getButtonFont());
            this.getSelectedStyle().setFont(ResourceManager.getButtonFont());           
            
            // Fixed height of 46 pixels; the width comes from the active image in setImages.
            setPreferredH(46);
            
            setAlignment(Component.CENTER);
        
            this.addActionListener(new com.sun.lwuit.events.ActionListener()            
            {
                public void actionPerformed(ActionEvent evt)
                {
                    // Runs on every action event, so a beep sounds whether or not other listeners
                    // react.
                    click();
                }
            });
    }       
	
	/**
	 * Plays a confirmation beep, which differs for enabled and disabled buttons.
	 */
	protected void click() {

		// Skips the beep under the emulator; failed beep requests are ignored.
		if (PlatformInfo.isRunningInEmulator()) return;

		
		try { 
			if (this.isEnabled())
			    BeepManager.getBeep().requestBeep("CONF_1");	
		    else
                BeepManager.getBeep().requestBeep("CONF_2"); 

		} catch (BeepException e) {
		}	
	
	}
			
	public void setImages(
			Image activeImage,
			Image pressedImage,
			Image lockedImage
			) {
		
		_activeState = activeImage;
		_pressedState = pressedImage;
		_lockedState = lockedImage;

		// Sizes the button to the active image, which must therefore be non-null.
		setPreferredW(activeImage.getWidth());

		// Passes the current state back in so the new images reach the styles at once.
		setEnabled(this.isEnabled());
		
	}

	public void setEnabled(boolean enabled) {
		
		super.setEnabled(enabled);
		
		if (enabled) {
			getUnselectedStyle().setBgImage(_activeState);
			getSelectedStyle().setBgImage(_activeState);
			getPressedStyle().setBgImage(_pressedState);

		} else {
			getUnselectedStyle().setBgImage(_lockedState);
			getSelectedStyle().setBgImage(_lockedState);
			getPressedStyle().setBgImage(_lockedState);
		}
	}


    public void paintOverlay(Graphics g, Rectangle rect) {

        // With a scrolling ancestor, the clip is set to that container's visible area so text from
        // scrolled-away buttons is not drawn outside it.
        ScrollableContainer parent = ScrollableContainer.findParentScrollableContainer(this);
        
        if (parent != null) {
        
            g.setClip(
                    parent.getAbsoluteX() + parent.getScrollX(),
                    parent.getAbsoluteY() + parent.getScrollY(),
                    parent.getWidth(),
                    parent.getHeight()
                );
            
        }
    
        int x = this.getAbsoluteX();
        int y = this.getAbsoluteY();
        int w = this.getWidth() - _widthAdjustment;
        int h = this.getHeight();
        
        
        g.setFont(ResourceManager.getButtonFont());
        int height = g.getFont().getHeight();
        
        // An empty second line means one line centered both ways; for example, w = 200 and a
        // string width of 80 put the text at x + 60.
        if (getTextLine2().length() == 0) {
            
            int width = g.getFont().stringWidth(this.getTextLine1());
            g.drawString(getTextLine1(), x  + ((w - width) / 2) , y + ((h - height) / 2));
        
        } else {
           
            int width = g.getFont().stringWidth(this.getTextLine1());
            int pad = -9;
            int pad2 = -2;
             
            
            
            // The first line sits 2 pixels above the button's top; with a font height of 20, the
            // second line lands at y - 2 - 9 + 20, that is y + 9.
            g.drawString(getTextLine1(), x  + ((w - width) / 2) , y + pad2);
            
            width = g.getFont().stringWidth(this.getTextLine2());
            g.drawString(getTextLine2(), x  + ((w - width) / 2) , y + pad2  +pad+ height);        

        }
        
    }
	
}
