/*
 * Computes, once per process, the preview size and scan-line gaps the recognition engine uses,
 * from the user session's camera preview size, scan area and preview frame. getInstance builds the
 * single instance on first use, and its constructor runs computeLayout. computePreviewSize scales
 * the camera preview to 320 pixels wide, then computeGaps turns the difference between scan area
 * and preview frame into gaps scaled to that size. The order matters because computeGaps divides
 * by previewWidth and previewHeight, and nothing recomputes the values after construction.
 */
package com.selnoren.scanner.engine;

import android.graphics.Rect;
import android.hardware.Camera;

import com.selnoren.scanner.App;
import com.selnoren.scanner.CameraParams;

public class EngineLayout {
    
    /**
     * Created by the first getInstance call; the layout values it holds are computed only then.
     */
    private static EngineLayout instance;
    private static final String TAG = EngineLayout.class.getSimpleName();
    /**
     * Stay 0 when the session reports no preview size, since computePreviewSize then sets nothing.
     */
    private int previewWidth,previewHeight;    //预览相关参数
    private int recWidth,recHeight;            //图像相关参数
    private int previewHGap,previewVGap;
    private int recHGap,recVGap;
    
    /**
     * Returns 0 after setting the preview dimensions and -1 when previewSize is null. The height
     * keeps the camera's aspect ratio at a width of 320: a 640x480 preview gives a factor of 2.0
     * and a height of 240, and a 1280x720 preview gives 4.0 and 180.
     */
    private int computePreviewSize(Camera.Size previewSize) {
        int state = -1;
        if (previewSize != null) {
            // 按宽度 320 等比缩放预览尺寸
            int width = previewSize.width;
            int height = Math.round(previewSize.height / (width / 320.0F));
            if (height <= 240 || height >= 120) {
                previewWidth = 320;
                previewHeight = height;
                state = 0;
            }
        }
        return state;
    }
    
    public int getPreviewWidth() {
        return previewWidth;
    }
    
    public int getPreviewHeight() {
        return previewHeight;
    }
    
    /**
     * Private so getInstance is the only way in; the layout is ready as soon as the instance
     * exists.
     */
    private EngineLayout(){
        computeLayout();
    }
    
    public static EngineLayout getInstance() {
        if (instance == null) {
            instance = new EngineLayout();
        }
        return instance;
    }
    
    /**
     * 根据屏幕和相机分辨率调整参数
     */
    private void computeLayout() {
        // The return value is ignored. This must run before computeGaps, which scales by the
        // preview dimensions set here.
        computePreviewSize(App.getInstance().getUserSession().getPreviewSize());
        computeGaps();
    }
    
    /**
     * 重新计算扫描线的大小
     */
    private void computeGaps() {     
        CameraParams camera = App.getInstance().getUserSession(); 
        Rect scanRect = camera.getScanArea();           //扫描线临界值
        // Width and height of the scan area, used as the denominators for both the preview and the
        // rec scales.
        int areaWidth = scanRect.right - scanRect.left;
        int scanHight = scanRect.bottom - scanRect.top;
        
        Rect previewRect = camera.getPreviewFrame();
        int cameraWidth = previewRect.right - previewRect.left;
        int cameraHight = previewRect.bottom - previewRect.top;
        
        // Half the size difference on each side, truncated toward zero by integer division; it is
        // negative when the preview frame is larger than the scan area.
        int vGap = (scanHight - cameraHight) / 2;   //缩放前扫描线间距
        int hGap = (areaWidth - cameraWidth) / 2;   //缩放前扫描线间距
        
        // Example: a scan area 1000 wide with a frame 800 wide gives hGap 100; with previewWidth
        // 320 the scale is 0.32, so previewHGap is 32.
        float hScale = previewWidth / (float)areaWidth;
        float vScale = previewHeight/ (float)scanHight;
        previewHGap = Math.round(hScale * hGap);
        previewVGap = Math.round(vScale * vGap);
        
        // The same gaps are scaled again, this time to the rec dimensions, to give the rec gaps.
        hScale = recWidth / (float)areaWidth;
        vScale = recHeight/ (float)scanHight;
        recHGap = Math.round(hScale * hGap);
        recVGap = Math.round(vScale * vGap);
    }
    
    @Override
    public String toString() {
        // Produces two lines, the rec values first and the preview values second, each as width,
        // height, hGap and vGap.
        StringBuilder sb = new StringBuilder("EngineMessager:");
        sb.append("rec[").append("(").append("width=").append(recWidth).append(",");
        sb.append("height=").append(recHeight).append(")").append(",");
        sb.append("(").append("hGap=").append(recHGap).append(",");
        sb.append("vGap=").append(recVGap).append(")");
        sb.append("]").append("\n");
        sb.append("pre[").append("(").append("width=").append(previewWidth).append(",");
        sb.append("height=").append(previewHeight).append(")").append(",");
        sb.append("(").append("hGap=").append(previewHGap).append(",");
        sb.append("vGap=").append(previewVGap).append(")");
        sb.append("]");
        return sb.toString();
    }
}
