package com.elredor.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.HashMap;

/**
 * Renders and measures text for the engine. A font name is first looked up as a font file in the
 * assets, then as a system family; an unknown name gives the default font. The font mask holds
 * bold (1) and italic (2). Alignment codes: 0 left or top, 1 centre, 2 right or bottom.
 */
public final class TextImageUtils {

	/**
	 * Typefaces are cached per font name and style for the process lifetime, guarded by
	 * typeface()'s lock.
	 */
	private static final HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

	private TextImageUtils() {
	}

	private static synchronized Typeface typeface(Context context, String fontName, int fontMask) {
		// Only the bold and italic bits are kept, so a mask of 7 becomes 3.
		final int style = fontMask & Typeface.BOLD_ITALIC;
		final String key = fontName + "/" + style;
		Typeface typeface = typefaces.get(key);
		if (typeface == null) {
			try {
				// createFromAsset throws when no asset has that name. The name is then tried as a
				// system family.
				typeface = Typeface.create(Typeface.createFromAsset(context.getAssets(), fontName), style);
			} catch (RuntimeException e) {
				typeface = Typeface.create(fontName, style);
			}
			typefaces.put(key, typeface);
		}
		return typeface;
	}

	private static TextPaint paint(Context context, String fontName, float fontSize, int fontMask) {
		final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(typeface(context, fontName, fontMask));
		paint.setTextSize(fontSize);
		return paint;
	}

	private static StaticLayout layout(String text, TextPaint paint, int width, Layout.Alignment alignment, float lineSpacing) {
		// The line spacing is added in pixels with a multiplier of 1. Without padding, the height
		// covers only the lines themselves.
		return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width).setAlignment(alignment).setLineSpacing(lineSpacing, 1f).setIncludePad(false).build();
	}

	/**
	 * A bounding width or height of 0 or less is taken from the text itself. Lines are broken at
	 * the bounding width; text beyond the bounding height is cut. lineSpacing is extra space in
	 * pixels between lines.
	 */
	public static ImageBytes createTextBitmap(Context context, String text, String fontName, float fontSize, int boundingWidth, int boundingHeight,
			int horizontalAlignment, int verticalAlignment, float lineSpacing, int textColor) {
		// Text bitmaps are always drawn in the regular style.
		final TextPaint paint = paint(context, fontName, fontSize, 0);
		paint.setColor(textColor);
		// The width is rounded up, for example 40.2 to 41, so the text is not broken again. It is
		// at least 1 because createBitmap rejects 0, as with empty text.
		final int width = boundingWidth > 0 ? boundingWidth : Math.max(1, (int) Math.ceil(StaticLayout.getDesiredWidth(text, paint)));
		final Layout.Alignment alignment = horizontalAlignment == 1 ? Layout.Alignment.ALIGN_CENTER
				: horizontalAlignment == 2 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
		final StaticLayout layout = layout(text, paint, width, alignment, lineSpacing);
		final int height = boundingHeight > 0 ? boundingHeight : Math.max(1, layout.getHeight());

		final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		if (verticalAlignment == 1 || verticalAlignment == 2) {
			// With a height of 100 and a layout of 60, centring shifts the text by 20 and bottom
			// alignment by 40. A taller layout gives a negative shift.
			canvas.translate(0, (height - layout.getHeight()) * (verticalAlignment == 1 ? 0.5f : 1f));
		}
		layout.draw(canvas);
		return ImageUtils.fromBitmapToImageBytes(bitmap);
	}

	/**
	 * Returns the ascent (negative, above the baseline), the descent and the leading in pixels.
	 */
	public static float[] getFontMetrics(Context context, String fontName, int pointSize, int fontMask) {
		// The point size is used directly as a pixel text size.
		final Paint.FontMetrics metrics = paint(context, fontName, pointSize, fontMask).getFontMetrics();
		return new float[] { metrics.ascent, metrics.descent, metrics.leading };
	}

	/**
	 * The width of the longest line and the height of all lines.
	 */
	public static Dimension2D measureText(Context context, String text, String fontName, int pointSize, int fontMask) {
		final TextPaint paint = paint(context, fontName, pointSize, fontMask);
		final float width = StaticLayout.getDesiredWidth(text, paint);
		// Laying out at the widest line's width breaks lines only at the text's own line breaks.
		final StaticLayout layout = layout(text, paint, Math.max(1, (int) Math.ceil(width)), Layout.Alignment.ALIGN_NORMAL, 0f);
		return new Dimension2D(width, layout.getHeight());
	}
}
