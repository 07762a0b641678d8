/*
 * Passes reference images through Parcel. Portrait images can be turned to landscape with
 * rotateImgIfHeightBiggerThanWidth, which JsonTool applies to each recognized item's image.
 */
package com.selnoren.scanner.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 参考图像数据类
 * 存储图像的Data数据，图像的宽高等；
 */
public class Ref_Img_Data implements Parcelable {

	private byte[] data;
	private int width;
	private int height;

	public Ref_Img_Data() {

	}

	public Ref_Img_Data(int width, int height, byte[] data) {
		this.width = width;
		this.height = height;
		this.data = data;
	}
	
	/**
	 * Allocates width*height bytes, so a parcelled image must have exactly one byte per pixel;
	 * readByteArray throws if the written length differs. For example, 640x480 needs 307200 bytes.
	 */
	Ref_Img_Data(Parcel in) {
		this.width = in.readInt();
		this.height = in.readInt();
		this.data = new byte[this.width * this.height];
		in.readByteArray(this.data);
	}

	/**
	 * Logs the array length and the bytes at indices 100, 1000 and 10000 when the array is long
	 * enough.
	 */
	static public void printRefImg(Ref_Img_Data ref_imgData) {
		byte[] imgData = ref_imgData.getData();
		if (imgData != null) {
			int length = imgData.length;
			L.d("printRefImg", "imgData.length=" + length);
			if (length > 100)
				L.d("printRefImg", "imgData[10]=" + imgData[100]);
			if (length > 1000)
				L.d("printRefImg", "imgData[10]=" + imgData[1000]);
			if (length > 10000)
				L.d("printRefImg", "imgData[10]=" + imgData[10000]);
		}
	}
	
	/**
	 * 设置参考图片为一个特殊的图片，表示识别遇到无法处理的错误
	 */
	public static Ref_Img_Data specialCase(){
		return new Ref_Img_Data(0, 0, new byte[0]);
	}

	public byte[] getData() {
		return data;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.width);
		dest.writeInt(this.height);
		// writeByteArray records the length before the bytes, and the Parcel constructor checks it
		// against width*height. data must not be null here.
		dest.writeByteArray(this.data, 0, this.data.length);
	}
	
	public static final Parcelable.Creator<Ref_Img_Data> CREATOR = new Parcelable.Creator<Ref_Img_Data>() {
		@Override
		public Ref_Img_Data createFromParcel(Parcel source) {
			return new Ref_Img_Data(source);
		}

		@Override
		public Ref_Img_Data[] newArray(int size) {
			return new Ref_Img_Data[size];
		}
	};

	/**
	 * Returns null for null input. When height does not exceed width, squares included, it returns
	 * the same instance. Otherwise it returns a new object holding ImageTool.rotate's output with
	 * width and height swapped, e.g. 480x640 becomes 640x480.
	 */
	public static final Ref_Img_Data rotateImgIfHeightBiggerThanWidth(Ref_Img_Data imgDatabefore) {
	    if (imgDatabefore == null) {
			return null;
		}

		Ref_Img_Data imgData = new Ref_Img_Data();

		int w = imgDatabefore.getWidth();
		int h = imgDatabefore.getHeight();

		if (h > w) {
			byte[] picData = imgDatabefore.getData();

			imgData.setData(ImageTool.rotate(picData, w, h));
			imgData.setWidth(h);
			imgData.setHeight(w);
		} else {
			return imgDatabefore;
		}

		return imgData;
	}
}
