/*
 * Shows a modal message with a title, a non-editable centered text body and one button that closes
 * the dialog. The constructors fill the top, middle and bottom containers of the base dialog, and
 * the static showDialog builds one and shows it in one step. The button text defaults to a
 * localized close label, and extra listeners can be added to the button alongside the one that
 * disposes the dialog.
 */
package com.evdaro.chrysler.common.gui;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Display;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;

import net.sf.microlog.core.Logger;

public class AlertDialog extends DialogBase {

    /**
     * Both field values are replaced in the three-argument constructor, so the setters act on the
     * components that are shown.
     */
    Label lblTitle = new Label();
    TextArea txtMessage = new TextArea();
	Button b;

	protected static Logger _logger = null;
	
	public static void showDialog(String title, String text)
	{
		AlertDialog alert = new AlertDialog(title,text);
		alert.showCVPDialog(); 
	}
	
	public AlertDialog()
	{
		this("","");
	}

	public AlertDialog(String title, String text, String buttonText)
    {
        lblTitle = new Label(title);
        lblTitle.getStyle().setFont(ResourceManager.getModalFont());
        getTopContainer().setLayout(new CenteredBoxLayout(BoxLayout.X_AXIS));
        getTopContainer().addComponent(lblTitle);

        txtMessage = new TextArea(text);
        // As wide as the display; growing by content lets a long message wrap over several rows.
        txtMessage.setPreferredW(Display.getInstance().getDisplayWidth());
        txtMessage.setEditable(false);
        txtMessage.setAlignment(Component.CENTER);
        txtMessage.setGrowByContent(true);
        txtMessage.getStyle().setFont(ResourceManager.getModalFont());
        txtMessage.getSelectedStyle().setFont(ResourceManager.getModalFont());
        getMiddleContainer().addComponent(BorderLayout.CENTER, txtMessage);

        b = new CVPMainButton(buttonText);        
        // Registered before anything passed to addButtonActionListener, so dispose runs first on a
        // click.
        b.addActionListener(new ActionListener()
        {            
            public void actionPerformed(ActionEvent evt)
            {
            	dispose();
            }
        });
        
        Container c = new Container(new CenteredBoxLayout(BoxLayout.X_AXIS));
        c.addComponent(b);
        getBottomContainer().addComponent(BorderLayout.CENTER,c);
    }
    
    public AlertDialog(String title, String text)
	{
	    // The button label is looked up in the localized messages under "AlertDialog.CLOSE".
	    this(title, text, Messages.getString("AlertDialog.CLOSE"));
	}
    
    public  void addButtonActionListener(ActionListener l){b.addActionListener(l);}
    public void setText(String text)
    {
        txtMessage.setText(text);
    }

    public void setHeader(String header)
    {
    	lblTitle.setText(header);
    }

    public void setButtonText(String text)
    {
    	b.setText(text);
    }
}
