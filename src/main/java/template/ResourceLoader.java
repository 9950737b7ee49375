/*
 * Loads classpath resources into byte arrays. It also decodes image resources, through the Nokia
 * DirectUtils API, into 16-bit 4444 ARGB pixel arrays, either whole or cut into equal tiles. Both
 * pixel loaders first read a fixed byte count with readResource and decode from that buffer. One
 * Random, seeded from the clock when the class loads, serves randomBelow.
 */
package template;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;

public class ResourceLoader {

    private static Random random;
    
    static{
        random=new Random(System.currentTimeMillis());
    }
    
    /**
     * Returns exactly size bytes: a longer resource is cut off and a shorter one is padded with
     * zeros. A missing one gives a null stream whose failures are both caught, so the result is
     * all zeros.
     */
    static byte[] readResource(String res,int size){
        InputStream is=new Object().getClass().getResourceAsStream(res);
        byte[] b=new byte[size];
        try{
            // Reads until size bytes or the end of the stream; the rest stay zero and errors are
            // swallowed.
            new DataInputStream(is).readFully(b);
        } catch(Exception e){
        }
        try{ is.close(); } catch(Exception e){}
        return b;
    }    
    
    /**
     * Reads to the end one byte at a time, storing each byte as a char in 0..255 and casting it
     * back, so values round-trip; any exception, a missing resource included, returns null.
     */
    static byte[] loadResource(String res){
        try{
            InputStream is=new Object().getClass().getResourceAsStream(res);
            StringBuffer sb=new StringBuffer();
            byte[] help=new byte[1];
            while(is.read(help)!=-1) 
                sb.append((char)(help[0]&0xff));
            is.close();
            byte[] out=new byte[sb.length()];
            for(int i=0;i<out.length;i++)
                out[i]=(byte)sb.charAt(i);
            return out;
        }
        catch(Exception e){
            return null;
        }
    }    
    
    
    /**
     * Tiles are numbered row by row. A 64x32 image with 16x16 tiles gives 4 columns and 2 rows, so
     * 8 arrays of 256 pixels, and the tile at column 1, row 1 is index 1+1*4=5.
     */
    static short[][] loadPixelTiles(String name,int size,int tw,int th){
    
        byte[] slika=readResource(name,size);
        Image image=DirectUtils.createImage(slika,0,size);        
        short[][] niz;
        int iw=image.getWidth();
        int ih=image.getHeight();
        
        // A tile set is rejected when its width or its height fails to divide by the tile size.
        if((iw-(iw/tw)*tw)!=0 || (ih-(ih/th)*th)!=0){
            System.out.println("Greska u podacima!!!:"+name);
            return null;
        }
        else 
            niz=new short[(iw/tw)*(ih/th)][tw*th];
            
        System.out.println(name+":"+niz.length+":"+niz[0].length);        

        DirectGraphics g=DirectUtils.getDirectGraphics(image.getGraphics());
        
        for(int y=0;y<ih/th;y++)
            for(int x=0;x<iw/tw;x++)
                g.getPixels(niz[x+y*(iw/tw)],0,tw,x*tw,y*th,tw,th,DirectGraphics.TYPE_USHORT_4444_ARGB);
        return niz;
    }
    
    static short[] loadPixels(String name,int size){
        short[] niz;
        byte[] slika=readResource(name,size);
        Image image=DirectUtils.createImage(slika,0,size);        

        int iw=image.getWidth();
        int ih=image.getHeight();
        niz=new short[iw*ih];
        System.out.println(name+":"+niz.length+":"+niz.length);        
        // Scan length iw packs the image row by row, so pixel (x,y) lands at x+y*iw.
        DirectUtils.getDirectGraphics(image.getGraphics()).getPixels(niz,0,iw,0,0,iw,ih,DirectGraphics.TYPE_USHORT_4444_ARGB);
        return niz;        
    }
    
    // scales an unsigned 32-bit random value into the range [0, input)
    static int randomBelow(int input){
        random.nextInt();
        // Example: an unsigned draw of 2147483648 times input 10, shifted right 32, gives 5.
        long rand=(((long)random.nextInt()&0xffffffffL)*input) >> 32;
        return (int)rand;
    }
    


}
