/*
 * A toggle button that draws a count badge in its top-right corner after the normal button
 * drawing. The badge is drawn only when the view's tag holds a positive Integer: a red filled oval
 * with a white outline, and the number drawn inside it. The Paint and rectangles are created once
 * in init and reused on every draw, and the text size comes from a dimension resource.
 */
package alvador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import alvador.android.activity.R;

public class ManageSectionTab extends ToggleButton {

	private final int COLOR_FILL = Color.parseColor("#DD0000");
	private final int COLOR_STROKE = Color.parseColor("#FFFFFF");
	private final int TEXT_PADDING_VERT = 3;
	private final int TEXT_PADDING_HORZ = 4;
	private final int TEXT_MARGIN = 4;
	
	private float TEXT_SIZE;
	private Paint paint;
	private Rect textBounds;
	private RectF tagRect;

	public ManageSectionTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ManageSectionTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ManageSectionTab(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		paint = new Paint();
		paint.setAntiAlias(true);
		
		textBounds = new Rect();
		tagRect = new RectF();
		
		TEXT_SIZE = context.getResources().getDimension(R.dimen.manage_section_tag);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		// The tag must be null or an Integer; any other type throws ClassCastException here.
		Integer tag = (Integer) getTag();
		if (tag != null && tag > 0) {
			// cf moves the oval's right edge one pixel further out and the text one pixel left,
			// but only when the count is exactly 1.
			float cf = (tag == 1) ? 1f : 0f;
			String text = tag.toString();
			paint.setTextSize(TEXT_SIZE); 
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.getTextBounds(text, 0, text.length(), textBounds);
			// The oval width is the text width plus 2×4 padding plus 1. For example, text 10 px
			// wide on a 100 px button gives left 100-4-10-8-1=77 and right 96.
			tagRect.left = w - TEXT_MARGIN - textBounds.width() - TEXT_PADDING_HORZ*2-1f;
			tagRect.right = w - TEXT_MARGIN + cf;
			tagRect.top = TEXT_MARGIN;
			tagRect.bottom = TEXT_MARGIN + textBounds.height() + TEXT_PADDING_VERT*2+1f;
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			paint.setColor(COLOR_FILL);
			canvas.drawOval(tagRect, paint);
			// The outline is stroked over the same rectangle after the fill, so the white edge
			// sits on top of the red.
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1.5f);
			paint.setColor(COLOR_STROKE);
			canvas.drawOval(tagRect, paint);
			paint.setStrokeWidth(0);
			canvas.drawText(text,  w - TEXT_MARGIN - TEXT_PADDING_HORZ - textBounds.width()-cf,
					1f + ((TEXT_PADDING_VERT*2+1f) - paint.ascent() - paint.descent())
					, paint);
		}
	}
	
	
	

}
