/*
 * A box layout that first lets BoxLayout place the children, then shifts all of them by half the
 * spare space along the chosen axis so the group sits centered in the container. If the children
 * fill or overflow the container, positions stay as BoxLayout set them.
 */
package com.evdaro.chrysler.common.gui;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.plaf.Style;

public class CenteredBoxLayout extends BoxLayout
  {

    private int _axis;
    
    /**
     * Constructs a BoxLayout.
     * 
     * @param axis
     *            can be X_AXIS or Y_AXIS
     */
    public CenteredBoxLayout(int axis)
      {
        super(axis);
        // Kept so layoutContainer can pick the centering direction.
        _axis = axis;
      }
    
    /**
     * @inheritDoc
     */
    public void layoutContainer(Container target)
      {
        // first let the contract perform standard box positioning,
        // then fix it by centering things
        super.layoutContainer(target);
        
        Style s = target.getStyle();

        // now we just grab the total coords of what we just did
        int totalX = s.getPadding(target.isRTL(), Component.LEFT);
        // The sums start at the leading padding, so spare space is measured against the
        // container's full width or height; horizontal padding follows right-to-left order,
        // vertical padding does not.
        int totalY = s.getPadding(false, Component.TOP);
                
        int numOfcomponents = target.getComponentCount();
        for(int i=0; i < numOfcomponents; i++) 
          {
            Component cmp = target.getComponentAt(i);
            // Both sums are built on each pass, though only the one matching _axis is used.
            totalX +=  cmp.getStyle().getMargin(false, Component.LEFT) + cmp.getWidth() + cmp.getStyle().getMargin(false, Component.RIGHT);
            totalY +=  cmp.getStyle().getMargin(false, Component.TOP) + cmp.getHeight() + cmp.getStyle().getMargin(false, Component.BOTTOM);
          }
        
        int topPadding = s.getPadding(false, Component.TOP);
        int bottom = target.getLayoutHeight() - target.getBottomGap() - s.getPadding(false, Component.BOTTOM);
        
        int leftPadding = s.getPadding(target.isRTL(), Component.LEFT);
        int right= target.getLayoutWidth() - target.getSideGap() - s.getPadding(target.isRTL(), Component.RIGHT);
        
        if(_axis == X_AXIS) 
          {
            // center horizontally
            int diff = target.getWidth() - totalX;
            if(diff > 0) 
              {
                // Example: width 300, left padding 10 and two 100-wide children with no margins
                // give totalX 210, diff 90 and offset 45, moving the children from 10 and 110 to
                // 55 and 155.
                int offset = diff / 2;
                for(int i=0; i < numOfcomponents; i++) 
                  {
                    Component cmp = target.getComponentAt(i);
                    cmp.setX(cmp.getX() + offset);
                  }
              }
          }
        else
          {
            // center vertically
            int diff = target.getHeight() - totalY;
            if(diff > 0) 
              {
                int offset = diff / 2;
                for(int i=0; i < numOfcomponents; i++) 
                  {
                    Component cmp = target.getComponentAt(i);
                    cmp.setY(cmp.getY() + offset);
                  }
              }            
          }

      } 
  }
