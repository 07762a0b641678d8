package com.selnoren.scanner.wxapi;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Stands in for the WeChat share entry: the WeChat SDK is absent here, so the card picture
 * (extra "wx_pic_path") is only shown.
 */
public class SendToWxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		String path = getIntent().getStringExtra("wx_pic_path");
		if (path != null) {
			image.setImageBitmap(BitmapFactory.decodeFile(path));
		}
		setContentView(image);
	}
}
