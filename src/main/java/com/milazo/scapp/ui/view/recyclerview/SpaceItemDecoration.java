/*
 * Adds spacing around grid items in a RecyclerView, leaving adapter positions 0 and 1 with no
 * offsets at all. Other items get the space on the left, right and bottom, with the side facing
 * the neighbouring column halved by layout-position parity; with space 20, an even position gets
 * left 20, right 10 and bottom 20.
 */
package com.milazo.scapp.ui.view.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration  extends RecyclerView.ItemDecoration {

    private int space;


    public SpaceItemDecoration(int space) {
        this.space = space;

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if(position == 0 || position == 1){
            outRect.left = 0;//设置上下左右间距
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;
            return;
        }

        // The top offset is not set for these items.
        outRect.left = this.space;
        outRect.right = this.space;
        outRect.bottom = this.space;

        //既是左又是右则左右间距中均也均出来,具体数自己计算

        if(parent.getChildLayoutPosition(view) % 2 == 0) {  //left

            outRect.right = this.space / 2;
        } else {

            outRect.left = this.space / 2;
        }

    }


}
