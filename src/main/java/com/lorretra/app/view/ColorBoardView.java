/*
 * Draws a ring picker with two knobs: the upper one slides along the top arc to set a colour value
 * (value1, 0–100), and the lower one slides along the bottom arc to set brightness (value2). A
 * touch angle around the view centre becomes a knob position and a percentage, which are packed
 * into sendValue as value2<<8|value1 and reported to the listeners. Colours are sampled from the
 * default_board asset at the knob's position scaled back to source pixels. onLayout must run once
 * before drawing or touch handling, because it computes the scale, the radii, the knob positions
 * and the arc rectangle. init restores saved angles and values.
 */
package com.lorretra.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lorretra.app.light.R;

import java.io.IOException;
import java.io.InputStream;

public class ColorBoardView extends RelativeLayout {

	protected static final String TAG = "ColorBoardView";
	
	protected int width;
	protected int height;
	
	//缩放比例
	protected float scale = -1;
	
	//移动的圆圈半径
	protected int radius = 28;
	
	/**
	 * These defaults are replaced in the constructor by the asset's real size.
	 */
	private int src_height = 496;
	private int src_width = 496;
	
	/**
	 * Recomputed from the view size in onLayout; until then they are half the default source size.
	 */
	protected int halfWidth = src_width >> 1;
	protected int halfHeight = src_height >> 1;
	
	/**
	 * Ring radii in source pixels, which onLayout converts once to view pixels, truncated to whole
	 * numbers.
	 */
	private float src_radius_01 = 193.5f;
	private float src_radius_02 = 255.5f;
	
	/**
	 * Ensures the radii are scaled only once, since a second layout pass would scale them again.
	 */
	private boolean init = false;
	
	protected float cx;
	protected float cy;
	//亮度坐标
	protected float lx;
	protected float ly;

	/**
	 * Arc limits in degrees as getRotation returns them: positive angles for the upper arc,
	 * negative for the lower.
	 */
	public static final float DOWN_BEGIN_ARC = -7.5f;
	public static final float DOWN_END_ARC = -172.85f;
	public static final float UP_BEGIN_ARC = 4.29f;
	public static final float UP_END_ARC = 173.60f;
	
	/**
	 * By default the upper knob sits just above centre on the left and the lower knob just below
	 * centre on the right.
	 */
	private double angleUp = 4.29;
	private double angleDown = -172.85;
	private Paint upRecPaint = null;
	private Paint downRecPaint = null;
	
	private float left = 0;
	private float top = 0;
	private float right = 0;
	private float bottom = 0;
	private float roundWidth = 0;
	private int roundRadius = 0;
	private RectF oval = null;
	
	
	/**
	 * 颜色板返回的值
	 */
	private int sendValue;
	
	/**
	 * 颜色板返回的颜色,明度
	 */
	protected int value1;
	protected int value2;
	
	public int getValue1() {
		return value1;
	}

	public void setValue1(int value1) {
		this.value1 = value1;
	}

	public int getValue2() {
		return value2;
	}

	public void setValue2(int value2) {
		this.value2 = value2;
	}

	public int getSendValue() {
		// With value1 = 50 and value2 = 80, the packed value is 80*256 + 50 = 20530.
		if(sendValue == 0)
			sendValue
		 = value2<<8|value1;
		return sendValue;
	}

	public void setSendValue(int sendValue) {
		this.sendValue = sendValue;
	}

	/**
	 * The percent scale shared by the arc sweeps and the angle-to-value mappings.
	 */
	private int max = 100;
	
	/**
	 * These flags decide which knob the current gesture drives: ACTION_DOWN sets them from the
	 * touch angle, and ACTION_UP resets them to the upper knob.
	 */
	private boolean upIsCircle = true;//true:滑动颜色板,false:滑动亮度
	private boolean downIsCircle = false;//true:滑动亮度,false:滑动颜色板
	/**
	 * Records which knob moved last and is passed to ActionMoveListener.
	 */
	private boolean isUp = true;
	
	protected int upValue = 0;
	
	public int getUpMinValue() {
		return upMinValue;
	}

	public void setUpMinValue(int upMinValue) {
		this.upMinValue = upMinValue;
	}

	public int getUpMaxValue() {
		return upMaxValue;
	}

	public void setUpMaxValue(int upMaxValue) {
		this.upMaxValue = upMaxValue;
	}

	protected int downValue = 0;
	
	/**
	 * multiply is derived from these once, in the constructor, so later setter calls leave it
	 * unchanged.
	 */
	protected int upMinValue = 3000;
	protected int upMaxValue = 6500;
	protected int multiply = 0;
	
	
	public int getMultiply() {
		return multiply;
	}

