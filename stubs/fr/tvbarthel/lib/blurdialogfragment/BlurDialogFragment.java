/*
 * Stand-in for the BlurDialogFragment library: a plain DialogFragment with the blur hooks
 * subclasses override; no blur is drawn.
 */
package fr.tvbarthel.lib.blurdialogfragment;

import android.app.DialogFragment;

public class BlurDialogFragment extends DialogFragment {
    /**
     * None of these hooks is read here.
     */
    protected float getDownScaleFactor() { return 4.0f; }
    protected int getBlurRadius() { return 8; }
    protected boolean isActionBarBlurred() { return false; }
    protected boolean isDimmingEnable() { return false; }
    protected boolean isRenderScriptEnable() { return false; }
    protected boolean isDebugEnable() { return false; }
}
