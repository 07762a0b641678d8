/*
 * Mutable holder for camera settings: preview and capture sizes, the preview frame and scan area
 * rectangles, flash and focus modes, rotation, an autofocus flag, zoom, JPEG quality, brightness
 * and exposure. Each setter stores its value as given, with no checks, and every field starts as
 * null or 0 until it is set. toString reports only those of the three sizes that are non-null.
 */
package com.selnoren.scanner;

import android.graphics.Rect;
import android.hardware.Camera;

public class CameraParams
{
    private Camera.Size captureSize;
    /**
     * toString reads only width() and height() from this rectangle, so its position never appears
     * in the text.
     */
    private Rect previewFrame;
    private Camera.Size previewSize;
    private Rect scanArea;
    private String flashMode;
    private String focusMode;
    private int rotation;
    /**
     * Boxed, so getAutoFocus returns null until setAutoFocus is called, and unboxing that into a
     * boolean would throw NullPointerException.
     */
    private Boolean autoFocus;
    private int zoom;
    private int jpegQuality;
    private int brightness;
    private int exposure;
	
	public CameraParams()
	{
		
	}
	
	public Camera.Size getPreviewSize()
	{
		return previewSize;
	}
	
	public void setZoom(int zoom)
	{
		this.zoom = zoom;
	}
	
	public void setScanArea(Rect scanArea)
	{
		this.scanArea = scanArea;
	}

	public void setPreviewSize(Camera.Size point)
	{
		this.previewSize = point;
	}

	public void setAutoFocus(Boolean autoFocus)
	{
		this.autoFocus = autoFocus;
	}

	public void setFlashMode(String flashMode)
	{
		this.flashMode = flashMode;
	}

	public Camera.Size getCaptureSize()
	{
		return this.captureSize;
	}
	
	public void setRotation(int rotation)
	{
		this.rotation = rotation;
	}

	public void setPreviewFrame(Rect frame)
	{
		this.previewFrame = frame;
	}

	public void setCaptureSize(Camera.Size point)
	{
		this.captureSize = point;
	}

	public void setFocusMode(String focusMode)
	{
		this.focusMode = focusMode;
	}

	public int getZoom()
	{
		return this.zoom;
	}
	
	public void setJpegQuality(int jpegQuality)
	{
		this.jpegQuality = jpegQuality;
	}
	
	public int getRotation()
	{
		return rotation;
	}

	public void setExposure(int exposure)
	{
		this.exposure = exposure;
	}

	public Rect getScanArea()
	{
		return scanArea;
	}
	
	public void setBrightness(int i)
	{
		this.brightness = i;
	}
	
	public Rect getPreviewFrame()
	{
		return previewFrame;
	}
	
	public int getJpegQuality()
	{
		return jpegQuality;
	}
	
	public String getFlashMode()
	{
		return flashMode;
	}
	
	public String getFocusMode()
	{
		return focusMode;
	}
	
	public Boolean getAutoFocus()
	{
		return autoFocus;
	}
	
	public int getExposure()
	{
		return exposure;
	}

	public int getBrightness()
	{
		return brightness;
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		// No separator goes between a label and its number, and only the first two parts end with
		// a semicolon; for example preview 1280x720 and capture 1920x1080 give
		// preview_size1280*720;capture_size1920*1080.
		if (previewSize != null)
			builder.append("preview_size").append(this.previewSize.width).append("*").append(this.previewSize.height).append(";");
		if (previewFrame != null)
			builder.append("preview_frame_size").append(this.previewFrame.width()).append("*").append(this.previewFrame.height()).append(";");
		if (captureSize != null)
			builder.append("capture_size").append(this.captureSize.width).append("*").append(this.captureSize.height);
		return builder.toString();
	}
}
