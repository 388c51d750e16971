/*
 * A large button that beeps on every press and shows an active or a locked background, while
 * listeners added through addActionListener run only when it is enabled. Its enabled flag lives in
 * _enabled, and the overridden isEnabled and setEnabled work on that flag alone, so click() can
 * use it to choose between the active and the locked beep. The three-argument constructor
 * registers the button with an OverlayPainter and keeps two text lines, which paintOverlay draws
 * centered over the button, clipped to the enclosing ScrollableContainer when there is one.
 */
package com.evdaro.chrysler.common.gui;

import com.sun.lwuit.Button;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.geom.Rectangle;

import kona.beep.BeepException;
import kona.beep.BeepManager;
import kona.logger.Log;
import kona.platform.PlatformInfo;

import net.sf.microlog.core.Logger;

public class CVPMainButton extends Button implements OverlayPainterInterface

  {
    // CLASS VARIABLES
    protected static Logger _logger = null;
    
    // MEMBER VARIABLES
    private String _text1;
    private String _text2;
    /**
     * Read by isEnabled, click and the wrapped listeners; it is set only through setEnabled, which
     * the setup calls with true.
     */
    private boolean _enabled;

    static
      {
        Log.getInstance();
        _logger = Log.createLogger("CVPMainButton");
      }

    // SINGLE-TEXT CONSTRUCTOR
    public CVPMainButton(String text)
      {
        super(text);
        commonSetup();
      }
    
    // FULL-PARAM CONSTRUCTOR
    public CVPMainButton(OverlayPainter painter, String text1, String text2)
      {
        // Registers with the painter first, so the painter must not be null; no label text goes to
        // Button here because the two lines are drawn by paintOverlay instead.
        painter.add(this);
        _text1 = text1;
        _text2 = text2;
        
        commonSetup();
      }

    /**
     * Shared by both constructors: fixes the preferred size at 124 by 60, gives every style the
     * button font, applies the active images through setEnabled(true), and attaches the beep
     * listener.
     */
    private void commonSetup()
      {
        // Set button style and font
        setAlignment(CENTER);
        setPreferredW(124);
        setPreferredH(60);
        
        getStyle().setFont(ResourceManager.getButtonFont());
        getSelectedStyle().setFont(ResourceManager.getButtonFont());
        getPressedStyle().setFont(ResourceManager.getButtonFont());
        
        // Default as enabled
        setEnabled(true);
        
        // add beep to button press
        super.addActionListener(new ActionListener()
          {
            // Added through super.addActionListener so it skips the enabled filter below; the beep
            // therefore plays for locked presses too.
            public void actionPerformed(ActionEvent evt)
              {
                click();
              }
          });          
      }
    
    protected void click()
      {
        // Skipped in the emulator; a BeepException is swallowed so a failed beep never escapes
        // actionPerformed. Enabled presses request CONF_1 and locked ones CONF_2.
        if (!PlatformInfo.isRunningInEmulator())
          {
            try 
              {
                if (isEnabled())
                  BeepManager.getBeep().requestBeep("CONF_1");
                else
                  BeepManager.getBeep().requestBeep("CONF_2");
              } 
            catch (BeepException e) 
              {
                // ignore
              }
          }
      }
    
    // method to set the text lines (up to 2)
    public void setText(String text1, String text2)
      {
        // No repaint is requested here; the new lines show on the next overlay paint.
        _text1 = text1;
        _text2 = text2;
      }
    
    // getter for line 1 text
    public String getTextLine1()
      {
        return _text1;
      }
    
    // getter for line 2 text
    public String getTextLine2()
      {
        return _text2;
      }
    
    public boolean isEnabled()
      {
        return _enabled;
      }
    
    public void setEnabled(boolean enabled)
      {
        _enabled = enabled;
        
        if (enabled)
          {
            getStyle().setBgImage(ResourceManager.getCommonResourceImage("btn_main_active_emb.png"));
            getSelectedStyle().setBgImage(ResourceManager.getCommonResourceImage("btn_main_active_emb.png"));
            // The pressed look uses a separate image only while enabled; when locked, all three
            // styles share the locked image, so a press shows no change.
            getPressedStyle().setBgImage(ResourceManager.getMainButtonPressed());            
          }
        else
          {
            getStyle().setBgImage(ResourceManager.getCommonResourceImage("btn_main_locked_emb.png"));
            getSelectedStyle().setBgImage(ResourceManager.getCommonResourceImage("btn_main_locked_emb.png"));
            getPressedStyle().setBgImage(ResourceManager.getCommonResourceImage("btn_main_locked_emb.png"));
          }
      }
    
    // must implement this for Overlay Painter interface
    public void paintOverlay(Graphics g, Rectangle rect)
      {
        // must set clipping boundaries in this paint since we are overriding paint
        ScrollableContainer parent = ScrollableContainer.findParentScrollableContainer(this);
        // The clip is the parent's absolute origin shifted by its scroll offset and sized to the
        // parent; with no such parent the incoming clip is kept.
        if (parent != null)
          {
            // use parent's boundaries as clip container
            g.setClip(parent.getAbsoluteX() + parent.getScrollX(),
                      parent.getAbsoluteY() + parent.getScrollY(),
                      parent.getWidth(),
                      parent.getHeight());
          }
        
        // find paint boundaries of button
        int x = getAbsoluteX();
        int y = getAbsoluteY();
        int w = getWidth();
        int h = getHeight();

        // set the drawing Font
        g.setFont(ResourceManager.getButtonFont());
        int stringHeight = g.getFont().getHeight();
        
        if (getTextLine2().length() == 0)        
          {
            // position line1 center
        	int stringWidth = g.getFont().stringWidth(getTextLine1());
            // One line is centered both ways; for example w 124, h 60, text width 80 and font
            // height 20 draw it at x+22, y+20.
            g.drawString(getTextLine1(), x + (w - stringWidth)/2, y + (h - stringHeight)/2);        	            
          }
        else
          {            
            int stringWidth = g.getFont().stringWidth(getTextLine1());          
            int margin = (h - (stringHeight * 2))/3;    
            g.drawString(getTextLine1(), x + (w - stringWidth)/2, y + (margin));
            
            stringWidth = g.getFont().stringWidth(getTextLine2());
            g.drawString(getTextLine2(), x + (w - stringWidth)/2, y + (margin*2 + stringHeight));
          }        
      }

    // overriding add action listener so we can prevent bubbling events to locked buttons
    public void addActionListener(final ActionListener listener)
      {
        // Each listener is wrapped so _enabled is checked at press time, not when it is added; a
        // later setEnabled call changes whether it fires.
        super.addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent evt)
              {
                // just pass the event on if this is enabled
                if(_enabled)
                  listener.actionPerformed(evt);              
              }
          });
      }
  } // end of class
