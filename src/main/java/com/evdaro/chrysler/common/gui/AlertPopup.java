/*
 * Shows a buttonless dialog with a centered title and message that closes by itself. Title and
 * text are placed in the top and middle containers of the base dialog and can be changed later
 * through the setters. onShow starts a timer each time the popup appears, and the timer disposes
 * it after 5000 milliseconds.
 */
package com.evdaro.chrysler.common.gui;

import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;

import java.util.Timer;
import java.util.TimerTask;

public class AlertPopup extends DialogBase {

    private Label _title = new Label();
    private TextArea _text = new TextArea();

    public static void showPopup(String title, String text)
    {
        AlertPopup alert = new AlertPopup(title,text);
        alert.showCVPDialog(); 
    }

    public AlertPopup()
    {
        this("","");
    }
    public AlertPopup(String title, String text)
    {
        // Title and message use the modal font and are centered.
        getTopContainer().setLayout(new CenteredBoxLayout(BoxLayout.X_AXIS));
        getTopContainer().addComponent(_title);
        _title.getStyle().setFont(ResourceManager.getModalFont());
        _title.setAlignment(Label.CENTER);
        
        getMiddleContainer().addComponent(BorderLayout.CENTER,_text);
        _text.getStyle().setFont(ResourceManager.getModalFont());
        _text.getSelectedStyle().setFont(ResourceManager.getModalFont());
        _text.setAlignment(Label.CENTER);
    
        setTitle(title);
        setText(text);
    }

    public void setTitle(String title)
    {
        _title.setText(title);
    }
    public void setText(String text)
    {
        _text.setText(text);
    }

    public void onShow() {
        // close the popup automatically after five seconds, then end the timer's thread
        final Timer t = new Timer();
        // Runs on the timer's own thread once 5000 ms have passed.
        TimerTask task = new TimerTask() {
            public void run() {
                dispose();
                t.cancel();
            }};
        t.schedule(task,5000);
    }
    
}
