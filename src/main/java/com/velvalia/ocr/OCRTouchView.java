/*
 * Draws a camera overlay for choosing a region to recognise: an orientation arrow, a menu strip
 * down the right edge with icon buttons, tip text, and either a centre crosshair or an editable
 * selection rectangle with grab handles. The accelerometer callback keeps degrees at 0, 90, 180 or
 * 270, and the icons and tip text are rotated by it so they stay upright as the phone turns. Two
 * flags pick the mode: the take-picture mode shows the take-picture, flash and back buttons, and
 * the clip-rect mode shows the recognise and back buttons and lets touches draw, move or resize
 * the rectangle. A touch goes first to the current mode's buttons, and only in clip-rect mode does
 * it then drive getSelectedRectIndex and changeSelectedRect. setActivity must be called before any
 * button is clicked, because clicks call into cameraActivity, and onDestroy must be called to
 * release the sensor listener.
 */
package com.velvalia.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.actionbarsherlock.R;
import com.velvalia.util.debug.JTLog;

public class OCRTouchView extends View implements SensorEventListener {

	public final String TAG = this.getClass().getSimpleName();

	// 当前上下文Context
	private Context mContext = null;

	// 设置矩形画笔
	private Paint mPaint = new Paint();
	private Paint mPaintCenter = new Paint();
	private Paint textPaint = new Paint();
	private Paint textBulePaint = new Paint();

	// 中心十字显示的长和宽px
	private int mCenterWidth = 40;
	private int mCenterHeight = 40;

	/**
	 * Width in pixels of the menu strip along the right edge. onSizeChanged sizes the button slots
	 * with it and drawMenu sizes the bar image with it.
	 */
	private final int MENU_WIDTH = ScreenConst.screenAdapter(80);
	private final int TEXT_LINE_HEIGHT = ScreenConst.screenAdapter(32);
	private final int DIRECTION_MARGIN = ScreenConst
			.screenAdapter(12);
	/**
	 * Has two jobs: twice this value is the smallest width or height a selection may shrink to,
	 * and it is also how far outside and inside each edge a touch still grabs that edge or corner.
	 */
	private final int MAX_SELECT_MARGIN = ScreenConst
			.screenAdapter(24);
	/**
	 * Half the side of each blue handle square drawn on the selection, so each handle is twice
	 * this value wide.
	 */
	private final int DIRECTION_RECT_SIZE = ScreenConst
			.screenAdapter(6);

	private Paint rectPaint;

	/**
	 * Flash modes in the order the flash button cycles through them. flashModeIndex indexes this
	 * array, and drawFlashMode picks its icon from the same index, so the two must stay in the
	 * same order.
	 */
	String[] flashModeList = new String[] {
			Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_ON,
			Camera.Parameters.FLASH_MODE_OFF };
	int flashModeIndex = 0;

	// 起始点坐标
	private Point mStartPoint;

	// 结束点坐标
	private Point mEndPoint;

	/**
	 * The current selection in view coordinates. In take-picture mode onDraw resets it to the
	 * central half of the parent on every frame, so clip-rect mode always starts from that
	 * rectangle.
	 */
	private Rect selectedRect;

	private int screenWidth;
	private int preview_width;
	private int preview_height;
	private int screenHeight;

	private FrameLayout parentView;

	/**
	 * Copy of selectedRect taken at touch-down. changeSelectedRect applies the total offset since
	 * touch-down to this copy, so offsets do not build up from one move event to the next.
	 */
	private Rect saveRect;

	/**
	 * Grid cell (0 to 8) grabbed at touch-down, or -1 when the touch started away from the
	 * selection and a new rectangle is being drawn.
	 */
	private int selectedRectIndex;

	/**
	 * Set only in onSizeChanged, so they are zero and the drawing collapses to the origin until
	 * the first layout.
	 */
	private int viewWidth = 0;
	private int viewHeight = 0;

	/**
	 * Cleared while a new rectangle is being dragged out, which hides the menu bar and the
	 * handles. Set again when the finger lifts.
	 */
	private boolean isMenuVisiable = true;
	/**
	 * The two mode flags. onDraw and onTouchEvent test the take-picture flag first, so if both are
	 * set, the take-picture mode wins for the buttons.
	 */
	private boolean isTakePictrueMenuVisibile;
	private boolean isClipRectMenuVisibile;

	private SensorManager sensorManager;

	private Bitmap bmpMenuBar;

	private Bitmap bmpDirection;

	private Bitmap bmpTakePictrue;

	private Bitmap bmpFlashOn;

	private Bitmap bmpFlashOff;

	private Bitmap bmpFlashAuto;

	private Bitmap bmpBack;

	private Bitmap bmpRecognise;

	/**
	 * Receives every button action. It is set through setActivity and cleared in onDestroy, so
	 * clicks before setActivity or after onDestroy would find it null.
	 */
	CameraActivity cameraActivity;

	/**
	 * Both constructors store the context before calling commonInit, because commonInit reads
	 * resources, display metrics and the sensor service through mContext.
	 */
	public OCRTouchView(Context context) {
		super(context);

		this.mContext = context;
		commonInit();
	}

