package radio.maroc.direct;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Derives the width spec from the height spec, three times its size plus 40 in the same mode, and
 * passes the height spec through unchanged.
 */
public class RelativeLayoutGridAd extends RelativeLayout {

    public RelativeLayoutGridAd(Context context) {
        super(context);
    }

    public RelativeLayoutGridAd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayoutGridAd(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSpec = MeasureSpec.makeMeasureSpec(3 * MeasureSpec.getSize(heightMeasureSpec) + 40, MeasureSpec.getMode(heightMeasureSpec));

        super.onMeasure(widthSpec, heightMeasureSpec);

    }

}
