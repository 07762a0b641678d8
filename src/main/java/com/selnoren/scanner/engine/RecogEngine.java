/*
 * Wraps the native card-recognition library bcr behind a lazily created single instance. init2
 * must succeed before corner detection, recognition, result and progress calls do any native work;
 * until then they do nothing or return null or 0. A recognition call stores the native result
 * code, and results and reference images are fetched only while that code is non-negative.
 * release2 frees the native engine and resets both flags, so a later init2 starts over.
 */
package com.selnoren.scanner.engine;

import com.selnoren.scanner.App;
import com.selnoren.scanner.StoragePaths;
import com.selnoren.scanner.util.L;
import com.selnoren.scanner.util.Ref_Img_Data;

public class RecogEngine{
    static {
        System.loadLibrary("bcr");
    }
    
    private static final String TAG = RecogEngine.class.getSimpleName();
    
    /**
     * Set only by init2 and cleared by release2; gates most native calls.
     */
    private boolean initialized = false;        //标识OCR引擎是否已经初始化
    private int resultCode = -1; //引擎识别结果代号，小于 0 表示没有可用结果
    
    private static RecogEngine instance = null;
    
    private RecogEngine() {
    }
    
    public final static RecogEngine getInstance() {
        if (instance == null) {
            instance = new RecogEngine();
        }
        return instance;
    }
    
    private native String getCorners(byte[] yuvData, int recImgW,int recImgH);
    /**
     * Returns null instead of calling native code while the engine is not initialised.
     */
    public String detectCorners(byte[] yuvData, int recImgW,int recImgH) {
        
        if (initialized) {
            return getCorners(yuvData,recImgW,recImgH);
        } else {
            return null;
        }
    }

    /**
     * 识图
     */
    private final native int recognizeByPath(String path);
    /**
     * When the engine is not initialised the call does nothing, so resultCode keeps its previous
     * value.
     */
    public void recognizePath(String path) {
        if (initialized) {
            resultCode = recognizeByPath(path);
        }
    }
    
    private final native int recognizeByJpg(byte[] jpgData);
    public void recognizeJpg(byte[] jpgData) {
        if (initialized) {
            resultCode = recognizeByJpg(jpgData);
        }
    }
    
    /**
     * 图像增强
     * @param inputYuvData
     */
    private native void getEhanceImg(byte[] inputYuvData,int width, int height,float[] corners);
    /**
     * Unlike the other calls, this reaches native code without checking initialized.
     */
    public void enhanceImage(byte[] inputYuvData,  int width, int height,float[] corners) {
        getEhanceImg(inputYuvData,width,height,corners);
        L.d(TAG, "getEnhanceImg: "+width+","+height);
    }
    
    /**
     * 释放资源
     */
    private final native void release();
    /**
     * Calls native release only for an initialised engine, but always resets the state, so
     * fetchResult and fetchRefeRawImages return null until init2 succeeds again.
     */
    public void release2() {
        
        if (initialized) {
            release();
        }
        
        initialized = false;
        resultCode = -1;
    }
    
    /**
     * 获取结果
     */
    private final native String getResult();
    public String fetchResult() {
        // A result is read only when the engine is initialised and the last recognition returned a
        // code of 0 or more.
        return initialized && resultCode >= 0 ? getResult() : null;
    }
    
    private final native Ref_Img_Data[] getRefeRawImg();
    public Ref_Img_Data[] fetchRefeRawImages() {
        return initialized && resultCode >= 0 ? getRefeRawImg() : null;
    }

    
    /**
     * 初始化引擎
     */
    private final native boolean init(int recImgW,int recImgH, int iGapV, int iGapH,String appPath);
    /**
     * Once initialised, later calls return true at once and ignore their new dimensions and gaps.
     * If native init fails, initialized stays false and a later call tries again.
     */
    public boolean init2(int recImgW,int recImgH, int iGapV, int iGapH) {
        L.d(TAG,"recImgW="+recImgW+";recImgH="+recImgH+";vGap="+iGapV+";hGap="+iGapH);
        if (initialized) {     //已经初始化
            L.d(TAG, "engine is already inited");
            return true;
        }
        // Runs before native init, which receives StoragePaths.dbPath as its data location.
        App.getInstance().copyDataFile();
        initialized = init(recImgW,recImgH,iGapV,iGapH,StoragePaths.dbPath);
        return initialized;
    }

    /**
     * 获得当前识图进度
     */
    private final native int getProgress();
    public int fetchProgress() {
        // Reports 0 while the engine is not initialised.
        return initialized ? getProgress() : 0;
    }
    
    /**
     * Rotation of the recognised card in degrees. The native engine reports none, so the card
     * is taken as it lies in the picture.
     */
    public int getRotateDegree() {
        return 0;
    }

    /**
     * 获取引擎的识别结果代号
     */
    public int getResultCode() {
        return resultCode;
    }
}