	public void setMultiply(int multiply) {
		this.multiply = multiply;
	}

	/**
	 * The last moved knob's centre in source-bitmap pixels, used for colour sampling; both stay 0
	 * until a knob moves.
	 */
	private int bx = 0;
	private int by = 0;
	
	//移动圈对应颜色的图片
	protected Bitmap upBitmapCircle;
	protected Bitmap downBitmapCircle;
	
	/**
	 * upBitmap is the knob image rotated -90 degrees, and upBitmapNewUp is that image rotated
	 * further by value1*1.8 degrees; the down pair works the same way.
	 */
	private Bitmap upBitmap = null;
	private Bitmap upBitmapNewUp = null;
	private Bitmap downBitmap = null;
	private Bitmap downBitmapNewDown = null;
	
	//获取屏幕宽高
		private int deviceWidth = 0;
		private int deviceHeight = 0;
		
	
	/**
	 * 画圆
	 */
	protected Paint circle;
	private Bitmap default_board;
	
	protected ActionMoveListener actionMoveListener;
	
	protected MoveValueListener listener;
	
	
	public interface Onlayout{
		public void onlayout();
	}

	public ColorBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setClickable(true);

		upBitmapCircle = BitmapFactory.decodeResource(getResources(),
				R.drawable.backgroud_colorboard_colour_iv);
		downBitmapCircle = BitmapFactory.decodeResource(getResources(),
				R.drawable.backgroud_colorboard_light_iv);
		// Half the knob image width, used both to centre the image on (cx, cy) and to push the
		// knob track outside the inner radius.
		radius = upBitmapCircle.getWidth() >> 1;
		circle = new Paint(Paint.ANTI_ALIAS_FLAG);
		circle.setColor(Color.WHITE);
		circle.setStyle(Style.STROKE);
		circle.setAntiAlias(true);	
		
		upRecPaint = new Paint();
		upRecPaint.setColor(getResources().getColor(R.color.colour_default));
		upRecPaint.setStyle(Style.STROKE);
		upRecPaint.setAntiAlias(true);
		
		downRecPaint = new Paint();
		downRecPaint.setColor(getResources().getColor(R.color.light_default));
		downRecPaint.setStyle(Style.STROKE);
		downRecPaint.setAntiAlias(true);
		
		try {
			// On success the asset's size replaces the source defaults; if reading fails,
			// default_board stays null and the defaults remain.
			InputStream inputStream = getResources().getAssets().open("default_board.png");
			
			default_board = BitmapFactory.decodeStream(inputStream);
			
			src_width = default_board.getWidth();
			src_height = default_board.getHeight();
			inputStream.close();
		
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// With the default range, (6500 - 3000) / 100 = 35.
		multiply = (upMaxValue - upMinValue) / 100;
		
		//获取屏幕宽高
		WindowManager wm = (WindowManager) this.getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		deviceWidth = wm.getDefaultDisplay().getWidth();
		deviceHeight = wm.getDefaultDisplay().getHeight();
	    Log.i(TAG, "deviceWidth:" + deviceWidth);
	    Log.i(TAG, "deviceHeight:" + deviceHeight);
	}

	/**
	 * Takes coordinates in source pixels and returns transparent outside the asset's bounds.
	 */
	public int getColor(int x,int y){
		if(x < 0 || x >= src_width || y < 0 || y >= src_height)
			return Color.TRANSPARENT;
		
		return default_board.getPixel(x, y);
		
		
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		if(!init){
			init = true;
			
			width = this.getWidth();
			height = this.getHeight();
		
			halfWidth = width >> 1;
			halfHeight = height >> 1;
			
			// For example, a 496-pixel asset in a 992-pixel-wide view gives scale 2, turning the
			// 193.5 radius into 387.
			scale = (float) width / (float)src_width;
			
			src_radius_01 = (int)(src_radius_01 * scale);
			src_radius_02 = (int)(src_radius_02 * scale);
			
			/**
			 * 计算移动圆所在的坐标
			 */
			calc();
			
			/**
			 * 计算外圈工具
			 */
			roundCal();

			
			
		
		}
	}

	public void setListener(MoveValueListener listener){
		this.listener = listener;
	}
	
