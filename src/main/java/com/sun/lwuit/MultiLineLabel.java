/*
 * Lays out text as a vertical stack of Label rows. setText derives a row capacity from the
 * preferred width, the padding and the width of 'W', then updateLines cuts the text at line feeds
 * or at the last space that fits and adds one Label per row, with a spacer after blank lines. The
 * row capacity and font height sit in static fields, so every instance shares the values from the
 * last setText call, and updateLines called alone relies on them having been set. The preferred
 * height is then the row count times the font height.
 */
package com.sun.lwuit;

import com.sun.lwuit.layouts.BoxLayout;

public class MultiLineLabel extends Container {

    protected static final String TAG="MultiLineLabel";
    int displaywidth;
    int padding;
    public boolean exitLoop=false;
    public static final char CHECK_CHAR=' ';
    /**
     * Shared by all instances; written by setText and read by updateLines.
     */
    public static int maxCharInRow ;
    public static int charHeight =0;
    public int numofRow=0;

    protected Font _font;

    /**
     * Zero leaves each row Label with its default alignment; any other value is passed on to every
     * row.
     */
    protected int align = 0;

    public MultiLineLabel() {
        setLayout(new BoxLayout(BoxLayout.Y_AXIS));
        layoutContainer();
        setShouldLayout(isScrollableX());
        setPreferredW(1000);
    }

    public void setAlignment(int align) {
        this.align = align;
    }

    public void setText(String text) {
        // Capacity assumes every character is as wide as 'W', so rows of narrower letters stay
        // within the width; e.g. width 1000, padding 10 and 10, and a 20-pixel 'W' give 49
        // characters per row.
        displaywidth = getPreferredW() - (getStyle().getPadding(false, Component.LEFT) + getStyle().getPadding(false, Component.RIGHT));
        char TextArea_widestChar = 'W';
        int charWidth = getStyle().getFont().charWidth(TextArea_widestChar);
        maxCharInRow = displaywidth/charWidth;
        charHeight = getStyle().getFont().getHeight();
                // Any exception from splitting is printed and not rethrown, so the rows added
                // before it stay in place.
                try{
                    updateLines(text);
                } catch (Exception e) {
                    e.printStackTrace();
                }

    }

    public static Container constructVerticalSpacer(int height) {
        Container c = new Container();
        // Only the height is set; the container has no children.
        c.setPreferredH(height);
        return c;
    }

    public  void updateLines(String text) {
        // Clears the rows of any earlier text so repeated calls do not stack up.
        removeAll();
        numofRow=0;
        String strText = new String(text);
        String strTemp=new String();
        boolean exitLoop=false;
        boolean isSpacer=false;
        boolean isNewLine=false;
        int lastIndex=0,i=0;
        int containerHeight=0;
        int fgcolor=getStyle().getFgColor();
        if(text!="")
        {
            int index=0;
            int val=0;       

            // Split the text into rows, breaking at line feeds or at the last space that fits (a longer word at the row's end)
            while (!exitLoop) {        
                if(strText.length()-index > maxCharInRow)
                {
                     val = maxCharInRow;
                    strTemp = strText.substring(index,index+val);

                    // A line feed inside the window ends the row there, and i keeps its offset
                    // from index so the step below can skip it; isSpacer is set when the window
                    // holds a blank line anywhere.
                    if (strTemp.contains("\n")) {
                                if (strTemp.contains("\n\n"))
                                    isSpacer=true;
                               i=strTemp.indexOf("\n");
                               strTemp = strText.substring(index,index+i).trim();
                               isNewLine=true;
                            }
                    else
                    {
                    strTemp = strText.substring(index,index+val);
                    }
                    numofRow++;
                }
                else
                {
                    val=strText.length()- index;
                    exitLoop=true;
                    strTemp=strText.substring(index,index+val).trim();

                     if (strTemp.contains("\n")) {
                                if (strTemp.contains("\n\n"))
                                    isSpacer=true;
                               // The rest was trimmed, so the line feed offset is taken from
                               // strText rather than from strTemp.
                               i=strText.indexOf("\n", index) - index;
                               strTemp = strText.substring(index,index+i).trim();
                               // Keeps looping so the text after the line feed gets its own rows.
                               exitLoop=false;
                               isNewLine=true;
                            }
                    numofRow++;
                }

                if(false == exitLoop && false==isNewLine)
                {
                    // With 10 per row and "hello world again", window "hello worl" is followed by
                    // 'd', so it breaks at its last space: row "hello", index 6; then "world agai"
                    // gives "world", index 12; the remaining "again" fits. A space just after the
                    // window, or a window with no space, takes all 10 characters.
                    if (CHECK_CHAR==  strText.charAt(index + val) || strTemp.indexOf(CHECK_CHAR) < 0) {
                        lastIndex = strTemp.length();
                        index +=maxCharInRow;
                        }
                    else
                    {
                        lastIndex = strTemp.lastIndexOf(' ');
			index = index + lastIndex + 1;
                    }

                    strTemp = strTemp.substring(0,lastIndex);
                }

                if(isNewLine)
                {
                    lastIndex=i;
                    // Moves past the line feed itself.
                    index = index + lastIndex + 1;
                    isNewLine=false;
                    Label tmpLabel = new Label(strTemp);
                    if(fgcolor!=0)
                        tmpLabel.getStyle().setFont(getStyle().getFont());
                    if(align!=0)
                        tmpLabel.setAlignment(this.align);
                    addComponent(tmpLabel);
                    if(isSpacer)
                    {
                        // The spacer counts as one row, so it adds charHeight, not its 20 pixels,
                        // to the height set below.
                        addComponent(constructVerticalSpacer(20));
                        numofRow++;
                        isSpacer=false;
                    }
                } else {
                    strTemp = strTemp.trim();
                    Label tmpLabel = new Label(strTemp);
                    tmpLabel.getStyle().setFont(getStyle().getFont());
                    if(fgcolor!=0)
                       tmpLabel.getStyle().setFgColor(getStyle().getFgColor());
                    if(align!=0)
                        tmpLabel.setAlignment(this.align);
                    addComponent(tmpLabel);
                } 
            }
            // e.g. 3 rows with a 16-pixel font give a preferred height of 48.
            containerHeight=numofRow*charHeight;
            setPreferredH(containerHeight);
        }
        else{
            // Otherwise the component collapses to zero size.
            setPreferredW(0);
            setPreferredH(0);            
        }
    }
}
