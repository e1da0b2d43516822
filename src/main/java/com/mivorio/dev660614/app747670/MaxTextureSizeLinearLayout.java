package com.mivorio.dev660614.app747670;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Records the canvas's maximum bitmap width and height into MaxTextureSize during its first draw.
 */
public class MaxTextureSizeLinearLayout extends LinearLayout {
    
    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Explicitly enable drawing since we are overriding onDraw.
        setWillNotDraw(false);
    }

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Explicitly enable drawing since we are overriding onDraw.
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // Store max height and max width if hardware acceleration is used.
        // getMaximumBitmapWidth() is only available from API 14
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Only a hardware-accelerated canvas reports these limits. Drawing is switched off
            // after the first onDraw either way, so a software first draw records nothing.
            if(canvas.isHardwareAccelerated()){
                MaxTextureSize.width = canvas.getMaximumBitmapWidth();
                MaxTextureSize.height = canvas.getMaximumBitmapHeight();
            }
        }
        // The sizes only need to be read once; skip drawing afterwards.
        setWillNotDraw(true);
    }
}
