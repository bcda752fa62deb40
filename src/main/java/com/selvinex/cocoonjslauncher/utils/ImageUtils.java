/*
 * Renders a drawable resource into an ARGB_8888 bitmap and returns its PNG bytes.
 */
package com.selvinex.cocoonjslauncher.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

    /**
     * The drawable drawn at its own size (1x1 when it has none) and compressed as PNG.
     */
    public static byte[] getByteArrayFromDrawableResource(Context context, int drawableResId) {
        Drawable drawable = context.getResources().getDrawable(drawableResId);
        // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables without a size, such as
        // a plain color, and createBitmap rejects sizes below 1.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The bytes are already in out, so the bitmap's memory can be freed here.
        bitmap.recycle();
        return out.toByteArray();
    }
}