	public OCRTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.mContext = context;
		commonInit();
	}

	/**
	 * Resizes or moves selectedRect for a drag, using the offset (x, y) from touch-down and the
	 * saveRect snapshot. Corner cells move two edges, side cells move one edge, and the centre
	 * cell moves the whole rectangle. Each moved edge is clamped so width and height stay at least
	 * 2 * MAX_SELECT_MARGIN. Example with a margin of 24: saveRect left 100, right 300, index 0
	 * and x = +180 give left 280, which is past 300 - 48 = 252, so left becomes 252. Nothing
	 * changes while saveRect is null.
	 */
	private void changeSelectedRect(int x, int y) {

		if (saveRect != null) {
			// Top-left corner: the left and top edges follow the finger, and the right and bottom
			// edges stay fixed.
			if (selectedRectIndex == 0) {
				selectedRect.left = saveRect.left + x;
				if (selectedRect.left > selectedRect.right - 2
						* MAX_SELECT_MARGIN) {
					selectedRect.left = selectedRect.right - 2
							* MAX_SELECT_MARGIN;
				}
				selectedRect.top = saveRect.top + y;
				if (selectedRect.top > selectedRect.bottom - 2
						* MAX_SELECT_MARGIN) {
					selectedRect.top = selectedRect.bottom - 2
							* MAX_SELECT_MARGIN;
				}

			} else if (selectedRectIndex == 1) {
				selectedRect.top = saveRect.top + y;
				if (selectedRect.top > selectedRect.bottom - 2
						* MAX_SELECT_MARGIN) {
					selectedRect.top = selectedRect.bottom - 2
							* MAX_SELECT_MARGIN;
				}
			} else if (selectedRectIndex == 2) {
				selectedRect.right = saveRect.right + x;
				if (selectedRect.right <= selectedRect.left + 2
						* MAX_SELECT_MARGIN) {
					selectedRect.right = selectedRect.left + 2
							* MAX_SELECT_MARGIN;
				}
				selectedRect.top = saveRect.top + y;
				if (selectedRect.top > selectedRect.bottom - 2
						* MAX_SELECT_MARGIN) {
					selectedRect.top = selectedRect.bottom - 2
							* MAX_SELECT_MARGIN;
				}
			} else if (selectedRectIndex == 3) {
				selectedRect.left = saveRect.left + x;
				if (selectedRect.left > selectedRect.right - 2
						* MAX_SELECT_MARGIN) {
					selectedRect.left = selectedRect.right - 2
							* MAX_SELECT_MARGIN;
				}
			} else if (selectedRectIndex == 4) {
				// Centre cell: all four edges shift by the same offset, so the size is kept. No
				// clamp is applied here.
				int left = saveRect.left + x;
				int right = saveRect.right + x;
				int top = saveRect.top + y;
				int bottom = saveRect.bottom + y;
				selectedRect = new Rect(left, top, right, bottom);
			} else if (selectedRectIndex == 5) {
				selectedRect.right = saveRect.right + x;
				if (selectedRect.right <= selectedRect.left + 2
						* MAX_SELECT_MARGIN) {
					selectedRect.right = selectedRect.left + 2
							* MAX_SELECT_MARGIN;
				}
			} else if (selectedRectIndex == 6) {
				selectedRect.left = saveRect.left + x;
				if (selectedRect.left > selectedRect.right - 2
						* MAX_SELECT_MARGIN) {
					selectedRect.left = selectedRect.right - 2
							* MAX_SELECT_MARGIN;
				}
				selectedRect.bottom = saveRect.bottom + y;
				if (selectedRect.bottom < selectedRect.top + 2
						* MAX_SELECT_MARGIN) {
					selectedRect.bottom = selectedRect.top + 2
							* MAX_SELECT_MARGIN;
				}
			} else if (selectedRectIndex == 7) {
				selectedRect.bottom = saveRect.bottom + y;
				if (selectedRect.bottom < selectedRect.top + 2
						* MAX_SELECT_MARGIN) {
					selectedRect.bottom = selectedRect.top + 2
							* MAX_SELECT_MARGIN;
				}
			} else if (selectedRectIndex == 8) {
				selectedRect.right = saveRect.right + x;
				if (selectedRect.right <= selectedRect.left + 2
						* MAX_SELECT_MARGIN) {
					selectedRect.right = selectedRect.left + 2
							* MAX_SELECT_MARGIN;
				}
				selectedRect.bottom = saveRect.bottom + y;
				if (selectedRect.bottom < selectedRect.top + 2
						* MAX_SELECT_MARGIN) {
					selectedRect.bottom = selectedRect.top + 2
							* MAX_SELECT_MARGIN;
				}
			}

		}

	}

	/**
	 * Sets up the paints, reads the screen size, registers the accelerometer listener, and decodes
	 * the icon bitmaps. The listener stays registered until onDestroy.
	 */
	private void commonInit() {
		mStartPoint = new Point();
		mEndPoint = new Point();

		mPaint.setColor(Color.BLUE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(3);
		mPaint.setStyle(Paint.Style.STROKE);

		rectPaint = new Paint();
		rectPaint.setColor(Color.BLUE);
		rectPaint.setStyle(Paint.Style.FILL);

		mPaintCenter.setColor(Color.WHITE);
		mPaintCenter.setStrokeCap(Paint.Cap.ROUND);
		mPaintCenter.setStrokeWidth(2);
		mPaintCenter.setStyle(Paint.Style.STROKE);

		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);

		textBulePaint.setColor(Color.argb(0xff, 0x00, 0xff, 0xff));
		textBulePaint.setAntiAlias(true);

		DisplayMetrics dm = new DisplayMetrics();
		dm = mContext.getResources().getDisplayMetrics();
		float density = dm.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// Scales the tip text with screen density. For example, a density of 2.0 gives 32 px text.
		textPaint.setTextSize(16 * density);
		textBulePaint.setTextSize(16 * density);

		sensorManager = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, sensor,
				SensorManager.SENSOR_DELAY_NORMAL);

		// Declares the drawables as 240 dpi and targets the device density, so BitmapFactory
		// scales them by densityDpi / 240. For example, a 480 dpi device gets icons at twice their
		// pixel size.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDensity = 240;
		options.inTargetDensity = mContext.getResources().getDisplayMetrics().densityDpi;

		if (bmpMenuBar == null) {
			bmpMenuBar = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.menu_bar, options);
		}

		if (bmpDirection == null) {
			bmpDirection = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.direction, options);
		}

		if (bmpTakePictrue == null) {
			bmpTakePictrue = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.take_pictrue, options);
		}

		if (bmpFlashOn == null) {
			bmpFlashOn = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.flash_on, options);
		}

		if (bmpFlashOff == null) {
			bmpFlashOff = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.flash_off, options);
		}

		if (bmpFlashAuto == null) {
			bmpFlashAuto = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.flash_auto, options);
		}

		if (bmpBack == null) {
			bmpBack = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.camera_back, options);
		}

		if (bmpRecognise == null) {
			bmpRecognise = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.recognise, options);
		}

	}

	/**
	 * Draws the back icon centred in its button rect and turned by degrees around the rect centre.
	 * The clip keeps the rotated icon inside the button. For 90 and 270 the icon's width and
	 * height swap roles when it is centred, and the turn is degrees - 180, so 90 becomes -90 and
	 * 270 becomes +90. save and restore keep the clip and rotation from leaking into later
	 * drawing.
	 */
	private void drawBack(Canvas canvas, Rect rect) {
		int width = bmpBack.getWidth();
		int height = bmpBack.getHeight();

		if (degrees == 90 || degrees == 270) {

			int left = rect.left + rect.width() / 2 - height / 2;
			int top = rect.top + rect.height() / 2 - width / 2;
			canvas.save();
			canvas.clipRect(rect);
			canvas.rotate((degrees - 180), rect.left + rect.width() / 2, rect.top + rect.height() / 2);
			canvas.drawBitmap(bmpBack, left, top, new Paint());
			canvas.restore();

		} else {
			int left = rect.left + rect.width() / 2 - width / 2;
			int top = rect.top + rect.height() / 2 - height / 2;

			canvas.save();
			canvas.clipRect(rect);
			canvas.rotate(degrees, rect.left + rect.width() / 2, rect.top + rect.height() / 2);
			canvas.drawBitmap(bmpBack, left, top, new Paint());
			canvas.restore();
		}

	}

	/**
	 * Orientation written by onSensorChanged and read by every draw helper and by getDegrees. Its
	 * only values are 0, 90, 180 and 270.
	 */
	private int degrees = 0;

	/**
	 * Draws a white cross at the view centre with arms mCenterWidth and mCenterHeight long in
	 * total. It is shown whenever the view is not in clip-rect mode.
	 */
	private void drawCenterCross(Canvas canvas) {
		// 画中线十字
		// 水平线
		canvas.drawLine(viewWidth / 2 - mCenterWidth / 2, viewHeight / 2,
				viewWidth / 2 + mCenterWidth / 2, viewHeight / 2, mPaintCenter);
		// 竖直线
		canvas.drawLine(viewWidth / 2, viewHeight / 2 - mCenterHeight / 2,
				viewWidth / 2, viewHeight / 2 + mCenterHeight / 2, mPaintCenter);
	}

	/**
	 * Uses the same centring, clip and rotation scheme as drawBack. The icon comes from
	 * flashModeIndex: 0 is auto, 1 is on and 2 is off, matching flashModeList.
	 */
	private void drawFlashMode(Canvas canvas, Rect rect) {
		int width = bmpTakePictrue.getWidth();
		int height = bmpTakePictrue.getHeight();

		if (degrees == 90 || degrees == 270) {

			int left = rect.left + rect.width() / 2 - height / 2;
			int top = rect.top + rect.height() / 2 - width / 2;
			canvas.save();
			canvas.clipRect(rect);
			canvas.rotate((degrees - 180), rect.left + rect.width() / 2, rect.top + rect.height() / 2);
			if (flashModeIndex == 0) {
				canvas.drawBitmap(bmpFlashAuto, left, top, new Paint());
			} else if (flashModeIndex == 1) {
				canvas.drawBitmap(bmpFlashOn, left, top, new Paint());
			} else if (flashModeIndex == 2) {
				canvas.drawBitmap(bmpFlashOff, left, top, new Paint());
			}

			canvas.restore();

		} else {
			int left = rect.left + rect.width() / 2 - width / 2;
			int top = rect.top + rect.height() / 2 - height / 2;

			canvas.save();
			canvas.clipRect(rect);
			canvas.rotate(degrees, rect.left + rect.width() / 2, rect.top + rect.height() / 2);
			if (flashModeIndex == 0) {
				canvas.drawBitmap(bmpFlashAuto, left, top, new Paint());
			} else if (flashModeIndex == 1) {
				canvas.drawBitmap(bmpFlashOn, left, top, new Paint());
			} else if (flashModeIndex == 2) {
				canvas.drawBitmap(bmpFlashOff, left, top, new Paint());
			}

			canvas.restore();
		}
	}

	/**
	 * Draws the menu bar image rotated 90 degrees to fill the right-hand strip. dstRect is a
	 * horizontal box viewHeight long and MENU_WIDTH tall, centred on the strip's midpoint.
	 * Example: a 1080x1920 view with MENU_WIDTH 80 gives the pivot (1040, 960) and dstRect (80,
	 * 920, 2000, 1000). After the turn it covers x 1000 to 1080 and y 0 to 1920.
	 */
	private void drawMenu(Canvas canvas) {

		canvas.save();
		canvas.rotate(90, viewWidth - MENU_WIDTH / 2, viewHeight / 2);

		Rect dstRect = new Rect(viewWidth - MENU_WIDTH / 2 - viewHeight / 2,
				viewHeight / 2 - MENU_WIDTH / 2, viewWidth - MENU_WIDTH / 2
						+ viewHeight / 2, viewHeight / 2 + MENU_WIDTH / 2);

		Rect srcRect = new Rect(0, 0, bmpMenuBar.getWidth(),
				bmpMenuBar.getHeight());
		
		canvas.drawBitmap(bmpMenuBar, srcRect, dstRect, new Paint());

		canvas.restore();
	}

	/**
	 * Draws the direction arrow in a square at the top-left corner whose side is the arrow's
	 * longer side plus DIRECTION_MARGIN. The arrow is centred in that square and turned around the
	 * square's centre, so it rotates in place for any degrees value.
	 */
	private void drawPictrueDirection(Canvas canvas) {
		int width = bmpDirection.getWidth();
		int height = bmpDirection.getHeight();

		int rectWidth = Math.max(width, height) + DIRECTION_MARGIN;

		Rect clipRect = new Rect(0, 0, rectWidth, rectWidth);

		if (degrees == 90 || degrees == 270) {

			canvas.save();
			canvas.clipRect(clipRect);
			canvas.rotate((degrees - 180), rectWidth / 2, rectWidth / 2);
			canvas.drawBitmap(bmpDirection, (rectWidth - width) / 2,
					(rectWidth - height) / 2, new Paint());
			canvas.restore();

		} else {

			canvas.save();
			canvas.clipRect(clipRect);
			canvas.rotate(degrees, rectWidth / 2, rectWidth / 2);
			canvas.drawBitmap(bmpDirection, (rectWidth - width) / 2,
					(rectWidth - height) / 2, new Paint());
			canvas.restore();
		}

	}

	/**
	 * Draws the recognise icon with the same centring, clip and rotation scheme as drawBack.
	 */
	private void drawRecognise(Canvas canvas, Rect rect) {
		int width = bmpRecognise.getWidth();
		int height = bmpRecognise.getHeight();
		if (degrees == 90 || degrees == 270) {

			int left = rect.left + rect.width() / 2 - height / 2;
			int top = rect.top + rect.height() / 2 - width / 2;

			canvas.save();
			canvas.clipRect(rect);
			canvas.rotate((degrees - 180), rect.left + rect.width() / 2, rect.top + rect.height() / 2);

			canvas.drawBitmap(bmpRecognise, left, top, new Paint());

			canvas.restore();

		} else {
			int left = rect.left + rect.width() / 2 - width / 2;
			int top = rect.top + rect.height() / 2 - height / 2;

			canvas.save();
			canvas.clipRect(rect);
			canvas.rotate(degrees, rect.left + rect.width() / 2, rect.top + rect.height() / 2);

			canvas.drawBitmap(bmpRecognise, left, top, new Paint());

			canvas.restore();
		}
	}

	/**
	 * Draws the selection outline and, while the menu is visible, eight handle squares at the
	 * corners and edge midpoints. The loop skips i = j = 1, which is the centre. Handle x
	 * positions are left + width / 2 * i; for left 100 and width 200 that gives 100, 200 and 300.
	 * Finally it dims everything outside the selection.
	 */
	private void drawRect(Canvas canvas) {
		Rect rect = getSelectedRect();

		if (rect != null) {
			canvas.drawRect(rect, mPaint);
			if (isMenuVisiable) {
				for (int i = 0; i < 3; i++) {
					for (int j = 0; j < 3; j++) {
						if (!(i == 1 && j == 1)) {
							int left = selectedRect.left + selectedRect.width()
									/ 2 * i;
							int top = selectedRect.top + selectedRect.height()
									/ 2 * j;

							Rect posRect = new Rect(left
									- DIRECTION_RECT_SIZE, top
									- DIRECTION_RECT_SIZE, left
									+ DIRECTION_RECT_SIZE, top
									+ DIRECTION_RECT_SIZE);

							canvas.drawRect(posRect, rectPaint);
						}

					}
				}

			}

			canvas.save();
			// A DIFFERENCE clip allows drawing only outside the selection. Because this runs last
			// in onDraw, the 0x55 black wash also darkens the menu and tip text but leaves the
			// chosen area clear.
			canvas.clipRect(rect, Region.Op.DIFFERENCE);
			canvas.drawColor(0x55000000);
			canvas.restore();
		}

	}

	/**
	 * Draws the shutter icon with the same centring, clip and rotation scheme as drawBack.
	 */
	private void drawTakePictrue(Canvas canvas, Rect rect) {

		int width = bmpTakePictrue.getWidth();
		int height = bmpTakePictrue.getHeight();
		if (degrees == 90 || degrees == 270) {

			int left = rect.left + rect.width() / 2 - height / 2;
			int top = rect.top + rect.height() / 2 - width / 2;
			canvas.save();
			canvas.clipRect(rect);
			canvas.rotate((degrees - 180), rect.left + rect.width() / 2,
					rect.top + rect.height() / 2);

			canvas.drawBitmap(bmpTakePictrue, left, top, new Paint());

			canvas.restore();

		} else {
			int left = rect.left + rect.width() / 2 - width / 2;
			int top = rect.top + rect.height() / 2 - height / 2;

			canvas.save();
			canvas.clipRect(rect);
			canvas.rotate(degrees,
					rect.left + rect.width() / 2,
					rect.top + rect.height() / 2);

			canvas.drawBitmap(bmpTakePictrue, left, top, new Paint());

			canvas.restore();
		}
	}

	/**
	 * Draws five tip lines, chosen by mode (the fifth is empty in take-picture mode). The first
	 * line uses the white paint and the rest use the cyan paint. Each line is centred using the
	 * width measured with the paint it is drawn with. The block sits in a strip five
	 * TEXT_LINE_HEIGHT lines deep along the edge that is on top for the current degrees. The
	 * baseline (TEXT_LINE_HEIGHT + textHeight) / 2 centres the text in its line. For example, a 32
	 * px line with 24 px text puts the baseline at 28, which leaves 4 px above and below.
	 */
	private void drawTipText(Canvas canvas) {

		String text1Str = "请将相机对准拍摄对象";
		String text2Str = "调整手机方向箭头为文字的正方向";
		String text3Str = "识别范围为印刷文本";
		String text4Str = "图像识别技术由捷通华声灵云提供";
		String text5Str = "";

		if (isClipRectMenuVisibile) {
			text1Str = "请选择识别区域";
			text2Str = "划定的识别区域不高于1/3屏幕高";
			text3Str = "将得到最佳识别效果且节省流量";
			text4Str = "识别范围为印刷文本";
			text5Str = "图像识别技术由捷通华声灵云提供";
		}

		int text1Width = (int) this.textPaint.measureText(text1Str);
		int text2Width = (int) this.textPaint.measureText(text2Str);
		int text3Width = (int) this.textBulePaint.measureText(text3Str);
		int text4Width = (int) this.textBulePaint.measureText(text4Str);
		int text5Width = (int) this.textBulePaint.measureText(text5Str);

		int textHeight = (int) this.textPaint.getTextSize();

		// Phone held at 90: the text is clipped to a strip along the left edge and turned -90
		// degrees around (TEXT_LINE_HEIGHT, viewHeight / 2). Before the turn, each line is centred
		// horizontally on x = TEXT_LINE_HEIGHT.
		if (degrees == 90) {

			Rect clipRect = new Rect(0, 0, TEXT_LINE_HEIGHT * 5, viewHeight);
			canvas.save();
			canvas.clipRect(clipRect);
			canvas.rotate((degrees - 180), TEXT_LINE_HEIGHT, viewHeight / 2);
			
			canvas.drawText(text1Str, TEXT_LINE_HEIGHT - text1Width / 2,
					viewHeight / 2 - (TEXT_LINE_HEIGHT - textHeight) / 2,
					textPaint);
			canvas.drawText(text2Str, TEXT_LINE_HEIGHT - text2Width / 2,
					viewHeight / 2 + (TEXT_LINE_HEIGHT + textHeight) / 2, textBulePaint);
			canvas.drawText(text3Str, TEXT_LINE_HEIGHT - text3Width / 2,
					viewHeight / 2 + TEXT_LINE_HEIGHT*3/2 + textHeight/2,
					textBulePaint);
			canvas.drawText(text4Str, TEXT_LINE_HEIGHT - text4Width / 2,
					viewHeight / 2 + TEXT_LINE_HEIGHT*5/2 + textHeight / 2,
					textBulePaint);
			canvas.drawText(text5Str, TEXT_LINE_HEIGHT - text5Width / 2,
					viewHeight / 2 + TEXT_LINE_HEIGHT*7/2 + textHeight / 2,
					textBulePaint);	
			canvas.restore();

		} else if (degrees == 0) {
			// Upright: no rotation is needed, and the lines stack down from the top edge, one
			// TEXT_LINE_HEIGHT apart.
			Rect clipRect = new Rect(0, 0, viewWidth, TEXT_LINE_HEIGHT * 5);
			canvas.save();
			canvas.clipRect(clipRect);

			canvas.drawText(text1Str, (viewWidth - text1Width) / 2,
					(TEXT_LINE_HEIGHT + textHeight) / 2, textPaint);
			canvas.drawText(text2Str, (viewWidth - text2Width) / 2,
					(TEXT_LINE_HEIGHT + textHeight) / 2 + TEXT_LINE_HEIGHT,
					textBulePaint);
			canvas.drawText(text3Str, (viewWidth - text3Width) / 2,
					(TEXT_LINE_HEIGHT + textHeight) / 2 + TEXT_LINE_HEIGHT * 2,
					textBulePaint);
			canvas.drawText(text4Str, (viewWidth - text4Width) / 2,
					(TEXT_LINE_HEIGHT + textHeight) / 2 + TEXT_LINE_HEIGHT * 3,
					textBulePaint);
			canvas.drawText(text5Str, (viewWidth - text5Width) / 2,
					(TEXT_LINE_HEIGHT + textHeight) / 2 + TEXT_LINE_HEIGHT * 4,
					textBulePaint);
			canvas.restore();
			
		} else if (degrees == 180) {
			// Upside down: the text is clipped to the bottom strip and turned 180 degrees around a
			// point one line above the bottom edge.
			Rect clipRect = new Rect(0, viewHeight - TEXT_LINE_HEIGHT * 5,
					viewWidth, viewHeight);
			canvas.save();
			canvas.clipRect(clipRect);
			canvas.rotate(degrees, viewWidth / 2, viewHeight
					- TEXT_LINE_HEIGHT);
			
			canvas.drawText(text1Str, (viewWidth - text1Width) / 2, viewHeight
					- TEXT_LINE_HEIGHT - (TEXT_LINE_HEIGHT - textHeight) / 2, textPaint);
			canvas.drawText(text2Str, (viewWidth - text2Width) / 2, viewHeight
					- (TEXT_LINE_HEIGHT - textHeight) / 2, textBulePaint);
			canvas.drawText(text3Str, (viewWidth - text3Width) / 2, viewHeight
					+TEXT_LINE_HEIGHT - (TEXT_LINE_HEIGHT - textHeight) / 2,
					textBulePaint);
			canvas.drawText(text4Str, (viewWidth - text4Width) / 2,
					viewHeight + TEXT_LINE_HEIGHT * 2 - (TEXT_LINE_HEIGHT - textHeight)
					/ 2, textBulePaint);
			canvas.drawText(text5Str, (viewWidth - text5Width) / 2,
					viewHeight + TEXT_LINE_HEIGHT * 3 - (TEXT_LINE_HEIGHT - textHeight)
					/ 2, textBulePaint);
			canvas.restore();

		} else if (degrees == 270) {
			// Phone held at 270: same left strip and pivot as 90, but turned +90 degrees. Lines
			// are placed from -7/2 to +1/2 line heights around the vertical centre, so after the
			// turn they read in order.
			Rect clipRect = new Rect(0, 0, TEXT_LINE_HEIGHT * 5, viewHeight);
			canvas.save();
			canvas.clipRect(clipRect);
			canvas.rotate((degrees - 180), TEXT_LINE_HEIGHT, viewHeight / 2);
			
			canvas.drawText(text1Str, TEXT_LINE_HEIGHT - text1Width / 2,
					viewHeight / 2 + TEXT_LINE_HEIGHT * (-7) / 2 + textHeight / 2,
					textPaint);
			canvas.drawText(text2Str, TEXT_LINE_HEIGHT - text2Width / 2,
					viewHeight / 2 + TEXT_LINE_HEIGHT * (-5) / 2 + textHeight / 2,
					textBulePaint);
			canvas.drawText(text3Str, TEXT_LINE_HEIGHT - text3Width / 2,
					viewHeight / 2 + TEXT_LINE_HEIGHT * (-3) / 2 + textHeight / 2,
					textBulePaint);
			canvas.drawText(text4Str, TEXT_LINE_HEIGHT - text4Width / 2,
					viewHeight / 2 + TEXT_LINE_HEIGHT * (-1) / 2 + textHeight / 2,
					textBulePaint);
			canvas.drawText(text5Str, TEXT_LINE_HEIGHT - text5Width / 2,
					viewHeight / 2 + TEXT_LINE_HEIGHT * 1 / 2 + textHeight / 2,
					textBulePaint);
			
			canvas.restore();
		}

	}

	/**
	 * Returns the central half of the parent in each dimension. For example, a 1080x1920 parent
	 * gives (270, 480, 810, 1440). It uses the parent's size, not this view's, and it casts
	 * getParent() to FrameLayout, so the view must sit directly inside a FrameLayout.
	 */
	private Rect getInitRect() {
		parentView = (FrameLayout) getParent();
		int viewWidth = parentView.getWidth();
		int viewHeight = parentView.getHeight();
		Rect rect = new Rect();
		rect.left = (viewWidth / 4);
		rect.top = (viewHeight / 4);
		rect.right = viewWidth * 3 / 4;
		rect.bottom = viewHeight * 3 / 4;
		return rect;
	}

	/**
	 * Builds a rectangle from the touch-down and current points using min and max, so a drag in
	 * any direction gives left <= right and top <= bottom. For example, start (300, 200) and end
	 * (100, 210) give (100, 200, 300, 210). A width under 2 * MAX_SELECT_MARGIN is widened to the
	 * right from the left edge.
	 */
	private Rect getRect() {
		Rect rect = new Rect();
		rect.left = Math.min(mStartPoint.x, mEndPoint.x);
		rect.right = Math.max(mStartPoint.x, mEndPoint.x);
		rect.top = Math.min(mStartPoint.y, mEndPoint.y);
		rect.bottom = Math.max(mStartPoint.y, mEndPoint.y);
		if (rect.width() < MAX_SELECT_MARGIN * 2) {
			rect.right = rect.left + MAX_SELECT_MARGIN * 2;
		}
		if (rect.height() < MAX_SELECT_MARGIN * 2) {
			rect.bottom += MAX_SELECT_MARGIN * 2;
		}

		return rect;

	}

	// 返回触点所在的选框区域：0-8 按九宫格从左上到右下，-1 表示不在选框附近
	private int getSelectedRectIndex(int x, int y) {
		int index = -1;
		if (selectedRect != null) {
			int width = selectedRect.width();
			int height = selectedRect.height();

			int left = 0;
			int right = 0;
			int top = 0;
			int bottom = 0;

			if (width < MAX_SELECT_MARGIN * 2) {
				left = selectedRect.left + width / 2;
				right = selectedRect.left + width / 2;
			} else {
				left = selectedRect.left + MAX_SELECT_MARGIN;
				right = selectedRect.right - MAX_SELECT_MARGIN;
			}

			if (height < MAX_SELECT_MARGIN * 2) {
				top = selectedRect.top + height / 2;
				bottom = selectedRect.top + height / 2;
			} else {
				top = selectedRect.top + MAX_SELECT_MARGIN;
				bottom = selectedRect.bottom - MAX_SELECT_MARGIN;
			}

			Rect rect = new Rect(left, top, right, bottom);
			Rect leftTopRect = new Rect(selectedRect.left - MAX_SELECT_MARGIN,
					selectedRect.top - MAX_SELECT_MARGIN, left, top);
			Rect topRect = new Rect(left, selectedRect.top - MAX_SELECT_MARGIN,
					right, top);
			Rect rightTopRect = new Rect(right, selectedRect.top
					- MAX_SELECT_MARGIN, selectedRect.right + MAX_SELECT_MARGIN,
					top);
			Rect leftRect = new Rect(selectedRect.left - MAX_SELECT_MARGIN,
					top, left, bottom);
			Rect rightRect = new Rect(right, top, selectedRect.right
					+ MAX_SELECT_MARGIN, bottom);
			Rect leftBottomRect = new Rect(selectedRect.left
					- MAX_SELECT_MARGIN, bottom, left, selectedRect.bottom
					+ MAX_SELECT_MARGIN);
			Rect bottomRect = new Rect(left, bottom, right, selectedRect.bottom
					+ MAX_SELECT_MARGIN);
			Rect rightBottomRect = new Rect(right, bottom, selectedRect.right
					+ MAX_SELECT_MARGIN, selectedRect.bottom
					+ MAX_SELECT_MARGIN);

			if (leftTopRect.contains(x, y)) {
				index = 0;
			} else if (topRect.contains(x, y)) {
				index = 1;
			} else if (rightTopRect.contains(x, y)) {
				index = 2;
			} else if (leftRect.contains(x, y)) {
				index = 3;
			} else if (rect.contains(x, y)) {
				index = 4;
			} else if (rightRect.contains(x, y)) {
				index = 5;
			} else if (leftBottomRect.contains(x, y)) {
				index = 6;
			} else if (bottomRect.contains(x, y)) {
				index = 7;
			} else if (rightBottomRect.contains(x, y)) {
				index = 8;
			}
		}

		return index;
	}

	/**
	 * Shutter button. Its click asks the activity for a picture and leaves take-picture mode.
	 */
	private CameraMenuItem btnTakePictrue = new CameraMenuItem() {

		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas);
			if (rect != null) {

				drawTakePictrue(canvas, rect);
			}
		}

		@Override
		public void onItemClick() {
			cameraActivity.takePictrue();
			setTakePictrueMenuVisibile(false);
		}

	};

	/**
	 * Flash button. Each click steps the index and wraps from 2 back to 0, then passes the mode
	 * string to the activity. The icon changes because onTouchEvent invalidates after a handled
	 * click.
	 */
	private CameraMenuItem btnFlashMode = new CameraMenuItem() {

		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas);
			if (rect != null) {
				drawFlashMode(canvas, rect);

			}
		}

		@Override
		public void onItemClick() {
			flashModeIndex++;
			if (flashModeIndex >= flashModeList.length) {
				flashModeIndex = 0;
			}
			cameraActivity.changeFlashMode(flashModeList[flashModeIndex]);

		}

	};

	/**
	 * Back button, drawn only while visible; it is hidden while a new selection is being dragged.
	 * In take-picture mode the click closes the activity. Otherwise it restarts the preview,
	 * returns to take-picture mode and clears the view background.
	 */
	private CameraMenuItem btnBack = new CameraMenuItem() {

		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas);
			if (rect != null) {
				if (isVisiable()) {
					drawBack(canvas, rect);
				}

			}
		}

		@Override
		public void onItemClick() {
			if (isTakePictrueMenuVisibile) {
				cameraActivity.finish();
			} else {
				cameraActivity.startPreview();
				setTakePictrueMenuVisibile(true);
				setClipRectMenuVisibile(false);
				setBackgroundDrawable(null);
			}
		}

	};

	/**
	 * Recognise button. It shares the top slot with the flash button, which works because the two
	 * are never drawn or hit-tested in the same mode.
	 */
	private CameraMenuItem btnRecognise = new CameraMenuItem() {
		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas);
			if (rect != null) {
				if (isVisiable()) {
					drawRecognise(canvas, rect);
				}

			}
		}

		@Override
		public void onItemClick() {
			cameraActivity.startOCRRecognise();
		}

	};

	/**
	 * Accuracy changes are ignored; only the readings in onSensorChanged are used.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Unregisters the accelerometer listener added in commonInit and drops the activity reference.
	 * The owner must call it, or sensor callbacks keep arriving.
	 */
	public void onDestroy() {
		sensorManager.unregisterListener(this);
		cameraActivity = null;
	}

	/**
	 * Drawing order matters. The menu bar is drawn before the buttons so the icons sit on top of
	 * it. The selection is drawn last so its dimming covers everything outside the chosen area.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawPictrueDirection(canvas);
		if (isMenuVisiable) {
			drawMenu(canvas);
		}

		if (isTakePictrueMenuVisibile) {

			// Resetting the selection on every take-picture frame means the rectangle shown when
			// clip-rect mode begins is always the central half of the parent.
			selectedRect = getInitRect();
			btnTakePictrue.draw(canvas);
			btnFlashMode.draw(canvas);
			btnBack.draw(canvas);
		} else if (isClipRectMenuVisibile) {
			btnRecognise.draw(canvas);
			btnBack.draw(canvas);
		}
		drawTipText(canvas);

		if (isClipRectMenuVisibile) {
			drawRect(canvas);
		} else {
			drawCenterCross(canvas);
		}

	}

	/**
	 * Picks the orientation from whichever of the accelerometer's x and y readings is larger in
	 * magnitude, if that reading is at least 3. For example, (0.5, 9.8) gives 90. Readings where
	 * the larger one is between -3 and 3, such as a phone lying flat, keep the previous value. It
	 * redraws only when degrees changes. Orientation is frozen in clip-rect mode so the selection
	 * layout does not turn while it is being edited.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		float xAxis = event.values[0];
		float yAxis = event.values[1];
		if (isClipRectMenuVisibile) {
			return;
		}
		if (xAxis >= 3 && Math.abs(xAxis) > Math.abs(yAxis)) {
			if (degrees != 0) {
				degrees = 0;
				invalidate();
			}
		} else if (xAxis < -3 && Math.abs(xAxis) > Math.abs(yAxis)) {
			if (degrees != 180) {
				degrees = 180;
				invalidate();
			}
		} else if (yAxis >= 3 && Math.abs(xAxis) < Math.abs(yAxis)) {
			if (degrees != 90) {
				degrees = 90;
				invalidate();
			}
		} else if (yAxis < -3 && Math.abs(xAxis) < Math.abs(yAxis)) {
			if (degrees != 270) {
				degrees = 270;
				invalidate();
			}
		}

	}

	/**
	 * Splits the right-hand strip into three equal slots. Flash is at the top, the shutter in the
	 * middle and back at the bottom, and recognise reuses the top slot. For example, a height of
	 * 1920 gives 640 px slots. All buttons are then enabled and shown.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		int step = viewHeight / 3;
		btnTakePictrue.setRect(new Rect(viewWidth - MENU_WIDTH, step, viewWidth,
				step * 2));
		btnFlashMode.setRect(new Rect(viewWidth - MENU_WIDTH, 0, viewWidth,
				step));
		btnBack.setRect(new Rect(viewWidth - MENU_WIDTH, step * 2, viewWidth,
				viewHeight));
		btnRecognise.setRect(new Rect(viewWidth - MENU_WIDTH, 0, viewWidth,
				step));

		btnTakePictrue.setEnable(true);
		btnFlashMode.setEnable(true);
		btnBack.setEnable(true);
		btnRecognise.setEnable(true);

		btnTakePictrue.setVisiable(true);
		btnFlashMode.setVisiable(true);
		btnBack.setVisiable(true);
		btnRecognise.setVisiable(true);
	}

	/**
	 * The current mode's buttons see the event first, and the first one that handles it ends
	 * processing with a redraw. In clip-rect mode, the rest of the gesture then edits the
	 * selection.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (isTakePictrueMenuVisibile) {
			if (btnTakePictrue.onTouchEvent(event)) {
				invalidate();
				return true;
			}
			if (btnFlashMode.onTouchEvent(event)) {
				invalidate();
				return true;
			}
			if (btnBack.onTouchEvent(event)) {
				invalidate();
				return true;
			}

		} else if (isClipRectMenuVisibile) {
			if (btnRecognise.onTouchEvent(event)) {
				invalidate();
				return true;
			}
			if (btnBack.onTouchEvent(event)) {
				invalidate();
				return true;
			}
		}

		if (isClipRectMenuVisibile) {

			int action = event.getAction();
			int ex = (int) event.getX();
			int ey = (int) event.getY();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// The cell grabbed at touch-down decides the whole gesture: -1 starts a new
				// rectangle, and 0 to 8 resize or move the existing one.
				selectedRectIndex = getSelectedRectIndex(ex, ey);
				JTLog.d(TAG, "选择的位置的索引" + selectedRectIndex);

				// A new rectangle starts as a single point. The menu and buttons are hidden until
				// the finger lifts, so they do not cover the drag.
				if (selectedRectIndex < 0) {
					mStartPoint.x = ex;
					mStartPoint.y = ey;
					// 设置结束点的坐标
					mEndPoint.x = ex;
					mEndPoint.y = ey;
					isMenuVisiable = false;
					btnRecognise.setVisiable(false);
					btnBack.setVisiable(false);
				} else {
					mStartPoint.x = ex;
					mStartPoint.y = ey;
					saveRect = null;
					// Snapshot of the selection at touch-down. Later moves offset this copy, not
					// the live rectangle.
					saveRect = new Rect(selectedRect);
				}

				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Only a new rectangle needs finishing here. A resize or move has already been
				// applied during ACTION_MOVE.
				if (selectedRectIndex < 0) {
					mEndPoint.x = ex;
					mEndPoint.y = ey;
					isMenuVisiable = true;
					btnRecognise.setVisiable(true);
					btnBack.setVisiable(true);
					selectedRect = getRect();
				}
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:

				if (selectedRectIndex < 0) {
					mEndPoint.x = ex;
					mEndPoint.y = ey;
					selectedRect = getRect();
				} else {
					mEndPoint.x = ex;
					mEndPoint.y = ey;
					// The offset is measured from touch-down, not from the previous move event,
					// which matches the saveRect snapshot that changeSelectedRect works from.
					changeSelectedRect(mEndPoint.x - mStartPoint.x, mEndPoint.y
							- mStartPoint.y);
				}

				invalidate();
				break;
			default:
				break;
			}
			// Consuming every event in clip-rect mode, including ACTION_DOWN, is what makes the
			// later MOVE and UP events arrive at this view.
			return true;
		}

		return false;
	}

	public void setActivity(CameraActivity activity) {
		this.cameraActivity = activity;
	}

	/**
	 * Both mode setters redraw at once so the menu and overlay switch right away.
	 */
	public void setClipRectMenuVisibile(boolean isClipRectMenuVisibile) {
		this.isClipRectMenuVisibile = isClipRectMenuVisibile;
		invalidate();
	}

	public void setTakePictrueMenuVisibile(boolean isTakePictrueMenuVisibile) {
		this.isTakePictrueMenuVisibile = isTakePictrueMenuVisibile;
		invalidate();
	}

	public int getDegrees() {
		return degrees;
	}

	/**
	 * Returns the live field, not a copy, so the caller sees later edits. It may be null before
	 * the first take-picture frame or selection.
	 */
	public Rect getSelectedRect() {
		return selectedRect;
	}

	public int getViewHeight() {
		return viewHeight;
	}

	public int getViewWidth() {
		return viewWidth;
	}

}
