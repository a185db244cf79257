/*
 * Draws its image through a BitmapShader clipped to a rounded rectangle, a circle or an oval, then
 * strokes an optional border on the same outline. Every image change turns the drawable into a
 * bitmap. updateShader then scales that bitmap with a center-crop matrix sized from the current
 * view size. onSizeChanged recomputes the border-inset rectangle and the shader, so both track the
 * view's size. onDraw does not call the base drawing, so the image appears only through the shader
 * paint.
 */
package com.lantavel.colorcam.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.priledor.style.picscollage.AppResources2;

/**
 * 可设置形状的ImageView
 *
 * setScaleType只支持ScaleType#CENTER_CROP
 */
public class ShapeImageView extends AppCompatImageView {

	public enum Shape {
		RECTANGLE, CIRCLE, OVAL
	}

	/**
	 * RGB_565 has no alpha channel, so any drawable converted here loses its transparency.
	 */
	private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.RGB_565;

	protected Shape shape = Shape.RECTANGLE;
	private BitmapShader shader;
	private float borderSize = 0;
	private int borderColor = Color.WHITE;
	private Bitmap bitmap;
	private Paint borderPaint;
	private Paint paint;
	private float radius = 0;
	private RectF rect;
	private Path path;
	private float topLeftRadius;
	private float topRightRadius;
	private float bottomLeftRadius;
	private float bottomRightRadius;

    private final Matrix matrix = new Matrix();

	public ShapeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		path = new Path();
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint = new Paint();
		rect = new RectF();

