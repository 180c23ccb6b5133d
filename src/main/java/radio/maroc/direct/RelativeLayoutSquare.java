/*
 * Relative layout measured with its width spec passed for both dimensions.
 */
package radio.maroc.direct;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayoutSquare extends RelativeLayout {

    public RelativeLayoutSquare(Context context) {
        super(context);
    }

    public RelativeLayoutSquare(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayoutSquare(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The height spec is discarded. For an EXACTLY width of 300 px, both sides measure 300.
        // Under AT_MOST, each side is only capped at that size.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);

    }

}
