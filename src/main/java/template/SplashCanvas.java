/*
 * Full-screen splash that draws an image centred on white; any key press hands control back to the
 * midlet through hideSplash.
 */
package template;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends FullCanvas{
    
    MainMidlet mm;
    Image m;
    
    public SplashCanvas(MainMidlet mm){
        this.mm=mm;
        // A load failure is swallowed and leaves m null.
        try{ m=Image.createImage("/res/m.png");}catch(Exception e){}
    }
    
    public void keyPressed(int k){    
        mm.hideSplash();    
    }

    protected void paint(Graphics main){
    
        main.setColor(0xffffff);
        main.fillRect(0,0,this.getWidth(),this.getHeight());
        
        main.drawImage(m,this.getWidth()/2,this.getHeight()/2,Graphics.HCENTER | Graphics.VCENTER);

    }


    
}
