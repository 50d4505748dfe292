package com.meldevo.wedo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/*This class draws a scobe background on canvas for guitar tuner app*/
@SuppressLint("DrawAllocation")
public class _bScobe extends View {
	/**
	 * View that draws the tuner background, a moving needle line for the current frequency and
	 * guide marks for the other notes.
	 */
	private Paint mPaint;



	/* Values for some attributes */
	private int shapeWidth;
	private int shapeHeight;

	
	/**
	 * frq is the target; frqCur steps toward it by 1 every 5 ms, so a jump from 0 to 100 takes
	 * about half a second.
	 */
	private int frq = 0;// Current target frequency to move to;
	private int frqCur = 0;// Animating frequency on scobe
	private int note;   //Select note to be guide on scobe guitar
	private Paint trsPaint;
	Bitmap baseBitmap, scobeBitmap;
	private Handler mHandler = new Handler();
	boolean timerEnable = false;
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
		    if (frqCur < frq) {
		        frqCur++;
		    }
			else if (frqCur > frq ) {
		        frqCur--;
			}
		    // update the form
		    invalidate();
		    // The task stops re-posting once the needle reaches the target.
		    if (frqCur!=frq)
		    mHandler.postDelayed(mUpdateTimeTask, 5);
		}
	};

	public _bScobe(Context context, AttributeSet attrs) {
		super(context, attrs);

		setupAttributes(attrs);
		setupPaint();
		baseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.base);
		scobeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bscobe);
	}

	private void setupAttributes(AttributeSet attrs) {
		// Obtain a typed array of attributes
		TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs,
				R.styleable.bScobe, 0, 0);
		// Extract custom attributes into member variables
		try {
		    // Attributes are read by index: 0 is the starting frequency, 1 the note.
		    frq = a.getInt(0, 0);
		    note = a.getInt(1, 0);
		} finally {
			// TypedArray objects are shared and must be recycled.
			a.recycle();
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap bmOverlay = Bitmap.createBitmap(baseBitmap.getWidth(),
				baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvasBm = new Canvas(bmOverlay);

		Bitmap scobeOverlay = Bitmap.createBitmap(scobeBitmap.getWidth(),
				scobeBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas scobeCanvas = new Canvas(scobeOverlay);
		scobeCanvas.drawBitmap(scobeBitmap, 0, 0, mPaint);
		float c = 2.4f;
		// Maps the animated frequency to a height in bitmap pixels: frqCur 100 gives 2.4 * 100 +
		// 67.2 = 307.2, drawn at y = 576 - 307.2 = 268.8.
		float tmp = (c * frqCur) + 67.2f;
		
		// Each note column is 57.6 px wide starting at x 77.76, so note 2 spans x 192.96 to
		// 248.64.
		scobeCanvas.drawLine(77.76f+ 57.6f * note, 576f - tmp, 133.44f + 57.6f * note, 576f - tmp, trsPaint);
		// circle 2
		for (int i = 0; i < 7; i++) {
			// The selected note already has the moving line; the other six columns get a fixed
			// line at y 508.8.
			if (i != note) {
				scobeCanvas.drawLine(77.76f+(i * 57.6f), 508.8f, 133.44f+(i * 57.6f), 508.8f, trsPaint);
			}
		}
		// end

		canvasBm.drawBitmap(baseBitmap, 0, 0, mPaint);

		// The layered result is scaled to fill the whole view, so the pixel constants above are in
		// bitmap coordinates.
		canvasBm.drawBitmap(scobeOverlay, 0, 0, mPaint);

		RectF rectf = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
		canvas.drawBitmap(bmOverlay, new Rect(0, 0, canvasBm.getWidth(),
				canvasBm.getHeight()), rectf, mPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Try for a width based on our minimum
		int minw = shapeWidth + getPaddingLeft() + getPaddingRight();
		int w = resolveSizeAndState(minw, widthMeasureSpec, 0);

		// Whatever the width ends up ,ensure our height is the same.
		shapeHeight = w;
		int minh = shapeHeight + getPaddingTop() + getPaddingBottom();
		int h = resolveSizeAndState(minh, heightMeasureSpec, 0);

		// When both resolved sizes are below 480 x 576, the view falls back to that fixed size.
		if (w < 480 && h < 576) {
			w = 480;
			h = 576;
		}

		// Reconcile our calculated size with the heightMeasureSpec
		setMeasuredDimension(w, h);
	}

	private void startTime() {
		timerEnable = true;
		// Removes any pending step so repeated setFrq calls do not run several animations at once.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, 0);
	}

	@SuppressLint("NewApi")
	private void setupPaint() {
		// Setup some useful defaults
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.BLACK);
		mPaint.setTextSize(16);

		trsPaint= new Paint();
		// SRC_OUT with a transparent colour draws no colour of its own; it is used to draw the
		// marker lines over the bitmap.
		trsPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		trsPaint.setColor(0);
		trsPaint.setStrokeWidth(2);
		trsPaint.setAntiAlias(true);
	}

	

	

	/**
	 * @return the note
	 */
	public int getNote() {
		return note;
	}

	/**
	 * @param note
	 *            the note to set
	 */
	public void setNote(int note) {
		this.note = note;
		invalidate();
		requestLayout();
	}

	/**
	 * @return the frq
	 */
	public int getFrq() {
		return frq;
	}

	/**
	 * @param frq
	 *            the frq to set
	 */
	public void setFrq(int frq) {

		this.frq = frq;
		startTime();
		invalidate();
		requestLayout();
	}
}
