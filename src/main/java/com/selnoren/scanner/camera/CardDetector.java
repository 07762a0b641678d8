/*
 * Judges card detections from the camera preview. checkCorners compares four detected corners with
 * the crop rectangle's edges, and scalePoints maps points from preview coordinates into the
 * session's preview frame. A rolling window of the twelve latest decode states feeds isDecodeOk.
 * There is one shared instance, so the window persists across callers until reset() clears it.
 */
package com.selnoren.scanner.camera;

import android.graphics.PointF;
import android.graphics.Rect;

import com.selnoren.scanner.App;
import com.selnoren.scanner.engine.EngineLayout;
import com.selnoren.scanner.util.L;

public class CardDetector
{    
    private static final CardDetector INSTANCE = new CardDetector();

    /**
     * Computed once, when the class is initialized, from the density at that moment; at density
     * 2.0 it is 32 pixels.
     */
    private static final int CORNER_TOLERANCE = (int) (16 * App.screenDensity);

    private final String TAG = "PreviewDecodeStatus";
    
    /**
     * Holds the latest decode states in arrival order, oldest first; 0 marks an empty slot.
     */
    private int[] states = new int[12];
    
    private CardDetector() {
    }
    
    public static CardDetector getInstance(){
        return INSTANCE;
    }
    
    public DetectStatus checkCorners(PointF[] points, Rect cropedRect)
    {
        // The card fits when both vertical or both horizontal edges lie
        // within the tolerance of the cropped area

        DetectStatus status = DetectStatus.NOTOK;

        // Points are taken as top-left, top-right, bottom-right, bottom-left: p1 is measured
        // against left and top, p3 against right and bottom. With tolerance 32 and left 100, a
        // p1.x of 110 gives l1 = 10, which passes.
        PointF p1 = points[0];
        float l1 = p1.x - cropedRect.left;
        float t1 = p1.y - cropedRect.top;

        PointF p2 = points[1];
        float r2 = p2.x - cropedRect.right;
        float t2 = p2.y - cropedRect.top;

        PointF p3 = points[2];
        float r3 = p3.x - cropedRect.right;
        float b3 = p3.y - cropedRect.bottom;

        PointF p4 = points[3];
        float l4 = p4.x - cropedRect.left;
        float b4 = p4.y - cropedRect.bottom;

        if ((Math.abs(l1) <= CORNER_TOLERANCE && Math.abs(l4) <= CORNER_TOLERANCE
            && Math.abs(r2) <= CORNER_TOLERANCE && Math.abs(r3) <= CORNER_TOLERANCE)
            || (Math.abs(t1) <= CORNER_TOLERANCE && Math.abs(t2) <= CORNER_TOLERANCE
                && Math.abs(b3) <= CORNER_TOLERANCE && Math.abs(b4) <= CORNER_TOLERANCE)) {
            status = DetectStatus.OK;
        }

        return status;
    }
    
    public void addState(int state){
        
        L.d("PreviewDecodeStatus", "add state ==> " + state);
        
        // While the last slot is empty the window is still filling, so the state goes into the
        // first empty slot. Once it is full, every entry shifts one place toward the start, the
        // oldest drops out and the new state lands in the last slot.
        if(states[states.length - 1] == 0){
           for(int i=0; i<states.length; i++){
               if(states[i] == 0){
                   states[i] = state;
                   break;
               }
           }
        }else{
          for(int i=0; i< states.length; i++){
              if(i == states.length - 1){
                  states[i] = state;
                  break;
              }else{
                  states[i] = states[i+1];
              }
          }
        }
        
    }
    
    public PointF[] scalePoints(PointF[] srcPoints){
        PointF[] rect = new PointF[4];
        Rect pRect = App.getInstance().getUserSession().getPreviewFrame();
        int cropW = pRect.right - pRect.left;
        int cropH = pRect.bottom - pRect.top;
        int previewW = EngineLayout.getInstance().getPreviewWidth();
        int previewH = EngineLayout.getInstance().getPreviewHeight();
        
        // Example: a 640-wide frame at left 100 over a 1280-wide preview gives scaleW 0.5, so
        // source x 200 becomes 100 + 200 * 0.5 = 200.
        float scaleW = (float)cropW / previewW;
        float scaleH = (float)cropH / previewH;
        for(int i=0; i<srcPoints.length; i++){
            rect[i] = new PointF();
            rect[i].x = pRect.left + srcPoints[i].x * scaleW;
            rect[i].y = pRect.top + srcPoints[i].y * scaleH;
        }
        
        return rect;
    }
    
    public boolean isDecodeOk(){
        
        int okNum = 0;
        
       for(int state : states){
           if(state == 2){
               okNum++;
           }
       }
       
       L.d("PreviewDecodeStatus", "okNum == " + okNum);
       
       // Success needs at least seven of the twelve slots to hold 2; empty slots count as not OK.
       return okNum >= 7 ? true : false;
       
    }
    
    public void reset(){
        for(int i=0; i<states.length; i++){
            states[i] = 0;
        }
    }
}