	public void setActionMoveListener(ActionMoveListener actionMoveListener) {
		this.actionMoveListener = actionMoveListener;
	}
	

	
	@Override
	protected void onDraw(Canvas canvas) {
		// Both arcs sweep value*174/max degrees, the colour arc from 183 and the brightness arc
		// from 3, so a value of 50 sweeps 87 degrees; integer division drops any fraction.
		super.onDraw(canvas);
		
		//画外间的颜色和亮度弧
		canvas.drawArc(oval, 183, (value1*174)/max, false, upRecPaint);
		canvas.drawArc(oval, 3, (value2*174)/max, false, downRecPaint);
		
		//图片旋转
		drawUpCircleBitmap(canvas);
		drawDownCircleBitmap(canvas);
	}
	
	/**
	 * 颜色移动
	 * @param canvas
	 */
	public void drawUpCircleBitmap(Canvas canvas){
		// The top-left corner is offset by radius so the image centre lands on (cx, cy), and new
		// rotated bitmaps are created on every draw.
		float radiusCx = cx - radius;
		float radiusCy = cy - radius;
		Matrix matrix = new Matrix();
		// A value of exactly 1 rebuilds the base image; otherwise the base is rotated by
		// value1*1.8, so 0–100 maps to 0–180 extra degrees and 50 gives 90.
		if(value1 == 1){//默认值
			matrix.postRotate(-90);
			upBitmap = Bitmap.createBitmap(upBitmapCircle, 0, 0, upBitmapCircle.getWidth(), upBitmapCircle.getHeight(), matrix, true);
			canvas.drawBitmap(upBitmap, radiusCx, radiusCy, circle);
		}else{
			if(value1 >= 10 && value1 <= 50){
				// For values from 10 through 50 the image is drawn 10 pixels further left.
				radiusCx -= 10;
			}
			if(upBitmap != null){
				matrix.postRotate((float)(value1 * 1.8));
				upBitmapNewUp = Bitmap.createBitmap(upBitmap, 0, 0, upBitmap.getWidth(), upBitmap.getHeight(), matrix, true);
				canvas.drawBitmap(upBitmapNewUp, radiusCx, radiusCy, circle);
			}else{
				matrix.postRotate(-90);
				upBitmap = Bitmap.createBitmap(upBitmapCircle, 0, 0, upBitmapCircle.getWidth(), upBitmapCircle.getHeight(), matrix, true);
				
				Matrix matrixNewUp = new Matrix();
				matrixNewUp.postRotate((float)(value1 * 1.8));
				upBitmapNewUp = Bitmap.createBitmap(upBitmap, 0, 0, upBitmap.getWidth(), upBitmap.getHeight(), matrixNewUp, true);
				canvas.drawBitmap(upBitmapNewUp, radiusCx, radiusCy, circle);
			}
			
			
		}
		
	}
	/**
	 * 亮度移动
	 * @param canvas
	 */
	public void drawDownCircleBitmap(Canvas canvas){
		// Mirrors drawUpCircleBitmap, using value2 and the lower knob position, without the
		// horizontal shift.
		float radiusLx = lx - radius;
		float radiusLy = ly- radius;
		
		Matrix matrix = new Matrix();
		if(value2 == 1){//默认值
			matrix.postRotate(-90);
			downBitmap = Bitmap.createBitmap(downBitmapCircle, 0, 0, downBitmapCircle.getWidth(), downBitmapCircle.getHeight(), matrix, true);
			canvas.drawBitmap(downBitmap, radiusLx, radiusLy, circle);
		}else{
			
			if(downBitmap != null){
				matrix.postRotate((float)(value2 * 1.8));
				downBitmapNewDown = Bitmap.createBitmap(downBitmap, 0, 0, downBitmap.getWidth(), downBitmap.getHeight(), matrix, true);
				canvas.drawBitmap(downBitmapNewDown, radiusLx, radiusLy, circle);
			}else{
				matrix.postRotate(-90);
				downBitmap = Bitmap.createBitmap(downBitmapCircle, 0, 0, downBitmapCircle.getWidth(), downBitmapCircle.getHeight(), matrix, true);
				
				Matrix matrixNewDown = new Matrix();
				matrixNewDown.postRotate((float)(value2 * 1.8));
				downBitmapNewDown = Bitmap.createBitmap(downBitmap, 0, 0, downBitmap.getWidth(), downBitmap.getHeight(), matrixNewDown, true);				
				canvas.drawBitmap(downBitmapNewDown, radiusLx, radiusLy, circle);
			}
		}
		
	}
	