		readAttributes(attrs);

		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderSize);
		borderPaint.setColor(borderColor);
		borderPaint.setAntiAlias(true);
		paint.setAntiAlias(true);

		// Calls the base setter directly because this class's override accepts only CENTER_CROP
		// and never stores the value.
		super.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	public ShapeImageView(Context context) {
		this(context, null, 0);
	}

	public ShapeImageView(Context context, AttributeSet attrs) {
		this(context,attrs, 0);
	}

	private void readAttributes(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, AppResources2.styleable.ShapeImageView);
		shape = parseShape(a.getInt(AppResources2.styleable.ShapeImageView_shape, 0));
		radius = a.getDimension(AppResources2.styleable.ShapeImageView_radius, radius);
		borderSize = a.getDimension(AppResources2.styleable.ShapeImageView_border_size, borderSize);
		borderColor = a.getColor(AppResources2.styleable.ShapeImageView_border_color, borderColor);
		// Each corner falls back to the uniform radius attribute, so setting radius alone rounds
		// all four corners.
		bottomLeftRadius = a.getDimension(AppResources2.styleable.ShapeImageView_radius_leftBottom, radius);
		topLeftRadius = a.getDimension(AppResources2.styleable.ShapeImageView_radius_leftTop, radius);
		bottomRightRadius = a.getDimension(AppResources2.styleable.ShapeImageView_radius_rightBottom, radius);
		topRightRadius = a.getDimension(AppResources2.styleable.ShapeImageView_radius_rightTop, radius);
		a.recycle();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// The base setter has already resolved the resource, so getDrawable() returns what will be
		// shaded.
		bitmap = drawableToBitmap(getDrawable());
		updateShader();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		bitmap = drawableToBitmap(drawable);
		updateShader();
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// Any other type throws; CENTER_CROP passes but is not re-applied, since the constructor
		// already fixed it.
		if (scaleType != ScaleType.CENTER_CROP) {
			throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
		}
	}

	// Parse enum value in XML
	private Shape parseShape(int i) {
		// Attribute value 2 gives a circle and 3 an oval; 0, 1 and any other value give a
		// rectangle.
		Shape shape = Shape.RECTANGLE;
		switch (i) {
			case 2:
				shape = Shape.CIRCLE;
				break;
			case 3:
				shape = Shape.OVAL;
				break;
			case 1:
			case 0:
			default:
				break;
		}
		return shape;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (bitmap != null) {
			if (shape == Shape.CIRCLE) {
				// On a 200x100 view with a 4 px border, rect ends at 198 by 98, so the circle has
				// radius 49 centred at (100, 50); the border circle is 2 px smaller.
				canvas.drawCircle(rect.centerX(), rect.centerY(), Math.min(rect.right, rect.bottom) / 2, paint);
			} else if (shape == Shape.OVAL) {
				canvas.drawOval(rect, paint);
			} else {
				path.reset();
				path.addRoundRect(rect, getRadii(), Path.Direction.CW);
				canvas.drawPath(path, paint);
			}

		}

		// draw border
		if (borderSize > 0) {
			// The border is drawn even when there is no bitmap, so an empty view can still show
			// just its outline.
			if (shape == Shape.CIRCLE) {
				canvas.drawCircle(rect.centerX(), rect.centerY(), Math.min(rect.right, rect.bottom) / 2 - borderSize / 2,
						borderPaint);
			} else if (shape == Shape.OVAL) {
				canvas.drawOval(rect, borderPaint);
			} else {
				path.reset();
				path.addRoundRect(rect, getRadii(), Path.Direction.CW);
				canvas.drawPath(path, borderPaint);
			}

		}
	}

	/**
	 * Path.addRoundRect expects x and y radii for each corner, clockwise from top-left, hence each
	 * value appears twice.
	 */
	private float[] getRadii() {
		return new float[] { topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius
		};
	}

	/**
	 * Sets the radius of each corner separately.
	 */
	public void setRadii(int topLeft, int topRight, int bottomLeft, int bottomRight) {
		this.topLeftRadius = topLeft;
		this.topRightRadius = topRight;
		this.bottomLeftRadius = bottomLeft;
		this.bottomRightRadius = bottomRight;
		invalidate();
	}

	/**
	 * Before the first size change getWidth() is 0, which makes the shader scale 0; recomputing
	 * here gives the real scale.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateRect();
		updateShader();
	}

	// 按CENTER_CROP方式缩放位图着色器
	private void updateShader() {
        // While the base constructor applies an image from XML, this class's fields are not yet
        // initialised, so paint is null and this early return skips the shader until later.
        if (null == paint || null == bitmap) {
            return;
        }

		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        matrix.set(null);
        // Takes the larger ratio so the bitmap covers both sides and is then centred. For a
        // 200x100 view and a 50x50 bitmap, the scale is 4, dx is 0 and dy is -50, which crops
        // equal strips from the top and bottom.
        final float scale = Math.max(getWidth() * 1f / bitmap.getWidth(), getHeight() * 1f / bitmap.getHeight());
        final float dx = (getWidth() - bitmap.getWidth() * scale) / 2f;
        final float dy = (getHeight() - bitmap.getHeight() * scale) / 2f;
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);
        shader.setLocalMatrix(matrix);

		invalidate();
	}

	private void updateRect() {
        // Insetting by half the stroke keeps the whole border inside the view bounds.
        final float borderWidth = borderSize / 2f;
        rect.top = borderWidth;
        rect.left = borderWidth;
        rect.right = getWidth() - borderWidth;
        rect.bottom = getHeight() - borderWidth;
	}

	public float getBorderSize() {
		return borderSize;
	}

	public void setBorderSize(int borderSize) {
		this.borderSize = borderSize;
		borderPaint.setStrokeWidth(borderSize);
		updateRect();
		invalidate();
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
		borderPaint.setColor(borderColor);
		invalidate();
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap ret = null;
		if (drawable != null) {
			if (drawable instanceof BitmapDrawable) {
				ret = ((BitmapDrawable) drawable).getBitmap();
			} else {
				try {
					Bitmap bitmap = null;
					if (drawable instanceof ColorDrawable) {
						// A ColorDrawable has no intrinsic size, so a 2x2 bitmap is enough to hold
						// its single colour.
						bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
					} else {
						// Drawables without an intrinsic size report -1, which makes createBitmap
						// throw; the catch then leaves the result null and nothing is drawn.
						bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
					}
					Canvas canvas = new Canvas(bitmap);
					drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
					drawable.draw(canvas);
					ret = bitmap;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

}
