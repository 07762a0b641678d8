/*
 * Wraps a native frame analyser from the preEngine library: analyse passes a YUV frame and its
 * size to native code and returns the string it gives back, and destroy frees the native side.
 * getInstance lazily creates the single instance.
 */
package com.selnoren.scanner.engine;

public class PreviewEngine {
    static {
        // Runs when the class is first used; if the library cannot be loaded, class initialisation
        // fails with an UnsatisfiedLinkError.
        System.loadLibrary("preEngine");
    }
    
    private static final String TAG = PreviewEngine.class.getSimpleName();
    
    private static PreviewEngine instance = null;
    
    private PreviewEngine() {
        
    }
    
    public final static PreviewEngine getInstance() {
        if (instance == null) {
            instance = new PreviewEngine();
        }
        return instance;
    }
    
    private final native String analysePreviewImg(byte[] yuvData, int width,int height);
    
    public String analyse(byte[] yuvData, int width,int height) {
        return analysePreviewImg(yuvData,width,height);
    }
    
    private final native void release();
    
    public void destroy() {
        release();
    }
}
