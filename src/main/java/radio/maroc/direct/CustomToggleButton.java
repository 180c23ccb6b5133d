/*
 * Toggle button that keeps its own copy of the checked-change listener, so its state can be
 * changed without firing that listener.
 */
package radio.maroc.direct;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class CustomToggleButton extends ToggleButton {

    private OnCheckedChangeListener listener;

    public CustomToggleButton(Context context) {
        super(context);
    }

    public CustomToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * When notifyListener is false, the listener is detached around the state change and then put
     * back, so the callback never sees this update.
     */
    public void setChecked(boolean checked, boolean notifyListener) {
        if (!notifyListener) {
            super.setOnCheckedChangeListener(null);
            super.setChecked(checked);
            super.setOnCheckedChangeListener(listener);
        } else {
            super.setChecked(checked);
        }
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // The copy stored here is what the silent setChecked reattaches. Without it, the listener
        // would be lost after a silent update.
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }
}
