/*
 * Lets a view receive its cover image either as a Drawable or as a drawable resource id.
 */
package amazon.fluid.widget;

import android.graphics.drawable.Drawable;

public interface CoverHolder{
    
    public void setCover(Drawable cover);
    public void setCover(int drawableResouce);
}
