/*
 * Custom view that draws a 270-degree gauge: a background track, four coloured bands whose lengths
 * come from the values array, a pointer wedge, the current number and an average label. Angles
 * start at 135 degrees, and each of the 50 steps covers 5.4 degrees. setValue resets the pointer
 * and starts an AnimationTask thread that raises sweepAngle and displayValue one step every 10 ms
 * and requests redraws, ending on the exact target. Sizes that depend on the layout are computed
 * once, on the first onDraw, when the view's size is known.
 */
package app.schedule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.text.DecimalFormat;

import app.health.BodyFatCalculator;
import tw.mat.cs.solvira.schedule.R;

public class GaugeView extends View
{
    /**
     * Band boundaries in gauge steps; onDraw reads indexes 0 to 3.
     */
    public int[] values;

    private Paint trackPaint, labelPaint, valuePaint, shadowPaint, pointerPaint;

    private RectF arcBounds;

    private double target = 0;
    private int maxSteps = 50;
    /**
     * 270 degrees split into maxSteps steps, 5.4 degrees each.
     */
    private float stepAngle = 270f / maxSteps;
    /**
     * margin becomes unit*1.8 in init; sweepAngle is the pointer's current angle, written by the
     * animation thread and read in onDraw.
     */
    private float unit, margin = 10f, sweepAngle = 0;
    private double displayValue = 0;

    private boolean laidOut = false;
    private float centerX = 0, centerY = 0;

    public GaugeView(Context context, double target, int[] values){
        super(context);

        this.values = values;

        init(target);
    }

    /**
     * Sets up paints from a base unit of 16 px; the track stroke is 2*margin wide, so with the arc
     * bounds inset by margin its outer edge meets the view edge.
     */
    public void init(double target){
        this.target = target;
        unit = 16f;
        this.margin = unit * 1.8f;

        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(0xdd000000);
        shadowPaint.setStrokeWidth(2*margin);


        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(0xdd000000);
        trackPaint.setStrokeWidth(margin*2);
        trackPaint.setStyle(Paint.Style.STROKE);

        pointerPaint = new Paint();
        pointerPaint.setAntiAlias(true);
        pointerPaint.setColor(0xdd0000ff);
        pointerPaint.setStrokeWidth(unit * 1f);
        pointerPaint.setStyle(Paint.Style.STROKE);
        
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(0xffffffff);
        labelPaint.setTextSize(unit * 3f);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        // 數字顏色
        valuePaint.setColor(0xff00ffff);
        
        valuePaint.setStrokeWidth(unit * 0.2f);// 數字寬度
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setStyle(Paint.Style.STROKE);
        
        arcBounds = new RectF();

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The listener removes itself and returns false, which cancels just the first draw pass.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);

        // Sizes that depend on the view size are set only once; the value text size works out to a
        // quarter of the width, e.g. 200 px for a width of 800.
        if (!laidOut){
            arcBounds.set(margin, margin, getWidth() - margin, getHeight() - margin);

            valuePaint.setTextSize(unit * (getWidth() / unit / 4));// 數字大小

            centerX = getWidth() / 2;
            centerY = getHeight()*2/3;

            laidOut = true;
        }

        // Colour 4 fills the whole 270-degree track first; bands 3 down to 0 are painted over it,
        // each later one on top of the earlier.
        trackPaint.setColor(BodyFatCalculator.getJudgeColor(4));
        canvas.drawArc(arcBounds, 135, 270, false, trackPaint);

        for(int i = 3 ; i >= 0 ; i--)
        {
            trackPaint.setColor(BodyFatCalculator.getJudgeColor(i));
            // A band of values[i] reaches values[i]-1 steps, e.g. 21 gives 20*5.4 = 108 degrees.
            canvas.drawArc(arcBounds, 135, (int)((values[i]-1) * stepAngle), false, trackPaint);
        }
        
        // useCenter true draws the pointer as a wedge outline from the centre.
        canvas.drawArc(arcBounds, 135, sweepAngle, true, pointerPaint);
        
        // At most one decimal: 22.5 shows as 22.5, and 23.0 shows as 23.
        canvas.drawText(
            new DecimalFormat("#.#").format(displayValue),
            centerX,
            centerY,
            valuePaint);

        // 顯示測量平均文字
        canvas.drawText(
            getResources().getString(R.string.avg) ,
            centerX,
            getHeight() - margin,
            labelPaint);


    }

    /**
     * Resets the pointer and number to zero and starts a new AnimationTask thread toward value.
     */
    public void setValue(float value){
        sweepAngle = 0;
        displayValue = 0;
        target = value;

        new AnimationTask();
    }

    /**
     * Runs on its own thread, started in the constructor: state 0 waits 50 ms, then state 1
     * advances one step every 10 ms.
     */
    class AnimationTask implements Runnable{
        private int state;
        double progress = 0;
        private Thread thread = new Thread(this);

        public AnimationTask(){ // Constructor
            thread.start();
        }

        public void run(){
            do
            {
                switch(state)
                {
                    case 0 : // Start State
                        try
                        {
                            Thread.sleep(50);
                            state = 1;
                        }catch (InterruptedException e){}
                        break;

                    case 1 : //State to Animate View
                        try
                        {
                            Thread.sleep(10);

                            // Only the first maxSteps steps move the pointer, so it stops at 270
                            // degrees while the number keeps counting.
                            if(progress < maxSteps)
                                sweepAngle += stepAngle;
                                
                            displayValue++;
                            progress++;
                            
                            postInvalidate();
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        break;
                }
            }while(!(progress >= target));

            // The loop counts whole steps until progress reaches target, e.g. target 22.5 stops
            // after 23 steps at 124.2 degrees with 23 shown, and this line then shows the exact
            // 22.5. The do-while still runs the 50 ms wait when the target is 0.
            displayValue = target;
            postInvalidate();
        }
    }
}