	/**
	 *  获取指定角度所在的RGB值
	 * @param angle
	 * @return
	 */
	public int getColor(float angle){
		// View coordinates, divided by scale into the source bitmap's.
		float sx = (float) (halfWidth - (src_radius_01 + radius)*Math.cos(Math.toRadians(angle))) / scale;
		float sy = (float) (halfHeight - (src_radius_01 + radius)*Math.sin(Math.toRadians(angle))) / scale;
		
		if(sx < 0 || sx >= src_width || sy < 0 || sy >= src_height)
			return Color.TRANSPARENT;
		
		// The sample point lies on the same circle of radius src_radius_01 + radius that calc
		// places knob centres on, so this is the colour under a knob at that angle.
		return default_board.getPixel((int)sx, (int)sy);
	}
	
	
	/**
	 * Because cos and sin are subtracted from the centre, angle 0 points left and positive angles
	 * point upward: angleUp = 90 puts the knob at (halfWidth, halfHeight - r).
	 */
	private void calc(){
		cx = (float) (halfWidth - (src_radius_01 + radius)*Math.cos(Math.toRadians(angleUp)));
		cy = (float) (halfHeight - (src_radius_01 + radius)*Math.sin(Math.toRadians(angleUp)));
		lx = (float) (halfWidth - (src_radius_01 + radius)*Math.cos(Math.toRadians(angleDown)));
		ly = (float) (halfHeight - (src_radius_01 + radius)*Math.sin(Math.toRadians(angleDown)));
	}
	
	/**
	 * 计算外圈弧线位置
	 */
	private void roundCal(){
		
		// The stroke width is half the band between the two radii, minus 6.5. The oval is square
		// because top and bottom copy left and right, and it is inset further on screens of at
		// least 1080x1920.
		roundWidth = (src_radius_02-src_radius_01)/2 - 6.5f;
		upRecPaint.setStrokeWidth(roundWidth);
		downRecPaint.setStrokeWidth(roundWidth);
		roundRadius = (int)(halfWidth - (roundWidth)/2);
	
		if(deviceWidth >= 1080 && deviceHeight >= 1920){
			left = (halfWidth - roundRadius) + 10.5f;
			right = (halfWidth + roundRadius) - 10.5f;
		}else{
			left = (halfWidth - roundRadius) + 6.5f;
			right = (halfWidth + roundRadius) - 6.5f;
		}
		
		top = left;
		bottom = right;
		oval = new RectF(left, top, right, bottom);
		
	}
	
	/**
	 * An angle of 0.0 means no saved state: the knobs return to their default angles, the value1
	 * field keeps its old content, value2 of 0 becomes 1, and sendValue packs the raw arguments.
	 * If this runs before layout, onLayout later recomputes the positions from the angles stored
	 * here.
	 */
	public void init(double angleUp, double angleDown, int value1 , int value2){
		if(angleUp == 0.0 || angleDown == 0.0){
			this.angleUp = 4.29;
			this.angleDown = -172.85;
			
			this.value2 = (value2 == 0)?1:value2;
			calc();
			roundCal();
			this.invalidate();
			sendValue = value2<<8|value1;
		}else{
			this.value1 = value1;
			this.value2 = value2;
			this.angleUp = angleUp;
			this.angleDown = angleDown;
			calc();
			roundCal();
			sendValue = value2<<8|value1;
			this.invalidate();
		}
		
	}
	
	
	/**
	 * Returns the angle of the vector from the touch point (end) to the start point, in (-180,
	 * 180]. A touch at (0, 100) with start (100, 100) gives x = 100, y = 0, and 0 degrees.
	 */
	public static float getRotation(float endX, float endY, float startX,
			float startY) {
		double x = startX - endX;
		double y = startY - endY;
		return (float) Math.toDegrees(Math.atan2(y, x));
	}
	
	public static float p2pDistance(float x1,float y1,float x2,float y2){
		return (float) Math.sqrt((x2-x1)*(x2-x1)+(y2-y1)*(y2-y1));
	}
	
	/**
	 * The inverse of upDrawCircle's mapping: 0 gives 4.29, 100 gives 173.60, and 50 gives 88.945.
	 */
	public float calcAngleUp(int value1){
		return (UP_END_ARC - UP_BEGIN_ARC)*(value1)/max + UP_BEGIN_ARC;
	}
	
	/**
	 * 0 gives -172.85, 100 gives -7.5, and 50 gives -90.175.
	 */
	public float calcAngleDown(int value2){
		return (DOWN_BEGIN_ARC - DOWN_END_ARC)*(value2)/max + DOWN_END_ARC;
	}
	
