/*
 * Draws text with an optional outline and optional rules under each line, both set from layout
 * attributes or setters. onDraw picks a path by whether the current text is Spanned, which setText
 * tracks. For plain text it draws twice: first stroked in outerColor with frameWidth, then filled
 * in the normal color, swapping TextView's current color by reflection between passes. For spanned
 * text it draws each wrapped line with a separate outline paint, then the normal drawing on top.
 */
package solvira.lib.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import tw.mat.cs.solvira.schedule.R;

import java.lang.reflect.Field;

public class FrameTextView extends AppCompatTextView {
	boolean rowLine;
	int frameWidth=0;
	int outerColor=0xff555555;
	private TextPaint textPaint;
	private TextPaint outlinePaint;
	private Spanned spannedText;
	
	public FrameTextView(Context context) {
		this(context, null);
	}
	
	/**
	 * Reads c_outerColor, c_rowLine and c_frameWidth after the three-argument constructor, so the
	 * attribute value replaces its rowLine=false.
	 */
	public FrameTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FrameTextView);
		outerColor = a.getColor(R.styleable.FrameTextView_c_outerColor, 0xff555555);
		rowLine	= a.getBoolean(R.styleable.FrameTextView_c_rowLine, false);
		frameWidth = a.getInteger(R.styleable.FrameTextView_c_frameWidth, 0);
	}

	public FrameTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		rowLine=false;
		// The parent constructor has already passed the layout's text through setText.
		spannedText=(getText() instanceof Spanned)?(Spanned)getText():null;
		
        textPaint = getPaint();
        // A separate copy, so outline stroke settings do not change the view's main paint.
        outlinePaint = new TextPaint(textPaint);
	}

	/**
	 * Wraps the text to the content width so drawSpannedText can find where each line starts and
	 * ends.
	 */
	private Layout createLayout(Spanned spanned){
		return new StaticLayout(spanned, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, 0, 0, false);
	}
	private void drawRowLines(Canvas canvas){
		int count = getLineCount();
		
		Rect bound = new Rect();
		int base;
		for (int i = 0; i < count; i++) {
			// getLineBounds returns the baseline; each rule is drawn 5 pixels below it with the
			// text paint.
			base = getLineBounds(i, bound);
			canvas.drawLine(bound.left, base + 5, bound.right, base + 5, getPaint());
		}
	}
	

	
	private void drawSpannedText(Canvas canvas){
		int start = 0;
		Layout wrappedLayout = createLayout(spannedText);
		int count=getLineCount();
		
		Rect bound = new Rect();
		int base;
	
		
		for (int i=0; i< count; i++){
			base = getLineBounds(i, bound);
			if (rowLine) canvas.drawLine(bound.left, base + 5, bound.right, base + 5, getPaint());

			if (i > 0) {
				start = wrappedLayout.getLineEnd(i - 1);
			}
			CharSequence relatedCharSequence = spannedText.subSequence(start, wrappedLayout.getLineEnd(i));
			
			// Outline style is applied only when frameWidth is above 0; otherwise the copied paint
			// keeps its current settings.
			if (frameWidth>0){
				outlinePaint.setColor(outerColor);
				outlinePaint.setStyle(Paint.Style.STROKE);
				outlinePaint.setStrokeWidth(frameWidth);
			}
			canvas.drawText(relatedCharSequence.toString(), bound.left, base, outlinePaint);
		}
		// The normal text is drawn over the outlines.
		super.onDraw(canvas);
	}
	
	private void drawPlainText(Canvas canvas){
		if (rowLine){
			drawRowLines(canvas);
		}
		// Saved first because the outline pass overwrites the current color; its default color is
		// restored for the fill pass.
		ColorStateList currentTextColor = getTextColors();
		if (frameWidth>0){
			setTextColorUseReflection(outerColor);
			textPaint.setStrokeWidth(frameWidth);
			textPaint.setStyle(Paint.Style.STROKE);
			super.onDraw(canvas);
		}
		setTextColorUseReflection(currentTextColor.getDefaultColor());
		// textPaint is the view's own paint, so stroke and style are reset each time or the
		// outline settings would remain for later draws.
		textPaint.setStrokeWidth(0);
		textPaint.setStyle(Paint.Style.FILL);

		super.onDraw(canvas);
	}
    /**
     * Writes TextView's private mCurTextColor directly, then the paint color; if the field cannot
     * be found or set, the stack trace is printed and only the paint color changes.
     */
    private void setTextColorUseReflection(int color)
    {
        Field textColor;
        try
        {
            textColor = TextView.class.getDeclaredField("mCurTextColor");
            textColor.setAccessible(true);
            textColor.set(this, color); 
            textColor.setAccessible(false);
        } catch (NoSuchFieldException e)
        {
            e.printStackTrace();
        } catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        } catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        textPaint.setColor(color);
    }

  

    
	@Override
	protected void onDraw(Canvas canvas) {
		if (spannedText!=null){
			drawSpannedText(canvas);
		}else{
			drawPlainText(canvas);
		}
	}
	
	
	
	public void setFrameWidth(int width){
		this.frameWidth=width;
	}
	
	public void setRowLine(boolean rowLine){
		this.rowLine=rowLine;
	}

    @Override
    public void setText(CharSequence text, BufferType type) {
    	// Tracks whether the newest text is Spanned, which picks the drawing path in onDraw.
    	this.spannedText=(text instanceof Spanned)?(Spanned)text:null;
    	super.setText(text, type);
    }
	
	public void setTextOuterColor(int color){
		outerColor=color;
	}	
}
