/*
 * Lays out a horizontal bar of one to seven action buttons between a top and a bottom burst image,
 * choosing each button's images by its position and the bar's size. addComponent only collects
 * buttons, and nothing is placed in the bar until barComplete runs, so callers add every button
 * first and then call barComplete once. Image file names are kept in static tables indexed by
 * button count minus one, filled in the static block. One or two buttons are separated by a
 * fixed-width spacer, while three or more are joined by divider labels.
 */
package com.evdaro.chrysler.common.gui;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Label;
import com.sun.lwuit.layouts.BoxLayout;

import java.util.Vector;

import kona.logger.Log;

import net.sf.microlog.core.Logger;

public class ActionBarContainer extends Container {

    /**
     * Horizontal row that receives the buttons, spacer and dividers in barComplete.
     */
    protected Container _buttonsBar = new Container(new BoxLayout(BoxLayout.X_AXIS));
    /**
     * Bottom image label, left empty until barComplete picks an image for the bar's size.
     */
    Label bottomBurst;
    /**
     * Gap used with one or two buttons; setSpacer can replace it.
     */
    Container spacer = new Container();
    /**
     * Buttons collected by addComponent, kept in the order they were added, which is their
     * left-to-right order.
     */
    private Vector _buttons = new Vector();
    /**
     * Only matters for a single button: false puts the spacer before it, true after it.
     */
    private boolean leftAlign = false;
    
    protected static Logger _logger = null;
    
    /**
     * Every image table has seven slots indexed by button count minus one; slot 0 is never read,
     * and slot 1 is never read for the center tables because a two-button bar has no middle
     * button.
     */
    protected static String[] _btnActiveStateCenter = new String[7];
    protected static String[] _btnActiveStateLeft   = new String[7];
    protected static String[] _btnActiveStateRight  = new String[7];
    protected static String[] _btnPressedStateCenter = new String[7];
    protected static String[] _btnPressedStateLeft   = new String[7];
    protected static String[] _btnPressedStateRight  = new String[7];
    protected static String[] _btnLockedStateCenter  = new String[7];
    protected static String[] _btnLockedStateLeft    = new String[7];
    protected static String[] _btnLockedStateRight   = new String[7];
    
    
    public ActionBarContainer() {
        
        this.setLayout(new BoxLayout(BoxLayout.Y_AXIS));

        this.setPreferredH(48);

        // Children go in through super.addComponent because this class's addComponent only
        // collects buttons.
        Label burst = new Label(ResourceManager.getBrandedResourceImage("nav_burst_top.png"));
        // LWUIT's padding order is top, bottom, left, right, so this adds 5 pixels on each side.
        burst.getStyle().setPadding(0, 0, 5, 5);
        super.addComponent(burst);
        
        // 10 pixels of top padding over the button row.
        _buttonsBar.getStyle().setPadding(0, 0, 10, 0);
        super.addComponent(_buttonsBar);
        
        bottomBurst = new Label();
        
        bottomBurst.getStyle().setPadding(0, 0, 5, 5);
        
        super.addComponent(bottomBurst);

    }
    
    
    /**
     * Only collects the component; it is shown after barComplete, which casts each one to
     * ActionBarButton.
     */
    public void addComponent(Component cmp) {
        
        _buttons.add(cmp);
    
    }
    
    public void setLeftAlign(boolean isLeftAligned) {
        leftAlign = isLeftAligned;
    }
    
    
    
