/*
 * HorizontalScrollView that can put off a fullScroll until the next layout pass.
 * fullScrollOnLayout stores a one-shot listener, and onLayout runs it after the base class has
 * measured and placed the children. The listener then clears itself, so only the first layout
 * after the request scrolls.
 */
package epic.gif.maker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class PagerViewer extends HorizontalScrollView {

    private interface OnLayoutListener {

        public void onLayout();
    }

    private OnLayoutListener mListener;

    public PagerViewer(Context context) {
        super(context);
    }

    public PagerViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void fullScrollOnLayout(int direction) {
        mListener = new FullScrollListener(direction);
    }

    class FullScrollListener implements OnLayoutListener {

        private final int direction;

        FullScrollListener(int direction) {
            this.direction = direction;
        }

        @Override
        public void onLayout() {
            // This runs after super.onLayout, so the child width is known and the scroll reaches
            // the true edge.
            fullScroll(direction);
            // Clearing the listener keeps later layouts from snapping the view back to the edge.
            mListener = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mListener != null) {
            mListener.onLayout();
        }
    }
}
