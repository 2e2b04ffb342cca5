/*
 * Shows decoded images as overlays on the current Unity activity's window and removes them later
 * by an integer tag. AddImageView returns the next tag at once on the calling thread and queues
 * the view creation on the UI thread, so the caller may hold a tag before its view exists.
 * RemoveImageView also runs on the UI thread and finds the view by scanning the shared static list
 * for that tag.
 */
package com.ralbetec.jalnoren.plugins;

import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class PluginImageView { 
	/**
	 * View 的tag 
	 */
	private static int lastId =0;
	/**
	 * view list
	 */
	private static List<ImageView> list= new ArrayList<ImageView>();
 
	/**
	 * 在UI线程创建ImageView并且返回view的tag
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param imageBytes
	 * @param length
	 * @return lastId
	 */
	public static int AddImageView(final int x , final int y ,final int width ,final int height, final byte[] imageBytes , int length){ 
		// The tag is taken on the caller's thread before any UI work runs; the first call returns
		// 1, the next 2.
		lastId++;//返回View的tag
		final int tag = lastId;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				ViewGroup decorView = (ViewGroup) UnityPlayer.currentActivity.getWindow().getDecorView();  
				RelativeLayout RLView = new RelativeLayout(decorView.getContext()); 
				// Each image gets its own RelativeLayout wrapper on the decor view; width and
				// height size the image, and x and y become margins from the wrapper's top-left
				// corner.
				RelativeLayout.LayoutParams RLParams = new RelativeLayout.LayoutParams(width,height);
				RLParams.leftMargin=x;
				RLParams.topMargin=y;
				ImageView imageView = new ImageView(decorView.getContext());
				// Decodes the whole array, from offset 0 to imageBytes.length.
				imageView.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
				int code = imageView.hashCode();
				RLView.addView(imageView,RLParams); 
				decorView.addView(RLView);
				list.add(imageView); 
				imageView.setTag(tag);
				System.out.println(" AddImageView  : " + code);
			}
		
		});
		return tag; 
	}
	/**
	 * 关闭view（用循环遍历的方式 ）
	 * @param id
	 */
	public static void RemoveImageView(final int id){
		System.out.println(" RemoveImageView  : " + id);
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				for (int i= 0; i<list.size(); i++) {
					ImageView imageView = list.get(i);
					// The tag was stored as a boxed Integer in AddImageView, and the cast unboxes
					// it for the comparison.
					if ((int)imageView.getTag()==(id)) {
						ViewGroup decorView = (ViewGroup) imageView.getParent();
						// Both the image and its wrapper are taken off, so no empty wrapper stays
						// on the decor view.
						decorView.removeView(imageView);  
						((ViewGroup) decorView.getParent()).removeView(decorView);
						imageView.destroyDrawingCache();
						// Removing by index and then breaking stops the loop from skipping the
						// element that shifts into slot i; only the first view with a matching tag
						// is removed.
						list.remove(i);
						break;
					}
				}
				
			}
		});

	} 
	
}