    /**
     * Places the collected buttons and sets the bottom image for their count; called with no
     * buttons it leaves the bar empty.
     */
    public void barComplete() {
        
        if (_buttons.size() == 0) return;
        
        if (_buttons.size() == 1) {
        
            
            // Right alignment: the 487-pixel spacer goes in first, pushing the button to the
            // right.
            if (leftAlign == false) {
                spacer.setPreferredW(487);
                _buttonsBar.addComponent(spacer);
                
                
                bottomBurst.getStyle().setBgImage(ResourceManager.getBrandedResourceImage("btn_1R_burst_btm.png"));
                bottomBurst.setPreferredH(7);
                bottomBurst.setPreferredW(630);
                
            }
            
            
            // A single button uses the right-edge images from slot 1, the same ones as a
            // two-button bar's right button.
            ActionBarButton right = (ActionBarButton)_buttons.get(0);
            right.setImages(
                    ResourceManager.getCommonResourceImage(_btnActiveStateRight[1]),
                    ResourceManager.getBrandedResourceImage(_btnPressedStateRight[1]),
                    ResourceManager.getCommonResourceImage(_btnLockedStateRight[1])
                    );                
            _buttonsBar.addComponent(right);


            // Left alignment: the spacer goes in after the button.
            if (leftAlign == true) {
                spacer.setPreferredW(487);
                _buttonsBar.addComponent(spacer);

                
                bottomBurst.getStyle().setBgImage(ResourceManager.getBrandedResourceImage("btn_1L_burst_btm.png"));
                bottomBurst.setPreferredH(7);
                bottomBurst.setPreferredW(630);

            }
        
        }  else if (_buttons.size() == 2) {
            
            ActionBarButton left = (ActionBarButton)_buttons.get(0);
            ActionBarButton right = (ActionBarButton)_buttons.get(1);

            
            left.setImages(
                    ResourceManager.getCommonResourceImage(_btnActiveStateLeft[1]),
                    ResourceManager.getBrandedResourceImage(_btnPressedStateLeft[1]),
                    ResourceManager.getCommonResourceImage(_btnLockedStateLeft[1])
                    );
            
            right.setImages(
                    ResourceManager.getCommonResourceImage(_btnActiveStateRight[1]),
                    ResourceManager.getBrandedResourceImage(_btnPressedStateRight[1]),
                    ResourceManager.getCommonResourceImage(_btnLockedStateRight[1])
                    );
            
            
            // Two buttons sit at the two ends with a 361-pixel spacer between them.
            spacer.setPreferredW(361);
            
            _buttonsBar.addComponent(left);
            _buttonsBar.addComponent(spacer);
            _buttonsBar.addComponent(right);
            
            bottomBurst.getStyle().setBgImage(ResourceManager.getBrandedResourceImage("btn_2_burst_btm.png"));
            bottomBurst.setPreferredH(7);
            bottomBurst.setPreferredW(630);

            
        }
        
        
        else {
            
            // Slot in the image tables and also the position of the last button; three buttons
            // give index 2, for example, so they use the btn_3 files. The tables hold seven slots,
            // so this branch expects three to seven buttons.
            int index = _buttons.size() - 1;
            
            
            // The first button gets left images and the last gets right images, with center images
            // for the rest; each but the last is followed by a divider.
            for (int i=0; i < _buttons.size(); i++) {
            
                ActionBarButton btn = (ActionBarButton)_buttons.get(i);
                if (i == 0) {
                    btn.setImages(
                            ResourceManager.getCommonResourceImage(_btnActiveStateLeft[index]),
                            ResourceManager.getBrandedResourceImage(_btnPressedStateLeft[index]),
                            ResourceManager.getCommonResourceImage(_btnLockedStateLeft[index])
                            );
                    
                    // add button and divider
                    _buttonsBar.addComponent(btn);
                    
                    _buttonsBar.addComponent(new Label(ResourceManager.getNavDivider()));
                    
                } else if (i != index) {
                    btn.setImages(
                            ResourceManager.getCommonResourceImage(_btnActiveStateCenter[index]),
                            ResourceManager.getBrandedResourceImage(_btnPressedStateCenter[index]),
                            ResourceManager.getCommonResourceImage(_btnLockedStateCenter[index])
                            );
                    
                    // add button and divider
                    _buttonsBar.addComponent(btn);
                    _buttonsBar.addComponent(new Label(ResourceManager.getNavDivider()));

                } else {
                    btn.setImages(
                            ResourceManager.getCommonResourceImage(_btnActiveStateRight[index]),
                            ResourceManager.getBrandedResourceImage(_btnPressedStateRight[index]),
                            ResourceManager.getCommonResourceImage(_btnLockedStateRight[index])
                            );
                                    
                    _buttonsBar.addComponent(btn);
                }
            }
            
            
            // Bars of three to seven buttons share one bottom image.
            bottomBurst.getStyle().setBgImage(ResourceManager.getBrandedResourceImage("btn_3_7_burst_btm.png"));
            bottomBurst.setPreferredH(7);
            bottomBurst.setPreferredW(630);

            
        }
        
    }
    
    public void setSpacer(Component spacer) {
        
        // The argument must be a Container, since it is cast to one.
        this.spacer = (Container)spacer;
    
    }
    
