package com.ralbetec.jalnoren.plugins;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Native image buttons laid over the Unity view. Each one is identified by the id that
 * AddButtonView returns.
 */
public class PluginButtonView {

	static int lastId = 0;
	static List<ImageButton> list = new ArrayList<ImageButton>();
	
	
	public static int AddButtonView(final int x, final int y, final int width, final int height, final byte[] imageBytes,
			final int length, final String gameObject, final String func) {

		// The id is assigned on the calling thread, so it can be returned before the button
		// exists. It starts at 1.
		lastId++;
		// 按钮的 id 在调用时确定，与返回值一致
		final int buttonId = lastId;
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				
				ViewGroup container = (ViewGroup) UnityPlayer.currentActivity.getWindow()
						.getDecorView();
				RelativeLayout layout = new RelativeLayout(container
						.getContext());
				RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(width, height);
				rp.leftMargin = x;
				rp.topMargin = y;
				
				
				ImageButton imageView = new ImageButton(
						container.getContext());
				list.add(imageView);
				layout.addView(imageView, rp);

			
				imageView.setBackgroundColor(Color.TRANSPARENT);

				// 设置ImageView图片来源
				imageView.setImageBitmap(BitmapFactory.decodeByteArray(
						imageBytes, 0, imageBytes.length));

				container.addView(layout);
				final int code = imageView.hashCode() ; 
				imageView.setTag(buttonId);
				System.out.println(" AddButtonView  : "+ code);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The click reports the id that AddButtonView returned.
						UnityPlayer.UnitySendMessage(gameObject, func, ""
								+ buttonId);
					}
				});

			
			}
		});
		
		
		return  lastId;
		
	}
	
	public static void RemoveButtonView(final int id) {
		System.out.println(" RemoveImageView  : "+ id);
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Buttons whose creation task has not run yet are not in the list, so removing
				// them right after adding does nothing.
				for (int i = 0; i < list.size(); i++) {
					
					ImageButton imageView = list.get(i);
					int tag = (Integer) imageView.getTag();
					
					
					if (tag == id) {
						ViewGroup parents = (ViewGroup) imageView.getParent();
						// The ImageButton is removed, and its RelativeLayout wrapper from the decor view.
						parents.removeView(imageView);
						((ViewGroup) parents.getParent()).removeView(parents);
						imageView.destroyDrawingCache();
						
						
						list.remove(i);
						
						
						break;
						
					}
					
				}
			}
		});
		
	}

}
