package amazon.fluid.widget;

import android.view.View;

/**
 * A cover image that shows {@link State}s over it. Implemented by views; the view methods that
 * holders call on it are declared here.
 */
public interface CoverStateContainer extends StateContainer<ContentStateFactory>, CoverHolder {

    void setOnClickListener(View.OnClickListener listener);

    void setOnLongClickListener(View.OnLongClickListener listener);

    void setFocusable(boolean focusable);
}
