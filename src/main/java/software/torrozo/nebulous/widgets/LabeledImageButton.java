package software.torrozo.nebulous.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An image button that writes its content description over its placeholder image, so a button
 * whose art is a plain shape still says what it does (and hides with the button).
 */
public class LabeledImageButton extends ImageButton {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LabeledImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setShadowLayer(2f * getResources().getDisplayMetrics().density, 0f, 0f, Color.BLACK);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		CharSequence label = getContentDescription();
		if (label == null || label.length() == 0)
			return;
		String text = label.toString();
		float scale = getResources().getDisplayMetrics().scaledDensity;
		float room = getWidth() - 4f * getResources().getDisplayMetrics().density;
		float size = 13f * scale;
		paint.setTextSize(size);
		// Shrinks the word until it fits the button, down to a size that stays readable.
		while (size > 8f * scale && paint.measureText(text) > room) {
			size -= scale;
			paint.setTextSize(size);
		}
		canvas.drawText(text, getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
	}
}
