/*
 * Image view measured as a square whose side is the size in the width spec.
 */
package radio.maroc.direct;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class ImageViewSquare extends AppCompatImageView {

    public ImageViewSquare(Context context) {
        super(context);
    }

    public ImageViewSquare(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewSquare(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Snap to width
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // The height spec and the width mode are both ignored. The side is the width spec's size
        // even under AT_MOST or UNSPECIFIED.
        setMeasuredDimension(width, width);
    }

}
