/*
 * Draws single frames from a strip image whose frames sit side by side with the given widths.
 * setup sums the earlier widths into left offsets, so widths 10, 12, 8 give offsets 0, 10, 22;
 * drawFrame clips to one frame and shifts the image left by its offset.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FrameSheet {
    
    public Image image;
    public short[] offsets;
    public short[] widths;
    public int frameHeight;
    
    public FrameSheet(){
        
    }
    
    public final void setup( Image image, short[] widths) {
        
        this.image = image;
        this.widths = widths;
        
        this.frameHeight = image.getHeight();
        
        this.offsets = new short[widths.length];
        
        for(int i=0; i<widths.length-1; i++){
            this.offsets[i+1] = (short) (this.offsets[i] + this.widths[i]);
        }
    }
        
    public final int drawFrame(Graphics g, int sx, int sy, int frame) {
        if(frame < widths.length) {    
            // The clip set here stays on g after the call.
            g.setClip(sx, sy, widths[frame], frameHeight);
            g.drawImage(image, sx-offsets[frame], sy ,Graphics.TOP|Graphics.LEFT);
        } else {
            return 0;
        }
        return widths[frame];
    }
    
    public final int getFrameWidth(int frame) {
        if (frame >= widths.length || frame < 0) {return 0;}
        return widths[frame];
    }
}
