package com.mivevan.durgamantra;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the current page of the book. CurlPage curls that page over from its right edge, frame by
 * frame on the view's own timer, to reveal the next page, which then becomes the current one.
 */
public class PageCurlView extends View
{
	private static final int[] PAGES = { R.drawable.durga, R.drawable.mantra_jaap };
	private static final int FRAMES = 20;
	private static final int FRAME_MILLIS = 25;

	private final Drawable[] pages = new Drawable[PAGES.length];
	private final Paint backPaint = new Paint();
	private int current = 0;
	/** Frames of the running curl drawn so far; FRAMES while no curl runs. */
	private int frame = FRAMES;

	private final Runnable nextFrame = new Runnable() {
		@Override
		public void run() {
			frame++;
			if (frame == FRAMES)
				current = (current + 1) % pages.length;
			else
				postDelayed(this, FRAME_MILLIS);
			invalidate();
		}
	};

	public PageCurlView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		for (int i = 0; i < PAGES.length; i++)
			pages[i] = context.getResources().getDrawable(PAGES[i]);
		backPaint.setColor(0xFFF5F5F5);
	}

	public void CurlPage()
	{
		removeCallbacks(nextFrame);
		// A curl still running is finished at once, so each call turns exactly one page.
		if (frame < FRAMES)
			current = (current + 1) % pages.length;
		frame = 0;
		postDelayed(nextFrame, FRAME_MILLIS);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int width = getWidth(), height = getHeight();
		Drawable page = pages[current];
		if (frame >= FRAMES) {
			page.setBounds(0, 0, width, height);
			page.draw(canvas);
			return;
		}
		Drawable next = pages[(current + 1) % pages.length];
		next.setBounds(0, 0, width, height);
		next.draw(canvas);
		// The fold moves from the right edge to the left; the part past it lies folded back over
		// the page, showing its back.
		int fold = width - width * frame / FRAMES;
		int back = Math.min((width - fold) / 2, fold);
		canvas.save();
		canvas.clipRect(0, 0, fold, height);
		page.setBounds(0, 0, width, height);
		page.draw(canvas);
		canvas.restore();
		canvas.drawRect(fold - back, 0, fold, height, backPaint);
	}
}
