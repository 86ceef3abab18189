/*
 * Draws a horizontally scrollable line chart: points in data units become pixels through per-unit
 * scales, and the curve is filled with a vertical gradient and then stroked. Y labels sit in a
 * fixed left margin, while the X axis, its labels and the curve scroll together. reCaculate
 * derives the margin labelWidth, both scales, the scroll limit minXOffset and the gradient; it
 * runs on size change and from each data setter, and onDraw only reads those fields. Drags move
 * xOffset within [minXOffset, 0], and on release a fling is run through the Scroller and applied
 * in computeScroll. Each drawing step shares one Paint, so each step sets its own color, style,
 * stroke width and text size.
 */
package com.jalsatec.android.libs.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.jalsatec.android.libs.R;
import com.jalsatec.android.libs.utils.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LineChartView extends View {

	/*
	 * data
	 */
	public static class Mark {
		/**
		 * A labelled tick: value places it on its axis in data units and name is the drawn text;
		 * drawing unboxes value and measures name, so both must be set.
		 */
		private String name = null;
		private Double value = null;

		public Mark() {
			super();
		}

		public Mark(String name, Double value) {
			super();
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Double getValue() {
			return value;
		}

		public void setValue(Double value) {
			this.value = value;
		}
	}

	public static class Point {
		/**
		 * Coordinates are in data units; drawData maps them to pixels with the current scales.
		 */
		private double x;
		private double y;

		public Point() {

		}

		public Point(double x, double y) {
			super();
			this.x = x;
			this.y = y;
		}

		public double getX() {
			return x;
		}

		public void setX(double x) {
			this.x = x;
		}

		public double getY() {
			return y;
		}

		public void setY(double y) {
			this.y = y;
		}
	}

	/**
	 * Drawn in list order as one path, so setPoints sorts it by ascending x.
	 */
	private List<Point> points = new ArrayList<Point>();
	private List<Mark> xMarks = new ArrayList<Mark>();
	private List<Mark> yMarks = new ArrayList<Mark>();
	/**
	 * Only its y is used, drawn as a horizontal reference line.
	 */
	private Point avgPoint = null;

	/**
	 * Data range mapped onto the inner width; with the defaults, 0 to 30.
	 */
	protected Double fromXMark = 0D;
	protected Double toXMark = 30D;
	private Double fromYMark = 0D;
	private Double toYMark = 30D;
	/**
	 * Set in onSizeChanged and zero until the first layout.
	 */
	protected int width = 0;
	protected int height = 0;
	/**
	 * Margin in pixels between padding and plot, reserved on both sides of each axis for labels
	 * and titles.
	 */
	protected int labelWidth = 0;
	protected int widthWithoutPadding = 0;
	protected int widthWithoutPaddingAndLabelWidth = 0;
	protected int heightWithoutPadding = 0;
	protected int heightWithoutPaddingAndLabelWidth = 0;
	/**
	 * Caps how many unit steps fit across the inner width, which puts a lower bound on
	 * pixelInOneXValue.
	 */
	private int maxPointInScreen = 30;

	/*
	 * 配置变量
	 */
	private int textSize = 0;
	private int textColor = Color.WHITE;
	protected int lineSize = 4;
	protected int axislineSize = 4;
	private int lineColor = Color.WHITE;
	private int avgLineColor = lineColor;
	private int fillFromColor = Color.GREEN;
	private int fillEndColor = Color.RED;
	/**
	 * Half the font ascent; added to a y coordinate so text is vertically centered on it.
	 */
	private float textOffset = 0;
	private float textHeight = 0;
	/**
	 * Gap in pixels kept between the X axis and its labels, and added to margin widths.
	 */
	private float markSize = 10;
	/**
	 * Decimal places used by double2String.
	 */
	private int keepNumberAfterPoint = 0;
	protected float pixelInOneYValue = 0;
	protected float pixelInOneXValue = 0;
	private String xAxisText = "";
	private String yAxisText = "";
	private int axisTextSize = 0;
	private boolean yAxisVisible = true;

	private Shader fillShader = new Shader();

	private Paint paint = new Paint();
	private Scroller scroller = null;
	private VelocityTracker velocityTracker = VelocityTracker.obtain();
	private float lastTouchX = 0;

	/**
	 * Horizontal scroll in pixels; addXOffset and the fling clamp keep it in [minXOffset, 0], and
	 * negative values move content left.
	 */
	protected int xOffset = 0;
	/**
	 * Negative of how far content overflows the view width, or 0 when it fits.
	 */
	protected int minXOffset = 0;

	public LineChartView(Context context) {
		this(context, null);
	}

	public LineChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LineChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		final Resources r = getResources();
		// default text size: 12sp
		textSize = (int) (12 * r.getDisplayMetrics().scaledDensity + 0.5f);
		if (attrs != null) {
			// system
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.textSize, android.R.attr.textColor });
			// Indices 0 and 1 follow the order of the attribute array passed just above.
			textSize = a.getDimensionPixelSize(0, textSize);
			textColor = a.getColor(1, textColor);
			a.recycle();
			// self
			a = context.obtainStyledAttributes(attrs, R.styleable.LineChartView, defStyle, 0);
			lineSize = a.getDimensionPixelSize(R.styleable.LineChartView_lineSize, lineSize);
			axislineSize = a.getDimensionPixelSize(R.styleable.LineChartView_axislineSize, axislineSize);
			// Defaults to the already resolved textSize, so the title matches label text unless
			// set.
			axisTextSize = a.getDimensionPixelSize(R.styleable.LineChartView_axisTextSize, textSize);
			maxPointInScreen = a.getInteger(R.styleable.LineChartView_maxPointInScreen, maxPointInScreen);
			fillFromColor = a.getColor(R.styleable.LineChartView_fillFromColor, fillFromColor);
			fillEndColor = a.getColor(R.styleable.LineChartView_fillEndColor, fillEndColor);
			lineColor = a.getColor(R.styleable.LineChartView_lineColor, lineColor);
			// Falls back to lineColor as just read from the attributes, not to the field's initial
			// value.
			avgLineColor = a.getColor(R.styleable.LineChartView_avgLineColor, lineColor);
			keepNumberAfterPoint = a.getInteger(R.styleable.LineChartView_keepNumberAfterPoint, keepNumberAfterPoint);
			fromXMark = (double) a.getFloat(R.styleable.LineChartView_fromXMark, fromXMark.floatValue());
			fromYMark = (double) a.getFloat(R.styleable.LineChartView_fromYMark, fromYMark.floatValue());
			toXMark = (double) a.getFloat(R.styleable.LineChartView_toXMark, toXMark.floatValue());
			toYMark = (double) a.getFloat(R.styleable.LineChartView_toYMark, toYMark.floatValue());
			// TypedArray.getString returns null when the attribute is absent, which is why drawing
			// tests these with isEmptyOrNull.
			xAxisText = a.getString(R.styleable.LineChartView_xAxisText);
			yAxisText = a.getString(R.styleable.LineChartView_yAxisText);
			yAxisVisible = a.getBoolean(R.styleable.LineChartView_yAxisVisible, yAxisVisible);
			a.recycle();
		}
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		paint.setStyle(Style.STROKE);
		// Ascent is negative, so it is negated; an ascent of -20 gives an offset of 10.
		textOffset = -paint.getFontMetrics().ascent / 2;
		textHeight = paint.getFontMetrics().bottom - paint.getFontMetrics().top;
		scroller = new Scroller(getContext());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is recorded so the velocity at ACTION_UP reflects the whole gesture.
		velocityTracker.addMovement(event);
		float lastx = event.getX();
		event.getY();
		int xOffsetInc = -1;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Touching during a fling stops it at the current offset.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastTouchX = lastx;
			break;
		case MotionEvent.ACTION_MOVE:
			// Finger moving right gives a positive delta, pushing xOffset toward 0 to reveal
			// earlier data.
			xOffsetInc = (int) (lastx - lastTouchX);
			addXOffset(xOffsetInc);
			lastTouchX = lastx;
			break;
		case MotionEvent.ACTION_UP:
			// Units are pixels per 100 ms, capped at 1000; that number is then used directly as
			// the fling distance in pixels.
			velocityTracker.computeCurrentVelocity(100, 1000f);
			float velocityX = velocityTracker.getXVelocity();
			int velocityXInt = (int) velocityX;
			// Slow releases under 50 do not fling.
			if (Math.abs(velocityXInt) < 50) {
				break;
			}
			// Distance is cut so the end stays in [minXOffset, 0]; xOffset -100 with velocity 400
			// would reach 300, so it becomes 100 and ends at 0.
			if (xOffset + velocityXInt < minXOffset) {
				velocityXInt = minXOffset - xOffset;
			}
			if (xOffset + velocityXInt > 0) {
				velocityXInt = 0 - xOffset;
			}
			scroller.startScroll(xOffset, 0, velocityXInt, 0, 500);
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		postInvalidate();
		return true;
	}

	/**
	 * Applies the fling started on ACTION_UP: the scroller runs from xOffset, so its x is the offset.
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			xOffset = scroller.getCurrX();
			postInvalidate();
		}
	}

	private void addXOffset(int xOffsetInc) {
		// Clamps to [minXOffset, 0]; with minXOffset -1420, xOffset -1400 plus -50 ends at -1420.
		xOffset += xOffsetInc;
		xOffset = xOffset > 0 ? 0 : xOffset;
		xOffset = xOffset < minXOffset ? minXOffset : xOffset;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn before clipping so its labels in the left margin stay visible.
		drawYAxis(canvas);
		canvas.save();
		// Left, top and right are inset by labelWidth to hide scrolled content in the margins; the
		// bottom is inset only by padding so X labels below the axis still show.
		canvas.clipRect(new Rect(getPaddingLeft() + labelWidth,
				getPaddingTop() + labelWidth, width - getPaddingRight() - labelWidth,
				height - getPaddingBottom()));
		drawData(canvas);
		drawXAxis(canvas);
		canvas.restore();
		// The X title is drawn after restore, centered in the right margin at axis height.
		if (!TextUtils.isEmptyOrNull(xAxisText)) {
			paint.setColor(textColor);
			paint.setTextSize(axisTextSize);
			paint.setStyle(Style.FILL);
			float offset = -paint.getFontMetrics().ascent / 2;
			float labelTextWidth = paint.measureText(xAxisText);
			float xLabelAxel = width - getPaddingRight() - labelWidth / 2 - labelTextWidth / 2;
			canvas.drawText(xAxisText, xLabelAxel, height - getPaddingBottom() - labelWidth
					+ offset, paint);
		}
	}

	private void drawData(Canvas canvas) {
		float lastXValue;
		float lastYValue;
		// The origin moves with xOffset, so the curve scrolls.
		float xLabelAxel = getPaddingLeft() + labelWidth + xOffset;
		float yLabelAxel = height - getPaddingBottom() - labelWidth;
		float pointX = 0;
		lastXValue = xLabelAxel;
		lastYValue = yLabelAxel;
		Path path = new Path();
		path.reset();
		path.setFillType(Path.FillType.EVEN_ODD);
		// Each point is joined by a cubic whose controls sit at one and two thirds of the
		// horizontal gap, at the previous and then the current y, giving flat tangents; from
		// (0,100) to (90,40) the controls are (30,100) and (60,40).
		path.moveTo(xLabelAxel, yLabelAxel);
		for (int i = 0; i < points.size(); i++) {
			Point point = points.get(i);
			pointX = (float) (xLabelAxel + (point.x - fromXMark) * pixelInOneXValue);
			float pointY = (float) (yLabelAxel - (point.y - fromYMark) * pixelInOneYValue);
			path.cubicTo(lastXValue + (pointX - lastXValue) / 3, lastYValue,
					lastXValue + (pointX - lastXValue) * 2 / 3,
					pointY, pointX, pointY);
			lastXValue = pointX;
			lastYValue = pointY;
		}
		// Dropping to the axis and back to the origin closes the area under the curve for the
		// gradient fill.
		path.lineTo(pointX, yLabelAxel);
		path.lineTo(xLabelAxel, yLabelAxel);
		path.close();
		paint.setShader(fillShader);
		paint.setStyle(Style.FILL);
		canvas.drawPath(path, paint);
		paint.setShader(null);
		paint.setStyle(Style.STROKE);
		paint.setColor(lineColor);
		if (lineSize > 0) {
			paint.setStrokeWidth(lineSize);
			// Stroking the closed path also draws its run along the axis.
			canvas.drawPath(path, paint);
		}
		if (avgPoint != null) {
			paint.setColor(avgLineColor);
			// Starts at the fixed left edge without xOffset, so the average line does not scroll
			// with the data.
			float xValue = getPaddingLeft() + labelWidth;
			float yValue = (float) (height - getPaddingBottom() - labelWidth - (avgPoint.getY() - fromYMark)
					* pixelInOneYValue);
			canvas.drawLine(xValue, yValue, (float) (xValue + (toXMark - fromXMark)
					* pixelInOneXValue), yValue, paint);
		}
	}

	private void drawYAxis(Canvas canvas) {
		paint.setColor(textColor);
		paint.setStrokeWidth(lineSize);
		paint.setStyle(Style.FILL);
		if (!TextUtils.isEmptyOrNull(yAxisText)) {
			paint.setColor(textColor);
			paint.setTextSize(axisTextSize);
			float offset = -paint.getFontMetrics().ascent / 2;
			// The Y title is placed at the left edge of the plot, vertically centered in the top
			// margin.
			canvas.drawText(yAxisText, getPaddingLeft() + labelWidth, getPaddingTop() + labelWidth
					/ 2 + offset, paint);
		}
		float xLabelAxel = getPaddingLeft() + labelWidth;
		float yLabelAxel = height - getPaddingBottom() - labelWidth;
		// Pixel y of toYMark, the top end of the Y axis.
		float yLabelFinishAxel = (float) (height - getPaddingBottom() - labelWidth - (toYMark - fromYMark)
				* pixelInOneYValue);
		paint.setColor(lineColor);
		if (yAxisVisible) {
			paint.setStrokeWidth(axislineSize);
			canvas.drawLine(xLabelAxel, yLabelAxel, xLabelAxel, yLabelFinishAxel, paint);
		}
		for (Mark mark : yMarks) {
			paint.setColor(lineColor);
			float yLabelAxelMark = (float) (height - getPaddingBottom() - labelWidth - (mark.getValue() - fromYMark)
					* pixelInOneYValue);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			String label = mark.getName();
			float labelTextWidth = paint.measureText(label);
			// Centers the label in the left margin.
			float xLabelAxelMark = xLabelAxel - labelWidth / 2 - labelTextWidth / 2;
			canvas.drawText(label, xLabelAxelMark, yLabelAxelMark + textOffset, paint);
		}
	}

	private void drawXAxis(Canvas canvas) {
		paint.setStrokeWidth(lineSize);
		paint.setColor(lineColor);
		paint.setStyle(Style.FILL);
		float xLabelAxel = getPaddingLeft() + labelWidth + xOffset;
		float yLabelAxel = height - getPaddingBottom() - labelWidth;
		float xLabelFinishAxel = (float) (xLabelAxel + (toXMark - fromXMark) * pixelInOneXValue);
		// A short range still gets an axis across the whole visible width.
		if (xLabelFinishAxel < width - getPaddingRight() - labelWidth) {
			xLabelFinishAxel = width - getPaddingRight() - labelWidth;
		}
		paint.setStrokeWidth(axislineSize);
		canvas.drawLine(xLabelAxel, yLabelAxel, xLabelFinishAxel, yLabelAxel, paint);
		for (int i = 0; i < xMarks.size(); i++) {
			Mark mark = xMarks.get(i);
			paint.setColor(lineColor);
			float xLabelAxelMark = (float) (xLabelAxel + (mark.getValue() - fromXMark)
					* pixelInOneXValue);
			String label = mark.getName();
			float labelTextWidth = paint.measureText(label);
			float labelTextLeftMax = xLabelAxelMark - labelTextWidth / 2;
			float labelTextRightMax = xLabelAxelMark + labelTextWidth / 2;
			// The first label is left-aligned at its tick, the last right-aligned, the others
			// centered; with one mark the last rule wins. Labels reaching into a margin are
			// skipped.
			if (i == 0) {
				labelTextLeftMax = xLabelAxelMark;
			}
			if (i == xMarks.size() - 1) {
				labelTextLeftMax = xLabelAxelMark - labelTextWidth;
				labelTextRightMax = xLabelAxelMark;
			}
			if (labelTextLeftMax < getPaddingLeft() + labelWidth || labelTextRightMax > width - getPaddingRight() - labelWidth) {
				continue;
			}
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			canvas.drawText(label, labelTextLeftMax,
					yLabelAxel + markSize + textHeight / 2 + textOffset, paint);
		}
	}

	private void reCaculate() {
		paint.setTextSize(textSize);
		// Margin is at least textHeight plus markSize plus 20, then grown to fit the formatted Y
		// range ends, each Y mark name and the X title.
		this.labelWidth = (int) (0 + textHeight + markSize) + 20;
		if (yAxisVisible) {
			float oneNumMinLabelWidth = markSize + paint.measureText(double2String(fromYMark))
					+ 20;
			if (this.labelWidth < oneNumMinLabelWidth) {
				this.labelWidth = (int) Math.ceil(oneNumMinLabelWidth);
			}
			oneNumMinLabelWidth = markSize + paint.measureText(double2String(toYMark)) + 20;
			if (this.labelWidth < oneNumMinLabelWidth) {
				this.labelWidth = (int) Math.ceil(oneNumMinLabelWidth);
			}
		}
		if (yMarks != null) {
			for (Mark mark : yMarks) {
				float oneNumMinLabelWidth = markSize + paint.measureText(mark.getName()) + 20;
				if (this.labelWidth < oneNumMinLabelWidth) {
					this.labelWidth = (int) Math.ceil(oneNumMinLabelWidth);
				}
			}
		}
		paint.setTextSize(axisTextSize);
		float oneNumMinLabelWidth = markSize
				+ (TextUtils.isEmptyOrNull(xAxisText) ? 0 : paint.measureText(xAxisText)) + 20;
		if (this.labelWidth < oneNumMinLabelWidth) {
			this.labelWidth = (int) Math.ceil(oneNumMinLabelWidth);
		}

		this.widthWithoutPadding = width - getPaddingLeft() - getPaddingRight();
		this.heightWithoutPadding = height - getPaddingTop() - getPaddingBottom();
		this.widthWithoutPaddingAndLabelWidth = widthWithoutPadding - this.labelWidth * 2;
		this.heightWithoutPaddingAndLabelWidth = heightWithoutPadding - this.labelWidth * 2;
		Double minXValue = toXMark - fromXMark;
		// The range spreads over the inner width, unless that gives fewer pixels than width over
		// (maxPointInScreen - 1).
		pixelInOneXValue = (float) (widthWithoutPaddingAndLabelWidth / minXValue);
		// Integer division: inner width 580 and 30 points give 20; a range of 0 to 100 gives 5.8,
		// so the scale is raised to 20 and content becomes 2000 px wide.
		double pixelInOneXValue = (widthWithoutPaddingAndLabelWidth / (maxPointInScreen - 1)) * 1.0;
		if (this.pixelInOneXValue < pixelInOneXValue) {
			this.pixelInOneXValue = (float) (pixelInOneXValue);
		}

		Double minYValue = toYMark - fromYMark;
		pixelInOneYValue = (float) (heightWithoutPaddingAndLabelWidth / minYValue);
		// Content width plus margins and padding minus the view width, negated; 2000 + 120 - 700
		// gives -1420.
		minXOffset = (int) ((toXMark - fromXMark) * this.pixelInOneXValue) + labelWidth * 2
				+ getPaddingLeft() + getPaddingRight();
		minXOffset -= this.width;
		if (minXOffset <= 0) {
			minXOffset = 0;
		}
		minXOffset = -minXOffset;
		// Goes from fillFromColor at the X axis to fillEndColor at the top margin, repeating
		// beyond.
		fillShader = new LinearGradient(getPaddingLeft() + labelWidth, height - getPaddingBottom()
				- labelWidth, getPaddingLeft() + labelWidth, getPaddingTop() + labelWidth,
				new int[] { fillFromColor, fillEndColor }, null, Shader.TileMode.REPEAT);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.width = w;
		this.height = h;
		// Sizes must be stored first, since every derived value depends on them.
		reCaculate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// An unconstrained size on either axis falls back to the screen width, and an AT_MOST
		// height is capped by it.
		int scrren = getResources().getDisplayMetrics().widthPixels;
		if (heightMode == MeasureSpec.EXACTLY) {
			// Parent has told us how big to be. So be it.
			heightSize = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			heightSize = Math.min(heightSize, scrren);
		} else {
			heightSize = scrren;
		}

		if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
			// Take the width the parent offers.
			widthSize = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			widthSize = Math.min(scrren, widthSize);
		} else {
			widthSize = scrren;
		}

		setMeasuredDimension(widthSize, heightSize);
	}

	/**
	 * With keepNumberAfterPoint 1, 12.34 becomes "12.3"; String.format uses the default locale.
	 */
	private String double2String(Double arg) {
		if (arg == null) {
			return "";
		}
		String format = "%." + keepNumberAfterPoint + "f";
		return String.format(format, arg);
	}

	/*
	 * 对外接口
	 */
	public void setXAxis(double fromX, double toX) {
		// Scales and scroll limit are recomputed at once, before the redraw.
		this.fromXMark = fromX;
		this.toXMark = toX;
		reCaculate();
		invalidate();
		requestLayout();
	}

	public void setYAxis(double fromY, double toY) {
		this.fromYMark = fromY;
		this.toYMark = toY;
		reCaculate();
		invalidate();
		requestLayout();
	}

	public void setKeepNumberAfterPoint(int keepNumberAfterPoint) {
		// Only stored; margins use it at the next reCaculate.
		this.keepNumberAfterPoint = keepNumberAfterPoint;
	}

	public void setPoints(List<Point> points) {
		// The caller's list is kept and sorted in place, so later edits to it affect the chart.
		this.points = points;
		if (points.size() > 0) {
			Collections.sort(points, new Comparator<Point>() {
				@Override
				public int compare(Point lhs, Point rhs) {
					return Double.compare(lhs.x, rhs.x);
				}
			});
			for (Point point : points) {
				point.getY();
			}
		}
		reCaculate();
		requestLayout();
		invalidate();
	}

	public void setXMarks(List<Mark> xMarks) {
		this.xMarks = xMarks;
		reCaculate();
		requestLayout();
		invalidate();
	}

	public void setYMarks(List<Mark> yMarks) {
		this.yMarks = yMarks;
		reCaculate();
		requestLayout();
		invalidate();
	}

	public void setAvgPoint(Point avgPoint) {
		// Only y is read when drawing.
		this.avgPoint = avgPoint;
		reCaculate();
		requestLayout();
		invalidate();
	}
}
