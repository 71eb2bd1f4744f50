/*
 * Wraps an ImageView for the image loader's ViewAware base, which holds it in viewRef. When the
 * base reports no positive width or height, the ImageView's own maximum width or height is read by
 * reflection instead. The scale type comes from the live view. Loaded images are set into it as a
 * drawable or a bitmap, and any AnimationDrawable is started.
 */
package com.a.a.b.e;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

import java.lang.reflect.Field;

public class ImageViewAware extends ViewAware {
	@Override
	public View getWrappedView() {
		return getImageView();
	}
	
	public ImageViewAware(ImageView imageView){
		super(imageView);
	}
	@Override
	public int getWidth() {
		int width = super.getWidth();
		// A cleared reference keeps the base value, while a failed field read yields 0.
		if(width <= 0){
			ImageView imageView = (ImageView) viewRef.get();
			if(imageView != null){
				 width = getImageViewFieldValue(imageView, "mMaxWidth");
			}
		}
		return width;
	}
	@Override
	public int getHeight() {

		int height = super.getHeight();
		if (height <= 0) {
			final ImageView imageView = (ImageView) viewRef.get();
			if (imageView != null) {
				height = getImageViewFieldValue(imageView, "mMaxHeight");
			}
		}
		return height;
	}
	@Override
	public ViewScaleType getScaleType() {
		final ImageView imageView = (ImageView) viewRef.get();
		// Once the reference has been cleared, the base class's scale type is used.
		if(imageView != null){
			return ViewScaleType.fromImageView(imageView);
		}
		return super.getScaleType();
	}

	/** Returns ImageView reference */
	public ImageView getImageView() {
		return (ImageView) super.getWrappedView();
	}

	@Override
	protected void setImageDrawableInto(Drawable drawable, View view) {
		((ImageView)view).setImageDrawable(drawable);
		// Animated drawables are started here so they play once set; other drawables are only set.
		if(drawable instanceof AnimationDrawable){
			((AnimationDrawable)drawable).start();
		}
		
	}

	@Override
	protected void setImageBitmapInto(Bitmap bitmap, View view) {
		((ImageView)view).setImageBitmap(bitmap);
	}

	/** Reads an int field of ImageView by reflection; returns 0 unless it is a positive, bounded value. */
	private static int getImageViewFieldValue(Object objectToRead, String fieldName){
		int value = 0;
		try {
			// The field must be declared by ImageView itself; any exception (missing field, denied
			// access, failed cast) is logged and 0 is returned.
			Field field = ImageView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			int fieldValue = (Integer) field.get(objectToRead);
			// Integer.MAX_VALUE is rejected so an unbounded maximum counts as no size; for example
			// 300 is returned, but 2147483647 gives 0.
			if(fieldValue > 0 && fieldValue < Integer.MAX_VALUE){
				value = fieldValue;
			}
		} catch (Exception e) {
			com.nostra13.universalimageloader.utils.L.e(e);
		}
		return value;
	}
}
