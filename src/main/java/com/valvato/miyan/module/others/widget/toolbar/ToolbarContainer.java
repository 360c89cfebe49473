/*
 * Builds a full-screen FrameLayout that holds the caller's layout with the shared toolbar layout
 * on top. The constructor order matters: the frame must exist before the content is added to it,
 * and the toolbar is inflated last so it is drawn above the content. The content's top margin is
 * the theme's action bar size unless the theme's windowActionBarOverlay is true, in which case the
 * content starts under the toolbar.
 */
package com.valvato.miyan.module.others.widget.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valvato.miyan.R;

public class ToolbarContainer  {

    private LayoutInflater inflater;
    private Context context;
    private FrameLayout containerView;
    private View contentView;
    /**
     * The order sets the TypedArray indices read in inflateContent: 0 is the overlay flag and 1 is
     * the action bar height.
     */
    private static int[] themeAttrs = new int[] {
            R.attr.windowActionBarOverlay,
            R.attr.actionBarSize
    };
    private Toolbar toolbar;

    public ToolbarContainer(Context context, int layoutId) {

        this.context = context;
        inflater = LayoutInflater.from(this.context);
        initContainer();
        inflateContent(layoutId);
        initToolbar();
    }

    private void initContainer(){
        containerView = new FrameLayout(context);
        ViewGroup.LayoutParams containerParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        containerView.setLayoutParams(containerParams);
    }

    private void initToolbar(){

        // Inflating with a root attaches the toolbar layout to containerView and returns that
        // root, so findViewById searches the whole frame.
        View toolbarContainer = inflater.inflate(R.layout.toolbar, containerView);
        toolbar = (Toolbar)toolbarContainer.findViewById(R.id.id_tool_bar);
    }

    private void inflateContent(int layoutId){
        // Inflated with no parent, so the layout root's own layout attributes are dropped and the
        // params built below apply instead.
        contentView = inflater.inflate(layoutId,null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        final TypedArray ta = context.getTheme().obtainStyledAttributes(themeAttrs);
        boolean overlay = ta.getBoolean(0,false);
        // Fallback height from R.dimen.title_height, used only when the theme gives no
        // actionBarSize.
        int defaultHeight = (int) context.getResources().getDimension(R.dimen.title_height);
        int toolbarHeight = (int)ta.getDimension(1, defaultHeight);
        // The TypedArray is recycled once both values have been read.
        ta.recycle();

        // Example: overlay false and an actionBarSize of 56dp at density 3 give a 168 px top
        // margin; overlay true gives 0, so the content sits behind the toolbar.
        params.topMargin = ((overlay)? 0: toolbarHeight);
        containerView.addView(contentView, params);
    }

    public FrameLayout getContainer(){
        return containerView;
    }

    public Toolbar getToolbar(){
        return toolbar;
    }
}
