package defaultpackage;

import android.graphics.Bitmap;
import android.text.Layout;

public class TextCue {
	public final Bitmap bitmap;
	public final Layout.Alignment alignment;
	public final CharSequence text;
	public final int positionX;
	public final int textAnchorType;
	public final float bitmapHeight;
	public final float textAnchor;
	public final boolean windowColorSet;
	public final int windowColor;
	public final float linePosition;
	public final float positionY;
	public final int lineAnchorType;

	public TextCue(CharSequence text) {
		this(text, null, Float.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Float.MIN_VALUE, Integer.MIN_VALUE, Float.MIN_VALUE);
	}

	public TextCue(CharSequence text, Layout.Alignment alignment, float linePosition, int lineAnchorType, int textAnchorType, float textAnchor, int positionX, float positionY) {
		this(text, alignment, linePosition, lineAnchorType, textAnchorType, textAnchor, positionX, positionY, false, -16777216);
	}

	public TextCue(CharSequence text, Layout.Alignment alignment, float linePosition, int lineAnchorType, int textAnchorType, float textAnchor, int positionX, float positionY, boolean windowColorSet, int windowColor) {
		this(text, alignment, null, linePosition, lineAnchorType, textAnchorType, textAnchor, positionX, positionY, Float.MIN_VALUE, windowColorSet, windowColor);
	}

	public TextCue(Bitmap bitmap, float textAnchor, int positionX, float linePosition, int textAnchorType, float positionY, float bitmapHeight) {
		this(null, null, bitmap, linePosition, 0, textAnchorType, textAnchor, positionX, positionY, bitmapHeight, false, -16777216);
	}

	private TextCue(CharSequence text, Layout.Alignment alignment, Bitmap bitmap, float linePosition, int lineAnchorType, int textAnchorType, float textAnchor, int positionX, float positionY, float bitmapHeight, boolean windowColorSet, int windowColor) {
		this.text = text;
		this.alignment = alignment;
		this.bitmap = bitmap;
		this.linePosition = linePosition;
		this.lineAnchorType = lineAnchorType;
		this.textAnchorType = textAnchorType;
		this.textAnchor = textAnchor;
		this.positionX = positionX;
		this.positionY = positionY;
		this.bitmapHeight = bitmapHeight;
		this.windowColorSet = windowColorSet;
		this.windowColor = windowColor;
	}
}
