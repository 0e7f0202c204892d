/*
 * Stand-in for the support library's DrawerLayout: a FrameLayout whose drawer is the child with
 * layout_gravity start/left. The drawer is hidden after inflation; openDrawer shows it above the
 * content, closeDrawer hides it, isDrawerOpen reports whether it is shown. No sliding.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child)) {
                child.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only left/start children count as drawers here. The support library's DrawerLayout also
     * takes right/end ones and slides them in.
     */
    private static boolean isDrawer(View child) {
        if (!(child.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return false;
        }
        int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
        // start and left both have the "left" horizontal bits; -1 (unset) and end/right do not
        return gravity != -1 && (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT;
    }

    private void checkDrawer(View drawer) {
        if (drawer.getParent() != this || !isDrawer(drawer)) {
            throw new IllegalArgumentException("View " + drawer + " is not a drawer of this layout");
        }
    }

    public void openDrawer(View drawer) {
        checkDrawer(drawer);
        drawer.setVisibility(View.VISIBLE);
        drawer.bringToFront();
    }

    public void closeDrawer(View drawer) {
        checkDrawer(drawer);
        drawer.setVisibility(View.GONE);
    }

    public boolean isDrawerOpen(View drawer) {
        checkDrawer(drawer);
        return drawer.getVisibility() == View.VISIBLE;
    }
}
