/*
 * A SeekBar that draws a rounded green badge beside the thumb holding the current value as
 * progress plus one. Each constructor first turns the badge margins into pixels, and onDraw then
 * places the badge from the progress fraction and the view width.
 */
package com.brilarel.alarm;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.SeekBar;

public class SeekBarWithText extends SeekBar
{
	public static float LEFT_DP = 15F;
	public static float RIGHT_DP = 45F;
	public static float TOP_DP = 25F;
	public static float BOTTOM_DP = 25F;
	
	Context ctx;
    public SeekBarWithText(Context context)
    {
        super(context);
        ctx = context;
        init_bounds();
    }
    public SeekBarWithText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        ctx = context;
        init_bounds();
    }
    public SeekBarWithText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        ctx = context;
        init_bounds();
    }
    
    private void init_bounds(){
    	// These fields are static, so every new instance overwrites them for all instances, and
    	// after that they hold pixels, not dp.
    	LEFT_DP = (int) convertDpToPixel(12F, ctx);
    	RIGHT_DP = (int) convertDpToPixel(32F, ctx);
    	TOP_DP = (int) convertDpToPixel(17F, ctx);
    	BOTTOM_DP = (int) convertDpToPixel(17F, ctx);
    }

    @Override
    protected void onDraw(Canvas c)
    {
        float prog = getProgress();
        // Progress 15 or more is drawn as 14, so the badge shows at most 15.
        if(prog>=15)
        	prog = 14;
        float maxProg = getMax();
        float width = getWidth() - 2*convertDpToPixel(15F, ctx);
        float px = convertDpToPixel(13F, ctx);
        // The track is the width less 15dp on each side, scaled by the progress fraction plus
        // 13dp; at density 160, width 330 and progress 7 of 14 give 150 + 13 = 163.
        float thumb_x = (prog/maxProg)*width+ px;
        
        String text1 =Integer.toString( ((int)prog)+1);

        Paint paint = new Paint(); 
        paint.setTextSize(25);

        super.onDraw(c);

        int y = getHeight() / 2;

        paint.setColor(Color.parseColor("#99cc00"));
        paint.setAntiAlias(true);
        
        RectF rect = new RectF();
        rect.set((int)(thumb_x - LEFT_DP),(int)(y-TOP_DP),(int)(thumb_x+RIGHT_DP),(int)(y+BOTTOM_DP));
        
        c.drawRoundRect(rect, (int) convertDpToPixel(10, ctx), (int) convertDpToPixel(10, ctx), paint);
        
        paint.setColor(Color.BLACK);
        float text_x;
        text_x = thumb_x;
        // One-digit values move 5dp right to sit nearer the middle of the badge.
        if(prog+1<10)text_x += convertDpToPixel(5, ctx);
        c.drawText(text1,
        		text_x,
                getHeight() / 2 + 10, paint);
    }
    
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Pixels scale with densityDpi over the 160 baseline: 10dp at 320 dpi gives 20 pixels.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }
}