	private void upDrawCircle(double angle){
		cx = (float) (halfWidth - (src_radius_01 + radius)*Math.cos(Math.toRadians(angle)));
		cy = (float) (halfHeight - (src_radius_01 + radius)*Math.sin(Math.toRadians(angle)));
		
		bx = (int)(cx/scale);
		by = (int)(cy/scale);
		
		this.angleUp = angle;
		// The percentage is truncated, so angle 88.945 gives (84.655*100)/169.31 = 50; the bump
		// from 99 to 100 below lets the end stop register as 100.
		this.value1 = (int)(((double)((angle - UP_BEGIN_ARC))*100)/(double)((UP_END_ARC - UP_BEGIN_ARC)));
		this.value2 = (this.value2 == 0)?1:this.value2;
		
		value1 = (value1 == 99?100:value1);
		value2 = (value2 == 99?100:value2);
		
		isUp = true;
		sendValue = value2<<8|value1;
		
		invalidate();//重绘
		
	}
	
	private void downDrawCircle(double angle){
		lx = (float) (halfWidth - (src_radius_01 + radius)*Math.cos(Math.toRadians(angle)));
		ly = (float) (halfHeight - (src_radius_01 + radius)*Math.sin(Math.toRadians(angle)));
		
		bx = (int)(lx/scale);
		by = (int)(ly/scale);
		
		this.angleDown = angle;
		// Angle -90 gives (82.85*100)/165.35 = 50.1, truncated to 50; 0 becomes 1, the value
		// drawDownCircleBitmap treats as the default rotation.
		this.value2 = (int)(((double)(angle - DOWN_END_ARC)*100)/(double)(DOWN_BEGIN_ARC - DOWN_END_ARC));
		value2 = (value2 == 0)?1:value2;
		
		value1 = (value1 == 99?100:value1);
		value2 = (value2 == 99?100:value2);
		
		isUp = false;
		
		sendValue = value2<<8|value1;
		invalidate();//重绘
	}
	
	/***
	 * 触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		int action = event.getAction();
		
		// The angle is measured about a point 27 pixels above the drawing centre, not about the
		// centre itself.
		double rotation = ColorBoardView.getRotation(event.getX(), event.getY(), halfWidth, halfHeight - 27);
		switch(action){
		// Only chooses a knob, by which arc the touch falls in; a touch in the gaps between the
		// arcs keeps the previous choice.
		case MotionEvent.ACTION_DOWN:
			//颜色板移动值的范围
			if(rotation >= UP_BEGIN_ARC && rotation <= UP_END_ARC){
				upIsCircle = true;
				downIsCircle = false;
			}else if(rotation <= DOWN_BEGIN_ARC && rotation >=DOWN_END_ARC){
				downIsCircle = true;
				upIsCircle = false;
			}
			
			break;
		case MotionEvent.ACTION_UP:
			if(upIsCircle && rotation >= UP_BEGIN_ARC && rotation <= UP_END_ARC){
				upDrawCircle(rotation);
			}else if(downIsCircle && rotation <= DOWN_BEGIN_ARC && rotation >=DOWN_END_ARC){
				downDrawCircle(rotation);
			}
			upIsCircle = true;
			downIsCircle = false;
		
			// actionMoveListener must be set before the view gets touches, because it is called
			// unconditionally here and on ACTION_MOVE.
			actionMoveListener.actionValue(value1, value2, getColor(bx,by),isUp);
			if(listener != null){
				// Receives the sampled colour and the brightness, with isUp always false.
				listener.value(getColor(bx,by), value2, false);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves only the knob chosen at ACTION_DOWN, and only while the touch stays within
			// that knob's arc.
			if(upIsCircle && rotation >= UP_BEGIN_ARC && rotation <= UP_END_ARC){
				upDrawCircle(rotation);
			}else if(downIsCircle && rotation <= DOWN_BEGIN_ARC && rotation >=DOWN_END_ARC){
				downDrawCircle(rotation);
			}
			actionMoveListener.actionValue(value1, value2, getColor(bx,by),isUp);
			break;
		default:
			break;
		}
		// Because the constructor made the view clickable, super keeps the rest of the gesture
		// coming to this view.
		return super.onTouchEvent(event);
	}
	
	public double getAngleUp() {
		return angleUp;
	}

	public void setAngleUp(double angleUp) {
		this.angleUp = angleUp;
	}

	public double getAngleDown() {
		return angleDown;
	}

	public void setAngleDown(double angleDown) {
		this.angleDown = angleDown;
	}

	public interface ActionMoveListener{
		public void actionValue(int value1,int value2,int color,boolean isUp);
		
	}
	
	public interface MoveValueListener{
		public void value(int color,int darkValue,boolean isUp);
	}
}
