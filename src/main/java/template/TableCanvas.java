/*
 * Full-screen table that draws a title, then each entry of rows centred in one column, then a
 * label at the bottom right. The right soft key returns through the midlet's hideSplash. rows must
 * be set before the first paint.
 */
package template;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public class TableCanvas extends FullCanvas{
    String[] rows;
    MainMidlet mm;
    
    
    public TableCanvas(MainMidlet mm){
        this.mm=mm;
    }
    
    public void paint(Graphics main){
 
        main.setColor(0xffffff);
        main.fillRect(0,0,this.getWidth(),this.getHeight());
        
        main.setColor(0x000000);

        main.drawString("Tabela",this.getWidth()/2,2,    Graphics.TOP | Graphics.HCENTER);

        // Rows start at y=20 and sit 16 pixels apart, so row 2 is drawn at y=52.
        for(int i=0;i<rows.length;i++) 
        main.drawString(rows[i],this.getWidth()/2, 20+i*16, Graphics.TOP | Graphics.HCENTER);

        main.drawString("nazad",this.getWidth()-2, this.getHeight()-2, Graphics.BOTTOM | Graphics.RIGHT);
        
        
    }
    
    
    public void keyPressed(int code){
        // -7 is the right soft key
        if(code==KEY_SOFTKEY2){
            mm.hideSplash();
        }
    }
}
