/*
 * Sizes a GridView of 90dp cells with 10dp spacing so that the whole columns fitting in the given
 * width are centred. All the work happens in the constructor, which applies the results straight
 * to the grid.
 */
package cat.app.lordofriddles.utils;

import android.content.Context;
import android.graphics.Rect;
import android.widget.GridView;

// Calcola colonne, spaziature e padding di una GridView in base alla larghezza disponibile
public class GridViewAdapter
{
    Context context;
    int width_;
    int height_;

    float density_;

    GridView grid_;

    public GridViewAdapter(Context con, int _width, int _height, float _density, GridView _grid, int mNumbOfItems)
    {
        context = con;
        width_ = _width;
        height_ = _height;
        density_ = _density;
        grid_ = _grid;

        Rect mRect = new Rect();
        grid_.getSelector().getPadding(mRect);
        int selectorPadding = mRect.left+mRect.right;

        int mSizePx = (int) Math.floor(90 * density_);
        int mSpacingPx = (int) Math.floor(10 * density_);

        // Adding one spacing offsets the gap that the last column lacks; e.g. width 720, density 2
        // and no selector padding give floor((720+20)/(180+20)) = 3 columns.
        int mNumColumns = (int) Math.floor(1f * (width_-selectorPadding + mSpacingPx)
                / (mSizePx+mSpacingPx));

        int mGridWidthPx;
        // With fewer items than columns, the used width shrinks to the items; e.g. 2 items use
        // 2*180+20 = 380 px and leave 340 px, though setNumColumns still receives 3.
        if (mNumColumns>mNumbOfItems)
        {

            mGridWidthPx =mNumbOfItems*mSizePx+(mNumbOfItems-1)*mSpacingPx+selectorPadding;
        }
        else
        {
            mGridWidthPx =mNumColumns*mSizePx+(mNumColumns-1)*mSpacingPx+selectorPadding;
        }

        int remains = width_-mGridWidthPx; //How much space remains

        grid_.setNumColumns(mNumColumns);
        grid_.setColumnWidth(mSizePx);
        grid_.setVerticalSpacing(mSpacingPx);
        grid_.setHorizontalSpacing(mSpacingPx);
        // The leftover width becomes equal side padding; e.g. 3 columns in 720 px use 580 px and
        // leave 70 px per side.
        grid_.setPadding(remains/2, mSpacingPx, remains/2, mSpacingPx);
    }
}
