/*
 * A State that also holds one click listener. The deprecated accessors and the OnClickListener
 * ones read and write the same field, so each pair sees what the other set.
 */
package amazon.fluid.widget;

import android.view.View;

public class ClickableState extends State{
    /**
     * Null until a listener is set.
     */
    private View.OnClickListener mClickListener;

    public ClickableState(int stateId){
        super(stateId);
    }

    /**
     * @deprecated
     * Use ClickableState{@link #getOnClickListener()} instead
     */
    @Deprecated
    public View.OnClickListener getClickListener(){
        return mClickListener;
    }

    public View.OnClickListener getOnClickListener(){
        return mClickListener;
    }

    /**
     * @deprecated
     * use ClickableState{@link #setOnClickListener(View.OnClickListener)} instead
     */
    @Deprecated
    public void setClickListener(View.OnClickListener clickListener){
        mClickListener = clickListener;
    }

    public void setOnClickListener(View.OnClickListener clickListener){
        mClickListener = clickListener;
    }
}