    public Container getSpacer() {
        
        return spacer;
    
    }
    
    
    static {
        
        // Fills the image tables once per class load: active and locked names are loaded as common
        // resources and pressed names as branded ones.
        Log.getInstance();
        _logger = Log.createLogger(ActionBarContainer.class.getSimpleName());

        _btnActiveStateCenter[0] = null;
        _btnActiveStateCenter[1] = null;
        _btnActiveStateCenter[2] = "btn_3_active_center.png";
        _btnActiveStateCenter[3] = "btn_4_active_center.png";
        _btnActiveStateCenter[4] = "btn_5_active_center.png";
        _btnActiveStateCenter[5] = "btn_6_active_center.png";
        _btnActiveStateCenter[6] = "btn_7_active_center.png";
        
        _btnActiveStateLeft[0] = null;
        _btnActiveStateLeft[1] = "btn_2_active_left_emb.png";
        _btnActiveStateLeft[2] = "btn_3_active_left.png";
        _btnActiveStateLeft[3] = "btn_4_active_left.png";
        _btnActiveStateLeft[4] = "btn_5_active_left.png";
        _btnActiveStateLeft[5] = "btn_6_active_left.png";
        _btnActiveStateLeft[6] = "btn_7_active_left.png";

        _btnActiveStateRight[0] = null;
        _btnActiveStateRight[1] = "btn_2_active_right_emb.png";
        _btnActiveStateRight[2] = "btn_3_active_right_emb.png";
        _btnActiveStateRight[3] = "btn_4_active_right_emb.png";
        _btnActiveStateRight[4] = "btn_5_active_right_emb.png";
        _btnActiveStateRight[5] = "btn_6_active_right_emb.png";
        _btnActiveStateRight[6] = "btn_7_active_right_emb.png";
        
        _btnPressedStateCenter[0] = null;
        _btnPressedStateCenter[1] = null; 
        _btnPressedStateCenter[2] = "btn_3_pressed_center.png";
        _btnPressedStateCenter[3] = "btn_4_pressed_center.png";
        _btnPressedStateCenter[4] = "btn_5_pressed_center.png";
        _btnPressedStateCenter[5] = "btn_6_pressed_center.png";
        _btnPressedStateCenter[6] = "btn_7_pressed_center.png";
        
        _btnPressedStateLeft[0] = null;
        _btnPressedStateLeft[1] = "btn_2_pressed_left_emb.png";
        _btnPressedStateLeft[2] = "btn_3_pressed_left.png";
        _btnPressedStateLeft[3] = "btn_4_pressed_left.png";
        _btnPressedStateLeft[4] = "btn_5_pressed_left.png";
        _btnPressedStateLeft[5] = "btn_6_pressed_left.png";
        _btnPressedStateLeft[6] = "btn_7_pressed_left.png";
        
        _btnPressedStateRight[0] = null;
        _btnPressedStateRight[1] = "btn_2_pressed_right_emb.png";
        _btnPressedStateRight[2] = "btn_3_pressed_right_emb.png";
        _btnPressedStateRight[3] = "btn_4_pressed_right_emb.png";
        _btnPressedStateRight[4] = "btn_5_pressed_right_emb.png";
        _btnPressedStateRight[5] = "btn_6_pressed_right_emb.png";
        _btnPressedStateRight[6] = "btn_7_pressed_right_emb.png";
        
        _btnLockedStateCenter[0] = null;
        _btnLockedStateCenter[1] = null;
        _btnLockedStateCenter[2] = "btn_3_locked_center.png";
        _btnLockedStateCenter[3] = "btn_4_locked_center.png";
        _btnLockedStateCenter[4] = "btn_5_locked_center.png";
        _btnLockedStateCenter[5] = "btn_6_locked_center.png";
        _btnLockedStateCenter[6] = "btn_7_locked_center.png";
        
        _btnLockedStateLeft[0] = null;
        _btnLockedStateLeft[1] = "btn_2_locked_left_emb.png";
        _btnLockedStateLeft[2] = "btn_3_locked_left.png";
        _btnLockedStateLeft[3] = "btn_4_locked_left.png";
        _btnLockedStateLeft[4] = "btn_5_locked_left.png";
        _btnLockedStateLeft[5] = "btn_6_locked_left.png";
        _btnLockedStateLeft[6] = "btn_7_locked_left.png";
        
        _btnLockedStateRight[0] = null;
        _btnLockedStateRight[1] = "btn_2_locked_right_emb.png";
        _btnLockedStateRight[2] = "btn_3_locked_right_emb.png";
        _btnLockedStateRight[3] = "btn_4_locked_right_emb.png";
        _btnLockedStateRight[4] = "btn_5_locked_right_emb.png";
        _btnLockedStateRight[5] = "btn_6_locked_right_emb.png";
        _btnLockedStateRight[6] = "btn_7_locked_right_emb.png";
        
    }
    
    
}
